package ru.belrinix.lab.ui.request.view.addition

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

class RequestAdditionViewModel(
    belrinixRepository: BelrinixRepository,
    private val requestInteractor: RequestInteractor
) : BaseViewModel() {

    val requestAdditionStatus = MutableLiveData<Status>()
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

        requestInteractor.getUserData()?.let { user.value = it }
    }

    /**
     * Sends the request's own description and fields again, with the user's comment and only the
     * new photos.
     */
    fun editRequest(
        orderId: Int,
        userName: String,
        email: String,
        phone: String,
        culturesId: Int,
        verminTypeId: Int,
        description: String,
        fullDescription: String,
        location: LatLng,
        photos: List<String>
    ) {
        RequestBody(
            orderId = orderId,
            phone = phone,
            latitude = location.latitude,
            longitude = location.longitude,
            udid = requestInteractor.UDID,
            culturesId = culturesId,
            description = fullDescription,
            comments = description,
            email = email,
            key = "API_SECRET_PLACEHOLDER".md5(),
            username = userName,
            photos = photos,
            verminGroupId = verminTypeId
        ).run(requestInteractor::editRequest)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withStatus(requestAdditionStatus)
            .subscribeBy(onError = { it.printStackTrace() })
            .addTo(compositeDisposable)
    }
}
