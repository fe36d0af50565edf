/*
 * Parses an HTML string into styled text, using the legacy-mode call that the running Android
 * version offers.
 */
package ru.belrinix.lab.utils.ext

import android.os.Build
import android.text.Html
import android.text.Spanned

fun String.fromHtml(): Spanned? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
        this,
        Html.FROM_HTML_MODE_LEGACY
    ) else Html.fromHtml(this)
