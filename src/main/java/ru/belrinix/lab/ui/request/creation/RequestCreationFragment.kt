/*
 * A form for a new request: contact fields prefilled from model.user, culture and vermin-group
 * spinners, a description, up to three photos and a fixed map preview of the chosen place. Photos
 * and location live in the activity-scoped RequestSharedViewModel, so they outlast trips to the
 * camera, map and photo screens. Meanwhile, model supplies the vermin groups and sends the
 * request. A send passes through isDataFilled before model.sendRequest, and requestCreationStatus
 * then drives the progress overlay and the move to the request list.
 */
package ru.belrinix.lab.ui.request.creation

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
import androidx.navigation.NavOptions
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
import java.util.Locale

class RequestCreationFragment : BaseFragment(), OnMapReadyCallback {

    private val sharedModel: RequestSharedViewModel by sharedViewModel()
    private val model: RequestCreationViewModel by viewModel()
    private val args: RequestCreationFragmentArgs by navArgs()

    /**
     * Both belong to the map of the current view and are reset in onMapReady.
     */
    private var map: GoogleMap? = null
    private var marker: Marker? = null
    /**
     * Set by the phone mask listener, and true only once every digit slot of the mask is filled.
     * isDataFilled uses this flag instead of checking the text.
     */
    private var phoneFilled: Boolean = false
    // The group chosen before the view was rebuilt (coming back from the camera, map or photos)
    private var chosenVerminGroup: Int? = null

    override fun getLayout(): Int = R.layout.fragment_request_creation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asked once per screen, so a place picked on the map is not replaced on coming back
        sharedModel.getLocation(requireActivity(), permissionsManager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().tv_toolbar_title.text = getString(R.string.request_creation_title)

        // The mask has ten required digit slots ([0] each) after a fixed prefix. Example: nine
        // digits leave maskFilled false. The formatted text, prefix and punctuation included, is
        // what onSendRequestClicked sends as phone.
        MaskedTextChangedListener.installOn(
            requireView().et_request_creation_phone,
            "+7 ([000]) [000]-[00]-[00]",
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String) {
                    phoneFilled = maskFilled
                }
            },
        )

        (childFragmentManager.findFragmentById(R.id.f_request_creation_map) as? SupportMapFragment)
            ?.getMapAsync(this)

        requireView().ib_request_creation_gallery.setOnClickListener { onGalleryClicked() }
        requireView().ib_request_creation_camera.setOnClickListener {
            findNavController().navigate(
                RequestCreationFragmentDirections.actionRequestCreationFragmentToCameraFragment(true)
            )
        }

        // The culture spinner is filled at once, while the vermin spinner waits for
        // model.verminGroups in observeModel.
        setRequestData()

        requireView().rv_request_creation_photos.setHasFixedSize(true)
        // The callbacks, in order, remove a photo from the shared list by position, open the photo
        // viewer at that position, and react to the new photo count.
        requireView().rv_request_creation_photos.adapter = PhotoRecyclerAdapter(
            { sharedModel.removePhoto(it) },
            { onPhotoClicked(it) },
            { onPhotoItemsSizeChanged(it) },
        )

        requireView().b_request_creation_send.setOnClickListener { onSendRequestClicked() }

        // The progress overlay swallows all touches while it is shown
        requireView().progress_request_creation.setOnTouchListener { _, _ -> true }

        // The observers are tied to viewLifecycleOwner, so they stop with the view and are added
        // again each time it is rebuilt. LiveData then delivers each latest value anew.
        observeModel()
    }

    /**
     * The spinner lists mainCultures in their own order, so a spinner position is an index into
     * mainCultures; onSendRequestClicked relies on this to turn the selection back into an id.
     */
    private fun setRequestData() {
        val ctx = requireContext()
        requireView().s_request_creation_culture.adapter = ArrayAdapter(
            ctx,
            android.R.layout.simple_spinner_item,
            mainCultures.map { ctx.getString(it.nameResId) },
        ).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        val cultureIndex = mainCultures.indexOfFirst { it.id == args.cultureId }
        // An args.cultureId missing from mainCultures gives -1 and leaves the spinner on its first
        // entry.
        if (cultureIndex != -1) {
            requireView().s_request_creation_culture.setSelection(cultureIndex)
        }
    }

    /**
     * With the permission already held, the chooser opens at once. Otherwise it is opened from the
     * callback passed to requestPermissions, which BaseFragment's onRequestPermissionsResult
     * routes through permissionsManager.
     */
    private fun onGalleryClicked() {
        if (permissionsManager.havePermissions(Manifest.permission.READ_EXTERNAL_STORAGE))
            openImageChooser()
        else
            permissionsManager.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                openImageChooser()
            }
    }

    private fun openImageChooser() {
        // The chooser is started on the activity, not the fragment, so the result lands in
        // MainActivity.onActivityResult, whose check is for request code 1. runCatching drops the
        // failure when no app can handle the pick intent.
        runCatching {
            // The picked image comes back to the activity, which hands its path to sharedModel
            activity?.startActivityForResult(Intent(Intent.ACTION_PICK).apply { type = "image/*" }, 1)
        }
    }

    /**
     * Does nothing while photos has no value; otherwise the viewer gets all photos, the tapped
     * position and this screen's title.
     */
    private fun onPhotoClicked(position: Int) {
        sharedModel.photos.value?.let { photos ->
            findNavController().navigate(
                RequestCreationFragmentDirections.actionRequestCreationFragmentToRequestPhotosFragment(
                    photos.toTypedArray(),
                    position,
                    getString(R.string.request_creation_title),
                ),
            )
        }
    }

    private fun onPhotoItemsSizeChanged(size: Int) {
        // Below three photos, the gallery and camera buttons show; at three both hide, so no more
        // can be added. Example: adding a third photo calls this with 3 and hides both; removing
        // one brings back 2 and shows them again.
        val visibility = if (size < 3) View.VISIBLE else View.GONE
        requireView().ib_request_creation_gallery.visibility = visibility
        requireView().ib_request_creation_camera.visibility = visibility
    }

    private fun onSendRequestClicked() {
        if (!isDataFilled()) return
        // cultureId maps the spinner position back through mainCultures, while verminGroupPosition
        // is passed as the raw position in model.verminGroups. If lastLocation has no value, the
        // return inside the argument list leaves without sending. Photos fall back to an empty
        // list.
        model.sendRequest(
            name = requireView().et_request_creation_name.text.toString(),
            email = requireView().et_request_creation_email.text.toString(),
            phone = requireView().et_request_creation_phone.text.toString(),
            cultureId = mainCultures[requireView().s_request_creation_culture.selectedItemPosition].id,
            verminGroupPosition = requireView().s_request_creation_vermin.selectedItemPosition,
            description = requireView().et_request_creation_full_description.text.toString(),
            location = sharedModel.lastLocation.value ?: return,
            photos = sharedModel.photos.value ?: emptyList(),
        )
    }

    private fun observeModel() {
        // Each new value of the shared list reaches the adapter, whose size callback then updates
        // the add buttons.
        sharedModel.photos.observe(viewLifecycleOwner) { photos ->
            (requireView().rv_request_creation_photos.adapter as? PhotoRecyclerAdapter)?.setItems(photos)
        }

        // Each delivery overwrites all three fields, and that includes the delivery to a rebuilt
        // view.
        model.user.observe(viewLifecycleOwner) { user ->
            requireView().et_request_creation_name.setText(user.username)
            requireView().et_request_creation_email.setText(user.email)
            requireView().et_request_creation_phone.setText(user.phone)
        }

        // A new adapter is built on every emission. A saved chosenVerminGroup wins over
        // args.verminGroupId. Example: the user picks position 2 and opens the map; back on this
        // screen, position 2 is selected again even if args named another group.
        model.verminGroups.observe(viewLifecycleOwner) { groups ->
            requireView().s_request_creation_vermin.adapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_item,
                groups.map { it.type_name },
            ).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
            val verminIndex = chosenVerminGroup ?: groups.indexOfFirst { it.id == args.verminGroupId }
            // An args id missing from groups gives -1 and leaves the first entry selected.
            if (verminIndex != -1) {
                requireView().s_request_creation_vermin.setSelection(verminIndex)
            }
        }

        sharedModel.lastLocation.observe(viewLifecycleOwner) { location ->
            map?.showLocation(location, 10f)
            // Before onMapReady, map is null and nothing is drawn here; onMapReady then draws
            // lastLocation itself.
            addOrUpdateMarker(location)
            // Geocoder failures, such as an empty result where addresses[0] throws, are swallowed,
            // and the address label keeps its previous text.
            runCatching {
                val addresses: List<Address> = Geocoder(requireContext(), Locale("ru", "RU"))
                    .getFromLocation(location.latitude, location.longitude, 1)
                requireView().tv_request_creation_location.text = addresses[0].getAddressLine(0)
            }
        }

        model.requestCreationStatus.observe(viewLifecycleOwner) { status ->
            when (status) {
                BaseViewModel.Status.LOADING -> {
                    // The overlay blocks all touches, so the form can't be changed or sent twice
                    // while the request is in flight.
                    requireView().progress_request_creation.visibility = View.VISIBLE
                }
                BaseViewModel.Status.SUCCESS -> {
                    // The overlay stays visible on success, since the screen is being left.
                    sharedModel.shouldUpdateRequests.value = true
                    // Opened from the camera or the catalog, the list is not on the back stack:
                    // it is opened above the main screen instead
                    if (!findNavController().popBackStack(R.id.requestListFragment, false))
                        // setPopUpTo(mainFragment, false) removes everything above the main
                        // screen, this form included, and then pushes the list.
                        findNavController().navigate(
                            R.id.requestListFragment, null,
                            NavOptions.Builder().setPopUpTo(R.id.mainFragment, false).build()
                        )
                }
                BaseViewModel.Status.ERROR -> {
                    // Hiding the overlay lets the user correct the form and send again.
                    requireView().progress_request_creation.visibility = View.GONE
                    Toast.makeText(context, getString(R.string.toast_error), Toast.LENGTH_SHORT).show()
                }
                else -> {}
            }
        }
    }

    private fun addOrUpdateMarker(location: LatLng) {
        // Moves the existing marker if there is one. Otherwise it adds a marker, which stays null
        // while map is null, so a later call tries again.
        marker?.apply {
            position = location
        } ?: run {
            marker = map?.addMarker(
                MarkerOptions()
                    .draggable(false)
                    .icon(BitmapDescriptorFactory.fromBitmap(getBitmap(requireContext(), R.drawable.ic_marker)))
                    .position(location)
            )
        }
    }

    override fun onMapReady(map: GoogleMap?) {
        this.map = map
        // A recreated view brings a new map; the marker of the old one is not reused.
        marker = null
        // Gestures are turned off so the preview stays fixed; a tap opens MapFragment to choose
        // the place instead.
        map?.uiSettings?.apply {
            setAllGesturesEnabled(false)
            isMapToolbarEnabled = false
        }
        // A location that arrived before the map was ready is drawn now.
        sharedModel.lastLocation.value?.let { location ->
            map?.showLocation(location, 10f)
            addOrUpdateMarker(location)
        }
        map?.setOnMapClickListener {
            findNavController().navigate(RequestCreationFragmentDirections.actionRequestCreationFragmentToMapFragment())
        }
    }

    private fun isDataFilled(): Boolean {
        // All checks run before any field is marked, so every failing field gets its error at
        // once. A null photo list fails because null is not in 1..3.
        val isImagesFilled = sharedModel.photos.value?.size in 1..3
        val isNameFilled = requireView().et_request_creation_name.text.toString().isNotBlank()
        val isEmailFilled = Patterns.EMAIL_ADDRESS.matcher(
            requireView().et_request_creation_email.text.toString()
        ).matches()
        val isDescriptionFilled =
            requireView().et_request_creation_full_description.text.toString().isNotBlank()
        val isLocationFilled = sharedModel.lastLocation.value != null

        if (isImagesFilled && isNameFilled && isEmailFilled && phoneFilled && isDescriptionFilled && isLocationFilled)
            return true

        // The four text fields get true when they fail and false when they pass. Photos and
        // location have no field to mark, so only the dialog reports them.
        requireView().et_request_creation_name.setError(!isNameFilled)
        requireView().et_request_creation_email.setError(!isEmailFilled)
        requireView().et_request_creation_phone.setError(!phoneFilled)
        requireView().et_request_creation_full_description.setError(!isDescriptionFilled)

        AlertDialog.Builder(context)
            .setTitle(getString(R.string.request_creation_dialog_title))
            .setMessage(getString(R.string.request_creation_dialog_message))
            .setCancelable(true)
            .setNegativeButton(getString(R.string.close)) { dialog, _ -> dialog.dismiss() }
            .show()

        return false
    }

    override fun onDestroyView() {
        // Saved while the view still exists. Spinner.INVALID_POSITION (-1) becomes null, so the
        // vermin observer falls back to args.verminGroupId.
        chosenVerminGroup = requireView().s_request_creation_vermin.selectedItemPosition.takeIf { it >= 0 }
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Kept while the camera, map and photo screens are open above this one, and across a
        // configuration change
        if (activity?.isChangingConfigurations != true) sharedModel.photos.value = ArrayList()
        super.onDestroy()
    }

    /**
     * BaseFragment calls this only in onViewCreated and onCreateOptionsMenu, when the view exists;
     * requireView() would throw any earlier.
     */
    override fun getToolbar(): Toolbar = requireView().t_toolbar
}
