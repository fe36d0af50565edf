/*
 * Each constant ties a server status_id, from 1 for NEW to 4 for SOLVED, to the string, icon and
 * colour resources for that status, so a request's status id yields its label, icon and tint
 * together.
 */
package ru.belrinix.lab.utils

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ru.belrinix.lab.R

/**
 * Request statuses by the server's status_id.
 */
enum class RequestStatus(
    val id: Int,
    @StringRes val nameResId: Int,
    @DrawableRes val iconResId: Int,
    @ColorRes val colorResId: Int
) {
    NEW(1, R.string.request_status_new, R.drawable.ic_request_status_new, R.color.request_status_new),
    NEED_FEEDBACK(2, R.string.request_status_need_feedback, R.drawable.ic_request_status_need_feedback, R.color.request_status_need_feedback),
    UPDATED(3, R.string.request_status_updated, R.drawable.ic_request_status_updated, R.color.request_status_updated),
    SOLVED(4, R.string.request_status_solved, R.drawable.ic_request_status_solved, R.color.request_status_solved)
}
