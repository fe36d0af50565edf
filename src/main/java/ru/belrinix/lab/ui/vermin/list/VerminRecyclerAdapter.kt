package ru.belrinix.lab.ui.vermin.list

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_vermin.view.*
import ru.belrinix.lab.R
import ru.belrinix.lab.data.belrinix.model.Vermin
import ru.belrinix.lab.utils.ext.dpToPx
import ru.belrinix.lab.utils.ext.data.getCardColor
import ru.belrinix.lab.utils.ext.data.getListPlaceHolder
import ru.belrinix.lab.utils.ext.data.getTextColor
import ru.belrinix.lab.utils.ext.data.path

class VerminRecyclerAdapter(private val itemClickListener: (verminId: Int) -> Unit) :
    RecyclerView.Adapter<VerminRecyclerAdapter.VerminViewHolder>() {

    private var items: List<Vermin> = emptyList()

    fun setItems(items: List<Vermin>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VerminViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_vermin, parent, false)
    )

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].id.toLong()

    override fun onBindViewHolder(holder: VerminViewHolder, position: Int) = holder.setData(items[position])

    inner class VerminViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setData(vermin: Vermin): Unit = with(itemView) {
            setOnClickListener { itemClickListener(vermin.id) }
            tv_item_vermin_name.text = vermin.name
            tv_item_vermin_group.text = vermin.verminGroup?.type_name ?: ""
            vermin.verminGroup?.let {
                tv_item_vermin_group.setTextColor(it.getTextColor(context))
                // mutated, so the stroke colour is this row's only
                (ll_item_vermin_root.background.mutate() as? GradientDrawable)
                    ?.setStroke(context.dpToPx(2f), it.getCardColor(context))
            }
            Glide.with(iv_item_vermin_photo)
                .load(vermin.photos?.firstOrNull { it.main_photo == 1 }?.path)
                .placeholder(vermin.getListPlaceHolder())
                .error(vermin.getListPlaceHolder())
                .into(iv_item_vermin_photo)
        }
    }
}
