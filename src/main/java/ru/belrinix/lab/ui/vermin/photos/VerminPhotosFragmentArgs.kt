/*
 * Stores the photos screen's arguments in a Bundle under the keys "photos" and "verminName" and
 * reads them back from one. toBundle writes both values. fromBundle rejects a missing key or a
 * null value with IllegalArgumentException, so any instance it returns has both fields set.
 */
package ru.belrinix.lab.ui.vermin.photos

import android.os.Bundle

import androidx.navigation.NavArgs

import ru.belrinix.lab.data.belrinix.model.LocalPhoto

data class VerminPhotosFragmentArgs(
    val photos: Array<LocalPhoto>,
    val verminName: String
) : NavArgs {
    @Suppress("UNCHECKED_CAST")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putParcelableArray("photos", this.photos)
        result.putString("verminName", this.verminName)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VerminPhotosFragmentArgs {
            // Sets the class loader on the bundle so that the parcelled LocalPhoto objects can be
            // unmarshalled.
            bundle.classLoader = VerminPhotosFragmentArgs::class.java.classLoader
            val __photos : Array<LocalPhoto>?
            if (bundle.containsKey("photos")) {
                // getParcelableArray returns Parcelable elements, so each one is cast into a new
                // LocalPhoto array. An element of any other type throws ClassCastException.
                val __array = bundle.getParcelableArray("photos")
                if (__array != null) {
                    __photos = Array(__array.size) { __idx ->
                        __array[__idx] as LocalPhoto
                    }
                } else {
                    __photos = null
                }
            } else {
                throw IllegalArgumentException("Required argument \"photos\" is missing and does not have an android:defaultValue")
            }
            // This check catches a "photos" key that is present but holds null. A missing key has
            // already thrown above with its own message.
            if (__photos == null) {
                throw IllegalArgumentException("Argument \"photos\" is marked as non-null but was passed a null value.")
            }
            val __verminName : String?
            if (bundle.containsKey("verminName")) {
                // If the key is present but holds null, the call throws the "non-null" message. If
                // the key is absent, it throws the "missing" message instead.
                __verminName = bundle.getString("verminName")
                if (__verminName == null) {
                    throw IllegalArgumentException("Argument \"verminName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"verminName\" is missing and does not have an android:defaultValue")
            }
            return VerminPhotosFragmentArgs(__photos, __verminName)
        }
    }
}
