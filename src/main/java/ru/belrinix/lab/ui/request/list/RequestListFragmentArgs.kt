/*
 * Holds the navigation argument for the request list screen and converts it to and from a Bundle
 * under the key "openRequestId". A missing key becomes -1, the same as the default, and the
 * fragment reads -1 as meaning no request has to be opened.
 */
package ru.belrinix.lab.ui.request.list

import android.os.Bundle
import androidx.navigation.NavArgs

data class RequestListFragmentArgs(
  val openRequestId: Int = -1
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("openRequestId", this.openRequestId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RequestListFragmentArgs {
      bundle.setClassLoader(RequestListFragmentArgs::class.java.classLoader)
      val __openRequestId : Int
      if (bundle.containsKey("openRequestId")) {
        __openRequestId = bundle.getInt("openRequestId")
      } else {
        __openRequestId = -1
      }
      return RequestListFragmentArgs(__openRequestId)
    }
  }
}
