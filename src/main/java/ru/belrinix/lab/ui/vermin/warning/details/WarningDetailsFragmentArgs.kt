/*
 * Carries the required warning id to the details screen in a Bundle under the key "warningId".
 * toBundle writes the id, and fromBundle reads it back, throwing IllegalArgumentException when the
 * key is absent because there is no default.
 */
package ru.belrinix.lab.ui.vermin.warning.details

import android.os.Bundle

import androidx.navigation.NavArgs

data class WarningDetailsFragmentArgs(
  val warningId: Int) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("warningId", this.warningId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): WarningDetailsFragmentArgs {
      bundle.classLoader = WarningDetailsFragmentArgs::class.java.classLoader
      val __warningId : Int
      if (bundle.containsKey("warningId")) {
        __warningId = bundle.getInt("warningId")
      } else {
        throw IllegalArgumentException("Required argument \"warningId\" is missing and does not have an android:defaultValue")
      }
      return WarningDetailsFragmentArgs(__warningId)
    }
  }
}
