/*
 * Shows requests as cards in a RecyclerView, and assigning items redraws every row. Each holder
 * fills its views from one Request: card colours come from the vermin group, the picture from the
 * first photo through Glide, and the status and date from the request fields. Taps pass only an
 * adapter position, so the listener has to look the Request up in items itself.
 */
package ru.belrinix.lab.ui.request.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import android.graphics.drawable.GradientDrawable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.item_request.view.*
import ru.belrinix.lab.R
import ru.belrinix.lab.data.request.remote.model.Request
import ru.belrinix.lab.utils.ext.dpToPx
import ru.belrinix.lab.utils.ext.data.getCardColor
import ru.belrinix.lab.utils.ext.data.getTextColor
import ru.belrinix.lab.utils.ext.data.statusIconResId
import ru.belrinix.lab.utils.ext.data.statusNameResId
import ru.belrinix.lab.utils.ext.data.url

class RequestRecyclerAdapter(private val itemClickListener: (adapterPosition: Int) -> Unit) :
    RecyclerView.Adapter<RequestRecyclerAdapter.RequestViewHolder>() {

    var items: List<Request> = emptyList()
        set(value) {
            field = value
            // Every assignment rebinds all rows without comparing the lists, so even an unchanged
            // list redraws everything.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RequestViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_request, parent, false),
        itemClickListener
    )

    override fun getItemCount() = items.size

    /**
     * RecyclerView reads these ids only when stable ids are turned on; each id is the orderId
     * widened to Long.
     */
    override fun getItemId(position: Int) = items[position].orderId.toLong()

    override fun onBindViewHolder(holder: RequestViewHolder, position: Int) = holder.setData(items[position])


    class RequestViewHolder(itemView: View, itemClickListener: (adapterPosition: Int) -> Unit) :
        RecyclerView.ViewHolder(itemView) {

        init {
            // The position is read when the click happens, not when the row is bound, so it stays
            // correct after rows move even though one holder is reused for many requests.
            itemView.setOnClickListener { itemClickListener.invoke(adapterPosition) }
        }

        fun setData(request: Request) = with(itemView) {
            request.verminGroup?.let { verminGroup ->
                val cardColor = verminGroup.getCardColor(context)
                // mutate() gives this card's background its own state, so setting the stroke does
                // not recolour other cards that share the drawable. A background that is not a
                // GradientDrawable gets no stroke.
                val textColor = verminGroup.getTextColor(context)

                tv_item_request_vermin_group.text = verminGroup.type_name
                tv_item_request_vermin_group.setTextColor(textColor)

                (cl_item_request_root.background.mutate() as? GradientDrawable)
                    ?.setStroke(context.dpToPx(2f), cardColor)
            }

            // Only the first photo is shown; with no photos the view is cleared, so a recycled
            // view does not keep the previous request's image.
            request
                .photos
                .firstOrNull()
                ?.let { photo ->
                    Glide
                        .with(iv_item_request_photo)
                        .load(photo.url)
                        .apply(
                            RequestOptions()
                                .transform(
                                    CenterCrop(),
                                    RoundedCorners(40)
                                )
                                .placeholder(R.drawable.placeholder_photo)
                                .error(R.drawable.placeholder_photo)
                        )
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(iv_item_request_photo)
                }
                ?: Glide.with(iv_item_request_photo).clear(iv_item_request_photo)

            // The icon and the name come from extension properties on Request; the name is a
            // string resource id and is resolved here.
            iv_item_request_status.setImageResource(request.statusIconResId)
            tv_item_request_status.text = context.getString(request.statusNameResId)

            // userUpdateDateTime is treated as seconds and multiplied by 1000 to give the
            // milliseconds that Date expects, so 90 becomes 90000. The pattern puts two spaces
            // between the date and the time.
            tv_item_request_date.text = SimpleDateFormat("dd.MM.yy  HH:mm", Locale("ru_RU"))
                .format(Date(request.userUpdateDateTime * 1000))
        }
    }
}
