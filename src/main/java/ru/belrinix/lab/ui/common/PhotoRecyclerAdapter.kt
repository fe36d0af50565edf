package ru.belrinix.lab.ui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_request_photo.view.*
import ru.belrinix.lab.R

/**
 * Photos of a request form (file paths or urls) with a remove button each; the callbacks get the
 * position, the size callback the new count after every setItems.
 */
class PhotoRecyclerAdapter(
    private val removeClickListener: (Int) -> Unit,
    private val itemClickListener: (Int) -> Unit,
    private val itemsSizeChangedListener: (Int) -> Unit
) : RecyclerView.Adapter<PhotoRecyclerAdapter.PhotoViewHolder>() {

    private var items: List<String> = emptyList()

    fun setItems(items: List<String>) {
        // A copy, because the shared view model changes its list in place
        this.items = items.toList()
        notifyDataSetChanged()
        // Reports the copy's size after notifying, so the count matches what is shown.
        itemsSizeChangedListener(this.items.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder =
        PhotoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_request_photo, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        holder.setData(items[position])
    }

    inner class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Listeners are set again on every bind because holders are reused for other rows.
         */
        fun setData(photo: String): Unit = itemView.run {
            Glide.with(this).load(photo).centerCrop().into(iv_item_request_photo)
            // The position is read at click time, so it stays right after removals. It is -1 while
            // the row has no position.
            setOnClickListener { itemClickListener(adapterPosition) }
            ib_item_request_photo_remove.setOnClickListener { removeClickListener(adapterPosition) }
        }
    }
}
