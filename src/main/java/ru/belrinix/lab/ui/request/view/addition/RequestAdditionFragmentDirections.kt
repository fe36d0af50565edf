package ru.belrinix.lab.ui.request.view.addition

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.belrinix.lab.R

class RequestAdditionFragmentDirections private constructor() {
  private data class ActionRequestAdditionFragmentToCameraFragment(
    val shouldGoBack: Boolean = false
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_requestAdditionFragment_to_cameraFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putBoolean("shouldGoBack", this.shouldGoBack)
      return result
    }
  }

  private data class ActionRequestAdditionFragmentToRequestPhotosFragment(
    val photos: Array<String>,
    val selectedPhoto: Int = 0,
    val title: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_requestAdditionFragment_to_requestPhotosFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putStringArray("photos", this.photos)
      result.putInt("selectedPhoto", this.selectedPhoto)
      result.putString("title", this.title)
      return result
    }
  }

  companion object {
    fun actionRequestAdditionFragmentToMapFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_requestAdditionFragment_to_mapFragment)

    fun actionRequestAdditionFragmentToCameraFragment(shouldGoBack: Boolean = false): NavDirections =
        ActionRequestAdditionFragmentToCameraFragment(shouldGoBack)

    fun actionRequestAdditionFragmentToRequestPhotosFragment(
      uris: Array<String>,
      position: Int = 0,
      title: String
    ): NavDirections = ActionRequestAdditionFragmentToRequestPhotosFragment(uris, position,
        title)
  }
}
