/*
 * Feeds BelrinixFirebaseMessagingService hand-built RemoteMessages and checks what it stores and
 * which notifications it posts, using ScreenTestBase's app, idle and Koin. The message's data keys
 * choose the path: order_id with status_id records a request update, and message refreshes the
 * warnings. A known status or a warning posts a notification whose tap opens MainActivity through
 * a navigation deep link, which deepLink() reads back.
 */
package ru.belrinix.lab.ui.warning

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.belrinix.lab.R
import ru.belrinix.lab.data.request.RequestInteractor
import ru.belrinix.lab.data.request.UserPreferences
import ru.belrinix.lab.firebase.BelrinixFirebaseMessagingService
import ru.belrinix.lab.ui.ScreenTestBase
import ru.belrinix.lab.ui.MainActivity
import ru.belrinix.lab.utils.RequestStatus

/** Firebase's delivery can't run here: the service gets a RemoteMessage built as Firebase builds it. */
class MessagingServiceTest : ScreenTestBase() {

    /**
     * Lazy, so the service is only created when a test first uses it.
     */
    private val service by lazy { Robolectric.setupService(BelrinixFirebaseMessagingService::class.java) }

    /** As Firebase does: the service handles the message, then may be destroyed at once. */
    private fun receive(vararg data: Pair<String, String>) {
        // The bundle's string pairs become the message's data.
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }))
        service.onDestroy()
        // Idling after onDestroy checks that the work the message started still finishes once the
        // service is gone.
        idle()
    }

    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** The intent the notification's tap starts, and the deep link's destination ids and arguments. */
    private fun deepLink(notification: Notification) = shadowOf(notification.contentIntent).savedIntents.last().let {
        assertEquals(MainActivity::class.java.name, it.component!!.className)
        // The last deep-link id is the final destination; the extras carry its arguments.
        it.getIntArrayExtra("$NAV:deepLinkIds")!!.last() to it.getBundleExtra("$NAV:deepLinkExtras")
    }

    @Test
    fun newTokenIsStored() {
        service.onNewToken("token-1")
        assertEquals("token-1", UserPreferences().getPushToken())
    }

    @Test
    fun statusMessageStoresTheUpdateAndNotifies() {
        receive("order_id" to "7", "status_id" to RequestStatus.SOLVED.id.toString())
        // The status update counts as one updated request.
        assertEquals(1, get<RequestInteractor>().getUpdatedRequestsCount().blockingFirst())
        val notification = notifications().single()
        assertEquals(app.getString(R.string.status_notification_title), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(app.getString(R.string.status_notification_message, app.getString(RequestStatus.SOLVED.nameResId)),
            notification.extras.getString(Notification.EXTRA_TEXT))
        val (destination, args) = deepLink(notification)
        // Tapping opens the request list with openRequestId set to the message's order_id, 7.
        assertEquals(R.id.requestListFragment to 7, destination to args!!.getInt("openRequestId"))
    }

    @Test
    fun unknownStatusIsStoredWithoutNotification() {
        // Status 42 matches no RequestStatus: the update is still stored, but nothing is shown.
        receive("order_id" to "8", "status_id" to "42")
        assertEquals(1, get<RequestInteractor>().getUpdatedRequestsCount().blockingFirst())
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun warningMessageRefreshesWarningsAndNotifies() {
        receive("message" to "Риск септориоза")
        assertEquals(listOf(1, 2, 3), get<RequestInteractor>().warningsSubject.value!!.map { it.id })
        val notification = notifications().single()
        assertEquals(app.getString(R.string.warning_notification_title), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Риск септориоза", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(R.id.warningListFragment, deepLink(notification).first)
    }

    companion object {
        /** Navigation's extras prefix for deep links (NavController's keys are package-private). */
        private const val NAV = "android-support-nav:controller"
    }
}
