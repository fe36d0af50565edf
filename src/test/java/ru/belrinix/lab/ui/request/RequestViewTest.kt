/*
 * Tests the request list, request view and photo pager through MainActivity and the real
 * fragments, without ScreenTestBase. Before each test a MockWebServer is set up whose dispatcher
 * logs every call, serves the orders held in the orders field, answers close-status calls and
 * returns one green PNG for any photo. useServer points the app at it, and the catalog gets a
 * minimal pest, preparation and contact. Since replies come from the server's own thread, the
 * tests do not idle a fixed amount: waitFor runs the main looper and sleeps in real time until a
 * condition holds. open navigates and waits until the new fragment is on screen, and all collects
 * views of a type from a view tree.
 */
package ru.belrinix.lab.ui.request

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.raizlabs.android.dbflow.config.FlowManager
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import ru.belrinix.lab.R
import ru.belrinix.lab.data.belrinix.BelrinixDatabase.Companion.BELRINIX_DATABASE_NAME
import ru.belrinix.lab.data.clearCatalog
import ru.belrinix.lab.data.request.RequestInteractor
import ru.belrinix.lab.data.request.remote.model.RemotePhoto
import ru.belrinix.lab.data.request.remote.model.Request
import ru.belrinix.lab.data.request.remote.model.Solution
import ru.belrinix.lab.data.useServer
import ru.belrinix.lab.ui.MainActivity
import ru.belrinix.lab.ui.request.list.RequestListFragmentArgs
import ru.belrinix.lab.ui.request.list.RequestRecyclerAdapter
import ru.belrinix.lab.ui.request.view.RequestFragment
import ru.belrinix.lab.ui.request.view.RequestFragmentArgs
import ru.belrinix.lab.ui.view.RequestSolutionView
import ru.belrinix.lab.ui.view.SpoilerView
import ru.belrinix.lab.utils.MainCulture
import ru.belrinix.lab.utils.RequestStatus
import ru.belrinix.lab.utils.ext.data.remotePhotoBaseUrl
import java.io.ByteArrayOutputStream

/** The request list, view and photos through MainActivity, the real fragments and view models, and a mock server. */
@RunWith(RobolectricTestRunner::class)
class RequestViewTest {
    private val server = MockWebServer()
    /**
     * Written on the server's thread and read on the test thread, so every access is inside
     * synchronized(calls).
     */
    private val calls = mutableListOf<String>()
    /**
     * Comma-joined request JSON placed inside the orders array; empty means the server reports no
     * orders. Volatile because the server thread reads it and clears it on close while tests set
     * it.
     */
    @Volatile private var orders = ""
    private lateinit var activity: MainActivity
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private val nav get() = host.navController
    /**
     * The fragment the nav host marks as primary; the !! fails while none is set.
     */
    private val current: Fragment get() = host.childFragmentManager.primaryNavigationFragment!!

    /**
     * Request with fixed wheat, coordinates and texts; id is used as orderId and appears in the
     * description, and status, update time, photos and solutions vary per test.
     */
    private fun request(id: Int, status: RequestStatus = RequestStatus.NEW, time: Long = 1600000000L, photos: List<RemotePhoto> = emptyList(),
                        solutions: List<Solution> = emptyList()) =
        Request("", listOf(1), MainCulture.WHEAT.id, "Пятна на листьях $id", null, "55.1", "37.2", id, photos,
            "Обнаружен септориоз", solutions, status.id, time, "Градобой", 0, 0, 1)

    /**
     * Only the fields the orders endpoint's JSON needs; solutions and contacts are always empty
     * and each photo becomes a path and pictid pair.
     */
    private fun json(r: Request) = """{"order_id": ${r.orderId}, "user_update_date_time": ${r.userUpdateDateTime},
        "status_id": ${r.statusId}, "vermin_type_id": 1, "cultures_id": ${r.culturesId}, "descriptions": "${r.descriptions}",
        "comments": "", "latitude": "55.1", "longitude": "37.2", "solutions": [], "contacts": [],
        "photos": [${r.photos.joinToString { """{"path": "${it.path}", "pictid": ${it.pictid}}""" }}]}"""

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                synchronized(calls) { calls += "${request.method} ${request.path}" }
                return when {
                    request.path!!.startsWith("/requests/getOrdersByDeviceId/") ->
                        MockResponse().setBody("""{"user": {"username": "Иван", "email": "ivan@example.ru", "phone": "+7 (912) 345-67-89"}, "orders": [$orders]}""")
                    // Clearing orders makes the next list load return nothing, which is how the
                    // close test sees the empty hint.
                    request.path!!.startsWith("/requests/setCloseStatus/") -> MockResponse().setBody("""{"status": "ok"}""").also { orders = "" }
                    // Every photo path gets the same 40×30 green PNG, so a loaded photo differs
                    // from the placeholder.
                    request.path!!.startsWith("/photos/") -> MockResponse().setBody(Buffer().write(ByteArrayOutputStream().also {
                        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }.compress(Bitmap.CompressFormat.PNG, 100, it)
                    }.toByteArray()))
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        useServer(server)
        // Request photo paths such as photos/1.jpg are resolved against this base, so they reach
        // the photos branch above.
        remotePhotoBaseUrl = server.url("/").toString()
        clearCatalog()
        // One pest (Септориоз, a disease), a fungicide with a link, and one contact, which the
        // solved-request test expects to see.
        FlowManager.getDatabase(BELRINIX_DATABASE_NAME).writableDatabase.apply {
            listOf("INSERT INTO vermin_types VALUES (1, 'Болезни'), (2, 'Вредители'), (3, 'Сорняки')",
                "INSERT INTO vermins VALUES (1, 'Септориоз', 1, 'Septoria tritici', 0)",
                "INSERT INTO prep_groups VALUES (2, 'Фунгициды')",
                "INSERT INTO preps VALUES (1, 101, 'Фунгицид А', 'https://catalog.example/a', 2)",
                "INSERT INTO contacts VALUES (1, 'Петров Пётр', '+7 900 000-00-01', 'petrov@example.ru')").forEach(::execSQL)
        }
        // Built last, so the first screen already reads the server and catalog set up above.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.shutdown()
        FlowManager.close()
        stopKoin()
    }

    private fun waitFor(condition: () -> Boolean) {
        // Up to 250 rounds of idling the main looper and sleeping 20 ms, about five seconds; the
        // final check fails with "timed out" if the condition still does not hold.
        repeat(250) { if (condition()) return; ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertTrue("timed out", condition())
    }

    /**
     * Checks the destination id, that the primary fragment is of the destination's class and that
     * its view exists, so a moment when the controller already points to the new destination but
     * the old fragment is still primary does not count.
     */
    private fun shown(destination: Int) = nav.currentDestination?.id == destination &&
        (nav.currentDestination as FragmentNavigator.Destination).className == current.javaClass.name && current.view != null

    private fun open(destination: Int, args: Bundle?): Fragment {
        // Keeping the previous fragment lets open wait for a new instance when the same
        // destination is opened again, as headerFollowsTheStatus does.
        val before = host.childFragmentManager.primaryNavigationFragment
        nav.navigate(destination, args)
        waitFor { current !== before && shown(destination) }
        return current
    }

    private fun Fragment.view(id: Int): View = requireView().findViewById(id)
    private fun Fragment.text(id: Int) = (view(id) as TextView).text.toString()

    private fun <T : View> ViewGroup.all(type: Class<T>): List<T> =
        children.flatMap { if (type.isInstance(it)) sequenceOf(type.cast(it)!!) else (it as? ViewGroup)?.all(type)?.asSequence().orEmpty() }.toList()

    @Test
    fun listShowsNewestFirstAndOpensTheRequestFromTheArgument() {
        // Update times 100, 300 and 200, so newest first gives 2, 3, 1.
        orders = listOf(request(1, time = 100), request(2, time = 300), request(3, time = 200)).joinToString(transform = ::json)
        // openRequestId makes the list open request 3's view on its own once loaded.
        nav.navigate(R.id.requestListFragment, RequestListFragmentArgs(openRequestId = 3).toBundle())
        waitFor { shown(R.id.requestViewFragment) }
        assertEquals(3, (current as RequestFragment).arguments!!.let { RequestFragmentArgs.fromBundle(it) }.request.orderId)

        // Back from the view must land on the list, not on the screen before it.
        nav.popBackStack()
        waitFor { shown(R.id.requestListFragment) }
        val list = current.view(R.id.rv_request_list) as RecyclerView
        waitFor { list.adapter!!.itemCount == 3 }
        assertEquals(listOf(2, 3, 1), (list.adapter as RequestRecyclerAdapter).items.map { it.orderId })
        assertEquals(View.GONE, current.view(R.id.tv_request_list_empty).visibility)
        assertEquals(R.id.requestListFragment, nav.currentDestination?.id)
    }

    /**
     * Native graphics keep real pixels in bitmaps, so sameAs below compares images.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun recycledRowOfARequestWithoutPhotosShowsNoOtherRequestsPhoto() {
        // Request 1 has the newer time, so it is row 0 and the only one with a photo.
        orders = listOf(request(1, time = 200, photos = listOf(RemotePhoto("photos/1.jpg", 1))), request(2, time = 100)).joinToString(transform = ::json)
        val list = open(R.id.requestListFragment, null).view(R.id.rv_request_list) as RecyclerView
        waitFor { list.adapter!!.itemCount == 2 }
        // Measuring and laying out makes the RecyclerView bind rows, so the holder for position 0
        // exists.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0) as RequestRecyclerAdapter.RequestViewHolder
        val photo = row.itemView.findViewById<ImageView>(R.id.iv_item_request_photo)
        val placeholder = (activity.getDrawable(R.drawable.placeholder_photo) as BitmapDrawable).bitmap
        fun placeholderShown() = (photo.drawable as? BitmapDrawable)?.bitmap?.sameAs(placeholder) == true
        // Waits until the downloaded green PNG has replaced the placeholder.
        waitFor { photo.drawable != null && !placeholderShown() }
        // the row is recycled for the request without photos
        (list.adapter as RequestRecyclerAdapter).onBindViewHolder(row, 1)
        // After the row is rebound to request 2, which has no photos, the placeholder must come
        // back rather than request 1's photo.
        waitFor { placeholderShown() }
    }

    @Test
    fun emptyListShowsTheHint() {
        // orders is still empty, so the list loads no requests.
        val list = open(R.id.requestListFragment, null)
        waitFor { list.view(R.id.tv_request_list_empty).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, list.view(R.id.iv_request_list_empty_arrow).visibility)
        // the word the hint names opens the creation form, as its round button does
        list.view(R.id.tv_request_list_add).performClick()
        waitFor { shown(R.id.requestCreationFragment) }
    }

    @Test
    fun headerFollowsTheStatus() {
        // The edit label each status should show; null means the edit control is hidden.
        val expected = mapOf(RequestStatus.NEW to "Редактировать", RequestStatus.NEED_FEEDBACK to "Дополнить",
            RequestStatus.UPDATED to null, RequestStatus.SOLVED to null)
        expected.forEach { (status, editText) ->
            val view = open(R.id.requestViewFragment, RequestFragmentArgs(request(7, status)).toBundle())
            assertEquals(activity.getString(status.nameResId), view.text(R.id.tv_request_header_status_name))
            assertEquals(editText != null, view.view(R.id.ll_request_header_edit).visibility == View.VISIBLE)
            if (editText != null) assertEquals(editText, view.text(R.id.tv_request_header_edit_text))
        }
        // Clears the stacked views back to the main screen before checking where each edit control
        // leads.
        nav.popBackStack(R.id.mainFragment, false)
        open(R.id.requestViewFragment, RequestFragmentArgs(request(7, RequestStatus.NEW)).toBundle()).view(R.id.ll_request_header_edit).performClick()
        waitFor { nav.currentDestination?.id == R.id.requestEditingFragment }
        nav.popBackStack(R.id.mainFragment, false)
        open(R.id.requestViewFragment, RequestFragmentArgs(request(7, RequestStatus.NEED_FEEDBACK)).toBundle()).view(R.id.ll_request_header_edit).performClick()
        waitFor { nav.currentDestination?.id == R.id.requestAdditionFragment }
    }

    @Test
    fun solvedRequestShowsSolutionsContactsAndUserAndDropsItsStatusUpdate() {
        // The interactor from the app's Koin container, used to set and read pending status
        // updates.
        val interactor = GlobalContext.get().koin.get<RequestInteractor>()
        // Stores a pending SOLVED update for request 9; the last assertion expects none left after
        // the view is shown.
        interactor.saveRequestStatusUpdate(9, RequestStatus.SOLVED.id).blockingAwait()
        // Three solutions and two comment names split on ';', whose order the assertion below
        // checks.
        val solved = request(9, RequestStatus.SOLVED, solutions = listOf(Solution(1, "1"), Solution(0, ""), Solution(0, "")))
            .copy(verminComments = "Ожог от удобрения;Град")
        val view = open(R.id.requestViewFragment, RequestFragmentArgs(solved).toBundle())
        val solutions = view.view(R.id.ll_request_view_solutions) as ViewGroup
        waitFor { solutions.all(RequestSolutionView::class.java).size == 3 }
        assertEquals(3, solutions.all(SpoilerView::class.java).size)
        // opening one problem colours its own header alone
        val spoilers = solutions.all(SpoilerView::class.java)
        // Opening the first spoiler colours its header sea green while the other two keep surf
        // crest.
        spoilers[0].findViewById<View>(R.id.fl_spoiler_root).performClick()
        assertEquals(listOf(R.color.sea_green, R.color.surf_crest, R.color.surf_crest).map { activity.getColor(it) },
            spoilers.map { (it.findViewById<View>(R.id.fl_spoiler_root).background as GradientDrawable).color!!.defaultColor })
        val texts = solutions.all(TextView::class.java).map { it.text.toString() }
        // Texts from catalog pest 1 and preparation 1 must appear among the solution views.
        assertTrue(texts.containsAll(listOf("Обнаружен септориоз", "Септориоз", "Septoria tritici", "Фунгицид А")))
        // names of solutions without a catalog pest, in the order the agronomist wrote them
        assertEquals(listOf("Ожог от удобрения", "Град"), texts.filter { it == "Град" || it == "Ожог от удобрения" })
        // One contact row, from the contacts table filled in setUp.
        waitFor { (view.view(R.id.ll_request_view_contacts) as ViewGroup).childCount == 1 }
        assertTrue((view.view(R.id.ll_request_view_contacts) as ViewGroup).all(TextView::class.java).any { it.text == "Петров Пётр" })
        assertEquals(activity.getString(MainCulture.WHEAT.nameResId), view.text(R.id.tv_request_view_culture))
        assertEquals(0, interactor.getUpdatedRequestsCount().blockingFirst())
    }

    @Test
    fun closeAsksThenClosesOnTheServerAndReloadsTheList() {
        // A single NEW request 5, opened from the list by openRequestId.
        orders = json(request(5))
        nav.navigate(R.id.requestListFragment, RequestListFragmentArgs(openRequestId = 5).toBundle())
        waitFor { shown(R.id.requestViewFragment) }
        current.view(R.id.ll_request_header_remove).performClick()
        // Cancel must close the dialog without calling the server.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.b_remove_cancel).performClick()
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        // Counts list loads so far, so a reload after closing can be detected.
        val loads = { synchronized(calls) { calls.count { it.startsWith("GET /requests/getOrdersByDeviceId/") } } }
        val loadsBefore = loads()
        current.view(R.id.ll_request_header_remove).performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.b_remove_remove).performClick()
        // The close call goes out as a PUT for request 5.
        waitFor { synchronized(calls) { "PUT /requests/setCloseStatus/5" in calls } }
        // The dispatcher cleared orders on close, so the reloaded list shows the empty hint.
        waitFor { shown(R.id.requestListFragment) && current.view(R.id.tv_request_list_empty).visibility == View.VISIBLE }
        assertTrue(loads() > loadsBefore)
    }

    @Test
    fun photoTapOpensThePagerOnThatPhotoAndThumbnailsMoveIt() {
        // Three photos; tapping the one at position 1 must open the pager on index 1.
        val photos = listOf(RemotePhoto("photos/1.jpg", 1), RemotePhoto("photos/2.jpg", 2), RemotePhoto("photos/3.jpg", 3))
        val view = open(R.id.requestViewFragment, RequestFragmentArgs(request(4, photos = photos)).toBundle())
        val strip = view.view(R.id.rv_request_view_photos) as RecyclerView
        // Measuring and laying out makes the strip bind its items so a holder can be clicked.
        strip.measure(0, 0); strip.layout(0, 0, 1000, 200)
        strip.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { shown(R.id.requestPhotosFragment) }
        val pager = current.view(R.id.vp_photos) as ViewPager
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        assertEquals("Заявки", current.text(R.id.tv_toolbar_title))
        val thumbnails = current.view(R.id.rv_photos_thumbnails) as RecyclerView
        thumbnails.measure(0, 0); thumbnails.layout(0, 0, 1000, 200)
        // Tapping thumbnail 2 moves the pager at once, with no idling needed.
        thumbnails.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(2, pager.currentItem)
    }
}
