package ru.belrinix.lab.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import ru.belrinix.lab.R

/**
 * One recommended preparation: a mark in its group's colour and its name, with a line above.
 */
class RecommendationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_recommendation, this)
        orientation = VERTICAL
    }

    fun setName(name: String) {
        findViewById<TextView>(R.id.tv_recommendation_name).text = name
    }

    fun setColor(color: Int) {
        findViewById<View>(R.id.v_recommendation_color).background.mutate().setTint(color)
    }

    fun setTopLineVisible(isVisible: Boolean) {
        findViewById<View>(R.id.v_recommendation_top_line).isVisible = isVisible
    }
}
