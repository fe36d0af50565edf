/*
 * Lets a caller pass one lambda that runs only when the animation ends, instead of implementing
 * the full framework listener.
 */
package ru.belrinix.lab.utils.ext

import android.view.animation.Animation

fun Animation.setOnAnimationEndListener(listener: (Animation?) -> Unit) {
    // Replaces any listener already set on this animation.
    setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            listener.invoke(animation)
        }
    })
}
