/*
 * Holds this screen's navigation arguments and converts them to and from a Bundle under the keys
 * "photos", "selectedPhoto" and "title". toBundle writes all three values. fromBundle requires
 * photos and title to be present and non-null, throwing IllegalArgumentException otherwise, and
 * falls back to 0 for selectedPhoto.
 */
package ru.belrinix.lab.ui.request.photos

import android.os.Bundle
import androidx.navigation.NavArgs

data class RequestPhotosFragmentArgs(
  val photos: Array<String>,
  val selectedPhoto: Int = 0,
  val title: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putStringArray("photos", this.photos)
    result.putInt("selectedPhoto", this.selectedPhoto)
    result.putString("title", this.title)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RequestPhotosFragmentArgs {
      // The class loader is set before any read, so unparcelling uses this class's loader.
      bundle.classLoader = RequestPhotosFragmentArgs::class.java.classLoader
      val __photos : Array<String>?
      if (bundle.containsKey("photos")) {
        __photos = bundle.getStringArray("photos")
        if (__photos == null) {
          throw IllegalArgumentException("Argument \"photos\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"photos\" is missing and does not have an android:defaultValue")
      }
      val __selectedPhoto : Int
      // A missing key gives 0, matching the constructor default. A stored value is taken as is
      // with no range check, so 7 with three photos passes through.
      if (bundle.containsKey("selectedPhoto")) {
        __selectedPhoto = bundle.getInt("selectedPhoto")
      } else {
        __selectedPhoto = 0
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
      return RequestPhotosFragmentArgs(__photos, __selectedPhoto, __title)
    }
  }
}
