/*
 * Shows a set of photos as a swipeable full-size pager above a strip of thumbnails, both fed from
 * the same photo list in the navigation arguments. Tapping a thumbnail moves the pager to that
 * index. On view creation the title is set, both adapters are attached, and the pager then jumps
 * to the selected photo.
 */
package ru.belrinix.lab.ui.request.photos

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import ru.belrinix.lab.R
import ru.belrinix.lab.ui.base.BaseFragment
import ru.belrinix.lab.ui.common.PhotosThumbnailRecyclerAdapter

class RequestPhotosFragment : BaseFragment() {

    private val args: RequestPhotosFragmentArgs by navArgs()

    override fun getLayout(): Int =
        R.layout.fragment_photos

    override fun getToolbar(): Toolbar =
        requireView().findViewById(R.id.t_toolbar)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleTv: TextView = requireView().findViewById(R.id.tv_toolbar_title)
        titleTv.text = args.title

        val photos = args.photos.toList()

        context?.let {
            val vpPhotos: ViewPager = requireView().findViewById(R.id.vp_photos)
            vpPhotos.adapter = RequestPhotosPagerAdapter(photos, it)
        }

        val photosRv: RecyclerView = requireView().findViewById(R.id.rv_photos_thumbnails)
        photosRv.setHasFixedSize(true)
        photosRv.adapter = PhotosThumbnailRecyclerAdapter(this::onThumbnailClicked).apply {
            setItems(photos)
        }

        onThumbnailClicked(args.selectedPhoto)
    }

    private fun onThumbnailClicked(position: Int) {
        // The pager is looked up on every call rather than stored, so requireView throws if this
        // runs after the view is destroyed.
        val vpPhotos: ViewPager = requireView().findViewById(R.id.vp_photos)
        vpPhotos.setCurrentItem(position, true)
    }
}
