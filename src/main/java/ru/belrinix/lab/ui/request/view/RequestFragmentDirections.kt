package ru.belrinix.lab.ui.request.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import ru.belrinix.lab.R
import ru.belrinix.lab.data.request.remote.model.Request

class RequestFragmentDirections private constructor() {
  private data class ActionRequestViewFragmentToRequestAdditionFragment(
    val request: Request
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_requestViewFragment_to_requestAdditionFragment

    override fun getArguments(): Bundle {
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
  }

  private data class ActionRequestViewFragmentToRequestEditingFragment(
    val request: Request
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_requestViewFragment_to_requestEditingFragment

    override fun getArguments(): Bundle {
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
  }

  private data class ActionRequestViewFragmentToRequestPhotosFragment(
    val photos: Array<String>,
    val selectedPhoto: Int = 0,
    val title: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_requestViewFragment_to_requestPhotosFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putStringArray("photos", this.photos)
      result.putInt("selectedPhoto", this.selectedPhoto)
      result.putString("title", this.title)
      return result
    }
  }

  private data class ActionRequestViewFragmentToRequestViewMapFragment(
    val latitude: String,
    val longitude: String,
    val locationName: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_requestViewFragment_to_requestViewMapFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("latitude", this.latitude)
      result.putString("longitude", this.longitude)
      result.putString("locationName", this.locationName)
      return result
    }
  }

  private data class ActionRequestViewFragmentToVerminDetailsFragment(
    val verminId: Int,
    val verminGroupId: Int,
    val cultureId: Int,
    val title: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_requestViewFragment_to_verminDetailsFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("verminId", this.verminId)
      result.putInt("verminGroupId", this.verminGroupId)
      result.putInt("cultureId", this.cultureId)
      result.putString("title", this.title)
      return result
    }
  }

  companion object {
    fun actionRequestViewFragmentToRequestAdditionFragment(request: Request): NavDirections =
        ActionRequestViewFragmentToRequestAdditionFragment(request)

    fun actionRequestViewFragmentToRequestEditingFragment(request: Request): NavDirections =
        ActionRequestViewFragmentToRequestEditingFragment(request)

    fun actionRequestViewFragmentToRequestPhotosFragment(
      photos: Array<String>,
      selected: Int = 0,
      parentName: String
    ): NavDirections = ActionRequestViewFragmentToRequestPhotosFragment(photos, selected, parentName)

    fun actionRequestViewFragmentToRequestViewMapFragment(
      latitude: String,
      longitude: String,
      locationName: String
    ): NavDirections = ActionRequestViewFragmentToRequestViewMapFragment(latitude, longitude,
        locationName)

    fun actionRequestViewFragmentToVerminDetailsFragment(
      verminId: Int,
      verminGroupId: Int,
      culturesId: Int,
      parentName: String
    ): NavDirections = ActionRequestViewFragmentToVerminDetailsFragment(verminId, verminGroupId,
        culturesId, parentName)
  }
}
