/*
 * Builds the navigation actions that leave the request-creation screen. Each factory returns a
 * NavDirections that pairs an action id from R with a Bundle of that destination's arguments. The
 * camera and photo actions wrap private data classes. The map action carries no arguments at all.
 * Being data classes, two directions with equal arguments compare equal.
 */
package ru.belrinix.lab.ui.request.creation

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.belrinix.lab.R

/**
 * With the constructor private, the companion functions are the only way to get these directions.
 */
class RequestCreationFragmentDirections private constructor() {
  private data class ActionRequestCreationFragmentToCameraFragment(
    val shouldGoBack: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_requestCreationFragment_to_cameraFragment

    override fun getArguments(): Bundle {
      val __result = Bundle()
      // shouldGoBack is always written, even when false, so the camera destination finds the key
      // either way.
      __result.putBoolean("shouldGoBack", this.shouldGoBack)
      return __result
    }
  }

  /**
   * photos and title have no defaults and must be supplied; selectedPhoto defaults to 0.
   */
  private data class ActionRequestCreationFragmentToRequestPhotosFragment(
    val photos: Array<String>,
    val selectedPhoto: Int = 0,
    val title: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_requestCreationFragment_to_requestPhotosFragment

    override fun getArguments(): Bundle {
      val __result = Bundle()
      // The whole photo list travels as a string array, so its size is bounded by what a Bundle
      // can hold.
      __result.putStringArray("photos", this.photos)
      __result.putInt("selectedPhoto", this.selectedPhoto)
      __result.putString("title", this.title)
      return __result
    }
  }

  companion object {
    fun actionRequestCreationFragmentToCameraFragment(shouldGoBack: Boolean = false):
        NavDirections = ActionRequestCreationFragmentToCameraFragment(shouldGoBack)

    /**
     * ActionOnlyNavDirections returns an empty arguments Bundle, so the map screen gets only the
     * action id.
     */
    fun actionRequestCreationFragmentToMapFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_requestCreationFragment_to_mapFragment)

    fun actionRequestCreationFragmentToRequestPhotosFragment(
      photos: Array<String>,
      selectedPhoto: Int = 0,
      title: String
    ): NavDirections = ActionRequestCreationFragmentToRequestPhotosFragment(photos,
        selectedPhoto, title)
  }
}
