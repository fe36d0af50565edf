/*
 * Tests the pest comparison screen on top of ScreenTestBase and its catalog: reaching it from the
 * wheat pest list through the gallery picker, opening the fullscreen view, opening a pest card,
 * and the view model's filtering by group and culture. Results are read from the nav controller's
 * current destination and its arguments, and from the items of the pager's adapter.
 */
package ru.belrinix.lab.ui.comparision

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.get
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.belrinix.lab.R
import ru.belrinix.lab.ui.ScreenTestBase
import ru.belrinix.lab.ui.MainActivity
import ru.belrinix.lab.ui.request.comparision.ComparisionFragmentArgs
import ru.belrinix.lab.ui.request.comparision.ComparisionFullscreenFragmentArgs
import ru.belrinix.lab.ui.request.comparision.ComparisionRecyclerAdapter
import ru.belrinix.lab.ui.request.comparision.ComparisionViewModel
import ru.belrinix.lab.ui.vermin.details.VerminDetailsFragmentArgs
import ru.belrinix.lab.ui.vermin.list.VerminListFragmentArgs
import java.io.File

class ComparisionTest : ScreenTestBase() {

    private fun pager(activity: MainActivity) = activity.findViewById<ViewPager2>(R.id.vp_comparision_vermins)

    /**
     * Names in the adapter's order, which is the order of the cards in the pager.
     */
    private fun shownNames(activity: MainActivity) =
        (pager(activity).adapter as ComparisionRecyclerAdapter).items.map { it.name }

    /**
     * Opens the comparison screen directly with a fresh field photo; group 0 and culture -1 mean
     * no filter, as pestsFilteredByGroupAndCulture shows.
     */
    private fun openComparision(verminGroupId: Int, cultureId: Int) =
        launch(R.id.comparisionFragment, ComparisionFragmentArgs(fieldPhoto(), verminGroupId, cultureId).toBundle())

    @Test
    fun galleryPhotoOpensComparisonWithTheGroupsPests() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        val activity = launch(R.id.verminListFragment, VerminListFragmentArgs(4, "Пшеница").toBundle())
        // Picks the disease group, asks to compare and then chooses the gallery in the source
        // dialog.
        activity.findViewById<View>(R.id.vg_vermin_list_disease).performClick()
        activity.findViewById<View>(R.id.b_vermin_list_compare).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_comparision_source_gallery).performClick()

        // The gallery pick is only recorded, so the test answers it itself with a content uri
        // whose stream is the field PNG.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val uri = Uri.parse("content://media/external/images/media/1")
        shadowOf(app.contentResolver).registerInputStream(uri, File(fieldPhoto()).inputStream())
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        idle()

        assertEquals(R.id.comparisionFragment, nav(activity).currentDestination!!.id)
        val args = ComparisionFragmentArgs.fromBundle(nav(activity).currentBackStackEntry!!.arguments!!)
        // Group 1 on wheat: of wheat's pests 1, 3 and 5 only pest 1 is a disease, so a single
        // card.
        assertEquals(1 to 4, args.verminGroupId to args.cultureId)
        assertEquals(listOf("Септориоз"), shownNames(activity))
    }

    @Test
    fun fullscreenTakesTheSelectedPhotoOfTheShownCard() {
        val activity = openComparision(1, -1)
        assertEquals(listOf("Септориоз", "Фомоз"), shownNames(activity))
        // Moves the first card, Септориоз, to its second photo, the one stored as phoma.jpg.
        pager(activity).findViewById<ViewPager>(R.id.vp_item_vermin_comparision_photos).currentItem = 1
        activity.findViewById<View>(R.id.iv_comparision_fullscreen_open).performClick()
        idle()

        assertEquals(R.id.comparisionFullscreenFragment, nav(activity).currentDestination!!.id)
        val args = ComparisionFullscreenFragmentArgs.fromBundle(nav(activity).currentBackStackEntry!!.arguments!!)
        assertEquals(fieldPhoto(), args.photoPath)
        // The stored .jpg name comes back as a .webp under the app's asset photos folder.
        assertEquals("file:///android_asset/photos/phoma.webp", args.verminPhotoPath)
    }

    @Test
    fun cardOpensThePestsDetails() {
        // No group filter on wheat gives Септориоз, Тля and Марь белая; page 1 is Тля, pest 3 in
        // group 2.
        val activity = openComparision(0, 4)
        pager(activity).currentItem = 1
        idle()
        // The pager's only child is its inner RecyclerView, which holds the card holders.
        val cards = pager(activity).getChildAt(0) as RecyclerView
        cards.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()

        assertEquals(R.id.verminDetailsFragment, nav(activity).currentDestination!!.id)
        val args = VerminDetailsFragmentArgs.fromBundle(nav(activity).currentBackStackEntry!!.arguments!!)
        assertEquals(listOf(3, 2, 4), listOf(args.verminId, args.verminGroupId, args.cultureId))
    }

    @Test
    fun pestsFilteredByGroupAndCulture() {
        // Builds the view model directly from a Koin dependency and reads its list after idling,
        // without any screen.
        fun names(verminGroupId: Int, cultureId: Int) = ComparisionViewModel(get()).run {
            getVermins(verminGroupId, cultureId)
            idle()
            vermins.value!!.map { it.name }
        }
        assertEquals(listOf("Септориоз", "Фомоз", "Тля", "Марь белая"), names(0, -1))
        assertEquals(listOf("Септориоз", "Фомоз"), names(1, -1))
        assertEquals(listOf("Септориоз", "Тля", "Марь белая"), names(0, 4))
        assertEquals(listOf("Тля"), names(2, 4))
        // Weeds on rape: rape links only Фомоз, a disease, so the list is empty.
        assertEquals(emptyList<String>(), names(3, 6))
    }
}
