/*
 * Derives a request's status label string, icon drawable and color resource from its statusId by
 * matching it against four RequestStatus entries. All three properties share the same ids and the
 * same fallback, so an unknown statusId shows as NEW in text, icon and color alike. A new status
 * needs a branch in each of the three.
 */
package ru.belrinix.lab.utils.ext.data

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ru.belrinix.lab.data.request.remote.model.Request
import ru.belrinix.lab.utils.RequestStatus

/**
 * Returns a string resource id, which the caller still has to resolve to text.
 */
@get:StringRes
val Request.statusNameResId: Int
    get() {
        return when (this.statusId) {
            RequestStatus.NEW.id -> RequestStatus.NEW.nameResId
            RequestStatus.NEED_FEEDBACK.id -> RequestStatus.NEED_FEEDBACK.nameResId
            RequestStatus.UPDATED.id -> RequestStatus.UPDATED.nameResId
            RequestStatus.SOLVED.id -> RequestStatus.SOLVED.nameResId
            else -> RequestStatus.NEW.nameResId
        }
    }

@get:DrawableRes
val Request.statusIconResId: Int
    get() {
        return when (this.statusId) {
            RequestStatus.NEW.id -> RequestStatus.NEW.iconResId
            RequestStatus.NEED_FEEDBACK.id -> RequestStatus.NEED_FEEDBACK.iconResId
            RequestStatus.UPDATED.id -> RequestStatus.UPDATED.iconResId
            RequestStatus.SOLVED.id -> RequestStatus.SOLVED.iconResId
            else -> RequestStatus.NEW.iconResId
        }
    }

/**
 * Returns a color resource id, not an ARGB value; callers must resolve it against a context.
 */
@get:ColorRes
val Request.statusColorResId: Int
    get() {
        return when(this.statusId) {
            RequestStatus.NEW.id -> RequestStatus.NEW.colorResId
            RequestStatus.NEED_FEEDBACK.id -> RequestStatus.NEED_FEEDBACK.colorResId
            RequestStatus.UPDATED.id -> RequestStatus.UPDATED.colorResId
            RequestStatus.SOLVED.id -> RequestStatus.SOLVED.colorResId
            else -> RequestStatus.NEW.colorResId
        }
    }
