/*
 * Packs and unpacks the single required request argument of the editing screen to and from a
 * Bundle under the key "request". toBundle and fromBundle must use the same key and storage kind
 * for a round trip to give back an equal object.
 */
package ru.belrinix.lab.ui.request.view.editing

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import ru.belrinix.lab.data.request.remote.model.Request

data class RequestEditingFragmentArgs(
  val request: Request
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // The check runs on the class at runtime, and Parcelable is tried first, so a type that
    // implements both is stored as a parcel.
    if (Parcelable::class.java.isAssignableFrom(Request::class.java)) {
      result.putParcelable("request", this.request as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Request::class.java)) {
      result.putSerializable("request", this.request as Serializable)
    } else {
      throw UnsupportedOperationException(Request::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RequestEditingFragmentArgs {
      // The class loader is set before reading so that the bundle can rebuild the stored Request
      // class.
      bundle.classLoader = RequestEditingFragmentArgs::class.java.classLoader
      val __request : Request?
      if (bundle.containsKey("request")) {
        if (Parcelable::class.java.isAssignableFrom(Request::class.java) ||
            Serializable::class.java.isAssignableFrom(Request::class.java)) {
          __request = bundle.get("request") as Request?
        } else {
          throw UnsupportedOperationException(Request::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null fails just like a missing key, because this
        // argument allows no null.
        if (__request == null) {
          throw IllegalArgumentException("Argument \"request\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"request\" is missing and does not have an android:defaultValue")
      }
      return RequestEditingFragmentArgs(__request)
    }
  }
}
