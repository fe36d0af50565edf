/*
 * Shows the user's photo and a vermin photo full screen in landscape, each loaded by Glide from a
 * path in the navigation arguments into a zoomable PhotoView. The window's fullscreen flag is
 * added when the view is created and cleared when it is destroyed, which ties the flag to this
 * view's lifetime. The close button pops the back stack.
 */
package ru.belrinix.lab.ui.request.comparision

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import ru.belrinix.lab.R
import ru.belrinix.lab.ui.base.BaseFragment

 class ComparisionFullscreenFragment : BaseFragment()  {

    private val args by navArgs<ComparisionFullscreenFragmentArgs>()

    override fun getLayout(): Int = R.layout.fragment_comparision_fullscreen

    override fun getOrientation(): Int = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val contentView = super.onCreateView(inflater, container, savedInstanceState)
        // If the fragment has no activity, the safe calls skip adding the flag.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView is safe to call here because onViewCreated runs only once the view exists.
        requireView().findViewById<ImageView>(R.id.iv_comparision_fullscreen_close).setOnClickListener {
            findNavController().popBackStack()
        }

        // Glide.with(this) binds both loads to this fragment's lifecycle, so pending requests stop
        // when it is destroyed.
        Glide
            .with(this)
            .load(args.photoPath)
            .into(requireView().findViewById<PhotoView>(R.id.pv_comparision_fullscreen_photo))

        Glide
            .with(this)
            .load(args.verminPhotoPath)
            .into(requireView().findViewById<PhotoView>(R.id.pv_comparision_fullscreen_vermin))
    }

    override fun onDestroyView() {
        // The flag is cleared before super.onDestroyView runs. Without this step, the screen
        // returned to would remain fullscreen.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onDestroyView()
    }
}
