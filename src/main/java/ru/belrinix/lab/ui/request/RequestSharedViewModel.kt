/*
 * Holds request-screen state shared between screens: a mutable list of photo paths, the latest
 * location, and a one-shot signal to reload requests. On construction it subscribes to the
 * location manager's subject and to the interactor's updated-count stream, both disposed through
 * the base class's compositeDisposable. Location updates start only once both location permissions
 * are held, requesting them first if needed.
 */
package ru.belrinix.lab.ui.request

import android.Manifest
import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import ru.belrinix.lab.data.request.RequestInteractor
import ru.belrinix.lab.ui.base.BaseViewModel
import ru.belrinix.lab.utils.SingleLiveEvent
import ru.belrinix.lab.utils.ext.withSchedulers
import ru.belrinix.lab.utils.manager.LocationManager
import ru.belrinix.lab.utils.manager.PermissionsManager

class RequestSharedViewModel(private val locationManager: LocationManager, requestInteractor: RequestInteractor) :
    BaseViewModel() {

    var shouldUpdateRequests = SingleLiveEvent<Boolean>()
    var photos: MutableLiveData<ArrayList<String>> = MutableLiveData()
    val lastLocation = MutableLiveData<LatLng>()

    init {
        photos.value = ArrayList()
        // postValue lets location emissions arrive on any thread.
        locationManager.locationSubject.subscribeBy(
            onError = { it.printStackTrace() },
            onNext = { lastLocation.postValue(it) }
        ).addTo(compositeDisposable)

        requestInteractor.getUpdatedRequestsCount()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = { it.printStackTrace() },
                onNext = { shouldUpdateRequests.value = true }
            )
            .addTo(compositeDisposable)
    }

    fun addPhoto(path: String) {
        // The same list is mutated and reassigned so observers are notified; if the value were
        // null it would stay null.
        photos.value = photos.value?.apply {
            add(path)
        }
    }

    fun removePhoto(position: Int) {
        photos.value = photos.value?.apply {
            // An out-of-range position throws IndexOutOfBoundsException.
            removeAt(position)
        }
    }

    fun getLocation(activity: Activity, permissionsManager: PermissionsManager) {
        if (permissionsManager.havePermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            locationManager.getLocationUpdates(activity, 1)
        } else {
            permissionsManager.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                locationManager.getLocationUpdates(activity, 1)
            }
        }
    }

    fun putManualLocation(location: LatLng) {
        locationManager.putManualLocation(location)
    }
}
