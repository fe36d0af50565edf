/*
 * Shows one vermin's photos in a swipeable pager, with a strip of thumbnails below it and the
 * vermin's name as the toolbar title. Both views take the same photo list from the navigation
 * arguments. Tapping a thumbnail scrolls the pager to the matching page.
 */
package ru.belrinix.lab.ui.vermin.photos

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.navArgs

import kotlinx.android.synthetic.main.fragment_photos.*

import ru.belrinix.lab.R
import ru.belrinix.lab.ui.base.BaseFragment
import ru.belrinix.lab.ui.common.PhotosThumbnailRecyclerAdapter
import ru.belrinix.lab.utils.ext.data.path

class VerminPhotosFragment : BaseFragment() {
    private val args by navArgs<VerminPhotosFragmentArgs>()

    override fun getLayout() = R.layout.fragment_photos

    override fun getToolbar(): Toolbar = t_toolbar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tv_toolbar_title.text = args.verminName

        // The pager and the thumbnail adapter share this one list, so a thumbnail's position is
        // the same as its page index in the pager.
        val photos = args.photos.toList()
        vp_photos.adapter = VerminPhotosPagerAdapter(photos)

        rv_photos_thumbnails.setHasFixedSize(true)
        rv_photos_thumbnails.adapter = PhotosThumbnailRecyclerAdapter(::onThumbnailClicked).apply {
            setItems(photos.map { it.path })
        }
    }

    /**
     * Gets the clicked thumbnail's index and scrolls smoothly to that page, which works because
     * both adapters use the same list order.
     */
    private fun onThumbnailClicked(position: Int) {
        vp_photos.setCurrentItem(position, true)
    }
}
