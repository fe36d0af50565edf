/*
 * Holds the state of the request editing screen and sends the edited request. On creation it
 * starts loading vermin groups on an IO thread into verminGroups, and it copies any stored user
 * into user. editRequest later maps the chosen group position through that loaded list, builds a
 * RequestBody and submits it, reporting progress through requestEditingStatus. Every subscription
 * is added to compositeDisposable.
 */
package ru.belrinix.lab.ui.request.view.editing

import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import ru.belrinix.lab.data.belrinix.BelrinixRepository
import ru.belrinix.lab.data.belrinix.model.VerminGroup
import ru.belrinix.lab.data.request.RequestInteractor
import ru.belrinix.lab.data.request.remote.model.RequestBody
import ru.belrinix.lab.data.request.remote.model.User
import ru.belrinix.lab.ui.base.BaseViewModel
import ru.belrinix.lab.utils.SingleLiveEvent
import ru.belrinix.lab.utils.md5
import ru.belrinix.lab.utils.ext.withSchedulers
import ru.belrinix.lab.utils.ext.withStatus

class RequestEditingViewModel(
  belrinixRepository: BelrinixRepository,
  private val requestInteractor: RequestInteractor
) : BaseViewModel() {
  val requestEditingStatus = MutableLiveData<Status>()
  val verminGroups = MutableLiveData<List<VerminGroup>>()
  val user = SingleLiveEvent<User>()
  /**
   * The screen collects ids here between calls. The list is read when a request is sent, but it is
   * not cleared.
   */
  val imageIdsToRemove = mutableListOf<Int>()

  init {
    belrinixRepository.getVerminGroups()
        .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
        .subscribeBy(
            onSuccess = { verminGroups.value = it },
            onError = { it.printStackTrace() }
        )
        .addTo(compositeDisposable)

    requestInteractor.getUserData()?.let {
      user.value = it
    }
  }

  fun editRequest(
    requestId: Int,
    name: String,
    email: String,
    phone: String,
    cultureId: Int,
    verminGroupPosition: Int,
    description: String,
    location: LatLng,
    photos: List<String>
  ) {
    // Until the groups have loaded, the call does nothing. Once they are loaded, the position must
    // fall within the list, for example 0 to 2 for three groups, or get throws.
    verminGroups.value?.get(verminGroupPosition)?.let { verminGroup ->

      val imageIdsToRemove = imageIdsToRemove.ifEmpty { null }

      RequestBody(
          orderId = requestId,
          phone = phone,
          latitude = location.latitude,
          longitude = location.longitude,
          udid = requestInteractor.UDID,
          culturesId = cultureId,
          description = description,
          email = email,
          key = "API_SECRET_PLACEHOLDER".md5(),
          username = name,
          photos = photos,
          verminGroupId = verminGroup.id,
          imageIdsToRemove = imageIdsToRemove
      ).run(requestInteractor::editRequest)
          .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
          .withStatus(requestEditingStatus)
          .subscribeBy(onError = { it.printStackTrace() })
          .addTo(compositeDisposable)
    }
  }
}
