/*
 * Renders a selectable tile with a title, an optional icon and a tinted background, configured
 * from XML attributes. The isChecked setter applies the checked or default look, and both init and
 * state restore go through it. The checked flag survives recreation through SavedState, which
 * writes it after the parent's own state.
 */
package ru.belrinix.lab.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import kotlin.jvm.JvmField

import ru.belrinix.lab.R
import ru.belrinix.lab.utils.ext.setMyTextAppearance

class VerminGroupView : ConstraintLayout {

    /**
     * The view never toggles this itself; it changes only when assigned from outside, from the
     * vg_checked attribute or on restore.
     */
    var isChecked: Boolean = false
        set(isChecked) {
            field = isChecked
            if (isChecked) {
                // MULTIPLY scales each background pixel by the tint, so the default white tint
                // leaves the drawable's colors as they are, while a darker tint darkens them.
                findViewById<ConstraintLayout>(R.id.cl_vermin_group_root).background.setColorFilter(
                    colorChecked,
                    PorterDuff.Mode.MULTIPLY
                )
                findViewById<TextView>(R.id.tv_vermin_group_text).setMyTextAppearance(
                    R.style.TextViewVerminGroupSelected
                )
                findViewById<AppCompatImageView>(R.id.iv_vermin_group_icon).setColorFilter(Color.WHITE)
            } else {
                findViewById<ConstraintLayout>(R.id.cl_vermin_group_root).background.setColorFilter(
                    colorDefault,
                    PorterDuff.Mode.MULTIPLY
                )
                findViewById<TextView>(R.id.tv_vermin_group_text).setMyTextAppearance(
                    R.style.TextViewVerminGroupDefault
                )
                findViewById<AppCompatImageView>(R.id.iv_vermin_group_icon).setColorFilter(null)
            }
        }

    private var colorDefault: Int = Color.WHITE
    private var colorChecked: Int = Color.WHITE

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        ConstraintLayout.inflate(context, R.layout.view_vermin_group, this)

        val attrsArr =
            context.theme.obtainStyledAttributes(attrs, R.styleable.VerminGroupView, 0, 0)

        // Falls back to the current isChecked, which is false at this point, so the tile starts
        // unchecked when the attribute is absent.
        val checked = attrsArr.getBoolean(R.styleable.VerminGroupView_vg_checked, isChecked)
        val titleText = attrsArr.getString(R.styleable.VerminGroupView_vg_name) ?: ""
        // -1 marks a missing icon attribute and hides the icon below instead of loading a
        // resource.
        val iconRes = attrsArr.getResourceId(R.styleable.VerminGroupView_vg_icon, -1)
        colorDefault = attrsArr.getColor(R.styleable.VerminGroupView_vg_color_default, colorDefault)
        colorChecked = attrsArr.getColor(R.styleable.VerminGroupView_vg_color_checked, colorChecked)

        // The background is set before isChecked is assigned, because the setter tints whatever
        // background is present.
        findViewById<ConstraintLayout>(R.id.cl_vermin_group_root).setBackgroundResource(R.drawable.bg_vermin_group)
        findViewById<TextView>(R.id.tv_vermin_group_text).text = titleText
        if (iconRes == -1) {
            findViewById<AppCompatImageView>(R.id.iv_vermin_group_icon).visibility = View.GONE
        } else {
            findViewById<AppCompatImageView>(R.id.iv_vermin_group_icon).setImageResource(iconRes)
        }
        this.isChecked = checked
    }

    /**
     * Wraps the parent's state so only the checked flag is added on top of it.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val savedState = SavedState(super.onSaveInstanceState())
        savedState.isChecked = isChecked
        return savedState
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // A state not produced by this view goes straight to the parent; otherwise the parent gets
        // its own superState back before the flag is reapplied.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
        } else {
            super.onRestoreInstanceState(state.superState)
            isChecked = state.isChecked
        }
    }

    class SavedState : BaseSavedState {

        var isChecked = false

        /**
         * Reading must mirror writeToParcel: the base constructor consumes the parent's state,
         * then one byte follows where nonzero means checked.
         */
        constructor(source: Parcel) : super(source) {
            isChecked = source.readByte() != 0.toByte()
        }

        constructor(superState: Parcelable?) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeByte(if (isChecked) 1 else 0)
        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
