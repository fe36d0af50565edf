package ru.belrinix.lab.utils.ext

import android.os.Build
import android.widget.TextView
import ru.belrinix.lab.R

fun TextView.setMyTextAppearance(resId: Int) {
    // The Context overload is the only one available before API 23.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        setTextAppearance(context, resId)
    else
        setTextAppearance(resId)
}

/**
 * Marks the field as wrongly filled, or clears the mark.
 */
fun TextView.setError(isError: Boolean) {
    error = if (isError) context.getString(R.string.field_error) else null
}
