/*
 * Pager adapter that builds one zoomable photo page per string in items, loading each image with
 * Glide. Pages are inflated when the pager asks for them and removed when it drops them.
 */
package ru.belrinix.lab.ui.request.photos

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import ru.belrinix.lab.R

class RequestPhotosPagerAdapter(
  private val items: List<String>,
  private val context: Context
) : PagerAdapter() {

  /**
   * The key object returned by instantiateItem is the page view itself, so an equality check
   * matches a page to its key.
   */
  override fun isViewFromObject(view: View, any: Any) = view == any

  override fun getCount() = items.size

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val view = LayoutInflater.from(context).inflate(R.layout.item_photo, container, false)
    val captionTv: TextView = view.findViewById(R.id.tv_photo_caption)
    // The caption is hidden on every page, so only the image is shown.
    captionTv.visibility = View.GONE
    Glide.with(view).load(items[position]).into(view.findViewById<PhotoView>(R.id.iv_photo))
    container.addView(view)
    return view
  }

  override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
    container.removeView(any as? View)
  }

}
