/*
 * Shows a photo passed in the navigation arguments next to a pager of vermins for a culture and
 * vermin group, so the user can compare them. The list is requested once in onCreate, and the
 * ComparisionViewModel's status and vermins LiveData drive the progress bar and the pager adapter.
 * The pager position is saved to the model when the view is destroyed and put back after items
 * arrive. From here the user can open a fullscreen comparison, a vermin's details, or request
 * creation.
 */
package ru.belrinix.lab.ui.request.comparision

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.fragment_comparision.view.*

import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel

import ru.belrinix.lab.R
import ru.belrinix.lab.data.belrinix.model.Vermin
import ru.belrinix.lab.ui.base.BaseViewModel
import ru.belrinix.lab.ui.base.BaseFragment
import ru.belrinix.lab.ui.request.RequestSharedViewModel
import ru.belrinix.lab.utils.ext.data.path

class ComparisionFragment : BaseFragment() {

    /**
     * Scoped to the activity, so its photos list outlives this fragment; onDestroy empties it.
     */
    private val sharedModel: RequestSharedViewModel by sharedViewModel(from = { activity as ViewModelStoreOwner })
    internal val model: ComparisionViewModel by viewModel()

    override fun getToolbar(): Toolbar =
        requireView().t_toolbar

    override fun getLayout(): Int =
        R.layout.fragment_comparision

    override fun getOrientation(): Int =
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

    private val args: ComparisionFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading here rather than in onViewCreated asks for data once per fragment instance; when
        // the view is recreated, LiveData hands the last value to the new observer.
        model.getVermins(args.verminGroupId, args.cultureId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().tv_toolbar_title.text = getString(R.string.comparision_title)

        requireView().vp_comparision_vermins.adapter = ComparisionRecyclerAdapter(::onVerminClicked).apply {
            setHasStableIds(true)
        }

        Glide.with(requireView().pv_comparision_photo)
            .load(args.photoPath)
            .into(requireView().pv_comparision_photo)

        requireView().iv_comparision_fullscreen_open.setOnClickListener(::onFullscreenClicked)

        requireView().ll_comparision_create_request.setOnClickListener {
            findNavController().navigate(ComparisionFragmentDirections
                .actionComparisionFragmentToRequestCreationFragment(args.cultureId, args.verminGroupId))
        }

        observeModel()
    }

    private fun observeModel() {
        model.status.observe(viewLifecycleOwner) {
            // Every status other than LOADING hides the progress bar.
            requireView().progress_comparision.visibility = when(it) {
                BaseViewModel.Status.LOADING -> View.VISIBLE
                else -> View.GONE
            }
        }

        model.vermins.observe(viewLifecycleOwner) {
            (requireView().vp_comparision_vermins?.adapter as? ComparisionRecyclerAdapter)
                ?.items = it

            // Restore the saved pager position once the new items are laid out
            requireView().vp_comparision_vermins.post {
                // Without animation; selectedPosition is the value stored in onDestroyView.
                requireView().vp_comparision_vermins?.setCurrentItem(model.selectedPosition, false)
            }
        }
    }

    private fun onFullscreenClicked(v: View) {
        try {
            // Reads the current pager page, then that page's chosen photo index, defaulting to 0.
            val currentPosition = requireView().vp_comparision_vermins.currentItem
            val currentPhotoIndex = (requireView().vp_comparision_vermins
                .adapter as? ComparisionRecyclerAdapter)?.selectedPhotos?.get(currentPosition) ?: 0

            // For example, page 2 with photo index 1 gives vermins[2].photos[1].path; a null path
            // returns without navigating.
            val verminPhotoPath = model.vermins.value?.get(currentPosition)?.photos?.get(currentPhotoIndex)?.path
                ?: return

            findNavController().navigate(ComparisionFragmentDirections
                .actionComparisionFragmentToComparisionFullscreenFragment(args.photoPath, verminPhotoPath))

        } catch (t: Throwable) {
            // Any exception here is only printed, and no navigation happens.
            t.printStackTrace()

        }
    }

    private fun onVerminClicked(vermin: Vermin) {
        // A vermin with no verminGroup is ignored, so the click does nothing.
        vermin.verminGroup?.let { currentGroup ->
            findNavController().navigate(ComparisionFragmentDirections
                .actionComparisionFragmentToVerminDetailsFragment(vermin.id, currentGroup.id, args.cultureId, getString(R.string.comparision_title)))
        }
    }

    override fun onDestroyView() {
        // Saved before super while the pager still exists; the model keeps it for the next view.
        model.selectedPosition = requireView().vp_comparision_vermins.currentItem
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Empties the activity-scoped photo list only when this fragment is destroyed, not when
        // its view is.
        sharedModel.photos.value = arrayListOf()
        super.onDestroy()
    }
}
