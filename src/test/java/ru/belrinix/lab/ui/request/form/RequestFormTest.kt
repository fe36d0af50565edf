/*
 * Drives MainActivity's request creation, editing and addition screens under Robolectric, with a
 * MockWebServer as the backend. setUp points the app at the server, clears the catalog, seeds
 * three vermin types and only then starts the activity. Each test navigates to a screen, feeds
 * photos and a location through RequestSharedViewModel, types into the fields and taps send. The
 * dispatcher decodes every form POST to /users into posted, which sent() polls, so the assertions
 * read the exact fields the app sent. tearDown stops the server, closes the database and stops
 * Koin so that each test starts from a fresh app.
 */
package ru.belrinix.lab.ui.request.form

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.raizlabs.android.dbflow.config.FlowManager
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import ru.belrinix.lab.R
import ru.belrinix.lab.data.belrinix.BelrinixDatabase.Companion.BELRINIX_DATABASE_NAME
import ru.belrinix.lab.data.clearCatalog
import ru.belrinix.lab.data.request.remote.model.RemotePhoto
import ru.belrinix.lab.data.request.UserPreferences
import ru.belrinix.lab.data.request.remote.model.Request
import ru.belrinix.lab.data.request.remote.model.User
import ru.belrinix.lab.data.useServer
import ru.belrinix.lab.ui.MainActivity
import ru.belrinix.lab.ui.request.RequestSharedViewModel
import ru.belrinix.lab.ui.request.creation.RequestCreationFragmentArgs
import ru.belrinix.lab.ui.request.view.addition.RequestAdditionFragmentArgs
import ru.belrinix.lab.ui.request.view.editing.RequestEditingFragmentArgs
import ru.belrinix.lab.utils.MainCulture
import ru.belrinix.lab.utils.RequestStatus
import java.io.File
import java.net.URLDecoder

/** The request forms through MainActivity, the real fragments and view models, and a mock server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RequestFormTest {
    private val server = MockWebServer()
    /**
     * One name-to-value map per POST body; MockWebServer dispatches on its own threads, so every
     * access goes through synchronized(posted).
     */
    private val posted = mutableListOf<Map<String, String>>()
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter rather than a stored value, so after controller.recreate() it, and shared and nav
     * built on it, reach the new activity.
     */
    private val activity get() = controller.get()
    private val shared get() = activity.getViewModel<RequestSharedViewModel>()
    private val nav get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    /**
     * Remote request fixture used by the edit and addition tests, which expect orderid 42, this
     * description, vermin_type_id 2 and the removed remote photo id 11 from it.
     */
    private val request = Request("", emptyList(), MainCulture.SUNFLOWER.id, "Пятна на листьях", null, "55.1", "37.2", 42,
        listOf(RemotePhoto("photos/11.jpg", 11), RemotePhoto("photos/12.jpg", 12)), null, emptyList(),
        RequestStatus.NEW.id, 0L, null, 0, 0, 2)

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = if (request.path == "/users") {
                // Splits the urlencoded body on & and then =, decoding both sides; URLDecoder
                // turns + into a space and %2B into +, so "phone=%2B7+%28912%29" becomes "+7
                // (912)".
                synchronized(posted) { posted += request.body.readUtf8().split("&").associate { field ->
                    field.split("=").let { URLDecoder.decode(it[0], "UTF-8") to URLDecoder.decode(it[1], "UTF-8") } } }
                // The same success body answers every POST to /users; any other path gets 404.
                MockResponse().setBody("""{"addedpicts":[],"auth":true,"orderId":42,"status":1,"userAdd":true,"userId":1,"updated":true}""")
            } else MockResponse().setResponseCode(404)
        }
        useServer(server)
        clearCatalog()
        // Three types, so the creation form's vermin spinner has count 3 and position 2 exists.
        FlowManager.getDatabase(BELRINIX_DATABASE_NAME).writableDatabase
            .execSQL("INSERT INTO vermin_types VALUES (1, 'Болезни'), (2, 'Вредители'), (3, 'Сорняки')")
        // setup() runs the activity through create, start and resume, after the server and
        // database are ready.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        server.shutdown()
        FlowManager.close()
        stopKoin()
    }

    /**
     * Five rounds of draining the main looper with 20 ms pauses, about 100 ms, so results posted
     * back from background work get handled.
     */
    private fun idle() = repeat(5) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }

    private fun waitFor(condition: () -> Boolean) {
        // Polls up to 250 times, about 5 seconds of sleeps; the final assert fails with "timed
        // out" if the condition still doesn't hold.
        repeat(250) { if (condition()) return; ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertTrue("timed out", condition())
    }

    private fun open(destination: Int, args: Bundle? = null): Fragment {
        nav.navigate(destination, args)
        idle()
        // The NavHostFragment's primary navigation fragment is the screen now showing.
        return (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
    }

    /**
     * Writes a real 40x30 red JPEG into the cache dir and returns its path, so the app can read
     * and upload it.
     */
    private fun photo(name: String) = File(RuntimeEnvironment.getApplication().cacheDir, "$name.jpg").apply {
        outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }.path

    private fun Fragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)

    private fun Fragment.fillUser(prefix: String) {
        // Ids are looked up by prefix, so one helper fills the creation form ("creation", which
        // the editing form also uses) and the addition form ("addition").
        type(resources.getIdentifier("et_request_${prefix}_name", "id", requireContext().packageName), "Иван")
        type(resources.getIdentifier("et_request_${prefix}_email", "id", requireContext().packageName), "ivan@example.ru")
        type(resources.getIdentifier("et_request_${prefix}_phone", "id", requireContext().packageName), "9123456789")
    }

    private fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    private fun sent(): Map<String, String> {
        waitFor { synchronized(posted) { posted.isNotEmpty() } }
        // single() fails if more than one POST arrived, so each caller also proves the form was
        // sent exactly once.
        return synchronized(posted) { posted.single() }
    }

    @Test
    fun createSendsTheFormWithTwoPhotosAndLocationThenOpensTheList() {
        val form = open(R.id.requestCreationFragment, RequestCreationFragmentArgs(MainCulture.SUNFLOWER.id, 2).toBundle())
        shared.addPhoto(photo("a"))
        shared.addPhoto(photo("b"))
        shared.putManualLocation(LatLng(55.5, 37.5))
        idle()
        form.fillUser("creation")
        form.type(R.id.et_request_creation_full_description, "Жёлтые листья")
        form.click(R.id.b_request_creation_send)

        val fields = sent()
        assertEquals("Иван", fields["username"])
        assertEquals("ivan@example.ru", fields["email"])
        // Typed as ten bare digits, the phone arrives masked.
        assertEquals("+7 (912) 345-67-89", fields["phone"])
        assertEquals("Жёлтые листья", fields["descriptions"])
        assertEquals(listOf("55.5", "37.5"), listOf(fields["latitude"], fields["longitude"]))
        assertEquals(MainCulture.SUNFLOWER.id.toString(), fields["culturesId"])
        assertEquals("2", fields["vermin_type_id"])
        // Local photos are sent as numbered fields photo1, photo2 and so on.
        assertEquals(listOf("photo1", "photo2"), fields.keys.filter { it.startsWith("photo") }.sorted())
        // A new request carries no order id.
        assertNull(fields["orderid"])
        waitFor { nav.currentDestination?.id == R.id.requestListFragment }
    }

    @Test
    fun creationFormKeepsTheChosenGroupAndTypedFieldsAcrossTheCamera() {
        // The saved user prefills the form, so the name is checked below without being typed.
        UserPreferences().saveUser(User("Пётр", "petr@example.ru", "+7 (900) 000-00-01"))
        var form = open(R.id.requestCreationFragment, RequestCreationFragmentArgs(MainCulture.SUNFLOWER.id, 2).toBundle())
        waitFor { form.requireView().findViewById<Spinner>(R.id.s_request_creation_vermin).count == 3 }
        form.requireView().findViewById<Spinner>(R.id.s_request_creation_vermin).setSelection(2)
        form.type(R.id.et_request_creation_phone, "9123456789")
        // The camera button leaves the form; popping back recreates its view, so form is fetched
        // again before the checks.
        form.click(R.id.ib_request_creation_camera)
        idle()
        nav.popBackStack()
        idle()
        form = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
        assertEquals(2, form.requireView().findViewById<Spinner>(R.id.s_request_creation_vermin).selectedItemPosition)
        assertEquals("+7 (912) 345-67-89", form.requireView().findViewById<EditText>(R.id.et_request_creation_phone).text.toString())
        assertEquals("Пётр", form.requireView().findViewById<EditText>(R.id.et_request_creation_name).text.toString())
    }

    @Test
    fun editSendsOnlyNewPhotosAndTheRemovedIds() {
        val form = open(R.id.requestEditingFragment, RequestEditingFragmentArgs(request).toBundle())
        val photos = form.requireView().findViewById<RecyclerView>(R.id.rv_request_creation_photos)
        fun remove(position: Int) {
            // Measured and laid out by hand so that findViewHolderForAdapterPosition finds a bound
            // holder to click.
            photos.measure(0, 0)
            photos.layout(0, 0, 1000, 200)
            photos.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.ib_item_request_photo_remove).performClick()
            idle()
        }
        // 11 goes; of the two added after it, the first goes too: 12 stays
        remove(0)
        shared.addPhoto(photo("new"))
        shared.addPhoto(photo("newer"))
        idle()
        remove(1)
        assertEquals(2, shared.photos.value!!.size)
        form.fillUser("creation")
        form.click(R.id.b_request_creation_send)

        val fields = sent()
        // Only the removed remote id goes in imageids, and only the remaining new photo is
        // uploaded, as photo1; the kept remote photo 12 isn't sent again.
        assertEquals("42", fields["orderid"])
        assertEquals("11", fields["imageids"])
        assertEquals(listOf("photo1"), fields.keys.filter { it.startsWith("photo") })
        assertEquals("Пятна на листьях", fields["descriptions"])
        assertEquals("2", fields["vermin_type_id"])
    }

    @Test
    fun addToSendsTheCommentAndNewPhotosOnly() {
        open(R.id.requestAdditionFragment, RequestAdditionFragmentArgs(request.copy(statusId = RequestStatus.NEED_FEEDBACK.id)).toBundle())
        shared.addPhoto(photo("more"))
        idle()
        // a configuration change recreates the screen; the added photo stays
        controller.recreate()
        idle()
        // Fetched again, because the fragment opened above belonged to the activity that
        // recreate() destroyed.
        val form = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
        form.fillUser("addition")
        form.type(R.id.et_request_addition_comment, "Ещё снимки")
        form.click(R.id.b_request_addition_send)

        val fields = sent()
        assertEquals("42", fields["orderid"])
        assertEquals("Ещё снимки", fields["comments"])
        assertEquals("Пятна на листьях", fields["descriptions"])
        assertEquals(listOf("photo1"), fields.keys.filter { it.startsWith("photo") })
        // Nothing was removed, so no imageids field is sent.
        assertNull(fields["imageids"])
    }

    @Test
    fun unreadablePhotoFailsTheRequestWithTheErrorAndKeepsTheForm() {
        val form = open(R.id.requestCreationFragment, RequestCreationFragmentArgs(MainCulture.SUNFLOWER.id, 2).toBundle())
        // A path to a file that was never written, so reading the photo fails when sending.
        shared.addPhoto(File(RuntimeEnvironment.getApplication().cacheDir, "deleted.jpg").path)
        shared.putManualLocation(LatLng(55.5, 37.5))
        idle()
        form.fillUser("creation")
        form.type(R.id.et_request_creation_full_description, "Жёлтые листья")
        form.click(R.id.b_request_creation_send)
        idle()
        // The failure shows the error toast, leaves the user on the form and posts nothing.
        assertEquals(form.getString(R.string.toast_error), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.requestCreationFragment, nav.currentDestination?.id)
        assertTrue(posted.isEmpty())
    }

    @Test
    fun deniedOrCancelledPermissionOpensNoPickerAndIsAskedAgainOnlyWhileAndroidAsks() {
        val form = open(R.id.requestCreationFragment)
        val permission = shadowOf(activity)
        // a denial handed back as Android does, which first closes its open request
        fun deny() = permission.lastRequestedPermission.also {
            // Activity sets this private flag on each permission request; it is cleared by
            // reflection as the framework clears it before delivering a result, so the app's next
            // request isn't treated as overlapping an open one.
            Activity::class.java.getDeclaredField("mHasCurrentPermissionsRequest").apply { isAccessible = true }.setBoolean(activity, false)
            activity.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        }
        deny() // the location the form asks for as it opens
        // The gallery button asks for READ_EXTERNAL_STORAGE.
        form.click(R.id.ib_request_creation_gallery)
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true)
        val asked = deny()
        // With the rationale flag set, the denial leads the app to ask again, so the last request
        // is a new object.
        assertNotSame(asked, permission.lastRequestedPermission)
        // denied for good: asked no more
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false)
        val askedAgain = deny()
        // With the rationale flag clear, the denial starts no new request, so the last request is
        // the one just denied.
        assertSame(askedAgain, permission.lastRequestedPermission)
        // Android cancels a request made while another is open, with empty results
        repeat(2) { form.click(R.id.ib_request_creation_gallery) }
        assertTrue(generateSequence { permission.nextStartedActivityForResult }.none { it.intent.action == Intent.ACTION_PICK })
    }

    @Test
    fun cameraHandsTheSavedFileToTheSharedModelAndOpensTheForm() {
        // Camera and storage granted and storage mounted, so the camera screen can take and save a
        // photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val camera = open(R.id.cameraFragment)
        camera.click(R.id.tv_camera_shutter)
        // The shutter shows the taken picture for acceptance.
        assertEquals(View.VISIBLE, camera.requireView().findViewById<View>(R.id.pv_camera_result).visibility)
        camera.click(R.id.b_camera_accept)
        idle()
        // Accepting adds exactly one photo path to the shared model, for a file with content.
        assertTrue(File(shared.photos.value!!.single()).length() > 0)
        assertEquals(R.id.requestCreationFragment, nav.currentDestination?.id)
    }

    @Test
    fun phoneIsMaskedAsTyped() {
        val form = open(R.id.requestCreationFragment)
        val phone = form.requireView().findViewById<EditText>(R.id.et_request_creation_phone)
        "912".forEach { phone.text.append(it) }
        assertEquals("+7 (912", phone.text.toString())
        "3456789".forEach { phone.text.append(it) }
        assertEquals("+7 (912) 345-67-89", phone.text.toString())
        // Beyond ten digits the extra digit is dropped.
        phone.setText("+7 (912) 345-67-890")
        assertEquals("+7 (912) 345-67-89", phone.text.toString())
    }

    /**
     * Taps send on the current form and expects a showing AlertDialog, an error on the given field
     * and no POST; it clicks the creation form's send button, so it suits only that form.
     */
    private fun assertRefused(field: Int) {
        val form = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
        form.click(R.id.b_request_creation_send)
        idle()
        assertTrue((ShadowAlertDialog.getLatestDialog() as AlertDialog).isShowing)
        assertNotNull(form.requireView().findViewById<EditText>(field).error)
        assertTrue(posted.isEmpty())
    }

    @Test
    fun emptyNameOrBadEmailIsRefusedWithTheDialog() {
        val form = open(R.id.requestCreationFragment, RequestCreationFragmentArgs(MainCulture.SUNFLOWER.id, 1).toBundle())
        shared.addPhoto(photo("a"))
        shared.putManualLocation(LatLng(55.5, 37.5))
        idle()
        form.fillUser("creation")
        form.type(R.id.et_request_creation_full_description, "Жёлтые листья")
        // A single space counts as an empty name.
        form.type(R.id.et_request_creation_name, " ")
        assertRefused(R.id.et_request_creation_name)
        form.type(R.id.et_request_creation_name, "Иван")
        // An address with nothing after @ is refused.
        form.type(R.id.et_request_creation_email, "ivan@")
        assertRefused(R.id.et_request_creation_email)
    }
}
