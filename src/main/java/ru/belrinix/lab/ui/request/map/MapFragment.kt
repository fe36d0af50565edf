/*
 * The location picker. It puts a draggable marker at sharedModel's lastLocation, or at a fixed
 * fallback point, and passes the spot where the user drops it to sharedModel.putManualLocation.
 * The map arrives later from the child SupportMapFragment through getMapAsync. Because sharedModel
 * belongs to the activity, the creation screen below observes the same model when the user comes
 * back.
 */
package ru.belrinix.lab.ui.request.map

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.fragment_map.view.*
import org.koin.android.viewmodel.ext.android.sharedViewModel
import ru.belrinix.lab.R
import ru.belrinix.lab.ui.base.BaseFragment
import ru.belrinix.lab.ui.request.RequestSharedViewModel
import ru.belrinix.lab.utils.getBitmap
import ru.belrinix.lab.utils.ext.setOnMarkerDragEndListener
import ru.belrinix.lab.utils.ext.showLocation

/**
 * The location picker: the request's place is where the user drops the marker.
 */
class MapFragment : BaseFragment(), OnMapReadyCallback {

    private val sharedModel: RequestSharedViewModel by sharedViewModel()

    override fun getLayout(): Int = R.layout.fragment_map

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().tv_toolbar_title.text = getString(R.string.map_title)
        (childFragmentManager.findFragmentById(R.id.f_map) as? SupportMapFragment)?.getMapAsync(this)
    }

    override fun onMapReady(map: GoogleMap?) {
        // A null map leaves the screen without a marker.
        map ?: return
        // Without a known location the marker starts where showLocation falls back to
        val location = sharedModel.lastLocation.value ?: LatLng(55.751244, 37.618423)
        map.showLocation(location, 10f)
        // The map and marker are kept in no field; each call adds a fresh marker to the map it is
        // given, so a rebuilt view simply gets its own.
        map.addMarker(
            MarkerOptions()
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromBitmap(getBitmap(requireContext(), R.drawable.ic_marker)))
                .position(location)
        )
        // Only the end of a drag is reported, with the marker's final position; intermediate moves
        // never reach sharedModel.
        map.setOnMarkerDragEndListener { sharedModel.putManualLocation(it.position) }
    }

    override fun getToolbar(): Toolbar = requireView().t_toolbar
}
