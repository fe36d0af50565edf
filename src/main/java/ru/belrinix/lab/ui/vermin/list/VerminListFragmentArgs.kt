/*
 * Carries the vermin list screen's two navigation arguments and converts them to and from a
 * Bundle: toBundle writes both keys, and fromBundle reads them back with the constructor's
 * defaults for any missing key, so a round trip gives an equal object.
 */
package ru.belrinix.lab.ui.vermin.list

import android.os.Bundle
import androidx.navigation.NavArgs

data class VerminListFragmentArgs(
  val cultureId: Int = -1,
  val cultureName: String = "Все культуры"
) : NavArgs {
  fun toBundle(): Bundle {
    val __result = Bundle()
    __result.putInt("cultureId", this.cultureId)
    __result.putString("cultureName", this.cultureName)
    return __result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): VerminListFragmentArgs {
      bundle.classLoader = VerminListFragmentArgs::class.java.classLoader
      val __cultureId : Int
      if (bundle.containsKey("cultureId")) {
        __cultureId = bundle.getInt("cultureId")
      } else {
        __cultureId = -1
      }
      val __cultureName : String?
      if (bundle.containsKey("cultureName")) {
        __cultureName = bundle.getString("cultureName")
        // A key that is present but holds null is rejected here instead of falling back to the
        // default, because cultureName is non-null.
        if (__cultureName == null) {
          throw IllegalArgumentException("Argument \"cultureName\" is marked as non-null but was passed a null value.")
        }
      } else {
        __cultureName = "Все культуры"
      }
      return VerminListFragmentArgs(__cultureId, __cultureName)
    }
  }
}
