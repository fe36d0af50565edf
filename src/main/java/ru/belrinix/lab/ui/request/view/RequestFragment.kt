/*
 * Shows the full details of one request and lets the user edit it, add to it or remove it.
 * onCreate hands the request from the navigation arguments to RequestViewModel. onViewCreated then
 * asks for the map asynchronously and subscribes to the model's LiveData, with each observer
 * filling its own part of the layout. The solutions text, the map, photo clicks and the edit,
 * addition and remove actions read args.request directly instead of the observed request. Removal
 * goes from the confirmation dialog to model.removeRequest. The requestRemovingStatus observer
 * then shows progress, and on success it flags the shared model and returns to the request list.
 */
package ru.belrinix.lab.ui.request.view

import android.app.AlertDialog
import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel
import ru.belrinix.lab.R
import ru.belrinix.lab.data.belrinix.model.Contact
import ru.belrinix.lab.data.belrinix.model.Preparation
import ru.belrinix.lab.data.belrinix.model.Vermin
import ru.belrinix.lab.data.belrinix.model.VerminGroup
import ru.belrinix.lab.data.request.remote.model.Request
import ru.belrinix.lab.data.request.remote.model.User
import ru.belrinix.lab.ui.base.BaseFragment
import ru.belrinix.lab.ui.base.BaseViewModel
import ru.belrinix.lab.ui.common.PhotosThumbnailRecyclerAdapter
import ru.belrinix.lab.ui.request.RequestSharedViewModel
import ru.belrinix.lab.ui.view.ContactView
import ru.belrinix.lab.ui.view.RequestSolutionView
import ru.belrinix.lab.ui.view.SpoilerView
import ru.belrinix.lab.utils.RequestStatus
import ru.belrinix.lab.utils.getBitmap
import ru.belrinix.lab.utils.mainCultures
import ru.belrinix.lab.utils.ext.dpToPx
import ru.belrinix.lab.utils.ext.openPreparation
import ru.belrinix.lab.utils.ext.showLocation
import ru.belrinix.lab.utils.ext.data.getColor
import ru.belrinix.lab.utils.ext.data.statusColorResId
import ru.belrinix.lab.utils.ext.data.statusIconResId
import ru.belrinix.lab.utils.ext.data.statusNameResId
import ru.belrinix.lab.utils.ext.data.getTextColor
import ru.belrinix.lab.utils.ext.data.url
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.LinkedList

/**
 * Implements OnMapReadyCallback so that getMapAsync(this) in onViewCreated delivers the map to
 * onMapReady.
 */
class RequestFragment : BaseFragment(), OnMapReadyCallback {

    /**
     * Set only in onMapReady and stays null until the map has loaded.
     */
    private var map: GoogleMap? = null

    /**
     * Obtained with Koin's sharedViewModel, so it is shared with other fragments of the same
     * activity. It is used here only to tell the request list to reload after a removal.
     */
    private val sharedModel: RequestSharedViewModel by sharedViewModel()
    private val model: RequestViewModel by viewModel()

    /**
     * Holds the request passed in by navigation. It is read in onCreate and again later by the
     * solutions, map, photo and navigation code.
     */
    private val args: RequestFragmentArgs by navArgs()

    override fun getToolbar(): Toolbar {
        return requireView().findViewById(R.id.t_toolbar)
    }

    override fun getLayout(): Int = R.layout.fragment_request_view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, which runs once per fragment instance, not in onViewCreated, which
        // runs again each time the view is rebuilt from the back stack. The model is therefore not
        // fed the request on every view rebuild.
        model.onCreated(args.request)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_toolbar_title)
            .text = getString(R.string.request_title)

        // The safe cast means that if the child fragment is missing or of another type, the map is
        // never loaded and the location text is never set.
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.f_request_view_map) as? SupportMapFragment
        mapFragment?.getMapAsync(this)

        observeModel()
    }

    private fun observeModel() {
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed. When
        // the view is rebuilt they attach again and receive the latest values, which fill the
        // newly inflated layout.
        model.solutions.observe(viewLifecycleOwner, ::setSolutionsData)
        model.contacts.observe(viewLifecycleOwner, ::setContactData)
        model.verminGroup.observe(viewLifecycleOwner, ::setVerminGroupData)
        model.request.observe(viewLifecycleOwner, ::setRequestData)
        model.user.observe(viewLifecycleOwner, ::setUserData)
        model.requestRemovingStatus.observe(viewLifecycleOwner) { status ->
            when (status) {
                // LOADING only shows the progress overlay. SUCCESS does not hide it because the
                // screen is left right away.
                BaseViewModel.Status.LOADING ->
                    requireView().findViewById<View>(R.id.progress_request_view).isVisible = true
                BaseViewModel.Status.SUCCESS -> {
                    // The flag is set before popping so that the list sees it when it becomes
                    // visible again. popBackStack with inclusive false removes every destination
                    // above requestListFragment but keeps the list itself.
                    sharedModel.shouldUpdateRequests.value = true
                    findNavController().popBackStack(R.id.requestListFragment, false)
                }
                BaseViewModel.Status.ERROR -> {
                    // On error the overlay is hidden and a toast is shown, and the request stays
                    // on screen so the removal can be tried again. Any other status falls into the
                    // empty else branch.
                    requireView().findViewById<View>(R.id.progress_request_view).isVisible = false
                    Toast.makeText(
                        context,
                        getString(R.string.toast_error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Each pair is a vermin with its recommended preparations. The whole section is hidden only
     * when there are no pairs and protectComments is blank. A non-blank comment alone still shows
     * the section with just that text.
     */
    private fun setSolutionsData(solutions: List<Pair<Vermin, List<Preparation>>>) {
        val problemText = args.request.protectComments ?: ""
        if (solutions.isEmpty() && problemText.isBlank()) {
            requireView().findViewById<LinearLayout>(R.id.ll_request_view_solutions).isVisible =
                false
            return
        }

        if (problemText.isNotBlank()) {
            requireView().findViewById<TextView>(R.id.tv_request_view_solution_comment).text =
                problemText
        } else {
            requireView().findViewById<TextView>(R.id.tv_request_view_solution_comment).isVisible =
                false
        }

        // Manually entered vermin names, used for solutions without a catalogue vermin
        val customNames: LinkedList<String> =
            LinkedList(args.request.verminComments?.split(";").orEmpty())
        // Vermin without a name take names from customNames in order. For example, verminComments
        // "aphid;mite" fills the first two such solutions with aphid and mite. A third such
        // solution gets nothing from the queue and its vermin block is hidden. A null
        // verminComments gives an empty queue.
        solutions.forEachIndexed { index, solution ->
            context?.let { ctx ->
                val solutionView = RequestSolutionView(ctx)
                val rootLayout =
                    requireView().findViewById<LinearLayout>(R.id.ll_request_view_solutions)
                // When there are several solutions, each one is wrapped in a collapsed SpoilerView
                // titled with its number starting at 1, so index 0 shows as problem 1. A single
                // solution is added without a wrapper.
                val root = if (solutions.size > 1) {
                    SpoilerView(ctx).apply {
                        setHeaderMargins(ctx.dpToPx(20F), ctx.dpToPx(12F), ctx.dpToPx(20F), 0)
                        colorDefault = ContextCompat.getColor(ctx, R.color.surf_crest)
                        colorExpanded = ContextCompat.getColor(ctx, R.color.sea_green)
                        setText(getString(R.string.possible_problem_number, index + 1))
                        addContentView(solutionView)
                        isExpanded = false
                    }
                } else {
                    solutionView
                }
                rootLayout.addView(root)
                val formatter = SimpleDateFormat("dd.MM.yy", Locale("ru_RU"))
                // userUpdateDateTime is in seconds and Date expects milliseconds, so 86400 becomes
                // 86,400,000 ms, one day after the epoch. Every solution shows this same date.
                val date = formatter.format(Date(args.request.userUpdateDateTime * 1000L))
                solutionView.setDate(date)
                // A non-blank name marks a catalogue vermin. If not_in_list equals 1, it gets no
                // arrow and no click handler. Otherwise a click opens its details, but only when
                // verminGroup is not null.
                if (solution.first.name.isNotBlank()) {
                    val vermin = solution.first
                    solutionView.setVerminName(vermin.name)
                    solutionView.setVerminDescription(vermin.long_name)
                    if (vermin.not_in_list == 1) {
                        solutionView.showArrow(false)
                    } else {
                        solutionView.setOnVerminClickListener {
                            vermin.verminGroup?.let {
                                onVerminClicked(vermin.id, it.id)
                            }
                        }
                    }
                } else {
                    // poll returns null instead of throwing when the queue is empty, and null
                    // means no manual name is left for this solution.
                    val customName: String? = customNames.poll()
                    if (customName == null) {
                        solutionView.showVermin(false)
                    }
                    solutionView.showArrow(false)
                    if (customName != null) {
                        solutionView.setVerminName(customName)
                    }
                }

                // With no preparations the recommendations block is hidden. Otherwise each
                // preparation adds an entry in its own color that opens that preparation when
                // tapped.
                if (solution.second.isEmpty()) {
                    solutionView.showRecommendations(false)
                }
                for (product in solution.second) {
                    solutionView.addRecommendation(
                        product.prepname,
                        product.getColor(ctx)
                    ) { ctx.openPreparation(product) }
                }
            }
        }
    }

    /**
     * An empty list hides the contact title and hint. Otherwise one ContactView per contact is
     * appended to the contacts layout in list order.
     */
    private fun setContactData(contacts: List<Contact>) {
        if (contacts.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_request_view_contact_title).isVisible =
                false
            requireView().findViewById<TextView>(R.id.tv_request_view_contact_hint).isVisible =
                false
        } else {
            contacts.forEach { contact ->
                context?.let {
                    requireView().findViewById<LinearLayout>(R.id.ll_request_view_contacts)
                        .addView(ContactView(it).apply { setContactData(contact) })
                }
            }
        }
    }

    /**
     * The text color comes from the vermin group itself and is applied only while a context is
     * available.
     */
    private fun setVerminGroupData(verminGroup: VerminGroup) {
        requireView().findViewById<TextView>(R.id.tv_request_header_vermin_group).text =
            verminGroup.type_name
        context?.let {
            requireView().findViewById<TextView>(R.id.tv_request_header_vermin_group)
                .setTextColor(
                    verminGroup.getTextColor(it)
                )
        }
    }

    /**
     * The remove button is always active. The edit button depends on the status: NEW opens
     * editing, NEED_FEEDBACK opens an addition, and every other status hides the button.
     */
    private fun setRequestData(request: Request) {
        requireView().findViewById<LinearLayout>(R.id.ll_request_header_remove)
            .setOnClickListener { onRemoveClicked(it) }
        requireView().findViewById<LinearLayout>(R.id.ll_request_header_edit).let {
            when (request.statusId) {
                RequestStatus.NEW.id -> {
                    requireView().findViewById<TextView>(R.id.tv_request_header_edit_text).text =
                        getString(R.string.request_edit)
                    it.setOnClickListener { v -> onEditClicked(v) }
                }
                RequestStatus.NEED_FEEDBACK.id -> {
                    requireView().findViewById<TextView>(R.id.tv_request_header_edit_text).text =
                        getString(R.string.request_addition)
                    it.setOnClickListener { v -> onAdditionClicked(v) }
                }
                else -> {
                    it.isVisible = false
                }
            }
        }
        // The header date includes the time. It uses the same seconds-based userUpdateDateTime,
        // converted to milliseconds, that the solution and feedback dates use.
        requireView().findViewById<TextView>(R.id.tv_request_header_status_date).text =
            SimpleDateFormat("dd.MM.yy  HH:mm", Locale("ru_RU")).format(
                Date(request.userUpdateDateTime * 1000L)
            )
        requireView().findViewById<ImageView>(R.id.iv_request_header_status_icon)
            .setImageResource(request.statusIconResId)
        requireView().findViewById<TextView>(R.id.tv_request_header_status_name).text =
            getString(request.statusNameResId)
        requireView().findViewById<View>(R.id.v_request_header_line)
            .setBackgroundResource(request.statusColorResId)
        // With feedback present its text and date are shown. Otherwise the title, date, text and
        // separator line of the feedback block are all hidden.
        if (!request.feedBackComments.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.tv_request_view_comment_date).text =
                SimpleDateFormat("dd.MM.yy", Locale("ru_RU")).format(
                    Date(request.userUpdateDateTime * 1000L)
                )
            requireView().findViewById<TextView>(R.id.tv_request_view_comment_text).text =
                request.feedBackComments
        } else {
            requireView().findViewById<TextView>(R.id.tv_request_view_comment_title).isVisible =
                false
            requireView().findViewById<TextView>(R.id.tv_request_view_comment_date).isVisible =
                false
            requireView().findViewById<TextView>(R.id.tv_request_view_comment_text).isVisible =
                false
            requireView().findViewById<View>(R.id.v_request_view_line_comment).isVisible = false
        }
        requireView().findViewById<RecyclerView>(R.id.rv_request_view_photos).setHasFixedSize(true)
        // The adapter receives only the photo URLs and reports clicks by position. onPhotoClicked
        // maps args.request.photos the same way, so the position indexes that list.
        requireView().findViewById<RecyclerView>(R.id.rv_request_view_photos).adapter =
            PhotosThumbnailRecyclerAdapter(::onPhotoClicked).also { adapter ->
                adapter.setItems(request.photos.map { it.url })
            }
        // The culture name is looked up in mainCultures by id. If nothing matches, the text is set
        // to null and the view is empty.
        requireView().findViewById<TextView>(R.id.tv_request_view_culture).text =
            mainCultures.find { it.id == request.culturesId }?.nameResId?.let { getString(it) }
        requireView().findViewById<TextView>(R.id.tv_request_view_description).text =
            request.descriptions
        // The additional comment is shown only for processed requests and only when it differs from the feedback
        if ((request.statusId == RequestStatus.UPDATED.id || request.statusId == RequestStatus.NEED_FEEDBACK.id || request.statusId == RequestStatus.SOLVED.id)
            && !request.comments.isBlank() && request.comments != request.feedBackComments
        ) {
            requireView().findViewById<TextView>(R.id.tv_request_view_additional_comment).text =
                request.comments
        } else {
            requireView().findViewById<TextView>(R.id.tv_request_view_additional_comment_title).isVisible =
                false
            requireView().findViewById<TextView>(R.id.tv_request_view_additional_comment).isVisible =
                false
        }
    }

    /**
     * The map is a static preview: gestures and the map toolbar are turned off, and the camera is
     * centered on the request at zoom 10 through showLocation.
     */
    override fun onMapReady(map: GoogleMap?) {
        this.map = map
        map?.apply {
            uiSettings.apply {
                setAllGesturesEnabled(false)
                isMapToolbarEnabled = false
            }
            val latLng = LatLng(args.request.latitude.toDouble(), args.request.longitude.toDouble())
            showLocation(latLng, 10F)

            // The marker, address lookup and click navigation need a context. If the fragment is
            // already detached, only the camera position is applied.
            context?.let {
                val markerOptions = MarkerOptions().draggable(false)
                addMarker(
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(it.getBitmap(R.drawable.ic_marker)))
                        .position(latLng)
                )

                val geocoder = Geocoder(it, Locale("ru", "RU"))
                // The reverse geocoding runs synchronously inside this callback and asks for one
                // address. Any failure, including an empty result that makes index 0 throw, gives
                // null, and null is shown as an empty location.
                val locationName: String? = try {
                    val addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
                    addresses[0].getAddressLine(
                        0
                    )
                } catch (e: Throwable) {
                    null
                }
                requireView().findViewById<TextView>(R.id.tv_request_view_location).text =
                    locationName ?: ""
                // A tap on the preview opens the full map screen with the raw coordinates and the
                // resolved address, or an empty string when the lookup failed.
                setOnMapClickListener {
                    findNavController().navigate(
                        RequestFragmentDirections.actionRequestViewFragmentToRequestViewMapFragment(
                            args.request.latitude,
                            args.request.longitude,
                            locationName ?: "",
                        )
                    )
                }
            }
        }
    }

    private fun setUserData(user: User) {
        requireView().findViewById<TextView>(R.id.tv_request_view_name).text =
            user.username
        requireView().findViewById<TextView>(R.id.tv_request_view_email).text =
            user.email
        requireView().findViewById<TextView>(R.id.tv_request_view_phone).text =
            user.phone
    }

    /**
     * The culture id comes from the model's current request value. If the model has no request
     * yet, the tap does nothing.
     */
    private fun onVerminClicked(verminId: Int, verminGroupId: Int) {
        model.request.value?.let {
            val culturesId = it.culturesId
            findNavController().navigate(
                RequestFragmentDirections.actionRequestViewFragmentToVerminDetailsFragment(
                    verminId = verminId,
                    verminGroupId = verminGroupId,
                    culturesId = culturesId,
                    parentName = getString(R.string.request_title)
                )
            )
        }
    }

    /**
     * Passes every photo URL plus the tapped index, so the photo screen can open on that photo and
     * still page through the rest.
     */
    private fun onPhotoClicked(position: Int) {
        findNavController().navigate(
            RequestFragmentDirections.actionRequestViewFragmentToRequestPhotosFragment(
                photos = args.request.photos.map { it.url }.toTypedArray(),
                selected = position,
                parentName = getString(R.string.request_title)
            )
        )
    }

    /**
     * Both the close icon and the cancel button only dismiss the dialog. The remove button starts
     * removal by orderId and dismisses at once, and progress and the result are then handled by
     * the requestRemovingStatus observer.
     */
    private fun onRemoveClicked(view: View) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_remove, null, false)
        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .show()

        dialogView.findViewById<TextView>(R.id.tv_remove_text).text =
            getString(R.string.dialog_request_remove)
        dialogView.findViewById<AppCompatImageView>(R.id.iv_remove_close)
            .setOnClickListener { dialog.dismiss() }
        dialogView.findViewById<Button>(R.id.b_remove_cancel)
            .setOnClickListener { dialog.dismiss() }
        dialogView.findViewById<Button>(R.id.b_remove_remove)
            .setOnClickListener {
                model.removeRequest(args.request.orderId)
                dialog.dismiss()
            }
    }

    /**
     * Passes the request from the navigation arguments, not the model's current value, to the
     * addition screen.
     */
    private fun onAdditionClicked(view: View) {
        findNavController().navigate(
            RequestFragmentDirections.actionRequestViewFragmentToRequestAdditionFragment(args.request)
        )
    }

    /**
     * Like the addition action, this opens the editing screen with the request from the navigation
     * arguments.
     */
    private fun onEditClicked(view: View) {
        findNavController().navigate(
            RequestFragmentDirections.actionRequestViewFragmentToRequestEditingFragment(args.request)
        )
    }
}
