/*
 * Hides the soft keyboard of the focused view's window. HIDE_NOT_ALWAYS leaves a keyboard that was
 * shown forced.
 */
package ru.belrinix.lab.utils.ext

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

fun Activity.hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}
