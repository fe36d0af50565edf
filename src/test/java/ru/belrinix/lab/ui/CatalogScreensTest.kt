/*
 * Runs the real MainActivity under Robolectric on an 800dp-tall screen and checks the catalog
 * screens by clicking through them. It covers the pest lists per culture, group filters and
 * search, the details with their collapsible sections and preparations, the photo gallery, the
 * main screen's warnings and badge, the update dialogs and the info pages. setUp points Retrofit
 * at a MockWebServer that answers the version and warnings calls, and it fills a small catalog.
 * idle and the helpers below pump the main looper and find views on the current navigation
 * destination.
 */
package ru.belrinix.lab.ui

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.raizlabs.android.dbflow.config.FlowManager
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.belrinix.lab.R
import ru.belrinix.lab.data.belrinix.BelrinixDatabase.Companion.BELRINIX_DATABASE_NAME
import ru.belrinix.lab.data.clearCatalog
import ru.belrinix.lab.data.request.RequestInteractor
import ru.belrinix.lab.ui.view.CountDrawable
import ru.belrinix.lab.ui.view.SpoilerView
import ru.belrinix.lab.ui.view.VerminGroupView
import java.util.concurrent.CountDownLatch

/**
 * The catalog screens, reached by taps from the main screen of the real App and MainActivity, on a
 * small catalog written into the app's database. The app's server is served here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp-hdpi")
class CatalogScreensTest {

    private val server = MockWebServer()
    /**
     * Major 1 is accepted without an app-update dialog; a test replaces this answer before start
     * to change that.
     */
    private var versionAnswer = """{"majorVersion":1,"minorVersion":0,"url":""}"""
    /**
     * This is read at dispatch time, so a test sets it before start to put warnings on the main
     * screen.
     */
    private var warnings = "[]"
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Every other path gets 404, so calls the tests do not need fail without reaching a
        // network.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/database/getVersion" -> MockResponse().setBody(versionAnswer)
                "/pushLogs/android" -> MockResponse().setBody(warnings)
                else -> MockResponse().setResponseCode(404)
            }
        }
        // The server is started before Koin is given a Retrofit bound to its address.
        server.start()
        loadKoinModules(module(override = true) {
            single {
                Retrofit.Builder().baseUrl(server.url("/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
            }
        })
        clearCatalog()
        // Cultures 4 and 5 carry the ids of the main screen's wheat and corn buttons, and
        // vermins_cultures puts vermins 1 and 3 on wheat and 2 and 4 on corn. The only preparation
        // link is on row 1, vermin 1 on wheat, and preparation group 2 is the fungicide group's
        // id.
        listOf(
            "INSERT INTO cultures VALUES (4, 'Пшеница'), (5, 'Кукуруза')",
            "INSERT INTO vermin_types VALUES (1, 'Болезни'), (2, 'Вредители'), (3, 'Сорняки')",
            "INSERT INTO vermins VALUES (1, 'Септориоз', 1, 'Septoria tritici', 0), (2, 'Фомоз', 1, 'Phoma', 0)," +
                " (3, 'Тля злаковая', 2, 'Sitobion avenae', 0), (4, 'Осот полевой', 3, 'Sonchus arvensis', 0)",
            "INSERT INTO photos VALUES (1, 'septoria', 'Пятна на листьях', 1, 1, 1, 0)," +
                " (2, 'septoria_wheat', 'На пшенице', 2, 1, 0, 4), (3, 'phoma', '', 1, 2, 1, 0)," +
                " (4, 'aphid', '', 1, 3, 1, 0), (5, 'sonchus', '', 1, 4, 1, 0)",
            "INSERT INTO vermins_cultures(id, vermin_id, culture_id) VALUES (1, 1, 4), (2, 3, 4), (3, 2, 5), (4, 4, 5)",
            "INSERT INTO prep_groups VALUES (2, 'Фунгициды')",
            "INSERT INTO preps VALUES (1, 101, 'Фунгицид А', 'https://catalog.example/a', 2)",
            "INSERT INTO preps_for_vermin_culture VALUES (1, 1, 1)",
            "INSERT INTO diseases_details VALUES ('Бурые пятна', 'Влажная погода', '-', 'Потери до 30 %', 'Протравливание', 1, 1)",
            "INSERT INTO pests_details VALUES ('Тли', 'Сосущие', 'Колос', 'Июнь', 'Длина 2 мм', 'Много поколений', 'Везде', 'Инсектициды', 1, 3)"
        ).forEach { FlowManager.getDatabase(BELRINIX_DATABASE_NAME).writableDatabase.execSQL(it) }
    }

    @After
    fun tearDown() {
        // Koin is stopped so that the next test starts from a new context.
        stopKoin()
        server.shutdown()
    }

    private fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    /**
     * Each round runs the main looper five times with 10 ms pauses, so work finishing on other
     * threads can post back, until the condition holds or 5 s pass. A timeout does not fail here;
     * the assertion that follows does.
     */
    private fun idle(until: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            repeat(5) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
            if (until() || System.currentTimeMillis() > end) return
        }
    }

    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private val destination get() = host.navController.currentDestination!!.id
    /**
     * The navigation host's primary fragment is the screen on top, so view and text look only
     * inside the current destination.
     */
    private val fragment: Fragment get() = host.childFragmentManager.primaryNavigationFragment!!
    private fun <T : View> view(id: Int): T = fragment.requireView().findViewById(id)
    private fun text(id: Int) = view<TextView>(id).text.toString()
    private fun tap(id: Int, until: () -> Boolean = { true }) {
        view<View>(id).performClick()
        idle(until)
    }

    private val rows get() = view<RecyclerView>(R.id.rv_vermin_list_items)
    /**
     * Reads only the rows the RecyclerView has laid out, which at this screen height covers all
     * four vermins.
     */
    private fun rowNames(): List<String> = (0 until rows.childCount).map {
        rows.getChildAt(it).findViewById<TextView>(R.id.tv_item_vermin_name).text.toString()
    }

    private fun openList(cultureButton: Int) {
        // Main screen buttons are found on the activity, and the wait lasts until the list
        // destination shows rows.
        activity.findViewById<View>(cultureButton).performClick()
        idle { destination == R.id.verminListFragment && rows.childCount > 0 }
    }

    private fun openDetails(name: String) {
        // The row is picked by its shown name, and the wait ends when the details screen shows
        // that name.
        val i = rowNames().indexOf(name)
        rows.getChildAt(i).performClick()
        idle { destination == R.id.verminDetailsFragment && text(R.id.tv_vermin_details_name) == name }
    }

    private fun toolbarItem(id: Int) = view<Toolbar>(R.id.t_toolbar).menu.findItem(id)
    /**
     * The eight section views are in layout order; index 4 is the protection section that holds
     * the preparations.
     */
    private fun spoilers() = listOf(
        R.id.sv_vermin_details_spoiler1, R.id.sv_vermin_details_spoiler2, R.id.sv_vermin_details_spoiler3,
        R.id.sv_vermin_details_spoiler4, R.id.sv_vermin_details_spoiler5, R.id.sv_vermin_details_spoiler6,
        R.id.sv_vermin_details_spoiler7, R.id.sv_vermin_details_spoiler8
    ).map { view<SpoilerView>(it) }
    private fun visibleTitles() = spoilers().filter { it.visibility == View.VISIBLE }
        .map { it.findViewById<TextView>(R.id.tv_spoiler_text).text.toString() }

    @Test
    fun cultureButtonsOpenThePestListOfTheirCulture() {
        start()
        openList(R.id.bm_wheat)
        // Wheat's id 4 is passed to the list as cultureId.
        assertEquals(4, host.navController.currentBackStackEntry!!.arguments!!.getInt("cultureId"))
        assertEquals("Пшеница", text(R.id.tv_toolbar_title))
        // Only the vermins linked to culture 4 are listed.
        assertEquals(listOf("Септориоз", "Тля злаковая"), rowNames())
        activity.onBackPressed()
        idle()
        openList(R.id.bm_all)
        // The all-cultures button passes -1.
        assertEquals(-1, host.navController.currentBackStackEntry!!.arguments!!.getInt("cultureId"))
        assertEquals("Все культуры", text(R.id.tv_toolbar_title))
        // Rows are sorted by group, then by name within a group, so С comes before Ф among the
        // diseases.
        assertEquals(listOf("Септориоз", "Фомоз", "Тля злаковая", "Осот полевой"), rowNames())
        val row = rows.getChildAt(2)
        assertEquals("Вредители", row.findViewById<TextView>(R.id.tv_item_vermin_group).text.toString())
        // The group label of a pest is drawn in plum.
        assertEquals(ContextCompat.getColor(activity, R.color.plum), row.findViewById<TextView>(R.id.tv_item_vermin_group).currentTextColor)
    }

    @Test
    fun pestListIsLoadedAgainWhenRestoredAfterTheProcessEnded() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = first.get()
        idle()
        openList(R.id.bm_wheat)
        val state = Bundle()
        // The state is saved and the first activity ended, then a new activity is built from that
        // state.
        first.saveInstanceState(state).pause().stop().destroy()
        // a new activity from the saved state has new view models, as after the process ended
        activity = Robolectric.buildActivity(MainActivity::class.java).setup(state).get()
        idle { rows.childCount > 0 }
        assertEquals(listOf("Септориоз", "Тля злаковая"), rowNames())
    }

    @Test
    fun mainScreenHeaderAndButtons() {
        // The expiry is in seconds, an hour after now, so the warning is still current when the
        // app filters warnings.
        warnings = """[{"id":7,"message":"Тля","datecreated":0,"dateexpired":${System.currentTimeMillis() / 1000 + 3600},"cultureid":4,"verminid":3}]"""
        // The stored status update for request 12 is what the request badge counts.
        GlobalContext.get().koin.get<RequestInteractor>().saveRequestStatusUpdate(12, 3).blockingAwait()
        start()
        val warningsIcon = activity.findViewById<ImageView>(R.id.iv_main_warnings)
        idle { warningsIcon.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, warningsIcon.visibility)
        // The warnings icon is animated while a warning is current.
        assertTrue(warningsIcon.animation != null)
        val icon = activity.findViewById<ImageView>(R.id.iv_main_request_count_icon).drawable as LayerDrawable
        assertTrue(icon.findDrawableByLayerId(R.id.ic_request_count) is CountDrawable)
        // the badge shows the one updated request, and nothing once none is
        var badges = 0
        // This canvas counts drawCircle calls. Drawing with one updated request adds one, drawing
        // after setCount("0") adds none, so the total is 1.
        val canvas = object : Canvas() { override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { badges++ } }
        (icon.findDrawableByLayerId(R.id.ic_request_count) as CountDrawable).apply { draw(canvas); setCount("0"); draw(canvas) }
        assertEquals(1, badges)

        // Each header button opens its screen, and back returns to the main screen before the next
        // tap.
        tap(R.id.b_main_requests) { destination == R.id.requestListFragment }
        assertEquals(R.id.requestListFragment, destination)
        activity.onBackPressed()
        idle()
        tap(R.id.b_main_camera) { destination == R.id.cameraFragment }
        assertEquals(R.id.cameraFragment, destination)
        activity.onBackPressed()
        idle()
        tap(R.id.tv_main_warnings) { destination == R.id.warningListFragment }
        assertEquals(R.id.warningListFragment, destination)
    }

    @Test
    fun updatingDialogWhileTheCatalogUpdates() {
        // The dispatcher holds every answer until the latch opens, so the version call is still
        // pending when start returns and the latest dialog is the updating one.
        val answered = CountDownLatch(1)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(versionAnswer.also { answered.await() })
        }
        val dialog = try {
            start()
            ShadowDialog.getLatestDialog()
        } finally {
            // The latch is opened in finally so that the server thread is released even when start
            // throws.
            answered.countDown()
        }
        assertEquals(activity.getString(R.string.update_dialog_message), dialog.findViewById<TextView>(android.R.id.message).text.toString())
        assertTrue(dialog.isShowing)
        // The updating dialog cannot be dismissed by the user; it closes once the answer arrives.
        assertFalse(shadowOf(dialog).isCancelable)
        idle { !dialog.isShowing }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun appUpdateDialogOnMajorVersionChange() {
        // Major 2 differs from the app's major, so the app-update dialog appears instead of a
        // download.
        versionAnswer = """{"majorVersion":2,"minorVersion":0,"url":""}"""
        start()
        // The test waits for a dialog with a message view, since that dialog may appear after
        // start returns.
        idle { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message) != null }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(activity.getString(R.string.update_dialog_new_app_version), message.text.toString())
        // the updating dialog that can't be closed is gone: only the app-update dialog is up
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
    }

    @Test
    fun groupFilterAndSearch() {
        start()
        openList(R.id.bm_all)
        // Filtering to pests leaves vermin 3 alone.
        tap(R.id.vg_vermin_list_insect) { rows.childCount == 1 }
        assertEquals(listOf("Тля злаковая"), rowNames())
        // Only the tapped group chip is checked.
        assertEquals(listOf(false, false, true, false), listOf(R.id.vg_vermin_list_all, R.id.vg_vermin_list_disease,
            R.id.vg_vermin_list_insect, R.id.vg_vermin_list_weeds).map { view<VerminGroupView>(it).isChecked })
        // A VerminGroupView made in code also keeps a checked state.
        assertTrue(VerminGroupView(activity).apply { isChecked = true }.isChecked)
        tap(R.id.vg_vermin_list_disease) { rows.childCount == 2 }
        assertEquals(listOf("Септориоз", "Фомоз"), rowNames())

        // the search item shows its word beside its icon
        assertEquals("Поиск", view<Toolbar>(R.id.t_toolbar).findViewById<ActionMenuItemView>(R.id.action_search).text.toString())
        val search = toolbarItem(R.id.action_search)
        search.expandActionView()
        // The compare button is hidden while search is open.
        assertEquals(View.GONE, view<View>(R.id.b_vermin_list_compare).visibility)
        (search.actionView as SearchView).setQuery("ФОМ", false)
        // The upper-case query still matches Фомоз, so matching ignores case.
        idle { rows.childCount == 1 }
        assertEquals(listOf("Фомоз"), rowNames())
        // Changing the group while searching keeps the search result.
        tap(R.id.vg_vermin_list_all)
        assertEquals(listOf("Фомоз"), rowNames())
        search.collapseActionView()
        // Collapsing search restores the full list and the compare button.
        idle { rows.childCount == 4 }
        assertEquals(4, rows.childCount)
        assertEquals(View.VISIBLE, view<View>(R.id.b_vermin_list_compare).visibility)
    }

    @Test
    fun pestListRowsOpenDetailsAndCompareAsksForThePhotoSource() {
        start()
        openList(R.id.bm_wheat)
        // The request item's icon holds the same count layer as the main screen's request icon.
        assertTrue(toolbarItem(R.id.action_request).icon.let { it as LayerDrawable }.findDrawableByLayerId(R.id.ic_request_count) is CountDrawable)
        tap(R.id.b_vermin_list_compare)
        val dialog = ShadowDialog.getLatestDialog()
        // Choosing the camera closes the source dialog and opens the camera with shouldGoBack set.
        dialog.findViewById<View>(R.id.ll_comparision_source_camera).performClick()
        idle { destination == R.id.cameraFragment }
        assertFalse(dialog.isShowing)
        assertTrue(host.navController.currentBackStackEntry!!.arguments!!.getBoolean("shouldGoBack"))
        activity.onBackPressed()
        idle { rows.childCount > 0 }
        openDetails("Тля злаковая")
        val args = host.navController.currentBackStackEntry!!.arguments!!
        // Vermin 3 on wheat passes verminId 3, verminGroupId 2 and cultureId 4.
        assertEquals(listOf(3, 2, 4), listOf(args.getInt("verminId"), args.getInt("verminGroupId"), args.getInt("cultureId")))
        assertEquals("Тля злаковая", text(R.id.tv_toolbar_title))
    }

    @Test
    fun diseaseDetailsHideEmptySectionsAndOpenPreparations() {
        start()
        openList(R.id.bm_wheat)
        openDetails("Септориоз")
        assertEquals("Болезни", text(R.id.tv_vermin_details_group))
        assertEquals("Septoria tritici", text(R.id.tv_vermin_details_description))
        // the infection source "-" has no letters: hidden, as are the sections diseases lack
        assertEquals(listOf("Симптомы", "Условия развития", "Хозяйственное значение", "Меры защиты"), visibleTitles())
        // The preparation row of this section stays hidden until the section is expanded.
        val protection = spoilers()[4]
        val prep = protection.findViewById<View>(R.id.ll_preparation_root)
        assertEquals(View.GONE, prep.visibility)
        protection.findViewById<View>(R.id.fl_spoiler_root).performClick()
        assertTrue(protection.isExpanded)
        assertEquals(View.VISIBLE, prep.visibility)
        val name = prep.findViewById<TextView>(R.id.tv_preparation_name)
        assertEquals("Фунгицид А", name.text.toString())
        // Preparation group 2 takes the fungicide colour.
        assertEquals(ContextCompat.getColor(activity, R.color.prep_group_fung), name.currentTextColor)
        prep.performClick()
        idle()
        // While Robolectric does not check that an activity resolves the intent, the link opens
        // directly as an ACTION_VIEW intent and no redirect dialog appears.
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.action)
        assertTrue(ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.b_preparation_redirect_web) == null)
        // no app opens the catalog link: the redirect dialog offers the store and the site
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        prep.performClick()
        idle()
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.b_preparation_redirect_web) != null)
        protection.findViewById<View>(R.id.fl_spoiler_root).performClick()
        // Collapsing the section hides the preparation row again.
        assertEquals(View.GONE, prep.visibility)
    }

    @Test
    fun insectDetailsShowEightSections() {
        start()
        openList(R.id.bm_wheat)
        openDetails("Тля злаковая")
        // All eight pest detail fields are filled, so every section shows.
        assertEquals(8, visibleTitles().size)
        // Vermin 3 has a main photo, so the header image is shown.
        assertEquals(View.VISIBLE, view<View>(R.id.iv_vermin_details_image).visibility)
    }

    @Test
    fun galleryPagesFollowThumbnails() {
        start()
        openList(R.id.bm_wheat)
        openDetails("Септориоз")
        tap(R.id.b_vermin_details_gallery) { destination == R.id.verminPhotosFragment }
        assertEquals("Септориоз", text(R.id.tv_toolbar_title))
        val pager = view<ViewPager>(R.id.vp_photos)
        // There are two pages: photo 1, shared by every culture, and photo 2, which belongs to
        // wheat. Order 1 puts photo 1 first.
        assertEquals(2, pager.adapter!!.count)
        assertEquals("Пятна на листьях", pager.getChildAt(0).findViewById<TextView>(R.id.tv_photo_caption).text.toString())
        val thumbnails = view<RecyclerView>(R.id.rv_photos_thumbnails)
        // The thumbnails are laid out after the pager, hence the wait.
        idle { thumbnails.childCount == 2 }
        thumbnails.getChildAt(1).performClick()
        idle()
        // Tapping the second thumbnail moves the pager to page 1.
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun infoAndAgreement() {
        start()
        // The logo opens the info screen.
        activity.findViewById<View>(R.id.iv_main_belrinix_logo).performClick()
        idle { destination == R.id.infoFragment }
        assertEquals("О приложении", text(R.id.tv_toolbar_title))
        assertTrue(text(R.id.tv_info_text).startsWith("Belrinix Lab — справочник"))
        view<View>(R.id.iv_info_website).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.action)
        // The agreement is reached from the info screen's toolbar menu.
        shadowOf(activity).clickMenuItem(R.id.action_agreement)
        idle { destination == R.id.agreementFragment }
        assertTrue(text(R.id.tv_agreement).startsWith("Пользовательское соглашение"))
    }
}
