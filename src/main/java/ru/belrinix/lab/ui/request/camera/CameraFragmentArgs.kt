/*
 * Carries the camera screen's single boolean navigation argument and converts it to and from a
 * Bundle. Both directions use the key "shouldGoBack", so renaming it in one method means renaming
 * it in the other. A missing key gives false, the same as the constructor default.
 */
package ru.belrinix.lab.ui.request.camera

import android.os.Bundle
import androidx.navigation.NavArgs

data class CameraFragmentArgs(
        val shouldGoBack: Boolean = false
) : NavArgs {
    @Suppress("CanBeVal", "CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
    fun toBundle() : Bundle {
        return Bundle().apply {
            putBoolean("shouldGoBack", this@CameraFragmentArgs.shouldGoBack)
        }
    }

    companion object {
        @JvmStatic
        @Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
        fun fromBundle(bundle : Bundle) : CameraFragmentArgs {
            bundle.setClassLoader(CameraFragmentArgs::class.java.classLoader)
            @Suppress("IMPLICIT_CAST_TO_ANY", "USELESS_CAST")
            val _shouldGoBack : Boolean
            // A bundle without this key, for example one built with no arguments, falls back to
            // false.
            if (bundle.containsKey("shouldGoBack")) {
                _shouldGoBack = bundle.getBoolean("shouldGoBack")
            } else {
                _shouldGoBack = false
            }
            return CameraFragmentArgs(
                    _shouldGoBack
            )
        }
    }
}
