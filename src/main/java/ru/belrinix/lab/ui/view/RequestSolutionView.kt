package ru.belrinix.lab.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import ru.belrinix.lab.R

/**
 * One solution of a request: its date, the vermin found and the recommended preparations.
 */
class RequestSolutionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_request_solution, this)
        orientation = VERTICAL
    }

    fun setDate(date: String) {
        findViewById<TextView>(R.id.tv_solution_date).text = date
    }

    fun setVerminName(name: String) {
        findViewById<TextView>(R.id.tv_solution_vermin_name).text = name
    }

    fun setVerminDescription(description: String) {
        findViewById<TextView>(R.id.tv_solution_vermin_description).text = description
    }

    fun showArrow(isShown: Boolean) {
        findViewById<View>(R.id.iv_solution_vermin_arrow).isVisible = isShown
    }

    fun showVermin(isShown: Boolean) {
        findViewById<View>(R.id.tv_solution_vermin_title).isVisible = isShown
        findViewById<View>(R.id.ll_solution_vermin).isVisible = isShown
    }

    fun showRecommendations(isShown: Boolean) {
        findViewById<View>(R.id.tv_solution_recommendations_title).isVisible = isShown
        findViewById<View>(R.id.ll_solution_recommendations).isVisible = isShown
    }

    fun addRecommendation(name: String, color: Int, onClick: () -> Unit) {
        val recommendations = findViewById<LinearLayout>(R.id.ll_solution_recommendations)
        recommendations.addView(RecommendationView(context).apply {
            setName(name)
            setColor(color)
            setTopLineVisible(recommendations.childCount == 0)
            setOnClickListener { onClick() }
        })
    }

    fun setOnVerminClickListener(listener: () -> Unit) {
        findViewById<View>(R.id.ll_solution_vermin).setOnClickListener { listener() }
    }
}
