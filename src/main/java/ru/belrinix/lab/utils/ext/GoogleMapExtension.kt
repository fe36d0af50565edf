/*
 * Google Map helpers that move the camera with animation and forward only the end of a marker
 * drag.
 */
package ru.belrinix.lab.utils.ext

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

fun GoogleMap.showLocation(location: LatLng? = null, zoomLevel: Float? = null) {
    // Falls back to central Moscow when no location is given
    val latLng = LatLng(location?.latitude ?: 55.751244, location?.longitude ?: 37.618423)
    if (zoomLevel != null) {
        animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel))
    } else {
        // Without a zoom, the camera keeps its current zoom level.
        animateCamera(CameraUpdateFactory.newLatLng(latLng))
    }
}

fun GoogleMap.setOnMarkerDragEndListener(listener: (Marker) -> Unit) {
    // Replaces any earlier drag listener on this map, and drag ends that report a null marker are
    // ignored.
    setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
        override fun onMarkerDragEnd(marker: Marker?) {
            marker?.let { listener.invoke(it) }
        }

        override fun onMarkerDrag(marker: Marker?) {}
        override fun onMarkerDragStart(marker: Marker?) {}
    })
}
