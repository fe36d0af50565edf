package ru.belrinix.lab.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Base64
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import java.io.ByteArrayOutputStream

/**
 * Scales down so the longer side is at most max, keeping the ratio; a smaller bitmap is returned
 * as it is.
 */
fun Bitmap.getResized(max: Int): Bitmap {
    val longer = maxOf(width, height)
    if (longer <= max) return this
    // Integer division rounds each side down. For example, 4000x3000 with max 1024 gives 1024x768.
    return Bitmap.createScaledBitmap(this, width * max / longer, height * max / longer, true)
}

fun Bitmap.getRotated(degrees: Float): Bitmap =
    Bitmap.createBitmap(this, 0, 0, width, height, Matrix().apply { postRotate(degrees) }, true)

/**
 * JPEG bytes in base64, as the request form fields carry photos.
 */
fun Bitmap.encodeToString(): String {
    val stream = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.JPEG, 100, stream)
    // NO_WRAP keeps the base64 on one line, with no line breaks inside the form field.
    return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
}

/**
 * The !! turns a null drawable into an exception instead of returning a nullable bitmap.
 */
fun Context.getBitmap(@DrawableRes resId: Int): Bitmap = ContextCompat.getDrawable(this, resId)!!.toBitmap()

/**
 * Both functions compile to a static getBitmap(Context, int), so this one needs another JVM name.
 */
@JvmName("getBitmapOf")
fun getBitmap(context: Context, @DrawableRes resId: Int): Bitmap = context.getBitmap(resId)
