/*
 * Checks how the request interactor talks to the server through the MockWebServer that useServer
 * installs. The tests cover how orders are read and sorted, which form fields add and edit send,
 * the close call, when the push token is sent and how expired warnings are dropped. Each test
 * enqueues a JSON answer, calls the interactor and then reads back the recorded request.
 */
package ru.belrinix.lab.data

import android.graphics.Bitmap
import com.raizlabs.android.dbflow.config.FlowManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.belrinix.lab.data.request.RequestInteractor
import ru.belrinix.lab.data.request.remote.model.RequestBody
import ru.belrinix.lab.data.request.remote.model.Solution
import ru.belrinix.lab.data.request.remote.model.User
import java.io.File
import java.net.URLDecoder

@RunWith(RobolectricTestRunner::class)
class RequestInteractorTest : KoinComponent {
    private val server = MockWebServer()
    private lateinit var interactor: RequestInteractor

    @Before
    fun setUp() {
        useServer(server)
        interactor = get<RequestInteractor>()
    }

    @After
    fun tearDown() {
        server.shutdown()
        FlowManager.close()
        stopKoin()
    }

    private fun answer(json: String) = server.enqueue(MockResponse().setBody(json))

    /**
     * Turns the URL-encoded form body into a map: each pair is split at = and its first two parts
     * are kept, and only the value is decoded.
     */
    private fun sentFields() = server.takeRequest().body.readUtf8().split("&")
        .associate { it.split("=").let { (k, v) -> k to URLDecoder.decode(v, "UTF-8") } }

    /**
     * comments is set only when an order id is given, so a new request carries none.
     */
    private fun body(orderId: Int? = null, photos: List<String> = emptyList(), removed: List<Int>? = null) = RequestBody(
        phone = "+7 (900) 000-00-01", latitude = 55.5, longitude = 37.25, udid = interactor.UDID, culturesId = 4,
        description = "Пятна на листьях", email = "a@b.ru", key = "k", username = "Иван", photos = photos,
        orderId = orderId, verminGroupId = 1, imageIdsToRemove = removed, comments = orderId?.let { "ещё" }
    )

    @Test
    fun requestsNewestFirstAndUserStored() {
        answer("""{"user": {"username": "Иван", "email": "a@b.ru", "phone": "1"}, "orders": [
            {"order_id": 1, "user_update_date_time": 100, "photos": [{"path": "photos/1.jpg", "pictid": 1}]},
            {"order_id": 2, "user_update_date_time": 300, "solutions": [{"vermin": 7, "preps": "1,2"}]},
            {"order_id": 3, "user_update_date_time": 200}]}""")
        // Orders come back by user_update_date_time descending: 300, 200 and 100 give orders 2, 3
        // and 1.
        val requests = interactor.getRequests().blockingGet()
        assertEquals(listOf(2, 3, 1), requests.map { it.orderId })
        assertEquals(listOf(Solution(7, "1,2")), requests[0].solutions)
        assertEquals("photos/1.jpg", requests[2].photos[0].path)
        // The orders are fetched with the device id in the path.
        assertEquals("/requests/getOrdersByDeviceId/${interactor.UDID}", server.takeRequest().path)
        // The user block of the same answer is kept and returned by getUserData.
        assertEquals(User("Иван", "a@b.ru", "1"), interactor.getUserData())
    }

    @Test
    fun addRequestSendsFormFields() {
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "p.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        answer("""{"addedpicts": [1], "auth": true, "orderId": 5, "status": 1, "userAdd": true, "userId": 1}""")
        interactor.addRequest(body(photos = listOf(photo.path))).blockingAwait()
        val fields = sentFields()
        // The fixed fields q, device_os and version are added. description goes out as
        // descriptions and verminGroupId as vermin_type_id. The null orderId, removed ids and
        // comments send no field.
        assertEquals(mapOf("q" to "getudid", "phone" to "+7 (900) 000-00-01", "latitude" to "55.5", "longitude" to "37.25",
            "udid" to interactor.UDID, "culturesId" to "4", "device_os" to "android", "descriptions" to "Пятна на листьях",
            "version" to "3.1", "email" to "a@b.ru", "key" to "k", "username" to "Иван", "vermin_type_id" to "1"),
            fields - "photo1")
        // The file at the given path is sent as photo1; only its presence is checked.
        assertTrue(fields.getValue("photo1").isNotEmpty())
    }

    @Test
    fun editRequestSendsOrderAndRemovedImages() {
        // The answer gives orderId as a string, and the call still completes.
        answer("""{"auth": true, "orderId": "5", "status": 1, "updated": true}""")
        interactor.editRequest(body(orderId = 5, removed = listOf(3, 4))).blockingAwait()
        val fields = sentFields()
        // The removed image ids are joined with commas.
        assertEquals(listOf("5", "3,4", "ещё"), listOf(fields["orderid"], fields["imageids"], fields["comments"]))
    }

    @Test
    fun removeRequestClosesIt() {
        answer("""{"status": "ok"}""")
        interactor.removeRequest(5).blockingAwait()
        // Closing an order is a PUT with the order id in the path.
        server.takeRequest().let { assertEquals("PUT /requests/setCloseStatus/5", "${it.method} ${it.path}") }
    }

    @Test
    fun pushTokenSentOnlyWhenSaved() {
        interactor.registerPushToken().blockingAwait()
        // Without a saved token, registering sends nothing.
        assertEquals(0, server.requestCount)
        answer("""{"status": "ok"}""")
        interactor.savePushToken("token-1").blockingAwait()
        interactor.registerPushToken().blockingAwait()
        // After saving, registering sends the device id together with the saved token as pushudid.
        assertEquals(mapOf("udid" to interactor.UDID, "pushudid" to "token-1"), sentFields())
    }

    @Test
    fun onlyUnexpiredWarningsKept() {
        // Times are in seconds. The first warning expires one second after it is created, so only
        // the second is kept.
        answer("""[{"id": 1, "message": "old", "datecreated": 1600000000, "dateexpired": 1600000001, "cultureid": 4, "verminid": 1},
            {"id": 2, "message": "new", "datecreated": 1600000000, "dateexpired": 4102444800, "cultureid": 4, "verminid": 1}]""")
        interactor.updateWarnings().blockingAwait()
        assertEquals(listOf(2 to "new"), interactor.warningsSubject.value!!.map { it.id to it.message })
    }
}
