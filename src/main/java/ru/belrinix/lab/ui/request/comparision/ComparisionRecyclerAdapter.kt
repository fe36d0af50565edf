/*
 * Lists Vermin as cards, each showing a name, a group label and border tinted from the vermin's
 * group, and a swipeable photo pager with an indicator. Assigning items rebinds every card, and a
 * card click passes its bound Vermin to the constructor's listener. Each card's pager writes its
 * selected page into selectedPhotos, keyed by adapter position. That map outlives view recycling,
 * and onViewRecycled clears the pager's page listeners so a reused holder stops writing for its
 * old card.
 */
package ru.belrinix.lab.ui.request.comparision

import android.graphics.Color
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.graphics.drawable.GradientDrawable
import kotlinx.android.synthetic.main.item_vermin_comparision.view.*
import ru.belrinix.lab.R
import ru.belrinix.lab.data.belrinix.model.Vermin
import ru.belrinix.lab.utils.ext.addOnPageSelectedListener
import ru.belrinix.lab.utils.ext.dpToPx
import ru.belrinix.lab.utils.ext.data.getCardColor
import ru.belrinix.lab.utils.ext.data.path
import ru.belrinix.lab.utils.ext.data.getTextColor

class ComparisionRecyclerAdapter(
    private val itemClickListener: (Vermin) -> Unit
) : RecyclerView.Adapter<ComparisionRecyclerAdapter.VerminViewHolder>() {

    /**
     * Replacing the list always rebinds everything through notifyDataSetChanged, with no diffing
     * or item animations.
     */
    var items: List<Vermin> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Maps a card's adapter position to the selected photo index in that card. This adapter never
     * removes entries, so positions from an earlier items list keep their values until they are
     * overwritten.
     */
    val selectedPhotos: ArrayMap<Int, Int> = ArrayMap()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerminViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vermin_comparision, parent, false)
        return VerminViewHolder(itemView, itemClickListener)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].id.toLong()

    override fun onBindViewHolder(holder: VerminViewHolder, position: Int) {
        holder.setData(items[position])
    }

    /**
     * Each bind adds another page listener, so old listeners must be cleared before reuse.
     * Otherwise a recycled pager would keep updating selectedPhotos for both its previous and its
     * new position.
     */
    override fun onViewRecycled(holder: VerminViewHolder) {
        holder.clearListener()
    }

    inner class VerminViewHolder(itemView: View, private val itemClickListener: (Vermin) -> Unit)
        : RecyclerView.ViewHolder(itemView) {

        /**
         * itemView.run lets the synthetic view properties resolve against this card's own view.
         */
        fun setData(vermin: Vermin): Unit = itemView.run {
            itemView.setOnClickListener { itemClickListener(vermin) }

            // A vermin without a group gets black for both the border and the label text.
            val cardColor = vermin.verminGroup?.getCardColor(itemView.context) ?: Color.BLACK
            val textColor = vermin.verminGroup?.getTextColor(itemView.context) ?: Color.BLACK

            tv_item_vermin_comparision_name.text = vermin.name
            tv_item_vermin_comparision_group.text = vermin.verminGroup?.type_name ?: ""
            tv_item_vermin_comparision_group.setTextColor(textColor)

            (cl_item_vermin_comparision_root.background.mutate() as? GradientDrawable)
                ?.setStroke(itemView.context.dpToPx(2f), cardColor)

            // With no photos the pager gets an empty adapter, so a recycled view does not show the
            // previous card's photos.
            val verminPhotos = vermin.photos?.map { it.path }.orEmpty()

            // A new pager adapter is set on every bind. An offscreen limit of 10 keeps up to ten
            // pages on each side alive, so a card with 21 photos or fewer keeps every page
            // inflated.
            verminPhotos.apply {
                vp_item_vermin_comparision_photos.offscreenPageLimit = 10
                vp_item_vermin_comparision_photos.adapter = ComparisionPhotosPagerAdapter(this)
                // adapterPosition is read when a page is selected, not at bind time, so the key
                // follows the card's current position; it is -1 (NO_POSITION) while the holder is
                // being removed.
                vp_item_vermin_comparision_photos.addOnPageSelectedListener { photoPosition ->
                    selectedPhotos[this@VerminViewHolder.adapterPosition] = photoPosition
                }
                ci_item_vermin_comparision_photos_indicator.setViewPager(vp_item_vermin_comparision_photos)
            }
        }

        fun clearListener() {
            itemView.vp_item_vermin_comparision_photos.clearOnPageChangeListeners()
        }
    }
}
