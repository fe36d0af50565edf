package ru.belrinix.lab.ui.request.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.navArgs
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import ru.belrinix.lab.R
import ru.belrinix.lab.ui.base.BaseFragment
import ru.belrinix.lab.utils.getBitmap
import ru.belrinix.lab.utils.ext.showLocation

/**
 * Shows the request's location with a marker and its name.
 */
class RequestViewMapFragment : BaseFragment(), OnMapReadyCallback {

    private val args: RequestViewMapFragmentArgs by navArgs()

    override fun getLayout(): Int = R.layout.fragment_request_view_map

    override fun getToolbar(): Toolbar = requireView().findViewById(R.id.t_toolbar)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text =
            getString(R.string.request_location_title)
        requireView().findViewById<TextView>(R.id.tv_request_view_map_location).text =
            args.locationName
        (childFragmentManager.findFragmentById(R.id.f_request_view_map_full) as? SupportMapFragment)
            ?.getMapAsync(this)
    }

    override fun onMapReady(map: GoogleMap?) {
        val latLng = LatLng(args.latitude.toDouble(), args.longitude.toDouble())
        map?.showLocation(latLng, 15F)
        map?.addMarker(
            MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(requireContext().getBitmap(R.drawable.ic_marker)))
        )
    }
}
