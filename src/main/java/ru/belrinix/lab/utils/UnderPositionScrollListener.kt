package ru.belrinix.lab.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Tells on each scroll whether the first visible item is past position.
 */
class UnderPositionScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val position: Int,
    private val listener: (hide: Boolean) -> Unit
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // This runs on every scroll callback. An empty list reports NO_POSITION (-1), which gives
        // false.
        listener(layoutManager.findFirstVisibleItemPosition() > position)
    }
}
