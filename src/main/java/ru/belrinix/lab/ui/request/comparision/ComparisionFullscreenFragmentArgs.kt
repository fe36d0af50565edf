/*
 * Carries two non-null image paths as navigation arguments and converts them to and from a Bundle
 * under the keys "photoPath" and "verminPhotoPath". toBundle writes both keys, and fromBundle
 * reads them back, so a bundle made by toBundle yields an equal instance, while a missing or null
 * value for either key throws IllegalArgumentException.
 */
package ru.belrinix.lab.ui.request.comparision

import android.os.Bundle
import androidx.navigation.NavArgs

data class ComparisionFullscreenFragmentArgs(
    val photoPath: String,
    val verminPhotoPath: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("photoPath", this.photoPath)
        result.putString("verminPhotoPath", this.verminPhotoPath)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ComparisionFullscreenFragmentArgs {
            // The class loader is set before any value is read, so the bundle unparcels its
            // contents with this class's loader.
            bundle.classLoader = ComparisionFullscreenFragmentArgs::class.java.classLoader
            // Each key is checked first for presence and then for null, so a missing key and a
            // stored null give different messages. photoPath is checked first, so when both keys
            // are absent only the photoPath error is reported.
            if (bundle.containsKey("photoPath")) {
                val photoPath: String? = bundle.getString("photoPath")
                if (photoPath != null) {
                    if (bundle.containsKey("verminPhotoPath")) {
                        val verminPhotoPath: String? = bundle.getString("verminPhotoPath")
                        if (verminPhotoPath != null) return ComparisionFullscreenFragmentArgs(photoPath, verminPhotoPath)
                        else throw IllegalArgumentException("Argument \"verminPhotoPath\" is marked as non-null but was passed a null value.")
                    } else {
                        throw IllegalArgumentException("Required argument \"verminPhotoPath\" is missing and does not" +
                                " have an android:defaultValue")
                    }
                } else {
                    throw IllegalArgumentException("Argument \"photoPath\" is marked as non-null but was passed a" +
                            " null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"photoPath\" is missing and does not have an" +
                        " android:defaultValue")
            }
        }
    }
}
