package ru.belrinix.lab.ui

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ru.belrinix.lab.R
import ru.belrinix.lab.ui.vermin.list.VerminListFragmentArgs
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CwShots : CatalogScreenTest() {
    private fun settle() = repeat(15) { idle(); Thread.sleep(100) }

    private fun shot(view: View, name: String) {
        settle()
        val b = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(b))
        File("/tmp/cw-shots").mkdirs()
        File("/tmp/cw-shots/$name.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    @Config(qualifiers = "w731dp-h411dp-land-xhdpi")
    fun comparison() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        val activity = launch(R.id.verminListFragment, VerminListFragmentArgs(4, "Пшеница").toBundle())
        activity.findViewById<View>(R.id.b_vermin_list_compare).performClick()
        settle()
        shot(ShadowDialog.getLatestDialog().window!!.decorView, "1-dialog")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_comparision_source_gallery).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        val uri = Uri.parse("content://media/external/images/media/1")
        shadowOf(app.contentResolver).registerInputStream(uri, File(fieldPhoto()).inputStream())
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        shot(activity.window.decorView, "2-comparison")
        activity.findViewById<View>(R.id.iv_comparision_fullscreen_open).performClick()
        shot(activity.window.decorView, "3-fullscreen")
        activity.onBackPressed()
        settle()
        shot(activity.window.decorView, "3b-back")
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xhdpi")
    fun warnings() {
        val activity = launch()
        shot(activity.window.decorView, "4-main-before")
        nav(activity).navigate(R.id.warningListFragment)
        shot(activity.window.decorView, "5-warnings")
        activity.findViewById<RecyclerView>(R.id.rv_vermin_warning_list).getChildAt(1).performClick()
        shot(activity.window.decorView, "6-details")
        activity.onBackPressed(); settle(); activity.onBackPressed()
        shot(activity.window.decorView, "7-main-after")
    }
}
