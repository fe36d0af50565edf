/*
 * Lets the user edit an existing request that arrives in the navigation arguments. It seeds a
 * shared photo list and location from that request, fills the form, and hands the edited fields to
 * the editing view model. Photos and location live in an activity-shared view model, so the
 * camera, photo viewer and map screens reached from here work on the same data. This fragment
 * observes that model and the editing model to refresh the photo list, map marker, address text
 * and progress overlay. A photo counts as new when its URL is not among the request's photos, and
 * removing an existing photo records its id. Sending validates the form first and, on success,
 * flags the request list for refresh and pops back to it.
 */
package ru.belrinix.lab.ui.request.view.editing

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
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
import kotlinx.android.synthetic.main.fragment_request_creation.view.*
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel
import ru.belrinix.lab.R
import ru.belrinix.lab.ui.base.BaseFragment
import ru.belrinix.lab.ui.base.BaseViewModel
import ru.belrinix.lab.ui.common.PhotoRecyclerAdapter
import ru.belrinix.lab.ui.request.RequestSharedViewModel
import ru.belrinix.lab.utils.getBitmap
import ru.belrinix.lab.utils.mainCultures
import ru.belrinix.lab.utils.ext.setError
import ru.belrinix.lab.utils.ext.showLocation
import ru.belrinix.lab.utils.ext.data.url
import java.util.Locale

class RequestEditingFragment : BaseFragment(), OnMapReadyCallback {

    /**
     * Obtained through sharedViewModel, so it is scoped to the activity and outlives this
     * fragment. It carries photos and lastLocation between this screen and the camera, map and
     * photo screens.
     */
    private val sharedModel: RequestSharedViewModel by sharedViewModel()
    private val model: RequestEditingViewModel by viewModel()
    private val args: RequestEditingFragmentArgs by navArgs()

    /**
     * Assigned in onMapReady and null until the map arrives asynchronously, so location observers
     * that use it do nothing before then.
     */
    private var map: GoogleMap? = null
    /**
     * Created for the first location drawn on the current map and only moved after that.
     */
    private var marker: Marker? = null
    /**
     * Written only by the phone mask listener and true only when every mask slot is entered.
     * isDataFilled reads this flag instead of parsing the phone text.
     */
    private var phoneFilled: Boolean = false

    override fun getLayout(): Int = R.layout.fragment_request_creation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The shared list is reset before seeding so photos left over from another screen sharing
        // this model do not mix with this request's photos. Recreated with the list kept (a
        // configuration change), the photos as edited here stay.
        if (savedInstanceState == null || sharedModel.photos.value.isNullOrEmpty()) {
            sharedModel.photos.value = ArrayList()
            args.request.photos.forEach { photo ->
                sharedModel.addPhoto(photo.url)
            }
        }

        setRequestLocation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().tv_toolbar_title.text = getString(R.string.request_edition_title)
        requireView().tv_request_creation_photos_description.setText(R.string.photos_count_6)

        // The mask has a fixed "+7 (" prefix followed by ten digits in groups of 3-3-2-2, so a
        // partial number leaves phoneFilled false.
        MaskedTextChangedListener.installOn(
            requireView().et_request_creation_phone,
            "+7 ([000]) [000]-[00]-[00]",
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(
                    maskFilled: Boolean,
                    extractedValue: String,
                    formattedValue: String,
                ) {
                    phoneFilled = maskFilled
                }
            },
        )

        // The map is a child fragment of this one. If it is missing or of another type,
        // getMapAsync is skipped and map stays null.
        val map = childFragmentManager.findFragmentById(R.id.f_request_creation_map)
            as? SupportMapFragment

        map?.getMapAsync(this)

        requireView().ib_request_creation_gallery.setOnClickListener {
            onGalleryClicked(it)
        }

        requireView().ib_request_creation_camera.setOnClickListener {
            onCameraClicked(it)
        }

        setRequestData()

        requireView().rv_request_creation_photos.setHasFixedSize(true)
        // The adapter takes three callbacks in order: remove at a position, open at a position,
        // and item count changed.
        requireView().rv_request_creation_photos.adapter = PhotoRecyclerAdapter(
            { onPhotoRemoveClicked(it) },
            { onPhotoClicked(it) },
            { onPhotoItemsSizeChanged(it) },
        )

        requireView().b_request_creation_send.setOnClickListener {
            onSendRequestClicked(it)
        }

        // The progress overlay swallows all touches while it is shown
        requireView().progress_request_creation.setOnTouchListener { _, _ ->
            return@setOnTouchListener true
        }

        // Observation starts after the adapter is set, so the first photos emission already finds
        // a PhotoRecyclerAdapter to fill.
        observeModel()
    }

    /**
     * Puts the request's stored coordinates into the shared model as a manual location. If either
     * string fails to parse as a double (for example "" or "abc"), nothing is put.
     */
    private fun setRequestLocation() {
        val latitude = args.request.latitude.toDoubleOrNull() ?: return
        val longitude = args.request.longitude.toDoubleOrNull() ?: return

        sharedModel.putManualLocation(LatLng(latitude, longitude))


    }

    /**
     * The culture spinner lists mainCultures in their order and is then disabled. Sending uses
     * args.request.culturesId rather than the spinner selection.
     */
    private fun setRequestData() {
        context?.let { ctx ->
            requireView().s_request_creation_culture.adapter = ArrayAdapter(
                ctx,
                android.R.layout.simple_spinner_item,
                mainCultures.map { ctx.getString(it.nameResId) },
            ).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }

            // If the request's culturesId matches the third entry, index 2 is selected. With no
            // match the result is -1 and the spinner keeps its first item.
            val cultureIndex = mainCultures.indexOfFirst { it.id == args.request.culturesId }
            if (cultureIndex != -1) {
                requireView().s_request_creation_culture.setSelection(cultureIndex)
            }

            requireView().s_request_creation_culture.isEnabled = false
        }

        // Runs even when context is null, so the description is filled regardless of the spinner
        // setup.
        requireView().et_request_creation_full_description.setText(args.request.descriptions)
    }

    private fun onGalleryClicked(view: View) {
        // If the permission is missing, it is requested and openImageChooser is passed as the
        // callback to run afterwards.
        if (permissionsManager.havePermissions(Manifest.permission.READ_EXTERNAL_STORAGE))
            openImageChooser()
        else
            permissionsManager.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                openImageChooser()
            }
    }

    private fun openImageChooser() {
        runCatching {
            val intent = Intent(Intent.ACTION_PICK).apply { type = "image/*" }
            // Started on the activity with request code 1, so the picked image is delivered to the
            // activity, not to this fragment. runCatching drops failures such as no app handling
            // ACTION_PICK.
            activity?.startActivityForResult(intent, 1)
        }
    }

    private fun onCameraClicked(view: View) {
        val action =
            RequestEditingFragmentDirections.actionRequestEditingFragmentToCameraFragment(true)
        findNavController().navigate(action)
    }

    private fun onPhotoRemoveClicked(position: Int) {
        // The photo shown at that position is found among the request's photos by its URL; a new
        // photo is not among them and has nothing to delete on the server.
        val url = sharedModel.photos.value?.getOrNull(position)
        // Matching is by URL. A photo whose URL equals one of args.request.photos is an existing
        // one, and its pictid is queued for removal.
        val removedPhoto = args.request.photos.firstOrNull { it.url == url }
        if (removedPhoto != null) {
            model.imageIdsToRemove.add(removedPhoto.pictid)
        }

        sharedModel.removePhoto(position)
    }

    private fun onPhotoClicked(position: Int) {
        sharedModel.photos.value?.let { photos ->
            findNavController().navigate(
                RequestEditingFragmentDirections.actionRequestEditingFragmentToRequestPhotosFragment(
                    photos.toTypedArray(),
                    position,
                    getString(R.string.request_edition_title),
                ),
            )
        }
    }

    /**
     * Gallery and camera buttons hide once three photos are shown, which matches the 1..3 limit in
     * isDataFilled. For example, 2 photos keeps the buttons visible, while 3 hides both.
     */
    private fun onPhotoItemsSizeChanged(size: Int) {
        val visibility = if (size < 3) View.VISIBLE else View.GONE
        requireView().ib_request_creation_gallery.visibility = visibility
        requireView().ib_request_creation_camera.visibility = visibility
    }

    private fun onSendRequestClicked(view: View) {
        // Only photos that are not already attached to the request are sent
        val photos = sharedModel.photos.value?.let { photos ->
            val existPhotos = args.request.photos.map { it.url }
            photos.filterNot { existPhotos.contains(it) }
        } ?: emptyList()
        // Sending stops silently when no location is known. Because this check runs before
        // isDataFilled, the error dialog never appears for a missing location.
        val lastLocation = sharedModel.lastLocation.value ?: return
        if (!isDataFilled()) return

        // verminGroupPosition is the spinner index, not a group id. If the groups have not arrived
        // yet, the spinner has no adapter and its selected position is
        // AdapterView.INVALID_POSITION.
        model.editRequest(
            requestId = args.request.orderId,
            name = requireView().et_request_creation_name.text.toString(),
            email = requireView().et_request_creation_email.text.toString(),
            phone = requireView().et_request_creation_phone.text.toString(),
            cultureId = args.request.culturesId,
            verminGroupPosition = requireView().s_request_creation_vermin.selectedItemPosition,
            description = requireView().et_request_creation_full_description.text.toString(),
            location = lastLocation,
            photos = photos,
        )
    }

    private fun observeModel() {
        sharedModel.photos.observe(viewLifecycleOwner) { photos ->
            (requireView().rv_request_creation_photos.adapter as? PhotoRecyclerAdapter)?.setItems(photos)
        }

        // Name, email and phone are overwritten each time the user value is emitted, replacing
        // anything typed before that.
        model.user.observe(viewLifecycleOwner) { user ->
            requireView().et_request_creation_name.setText(user.username)
            requireView().et_request_creation_email.setText(user.email)
            requireView().et_request_creation_phone.setText(user.phone)
        }

        model.verminGroups.observe(viewLifecycleOwner) { groups ->
            context?.let { ctx ->
                requireView().s_request_creation_vermin.adapter = ArrayAdapter(
                    ctx,
                    android.R.layout.simple_spinner_item,
                    groups.map { it.type_name },
                ).apply {
                    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                }

                // The selection is matched by verminTypeId. With no match the spinner keeps its
                // first group.
                val verminIndex = groups.indexOfFirst { it.id == args.request.verminTypeId }
                if (verminIndex != -1) {
                    requireView().s_request_creation_vermin.setSelection(verminIndex)
                }
            }
        }

        // Each new location recentres the map at zoom 10, moves or creates the marker, then
        // reverse-geocodes the first address into the location text. runCatching covers an empty
        // result, where addresses[0] throws, and geocoder failures. In either case the previous
        // text stays.
        sharedModel.lastLocation.observe(viewLifecycleOwner) { location ->
            map?.showLocation(location, 10f)

            addOrUpdateMarker(location)

            runCatching {
                context?.let { ctx ->
                    val addresses: List<Address> = Geocoder(ctx, Locale("ru", "RU"))
                        .getFromLocation(location.latitude, location.longitude, 1)
                    requireView().tv_request_creation_location.text = addresses[0].getAddressLine(0)
                }
            }
        }

        // LOADING shows the touch-blocking overlay. SUCCESS leaves it shown while returning to the
        // list, and ERROR hides it and shows a toast. Other statuses change nothing.
        model.requestEditingStatus.observe(viewLifecycleOwner) { status ->
            when (status) {
                BaseViewModel.Status.LOADING -> {
                    requireView().progress_request_creation.visibility = View.VISIBLE
                }
                BaseViewModel.Status.SUCCESS -> {
                    sharedModel.shouldUpdateRequests.value = true
                    // With inclusive false, requestListFragment stays and becomes the visible
                    // destination, dropping this screen and anything above it.
                    findNavController().popBackStack(R.id.requestListFragment, false)
                }
                BaseViewModel.Status.ERROR -> {
                    requireView().progress_request_creation.visibility = View.GONE
                    Toast.makeText(context, getString(R.string.toast_error), Toast.LENGTH_SHORT)
                        .show()
                }
                else -> {}
            }
        }
    }

    private fun addOrUpdateMarker(location: LatLng) {
        // When a marker exists it is only moved. Otherwise a non-draggable marker with the custom
        // icon is added. If the map or context is null, marker stays null and the next call tries
        // again.
        marker?.apply {
            position = location
        } ?: run {
            context?.let { ctx ->
                marker = map?.addMarker(
                    MarkerOptions()
                        .draggable(false)
                        .icon(BitmapDescriptorFactory.fromBitmap(getBitmap(ctx, R.drawable.ic_marker)))
                        .position(location)
                )
            }
        }
    }

    override fun onMapReady(map: GoogleMap?) {
        this.map = map
        // A recreated view brings a new map; the marker of the old one is not reused.
        marker = null

        // All gestures are off, so the map acts as a static preview. A tap instead opens the full
        // map screen.
        map?.uiSettings?.apply {
            setAllGesturesEnabled(false)
            isMapToolbarEnabled = false
        }

        // A location known before the map was ready was skipped by the observer while map was
        // null, so it is drawn here.
        sharedModel.lastLocation.value?.let { location ->
            map?.showLocation(location, 10f)
            addOrUpdateMarker(location)
        }

        map?.setOnMapClickListener {
            findNavController().navigate(RequestEditingFragmentDirections.actionRequestEditingFragmentToMapFragment())
        }
    }

    private fun isDataFilled(): Boolean {
        // A null list gives a null size, and null in 1..3 is false. For example, 0 or 4 photos
        // fail while 1 to 3 pass.
        val isImagesFilled = sharedModel.photos.value?.size in 1..3
        val isNameFilled = requireView().et_request_creation_name.text.toString().isNotBlank()
        val isEmailFilled = Patterns.EMAIL_ADDRESS.matcher(
            requireView().et_request_creation_email.text.toString()
        ).matches()
        val isDescriptionFilled =
            requireView().et_request_creation_full_description.text.toString().isNotBlank()
        val isLocationFilled = sharedModel.lastLocation.value != null

        if (
            isImagesFilled &&
            isNameFilled &&
            isEmailFilled &&
            phoneFilled &&
            isDescriptionFilled &&
            isLocationFilled
        ) return true

        // Only the text fields get error marks. A bad photo count is reported only through the
        // dialog.
        if (!isNameFilled)
            requireView().et_request_creation_name.setError(true)
        if (!isEmailFilled)
            requireView().et_request_creation_email.setError(true)
        if (!phoneFilled)
            requireView().et_request_creation_phone.setError(true)
        if (!isDescriptionFilled)
            requireView().et_request_creation_full_description.setError(true)

        AlertDialog.Builder(context)
            .setTitle(getString(R.string.request_creation_dialog_title))
            .setMessage(getString(R.string.request_creation_dialog_message))
            .setCancelable(true)
            .setNegativeButton(getString(R.string.close)) { dialog, _ -> dialog.dismiss() }
            .show()

        return false
    }

    override fun onDestroy() {
        // Clearing the shared photos here, not in onDestroyView, keeps them across the camera and
        // map screens while this fragment stays on the back stack, and across a configuration
        // change.
        if (activity?.isChangingConfigurations != true) sharedModel.photos.value = ArrayList()
        super.onDestroy()
    }

    /**
     * Uses requireView, so this is valid only while the fragment's view exists.
     */
    override fun getToolbar(): Toolbar = requireView().t_toolbar
}
