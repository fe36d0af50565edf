/*
 * Context helpers that convert units to whole pixels and start outside activities. Each launch
 * catches its errors, and either drops them or turns them into a Boolean. A preparation is opened
 * by trying its catalog link first. Only if that launch throws does a dialog offer the store page
 * or the preparation's own web link.
 */
package ru.belrinix.lab.utils.ext

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.Button

import androidx.appcompat.widget.AppCompatImageView

import ru.belrinix.lab.R
import ru.belrinix.lab.data.belrinix.model.Preparation

/**
 * Truncates toward zero, so 1.5 dp at density 2.0 gives 3 px, and 0.5 dp at density 1.5 gives 0.
 */
fun Context.dpToPx(dp: Float): Int = (dp * resources.displayMetrics.density).toInt()

/**
 * Goes through the user's font scale as well, so the result follows the text size setting.
 */
fun Context.spToPx(sp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics).toInt()

fun Context.startActivityForAction(action: String, template: String, data: String) {
    runCatching {
        // The data is appended as is, so the template must end where the data belongs. A failed
        // parse or launch is dropped silently.
        val uri = Uri.parse(template + data)
        val intent = Intent(action, uri)
        startActivity(intent)
    }
}

fun Context.isPackageInstalled(packageName: String): Boolean {
    // A missing package makes the lookup throw, which becomes false.
    return runCatching { packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES) }.isSuccess
}

/**
 * True when no exception was thrown, meaning some activity accepted the view intent.
 */
fun Context.startBelrinixCatalog(productId: Int): Boolean {
    return runCatching {
        val uri = Uri.parse("http://catalog.example/product/$productId")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }.isSuccess
}

fun Context.openPreparation(preparation: Preparation) {
    // The redirect dialog is shown when the catalog link did not open.
    if (!startBelrinixCatalog(preparation.idZZR)) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_preparation_redirect, null, false)
        val dialog = AlertDialog.Builder(this).setView(view).show()

        view.findViewById<AppCompatImageView>(R.id.iv_preparation_redirect_close)
            .setOnClickListener {
                dialog.dismiss()
            }

        // This button and the web button launch without dismissing the dialog.
        view.findViewById<Button>(R.id.b_preparation_redirect_app)
            .setOnClickListener {
                runCatching {
                    val uri = Uri.parse("https://play.google.com/store/apps/details?id=ru.adamacatalog")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }
            }

        view.findViewById<Button>(R.id.b_preparation_redirect_web)
            .setOnClickListener {
                runCatching {
                    val uri = Uri.parse(preparation.link)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }
            }
    }
}
