/*
 * Builds the navigation actions that lead from the request list to request creation and to the
 * view of a single request. Each companion factory returns a NavDirections object backed by a
 * private data class. That class supplies the action id and packs its constructor values into a
 * Bundle whenever navigation asks for the arguments.
 */
package ru.belrinix.lab.ui.request.list

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import ru.belrinix.lab.R
import ru.belrinix.lab.data.request.remote.model.Request

class RequestListFragmentDirections private constructor() {
  private data class ActionRequestListFragmentToRequestCreationFragment(
    val cultureId: Int = 0,
    val verminGroupId: Int = 0
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_requestListFragment_to_requestCreationFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The Bundle keys must match the argument names the destination reads, so renaming either
      // side breaks the hand-off; both ids default to 0 when no value is given.
      result.putInt("cultureId", this.cultureId)
      result.putInt("verminGroupId", this.verminGroupId)
      return result
    }
  }

  private data class ActionRequestListFragmentToRequestViewFragment(
    val request: Request
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_requestListFragment_to_requestViewFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The type of Request is checked at run time, and Parcelable is tried before Serializable.
      // If Request implements neither, getArguments throws instead of returning a Bundle.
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
  }

  companion object {
    fun actionRequestListFragmentToRequestCreationFragment(
      cultureId: Int = 0,
      verminGroupId: Int = 0
    ): NavDirections = ActionRequestListFragmentToRequestCreationFragment(cultureId, verminGroupId)

    fun actionRequestListFragmentToRequestViewFragment(request: Request): NavDirections =
        ActionRequestListFragmentToRequestViewFragment(request)
  }
}
