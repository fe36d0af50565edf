package ru.belrinix.lab.utils.ext

import android.os.Build
import android.widget.TextView

fun TextView.setMyTextAppearance(resId: Int) {
    // The Context overload is the only one available before API 23.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        setTextAppearance(context, resId)
    else
        setTextAppearance(resId)
}
