package ru.belrinix.lab.ui.request.view.addition

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import ru.belrinix.lab.data.request.remote.model.Request

data class RequestAdditionFragmentArgs(
  val request: Request
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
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
    fun fromBundle(bundle: Bundle): RequestAdditionFragmentArgs {
      bundle.classLoader = RequestAdditionFragmentArgs::class.java.classLoader
      val __request : Request?
      if (bundle.containsKey("request")) {
        if (Parcelable::class.java.isAssignableFrom(Request::class.java) ||
            Serializable::class.java.isAssignableFrom(Request::class.java)) {
          __request = bundle.get("request") as Request?
        } else {
          throw UnsupportedOperationException(Request::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__request == null) {
          throw IllegalArgumentException("Argument \"request\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"request\" is missing and does not have an android:defaultValue")
      }
      return RequestAdditionFragmentArgs(__request)
    }
  }
}
