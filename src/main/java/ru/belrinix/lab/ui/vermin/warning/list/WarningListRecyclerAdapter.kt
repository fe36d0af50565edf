/*
 * Renders a mixed list of Warnings. Section entries become culture header rows showing an icon and
 * a name. All other entries become cards with a photo, vermin name, message, creation date and
 * group name, all styled by the group's colors. Assigning items replaces the list and rebinds
 * every row. Clicking a card passes that warning's id to the listener given at construction.
 */
package ru.belrinix.lab.ui.vermin.warning.list

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.belrinix.lab.R
import ru.belrinix.lab.data.request.remote.model.Warning
import ru.belrinix.lab.utils.ext.dpToPx
import ru.belrinix.lab.utils.ext.data.getCardColor
import ru.belrinix.lab.utils.ext.data.iconRes
import ru.belrinix.lab.utils.ext.data.getListPlaceHolder
import ru.belrinix.lab.utils.ext.data.path
import ru.belrinix.lab.utils.ext.data.getTextColor

class WarningListRecyclerAdapter(private val clickListener: (warningId: Int) -> Unit) :
    RecyclerView.Adapter<ViewHolder>() {

    /**
     * The setter calls notifyDataSetChanged, so every assignment redraws all rows with no diffing
     * or item animations.
     */
    var items: List<Warning> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int {
        // The view type comes from the runtime class. A Section maps to TYPE_SECTION (0), and
        // anything else maps to TYPE_ITEM (1).
        return if (items[position] is Section) TYPE_SECTION else TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Any view type other than TYPE_SECTION gets the warning card layout.
        return if (viewType == TYPE_SECTION) {
            SectionViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_vermin_warning_section, parent, false)
            )
        } else {
            WarningViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_vermin_warning, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The holder's class decides the binding. A section header reads only the culture's icon
        // resource and cultname from the item.
        if (holder is SectionViewHolder) {
            holder.bind(item.culture.iconRes, item.culture.cultname)
            // Returning here keeps a header row from also being bound as a warning card.
            return
        }
        if (holder is WarningViewHolder) {
            holder.bind(item, clickListener)
        }
    }

    class WarningViewHolder(view: View) : ViewHolder(view) {
        fun bind(
            warning: Warning,
            clickListener: (warningId: Int) -> Unit
        ) {
            itemView.apply {
                // The listener is replaced on every bind, so a recycled view reports the id of the
                // warning it currently shows.
                setOnClickListener {
                    clickListener(warning.id)
                }

                val vermin = warning.vermin
                // Without a verminGroup, both the group label text and the card stroke fall back
                // to black.
                val textColor = vermin.verminGroup?.run { getTextColor(context) } ?: Color.BLACK
                val cardColor = vermin.verminGroup?.run { getCardColor(context) } ?: Color.BLACK

                // Loads the first photo's path. When there are no photos or the path is null, an
                // empty string is passed instead. The list placeholder serves both while loading
                // and on error. The image is center-cropped and then rounded with a 40 px corner
                // radius.
                Glide.with(itemView)
                    .load(vermin.photos?.firstOrNull()?.path.orEmpty())
                    .apply(
                        RequestOptions()
                            .transform(CenterCrop(), RoundedCorners(40))
                            .placeholder(vermin.getListPlaceHolder())
                            .error(vermin.getListPlaceHolder())
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(findViewById<ImageView>(R.id.iv_item_vermin_warning_photo))

                findViewById<TextView>(R.id.tv_item_vermin_warning_name).text = vermin.name

                findViewById<TextView>(R.id.tv_item_vermin_warning_description).text =
                    warning.message

                // datecreated is multiplied by 1000, so it is treated as Unix seconds. For
                // example, 86400 becomes 86,400,000 ms, which is one day after the epoch.
                findViewById<TextView>(R.id.tv_item_vermin_warning_date).text =
                    SimpleDateFormat("dd.MM.yyy", Locale("ru_RU")).format(
                        Date(warning.datecreated * 1000)
                    )

                // Stays empty when the vermin has no group.
                findViewById<TextView>(R.id.tv_item_vermin_warning_group).text =
                    vermin.verminGroup?.type_name.orEmpty()
                // After the label is tinted, the root background's border is redrawn 2 dp wide in
                // the card color. mutate() keeps this stroke from spreading to other rows that
                // share the same background state, and a background that is not a GradientDrawable
                // is left unchanged.
                findViewById<TextView>(R.id.tv_item_vermin_warning_group).setTextColor(textColor)

                (findViewById<ConstraintLayout>(R.id.cl_item_vermin_warning_root).background.mutate() as? GradientDrawable)
                    ?.setStroke(context.dpToPx(2f), cardColor)

            }
        }
    }

    class SectionViewHolder(view: View) : ViewHolder(view) {
        /**
         * Both the text and the icon are set on every bind, so a recycled header never shows an
         * earlier culture.
         */
        fun bind(iconRes: Int?, text: String) {
            itemView.apply {
                findViewById<TextView>(R.id.iv_item_vermin_warning_section_text).text = text
                // A null icon clears whatever image the recycled view held before.
                findViewById<ImageView>(R.id.iv_item_vermin_warning_section_icon)
                    .setImageResource(iconRes ?: 0)
            }
        }
    }

    companion object {
        /**
         * These values only need to differ from each other. getItemViewType produces them and
         * onCreateViewHolder reads them.
         */
        private const val TYPE_ITEM = 1
        private const val TYPE_SECTION = 0
    }
}
