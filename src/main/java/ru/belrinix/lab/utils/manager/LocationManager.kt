/*
 * Publishes device positions as LatLng values through a BehaviorSubject, so each new subscriber
 * first gets the latest known position. getLocationUpdates checks the device's location settings
 * first, and starts fused high-accuracy updates only if that check succeeds. The callback then
 * pushes positions into the subject. putManualLocation feeds the same subject, so manual and
 * device positions reach subscribers through one stream.
 */
package ru.belrinix.lab.utils.manager

import android.annotation.SuppressLint
import android.app.Activity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.model.LatLng
import io.reactivex.subjects.BehaviorSubject

class LocationManager {

    val locationSubject = BehaviorSubject.create<LatLng>()

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult?) {
            result?.let {
                // Only the first location of each batch is emitted; an empty batch emits nothing.
                it.locations.firstOrNull()?.let { loc ->
                    locationSubject.onNext(LatLng(loc.latitude, loc.longitude))
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun getLocationUpdates(activity: Activity, updatesCount: Int) {
        val locationProvider = LocationServices.getFusedLocationProviderClient(activity)
        val locationRequest = LocationRequest().apply {
            // The request ends by itself after this many callbacks.
            numUpdates = updatesCount
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
            .setAlwaysShow(true)
        val client = LocationServices.getSettingsClient(activity)
        val task = client.checkLocationSettings(builder.build())
        task.addOnCompleteListener { completedTask ->
            runCatching {
                // Throws ApiException when the settings do not meet the request, so the update
                // request below is skipped and onFailure runs.
                completedTask.getResult(ApiException::class.java)
                locationProvider.requestLocationUpdates(locationRequest, locationCallback, null)
            }.onFailure {
                // Ask the user to enable location settings if possible
                if (it is ResolvableApiException) {
                    try {
                        // The user's answer goes to the activity's result handling under this
                        // code; nothing here restarts updates, so getLocationUpdates must be
                        // called again after the user enables location.
                        it.startResolutionForResult(activity, 0x2)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    fun putManualLocation(location: LatLng) {
        locationSubject.onNext(location)
    }

}
