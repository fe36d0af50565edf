/*
 * Builds the navigation actions that leave the editing screen. Each factory in the companion
 * returns a NavDirections that pairs an action id with a Bundle of that destination's arguments.
 * The class itself cannot be instantiated.
 */
package ru.belrinix.lab.ui.request.view.editing

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.belrinix.lab.R

class RequestEditingFragmentDirections private constructor() {
  private data class ActionRequestEditingFragmentToCameraFragment(
    val shouldGoBack: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_requestEditingFragment_to_cameraFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The flag is always written, so the camera screen receives false when the caller gives no
      // value.
      result.putBoolean("shouldGoBack", this.shouldGoBack)
      return result
    }
  }

  private data class ActionRequestEditingFragmentToRequestPhotosFragment(
    val photos: Array<String>,
    val selectedPhoto: Int = 0,
    val title: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_requestEditingFragment_to_requestPhotosFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putStringArray("photos", this.photos)
      // The index defaults to 0. These bundle keys must match the argument names that the photos
      // destination reads.
      result.putInt("selectedPhoto", this.selectedPhoto)
      result.putString("title", this.title)
      return result
    }
  }

  companion object {
    /**
     * The map action carries no arguments, so ActionOnlyNavDirections supplies an empty bundle.
     */
    fun actionRequestEditingFragmentToMapFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_requestEditingFragment_to_mapFragment)

    fun actionRequestEditingFragmentToCameraFragment(shouldGoBack: Boolean = false): NavDirections =
        ActionRequestEditingFragmentToCameraFragment(shouldGoBack)

    fun actionRequestEditingFragmentToRequestPhotosFragment(
      photos: Array<String>,
      selectedPhoto: Int = 0,
      title: String
    ): NavDirections = ActionRequestEditingFragmentToRequestPhotosFragment(photos, selectedPhoto,
        title)
  }
}
