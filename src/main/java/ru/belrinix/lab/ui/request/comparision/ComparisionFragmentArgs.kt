/*
 * Carries the three arguments the comparison screen receives through navigation. toBundle writes
 * them under the keys "photoPath", "verminGroupId" and "cultureId", and fromBundle reads them back
 * under the same keys. Any key missing on read makes fromBundle throw, so both sides must use
 * identical names.
 */
package ru.belrinix.lab.ui.request.comparision

import android.os.Bundle
import androidx.navigation.NavArgs

data class ComparisionFragmentArgs(
    val photoPath: String,
    val verminGroupId: Int,
    val cultureId: Int
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("photoPath", this.photoPath)
        result.putInt("verminGroupId", this.verminGroupId)
        result.putInt("cultureId", this.cultureId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ComparisionFragmentArgs {
            // The class loader is set before any value is read, so the bundle's contents are
            // unparcelled with this class's loader.
            bundle.classLoader = ComparisionFragmentArgs::class.java.classLoader
            val __photoPath : String
            if (bundle.containsKey("photoPath")) {
                // A key that is present but holds null still fails, because getString returns null
                // and the elvis throws, so photoPath is never null.
                __photoPath = bundle.getString("photoPath") ?: throw
                        IllegalArgumentException("Argument \"photoPath\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"photoPath\" is missing and does not have an android:defaultValue")
            }
            val __verminGroupId : Int
            if (bundle.containsKey("verminGroupId")) {
                // containsKey is checked first because getInt returns 0 for an absent key, which
                // would look the same as a real id of 0.
                __verminGroupId = bundle.getInt("verminGroupId")
            } else {
                throw IllegalArgumentException("Required argument \"verminGroupId\" is missing and does not have an android:defaultValue")
            }
            val __cultureId : Int
            if (bundle.containsKey("cultureId")) {
                __cultureId = bundle.getInt("cultureId")
            } else {
                throw IllegalArgumentException("Required argument \"cultureId\" is missing and does not have an android:defaultValue")
            }
            return ComparisionFragmentArgs(__photoPath, __verminGroupId, __cultureId)
        }
    }
}
