/*
 * Shows the details of one warning and lets the user open its photos, its preparations and the
 * request list. The load is started in onCreate with the warning id from the navigation arguments.
 * Results arrive only after onViewCreated registers observers tied to the view lifecycle. A status
 * observer toggles the progress indicator or leaves the screen on error, and a details observer
 * fills the views through setData. Separately, the options menu observes the updated request count
 * and draws it as a badge on the request icon.
 */
package ru.belrinix.lab.ui.vermin.warning.details

import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.koin.android.viewmodel.ext.android.getViewModel

import ru.belrinix.lab.R
import ru.belrinix.lab.data.belrinix.model.Vermin
import ru.belrinix.lab.data.request.remote.model.WarningDetails
import ru.belrinix.lab.ui.base.BaseFragment
import ru.belrinix.lab.ui.base.BaseViewModel.Status
import ru.belrinix.lab.ui.view.CountDrawable
import ru.belrinix.lab.ui.view.RecommendationView
import ru.belrinix.lab.utils.ext.data.getColor
import ru.belrinix.lab.utils.ext.data.path
import ru.belrinix.lab.utils.ext.data.getTextColor
import ru.belrinix.lab.utils.ext.openPreparation

class WarningDetailsFragment : BaseFragment() {
    /**
     * Resolved through Koin on first access, which happens in onCreate, so the same view model
     * serves every later view of this fragment.
     */
    private val model by lazy {
        getViewModel<WarningDetailsViewModel>()
    }
    private val args: WarningDetailsFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate rather than onViewCreated, so recreating the view alone does not reload
        // the warning.
        model.getWarningDetails(args.warningId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_toolbar_title)
            .text = getString(R.string.warning_title)
        observeModel()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Observed with viewLifecycleOwner, so badge updates stop once the view is destroyed.
        model.updatedRequestsCount.observe(viewLifecycleOwner, Observer { count ->
            setRequestCount(count)
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_request -> {
                findNavController().navigate(
                    WarningDetailsFragmentDirections.actionWarningDetailsFragmentToRequestListFragment()
                )
            }
        }
        // The request item navigates first and then still returns the base result rather than
        // consuming the event itself.
        return super.onOptionsItemSelected(item)
    }

    private fun setRequestCount(count: Int) {
        // The icon becomes null when there is no menu, no request item or the icon is not a
        // LayerDrawable. In that case the null-safe calls below skip the update, although a badge
        // object may still be built.
        val icon = menu?.findItem(R.id.action_request)?.icon as? LayerDrawable

        context?.let {
            // Reuses the badge layer when an earlier call already installed a CountDrawable.
            // Otherwise it creates one, so the first count replaces whatever layer the menu
            // resource had there and later counts update that same badge.
            val badge: CountDrawable = when (val reuse =
                icon?.findDrawableByLayerId(R.id.ic_request_count)) {
                is CountDrawable -> reuse
                else -> CountDrawable(it)
            }

            badge.setCount(count.toString())
            // Mutating before replacing the layer keeps the change off other icons that share the
            // same drawable state.
            icon?.mutate()
            icon?.setDrawableByLayerId(R.id.ic_request_count, badge)
        }
    }

    private fun observeModel() {
        model.warningDetailsStatus.observe(viewLifecycleOwner, Observer { status ->
            when (status) {
                Status.LOADING -> {
                    requireView().findViewById<View>(R.id.progress_vermin_warning_details).visibility =
                        View.VISIBLE
                }
                Status.SUCCESS -> {
                    requireView().findViewById<View>(R.id.progress_vermin_warning_details).visibility =
                        View.GONE
                }
                Status.ERROR -> {
                    // Any load error closes this screen instead of showing an error state.
                    findNavController().popBackStack()
                }
            }
        })
        model.warningDetails.observe(viewLifecycleOwner, Observer { warningDetails ->
            setData(warningDetails)
        })
    }

    private fun setData(warningDetails: WarningDetails) {
        // A missing vermin is replaced by a default Vermin, so the fields below show its default
        // values.
        val vermin = warningDetails.verminDetails.vermin ?: Vermin()
        val photos = vermin.photos
        // Picks the first photo whose name is not blank. If no photo has one, the whole image
        // section is hidden.
        val shownPhoto = photos?.firstOrNull { it.photo.isNullOrBlank().not() }
        if (photos != null && shownPhoto != null) {
            Glide.with(requireView().findViewById<ImageView>(R.id.iv_vermin_warning_details_image))
                .load(shownPhoto.path)
                .apply(
                    RequestOptions().transform(
                        CenterCrop(),
                        RoundedCorners(35)
                    )
                )
                .into(requireView().findViewById<ImageView>(R.id.iv_vermin_warning_details_image))
            // One listener serves both the image and the gallery button. It passes the full photo
            // list, including photos with blank names, together with the vermin name.
            val onClickListener = View.OnClickListener {
                findNavController().navigate(
                    WarningDetailsFragmentDirections.actionWarningDetailsFragmentToVerminPhotosFragment(
                        photos.toTypedArray(),
                        vermin.name
                    )
                )
            }
            requireView().findViewById<ImageView>(R.id.iv_vermin_warning_details_image).setOnClickListener(onClickListener)
            requireView().findViewById<ImageButton>(R.id.b_vermin_warning_details_gallery)
                .setOnClickListener(onClickListener)
        } else {
            // Hides the image, the gallery button and its label together, so no empty gallery area
            // is left.
            requireView().findViewById<ImageView>(R.id.iv_vermin_warning_details_image).visibility = View.GONE
            requireView().findViewById<ImageButton>(R.id.b_vermin_warning_details_gallery).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_vermin_warning_details_gallery).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_vermin_warning_details_name).text = vermin.name
        requireView().findViewById<TextView>(R.id.tv_vermin_warning_details_description).text =
            vermin.long_name
        requireView().findViewById<TextView>(R.id.tv_vermin_warning_details_group).text =
            vermin.verminGroup?.type_name ?: ""
        // The group text colour comes from the group itself, or black when there is no group. It
        // is skipped when the fragment has no context.
        context?.let {
            requireView().findViewById<TextView>(R.id.tv_vermin_warning_details_group)
                .setTextColor(
                    vermin.verminGroup?.getTextColor(
                        it
                    ) ?: Color.BLACK
                )
        }
        // The timestamp is in seconds, as the server sends it.
        requireView().findViewById<TextView>(R.id.tv_vermin_warning_details_date).text =
            SimpleDateFormat("dd.MM.yyyy", Locale("ru_RU")).format(
                Date(warningDetails.timestamp * 1000)
            )
        // The culture name and the warning message are shown as received, with no fallback.
        requireView().findViewById<TextView>(R.id.tv_vermin_warning_details_culture).text =
            warningDetails.culture.cultname
        requireView().findViewById<TextView>(R.id.tv_vermin_warning_details_notification).text =
            warningDetails.message
        // With no preparations, the title, the hint and the container are all hidden.
        if (warningDetails.verminDetails.preparations.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_vermin_warning_details_preparations_title).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tv_vermin_warning_details_hint).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_vermin_warning_details_preparations).visibility =
                View.GONE
        } else {
            // Each preparation is appended as a RecommendationView, and only the first one (index
            // 0) shows the top line. Views are added without clearing the container first.
            context?.let { context ->
                warningDetails.verminDetails.preparations.forEachIndexed { index, preparation ->
                    requireView().findViewById<LinearLayout>(R.id.ll_vermin_warning_details_preparations)
                        .addView(RecommendationView(context).apply {
                            setName(preparation.prepname)
                            setColor(preparation.getColor(context))
                            setTopLineVisible(index == 0)
                            setOnClickListener {
                                context.openPreparation(preparation)
                            }
                        })
                }
            }
        }
    }

    /**
     * These three hooks supply the toolbar, the menu resource and the layout that BaseFragment
     * uses.
     */
    override fun getToolbar() = requireView().findViewById<Toolbar>(R.id.t_toolbar)

    override fun getMenuRes() = R.menu.menu_request

    override fun getLayout() = R.layout.fragment_vermin_warning_details
}
