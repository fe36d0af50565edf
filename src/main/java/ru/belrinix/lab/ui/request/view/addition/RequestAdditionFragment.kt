/*
 * Lets the user add to an existing request. It shows the request's saved description, culture,
 * vermin type, location and photos, collects contact details and a comment, and sends only the
 * newly added photos through the view model. Photos and location live in a shared view model so
 * the camera, gallery, map and photo viewer screens can change them. onCreate fills that model
 * from the navigation argument before the view exists, and the observers in observeModel then
 * redraw the thumbnails, map marker and address. Sending must pass isDataFilled, and a successful
 * status marks the request list for reload and pops back to it.
 */
package ru.belrinix.lab.ui.request.view.addition

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.redmadrobot.inputmask.MaskedTextChangedListener
import kotlinx.android.synthetic.main.fragment_request_addition.*
import org.koin.android.viewmodel.ext.android.getSharedViewModel
import org.koin.android.viewmodel.ext.android.getViewModel
import ru.belrinix.lab.R
import ru.belrinix.lab.ui.base.BaseFragment
import ru.belrinix.lab.ui.base.BaseViewModel
import ru.belrinix.lab.ui.common.PhotosThumbnailRecyclerAdapter
import ru.belrinix.lab.ui.request.RequestSharedViewModel
import ru.belrinix.lab.utils.getBitmap
import ru.belrinix.lab.utils.mainCultures
import ru.belrinix.lab.utils.ext.setError
import ru.belrinix.lab.utils.ext.showLocation
import ru.belrinix.lab.utils.ext.data.url
import java.util.Locale

class RequestAdditionFragment : BaseFragment(), OnMapReadyCallback {
    private val sharedModel by lazy { getSharedViewModel<RequestSharedViewModel>() }
    private val model by lazy { getViewModel<RequestAdditionViewModel>() }
    private val args by navArgs<RequestAdditionFragmentArgs>()

    /**
     * Set by the mask listener rather than read from the text, so it is true only once every digit
     * of the mask has been typed.
     */
    private var phoneFilled = false

    /**
     * Stays null until onMapReady runs; the marker is created on the first location shown on the
     * current map.
     */
    private var map: GoogleMap? = null
    private var marker: Marker? = null

    override fun getLayout(): Int = R.layout.fragment_request_addition
    override fun getToolbar(): Toolbar = t_toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val request = args.request

        // The shared photo list is reset and then refilled with the request's existing photos, so
        // thumbnails start from the saved request rather than from an earlier screen. Recreated
        // with the list kept (a configuration change), the photos added here stay.
        if (savedInstanceState == null || sharedModel.photos.value.isNullOrEmpty()) {
            sharedModel.photos.value = arrayListOf()
            request.photos.forEach { photo -> sharedModel.addPhoto(photo.url) }
        }

        setRequestLocation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tv_toolbar_title.text = getString(R.string.request_addition_title)

        (childFragmentManager.findFragmentById(R.id.f_request_addition_map) as? SupportMapFragment)?.getMapAsync(this)

        // The mask needs ten digits after the fixed +7 prefix. Text set later by the user observer
        // also passes through this listener, so a stored phone that fills the mask counts as
        // filled.
        MaskedTextChangedListener.installOn(
            et_request_addition_phone,
            "+7 ([000]) [000]-[00]-[00]",
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String) {
                    phoneFilled = maskFilled
                }
            })

        rv_request_addition_photos.setHasFixedSize(true)
        rv_request_addition_photos.adapter = PhotosThumbnailRecyclerAdapter(
            ::onPhotoClicked,
            ::onPhotoItemsSizeChanged)

        ib_request_addition_gallery.setOnClickListener(::onGalleryClicked)
        ib_request_addition_camera.setOnClickListener(::onCameraClicked)
        b_request_addition_send.setOnClickListener(::onSendRequestClicked)

        // Blocks touches to the content underneath while the progress overlay is shown
        progress_request_addition.setOnTouchListener { _, _ -> true }

        setRequestData()
        observeModel()
    }

    private fun setRequestData() {
        tv_request_addition_full_description.text = args.request.descriptions
        // If no culture matches the request's culturesId, the view keeps whatever text the layout
        // gives it.
        mainCultures.find { it.id == args.request.culturesId }?.let {
            tv_request_addition_culture.setText(it.nameResId)
        }
    }

    private fun onGalleryClicked(view: View) {
        // If the permission is missing, openImageChooser is passed as the callback of the
        // permission request instead of being called directly.
        if (permissionsManager.havePermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openImageChooser()
        } else {
            permissionsManager.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)) { openImageChooser() }
        }
    }

    private fun openImageChooser() {
        // The intent is started from the activity with request code 1, so the picked image comes
        // back to the activity's result handler, not to this fragment. runCatching swallows a
        // failure to start it, such as no app handling ACTION_PICK.
        runCatching {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            activity?.startActivityForResult(intent, 1)
        }
    }

    private fun onCameraClicked(view: View) {
        findNavController().navigate(RequestAdditionFragmentDirections.actionRequestAdditionFragmentToCameraFragment(true))
    }

    private fun onPhotoClicked(position: Int) {
        // The viewer gets the whole list, existing photos included, so position indexes that list.
        // With a null list nothing opens.
        sharedModel.photos.value?.let { uris ->
            findNavController().navigate(RequestAdditionFragmentDirections.actionRequestAdditionFragmentToRequestPhotosFragment(
                uris = uris.toTypedArray(),
                position = position,
                title = getString(R.string.request_edition_title)))
        }
    }

    private fun onPhotoItemsSizeChanged(size: Int) {
        // Six photos is the limit: with 5 items both buttons stay enabled, and the sixth disables
        // them.
        val isEnabled = size < 6
        ib_request_addition_gallery.isEnabled = isEnabled
        ib_request_addition_camera.isEnabled = isEnabled
    }

    private fun onSendRequestClicked(view: View) {
        // Only photos that were not already attached to the request are sent
        val newPhotos = sharedModel.photos.value?.let { photos ->
            photos.filter { !args.request.photos.map { it.url }.contains(it) }
        } ?: emptyList()
        // With no location the tap does nothing at all, and no validation dialog appears.
        sharedModel.lastLocation.value?.let { location ->
            if (isDataFilled(newPhotos.size)) {
                // Culture, vermin type and full description are sent back unchanged from the
                // argument. The phone is sent in its formatted masked form.
                model.editRequest(
                    orderId = args.request.orderId,
                    userName = et_request_addition_name.text.toString(),
                    email = et_request_addition_email.text.toString(),
                    phone = et_request_addition_phone.text.toString(),
                    culturesId = args.request.culturesId,
                    verminTypeId = args.request.verminTypeId,
                    description = et_request_addition_comment.text.toString(),
                    fullDescription = args.request.descriptions,
                    location = location,
                    photos = newPhotos
                )
            }
        }
    }

    private fun observeModel() {
        sharedModel.photos.observe(viewLifecycleOwner, Observer { uris ->
            (rv_request_addition_photos.adapter as? PhotosThumbnailRecyclerAdapter)?.setItems(uris)
        })

        model.user.observe(viewLifecycleOwner, Observer { user ->
            et_request_addition_name.setText(user.username)
            et_request_addition_email.setText(user.email)
            et_request_addition_phone.setText(user.phone)
        })

        model.verminGroups.observe(viewLifecycleOwner, Observer { verminGroups ->
            tv_request_addition_vermin.text = verminGroups.find { it.id == args.request.verminTypeId }?.type_name
        })

        // Centres the map, moves the marker and reverse-geocodes the point to its first address
        // line. If geocoding throws, or the empty result list makes [0] throw, the address text
        // keeps its previous value.
        sharedModel.lastLocation.observe(viewLifecycleOwner, Observer { location ->
            map?.showLocation(location, 10f)
            addOrUpdateMarker(location)
            context?.let { context ->
                runCatching {
                    val geocoder = Geocoder(context, Locale("ru", "RU"))
                    val address = geocoder.getFromLocation(location.latitude, location.longitude, 1)[0]
                    tv_request_addition_location.text = address.getAddressLine(0)
                }
            }
        })

        // On SUCCESS the progress overlay is not hidden, because the screen is left at once.
        // popBackStack with false keeps requestListFragment itself on the stack.
        model.requestAdditionStatus.observe(viewLifecycleOwner, Observer { status ->
            when (status) {
                BaseViewModel.Status.LOADING -> progress_request_addition.visibility = View.VISIBLE
                BaseViewModel.Status.SUCCESS -> {
                    sharedModel.shouldUpdateRequests.value = true
                    findNavController().popBackStack(R.id.requestListFragment, false)
                }
                BaseViewModel.Status.ERROR -> {
                    progress_request_addition.visibility = View.GONE
                    Toast.makeText(context, getString(R.string.toast_error), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    override fun onMapReady(map: GoogleMap?) {
        this.map = map
        // A recreated view brings a new map; the marker of the old one is not reused.
        marker = null
        // A null map leaves both fields null, so later location updates draw nothing.
        map ?: return
        map.uiSettings.run {
            // With gestures off the map is a static preview. A click is the only interaction, and
            // it opens the map screen.
            this.setAllGesturesEnabled(false)
            this.isMapToolbarEnabled = false
        }
        sharedModel.lastLocation.value?.let { location ->
            map.showLocation(location, 10f)
            addOrUpdateMarker(location)
        }

        map.setOnMapClickListener {
            findNavController().navigate(RequestAdditionFragmentDirections.actionRequestAdditionFragmentToMapFragment())
        }
    }

    /**
     * Moves the existing marker when there is one. Otherwise it creates one, but only with a
     * context and a map; if either is missing the marker stays null and the next call tries again.
     */
    private fun addOrUpdateMarker(location: LatLng) {
        marker?.run {
            this.position = location
        } ?: run {
            marker = context?.let {
                map?.addMarker(MarkerOptions()
                    .draggable(false)
                    .icon(BitmapDescriptorFactory.fromBitmap(getBitmap(it, R.drawable.ic_marker)))
                    .position(location))
            }
        }
    }

    private fun setRequestLocation() {
        // The coordinates are strings, and both must parse. For example, "55.75" with an empty
        // longitude gives no manual location, so the map shows nothing until a location is set
        // elsewhere.
        args.request.latitude.toDoubleOrNull()?.let { lat ->
            args.request.longitude.toDoubleOrNull()?.let { lng ->
                sharedModel.putManualLocation(LatLng(lat, lng))
            }
        }
    }

    /**
     * A comment is required only when new photos are sent. With 2 new photos and a blank comment
     * this returns false, and with 0 new photos a blank comment passes.
     */
    private fun isDataFilled(editedPhotoCount: Int): Boolean {
        val isNameFilled = !et_request_addition_name.text.toString().isBlank()
        val isEmailFilled = Patterns.EMAIL_ADDRESS.matcher(et_request_addition_email.text.toString()).matches()
        val isCommentFilled = !et_request_addition_comment.text.toString().isBlank()
        val isLocationFilled = sharedModel.lastLocation.value != null

        if (isNameFilled && isEmailFilled && phoneFilled &&
            (isCommentFilled || editedPhotoCount == 0) && isLocationFilled)
            return true

        // Only name, email and phone get error marks. A missing comment or location shows just the
        // dialog.
        if (!isNameFilled)
            et_request_addition_name.setError(true)
        if (!isEmailFilled)
            et_request_addition_email.setError(true)
        if (!phoneFilled)
            et_request_addition_phone.setError(true)

        AlertDialog.Builder(context)
            .setTitle(getString(R.string.request_creation_dialog_title))
            .setMessage(getString(R.string.request_creation_dialog_message))
            .setCancelable(true)
            .setNegativeButton(getString(R.string.close)) { dialog, _ -> dialog.dismiss() }
            .show()

        return false
    }

    /**
     * Runs on every destroy, so the config-change check is what keeps a rotation from emptying the
     * list.
     */
    override fun onDestroy() {
        // Clearing on destroy keeps the next screen that shares this model from seeing this
        // request's photos; a configuration change recreates this screen, which keeps them.
        if (activity?.isChangingConfigurations != true) sharedModel.photos.value = arrayListOf()
        super.onDestroy()
    }
}
