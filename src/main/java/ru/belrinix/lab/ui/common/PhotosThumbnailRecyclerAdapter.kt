/*
 * A row of rounded thumbnails loaded by Glide from paths or URLs. setItems replaces the whole list
 * and tells the optional size listener the new count. Each bind reattaches a click listener that
 * reports the holder's position at the moment of the tap.
 */
package ru.belrinix.lab.ui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import ru.belrinix.lab.R

/**
 * A strip of photo thumbnails (file paths or URLs); a tap gives the photo's position.
 */
class PhotosThumbnailRecyclerAdapter(
    private val itemClickListener: (position: Int) -> Unit,
    private val sizeChangedListener: ((size: Int) -> Unit)? = null
) : RecyclerView.Adapter<PhotosThumbnailRecyclerAdapter.ThumbnailViewHolder>() {

    /**
     * Holds the caller's list itself, not a copy.
     */
    private var items: List<String> = emptyList()

    fun setItems(items: List<String>) {
        this.items = items
        notifyDataSetChanged()
        sizeChangedListener?.invoke(items.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ThumbnailViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_photo_thumbnail, parent, false)
    )

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
        // adapterPosition is read when the tap happens, so it follows later moves; it is
        // RecyclerView.NO_POSITION (-1) if the item has already been removed.
        holder.itemView.setOnClickListener { itemClickListener(holder.adapterPosition) }
        // CenterCrop runs before RoundedCorners, so the corners, 20 pixels in radius, are cut from
        // the cropped square. The placeholder is also shown when loading fails.
        Glide.with(holder.image)
            .load(items[position])
            .apply(
                RequestOptions()
                    .transform(CenterCrop(), RoundedCorners(20))
                    .placeholder(R.drawable.placeholder_photo)
                    .error(R.drawable.placeholder_photo)
            )
            .into(holder.image)
    }

    class ThumbnailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.iv_photo_thumbnail)
    }
}
