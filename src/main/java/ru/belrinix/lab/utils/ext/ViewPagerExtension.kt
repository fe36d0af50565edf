/*
 * Lets callers react to page selection with one lambda that receives the new page's zero-based
 * position.
 */
package ru.belrinix.lab.utils.ext

import androidx.viewpager.widget.ViewPager

fun ViewPager.addOnPageSelectedListener(listener: (Int) -> Unit) {
    // Adds rather than replaces, so each call registers one more listener.
    addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPx: Int) {}
        override fun onPageSelected(position: Int) {
            listener.invoke(position)
        }
    })
}
