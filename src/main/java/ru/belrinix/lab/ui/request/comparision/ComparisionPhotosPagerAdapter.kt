/*
 * Shows one image per path string as pager pages: each position inflates a page view, has Glide
 * load its image asynchronously into it and attaches it to the container. The inflated view is
 * itself the page key returned to the pager, which is why isViewFromObject compares the view with
 * the key and destroyItem removes that same view.
 */
package ru.belrinix.lab.ui.request.comparision

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.item_vermin_comparision_photo.view.*
import ru.belrinix.lab.R

class ComparisionPhotosPagerAdapter(private val items: List<String>) : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun getCount(): Int = items.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(container.context)
            .inflate(R.layout.item_vermin_comparision_photo, container, false)

        // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped bitmap.
        // The radius of 35 is in pixels, so the rounding looks smaller on denser screens.
        Glide.with(itemView)
            .load(items[position])
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(35)))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(itemView.iv_item_vermin_comparision_photo)

        // The view was inflated with attachToRoot false, so it must be added here or the page
        // would stay empty.
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // A safe cast, because the pager hands the key back typed as Any.
        container.removeView(`object` as? View)
    }
}
