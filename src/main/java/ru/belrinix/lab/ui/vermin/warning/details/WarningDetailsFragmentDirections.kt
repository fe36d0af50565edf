/*
 * Builds the navigation requests that leave the warning details screen. Each private data class
 * pairs one fixed action id with the argument Bundle it packs on demand, and the companion
 * functions are the only way to get one, typed just as NavDirections.
 */
package ru.belrinix.lab.ui.vermin.warning.details

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import ru.belrinix.lab.R
import ru.belrinix.lab.data.belrinix.model.LocalPhoto

class WarningDetailsFragmentDirections private constructor() {
  /**
   * openRequestId defaults to -1 when the caller passes nothing, and it is always written under
   * the key openRequestId.
   */
  private data class ActionWarningDetailsFragmentToRequestListFragment(
    val openRequestId: Int = -1
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_warningDetailsFragment_to_requestListFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("openRequestId", this.openRequestId)
      return result
    }
  }

  private data class ActionWarningDetailsFragmentToVerminPhotosFragment(
    val photos: Array<LocalPhoto>,
    val verminName: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_warningDetailsFragment_to_verminPhotosFragment

    @Suppress("UNCHECKED_CAST")
    override fun getArguments(): Bundle {
      val result = Bundle()
      // This cast succeeds at runtime only if LocalPhoto implements Parcelable, because arrays
      // keep their element type on the JVM; the unchecked-cast warning is suppressed above.
      result.putParcelableArray("photos", this.photos as Array<Parcelable>)
      result.putString("verminName", this.verminName)
      return result
    }
  }

  companion object {
    fun actionWarningDetailsFragmentToRequestListFragment(openRequestId: Int = -1): NavDirections =
        ActionWarningDetailsFragmentToRequestListFragment(openRequestId)

    fun actionWarningDetailsFragmentToVerminPhotosFragment(photos: Array<LocalPhoto>,
        verminName: String): NavDirections = ActionWarningDetailsFragmentToVerminPhotosFragment(photos,
        verminName)
  }
}
