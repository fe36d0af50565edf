package ru.belrinix.lab.ui.vermin.details

import android.os.Bundle
import androidx.navigation.NavArgs

data class VerminDetailsFragmentArgs(
  val verminId: Int,
  val verminGroupId: Int,
  val cultureId: Int,
  val title: String
) : NavArgs {
  fun toBundle(): Bundle {
    val __result = Bundle()
    __result.putInt("verminId", this.verminId)
    __result.putInt("verminGroupId", this.verminGroupId)
    __result.putInt("cultureId", this.cultureId)
    __result.putString("title", this.title)
    return __result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): VerminDetailsFragmentArgs {
      bundle.classLoader = VerminDetailsFragmentArgs::class.java.classLoader
      val __verminId : Int
      if (bundle.containsKey("verminId")) {
        __verminId = bundle.getInt("verminId")
      } else {
        throw IllegalArgumentException("Required argument \"verminId\" is missing and does not have an android:defaultValue")
      }
      val __verminGroupId : Int
      if (bundle.containsKey("verminGroupId")) {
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
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
        if (__title == null) {
          throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      return VerminDetailsFragmentArgs(__verminId, __verminGroupId, __cultureId, __title)
    }
  }
}
