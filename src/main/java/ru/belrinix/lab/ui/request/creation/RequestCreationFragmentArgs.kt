/*
 * Carries the culture and vermin-group ids that open the request form. It packs them into a Bundle
 * under the keys cultureId and verminGroupId, and rebuilds them from one. Either id falls back to
 * 0 when its key is absent.
 */
package ru.belrinix.lab.ui.request.creation

import android.os.Bundle
import androidx.navigation.NavArgs

data class RequestCreationFragmentArgs(
    val cultureId: Int = 0,
    val verminGroupId: Int = 0
) : NavArgs { 
    fun toBundle(): Bundle {
        val __result = Bundle()
        __result.putInt("cultureId", this.cultureId)
        __result.putInt("verminGroupId", this.verminGroupId)
        return __result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RequestCreationFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read.
            bundle.classLoader = RequestCreationFragmentArgs::class.java.classLoader
            val __cultureId : Int
            // A missing key yields 0, which matches the constructor default, so an empty Bundle
            // becomes (0, 0).
            if (bundle.containsKey("cultureId")) {
                __cultureId = bundle.getInt("cultureId")
            } else {
                __cultureId = 0
            }
            val __verminGroupId : Int
            if (bundle.containsKey("verminGroupId")) {
                __verminGroupId = bundle.getInt("verminGroupId")
            } else {
                __verminGroupId = 0
            }
            return RequestCreationFragmentArgs(__cultureId, __verminGroupId)
        }
    }
}
