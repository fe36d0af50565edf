/*
 * Backs the request form. On creation it loads vermin groups into LiveData and hands any stored
 * user data to the form. sendRequest then turns the form values into a RequestBody and posts it.
 * Both calls are set up with the main-thread and io schedulers, and their subscriptions join
 * compositeDisposable from BaseViewModel. sendRequest relies on verminGroups having loaded first,
 * because it maps a selected position to a group id through that list.
 */
package ru.belrinix.lab.ui.request.creation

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

class RequestCreationViewModel(
    belrinixRepository: BelrinixRepository,
    private val requestInteractor: RequestInteractor,
) : BaseViewModel() {

    /**
     * Fed through withStatus during sendRequest, so the screen can follow the progress of the
     * send.
     */
    val requestCreationStatus = MutableLiveData<Status>()
    val verminGroups = MutableLiveData<List<VerminGroup>>()
    val user = SingleLiveEvent<User>()

    init {
        belrinixRepository.getVerminGroups()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onSuccess = { verminGroups.value = it },
                onError = { it.printStackTrace() }
            )
            .addTo(compositeDisposable)

        // user is set only when stored data exists, and handed to the form once.
        requestInteractor.getUserData()?.let { user.value = it }
    }

    fun sendRequest(
        name: String,
        email: String,
        phone: String,
        cultureId: Int,
        verminGroupPosition: Int,
        description: String,
        location: LatLng,
        photos: List<String>,
    ) {
        // Nothing is sent and no status is posted if the groups have not loaded or the chosen
        // group's id is null. A position outside the list throws from get; for example, position 3
        // with three groups throws.
        verminGroups.value?.get(verminGroupPosition)?.id?.let { verminGroupId ->
            val requestBody = RequestBody(
                phone = phone,
                latitude = location.latitude,
                longitude = location.longitude,
                udid = requestInteractor.UDID,
                culturesId = cultureId,
                description = description,
                email = email,
                key = md5("API_SECRET_PLACEHOLDER"), // TODO извлечь в конфиг
                username = name,
                photos = photos,
                verminGroupId = verminGroupId,
            )
            // Errors are only printed here, so any status change the screen sees comes through
            // withStatus.
            requestInteractor.addRequest(requestBody)
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .withStatus(requestCreationStatus)
                .subscribeBy(onError = { it.printStackTrace() })
                .addTo(compositeDisposable)
        }
    }
}
