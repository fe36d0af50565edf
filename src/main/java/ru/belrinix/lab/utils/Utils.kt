package ru.belrinix.lab.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.security.MessageDigest
import java.util.UUID

/**
 * The device's ANDROID_ID; where the system has none, an id made once and kept in the app's
 * preferences.
 */
@SuppressLint("HardwareIds")
fun getUDID(context: Context): String =
    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        ?: context.getSharedPreferences("udid", Context.MODE_PRIVATE).run {
            // The fallback id is made on the first call and saved with apply(). Later calls read
            // the saved id, so it stays the same across starts.
            getString("udid", null) ?: UUID.randomUUID().toString().also { edit().putString("udid", it).apply() }
        }

/**
 * Lowercase hex MD5 of the UTF-8 bytes.
 */
fun String.md5(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }

/**
 * String.md5 compiles to a static md5(String), so this overload needs another JVM name.
 */
@JvmName("md5Of")
fun md5(text: String): String = text.md5()
