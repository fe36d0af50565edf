/*
 * Supplies the photo pages for a ViewPager from a fixed LocalPhoto list. Each page inflates
 * item_photo, loads the photo's path into a zoomable PhotoView with Glide, and shows the photo's
 * description as a caption. The inflated view itself is the page key, which is why the adapter
 * matches pages by comparing the view with the key and removes pages by that view.
 */
package ru.belrinix.lab.ui.vermin.photos

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView

import ru.belrinix.lab.R
import ru.belrinix.lab.data.belrinix.model.LocalPhoto
import ru.belrinix.lab.utils.ext.data.path

class VerminPhotosPagerAdapter(
    private val items: List<LocalPhoto>
) : PagerAdapter() {
    /**
     * The key returned by instantiateItem is the page view, so a view belongs to a page exactly
     * when it equals the key.
     */
    override fun isViewFromObject(view: View, o: Any) = view == o

    override fun getCount() = items.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // attachToRoot is false because container.addView below attaches the view. Attaching it
        // twice would fail.
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_photo, container, false)
        Glide.with(view)
            .load(items[position].path)
            .into(view.findViewById<PhotoView>(R.id.iv_photo))
        view.findViewById<TextView>(R.id.tv_photo_caption).text = items[position].photodescription
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
        // The key is the page's view, so removing it detaches exactly that page.
        container.removeView(o as? View)
    }
}
