/*
 * Builds a vertical, collapsible section: an inflated header with a title and an arrow, and below
 * it the views passed to addContentView. A click on the header flips isExpanded, whose setter
 * restyles the header, and then shows or hides each registered content view.
 */
package ru.belrinix.lab.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import ru.belrinix.lab.R
import ru.belrinix.lab.utils.ext.setMyTextAppearance

class SpoilerView : LinearLayout, View.OnClickListener {

    /**
     * Holds only the views added through addContentView, the children whose visibility follows the
     * expanded state.
     */
    private val contentViews = arrayListOf<View>()

    /**
     * Assigning this from code restyles only the header; content visibility is changed in onClick
     * and addContentView.
     */
    var isExpanded: Boolean = false
        set(isExpanded) {
            field = isExpanded
            // mutate() gives this view its own drawable state, so recoloring does not spill into
            // other views using the same background resource; the as? cast skips a background that
            // is not a GradientDrawable.
            if (isExpanded) {
                (findViewById<RelativeLayout>(R.id.fl_spoiler_root)
                    .background.mutate() as? GradientDrawable)?.setColor(colorExpanded)
                // At 180 degrees the arrow points the other way while expanded; collapsing resets
                // it to 0 and clears the tint.
                findViewById<ImageView>(R.id.iv_spoiler_arrow).rotation = 180f
                findViewById<ImageView>(R.id.iv_spoiler_arrow).setColorFilter(Color.WHITE)
                findViewById<TextView>(R.id.tv_spoiler_text).setMyTextAppearance(
                    R.style.TextViewVerminSpoilerExpanded
                )
            } else {
                (findViewById<RelativeLayout>(R.id.fl_spoiler_root)
                    .background.mutate() as? GradientDrawable)?.setColor(colorDefault)
                findViewById<ImageView>(R.id.iv_spoiler_arrow).rotation = 0f
                findViewById<ImageView>(R.id.iv_spoiler_arrow).setColorFilter(null)
                findViewById<TextView>(R.id.tv_spoiler_text).setMyTextAppearance(
                    R.style.TextViewVerminSpoilerDefault
                )
            }
        }

    var colorDefault: Int = Color.WHITE
    var colorExpanded: Int = Color.WHITE

    fun setText(text: String) {
        findViewById<TextView>(R.id.tv_spoiler_text).text = text
    }

    fun setText(resId: Int) {
        findViewById<TextView>(R.id.tv_spoiler_text).text = context.getString(resId)
    }

    fun setColors(colorDefault: Int, colorExpanded: Int) {
        this.colorDefault = colorDefault
        this.colorExpanded = colorExpanded
        // Self-assignment reruns the setter so the new colors show at once.
        isExpanded = isExpanded
    }

    fun addContentView(view: View) {
        contentViews.add(view)
        addView(view)
        // A view added while collapsed starts hidden.
        view.visibility = if (isExpanded) View.VISIBLE else View.GONE
    }

    fun setHeaderMargins(left: Int, top: Int, right: Int, bottom: Int) {
        (findViewById<RelativeLayout>(R.id.fl_spoiler_root).layoutParams as? LayoutParams)?.setMargins(left, top, right, bottom)
    }

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // Inflation must come first, since the setter call below looks up the inflated header
        // views.
        ConstraintLayout.inflate(context, R.layout.view_spoiler, this)

        val attrsArr =
            context.theme.obtainStyledAttributes(attrs, R.styleable.SpoilerView, 0, 0)

        val titleText = attrsArr.getString(R.styleable.SpoilerView_sv_text) ?: ""
        colorDefault = attrsArr.getColor(R.styleable.SpoilerView_sv_color_default, Color.WHITE)
        colorExpanded = attrsArr.getColor(R.styleable.SpoilerView_sv_color_expanded, Color.WHITE)

        orientation = VERTICAL

        findViewById<TextView>(R.id.tv_spoiler_text).text = titleText
        isExpanded = false

        attrsArr.recycle()

        findViewById<RelativeLayout>(R.id.fl_spoiler_root).setOnClickListener(this)
    }

    /**
     * Toggles through the setter first so the header restyles, then pushes the new state to every
     * content view.
     */
    override fun onClick(v: View?) {
        isExpanded = !isExpanded

        contentViews.forEach {
            it.visibility = if (isExpanded) View.VISIBLE else View.GONE
        }
    }
}
