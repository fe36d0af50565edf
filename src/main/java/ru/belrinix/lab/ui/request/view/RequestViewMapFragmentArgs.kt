package ru.belrinix.lab.ui.request.view

import android.os.Bundle
import androidx.navigation.NavArgs

data class RequestViewMapFragmentArgs(
  val latitude: String,
  val longitude: String,
  val locationName: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("latitude", this.latitude)
    result.putString("longitude", this.longitude)
    result.putString("locationName", this.locationName)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RequestViewMapFragmentArgs {
      bundle.classLoader = RequestViewMapFragmentArgs::class.java.classLoader
      val __latitude : String?
      if (bundle.containsKey("latitude")) {
        __latitude = bundle.getString("latitude")
        if (__latitude == null) {
          throw IllegalArgumentException("Argument \"latitude\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"latitude\" is missing and does not have an android:defaultValue")
      }
      val __longitude : String?
      if (bundle.containsKey("longitude")) {
        __longitude = bundle.getString("longitude")
        if (__longitude == null) {
          throw IllegalArgumentException("Argument \"longitude\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"longitude\" is missing and does not have an android:defaultValue")
      }
      val __locationName : String?
      if (bundle.containsKey("locationName")) {
        __locationName = bundle.getString("locationName")
        if (__locationName == null) {
          throw IllegalArgumentException("Argument \"locationName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"locationName\" is missing and does not have an android:defaultValue")
      }
      return RequestViewMapFragmentArgs(__latitude, __longitude, __locationName)
    }
  }
}
