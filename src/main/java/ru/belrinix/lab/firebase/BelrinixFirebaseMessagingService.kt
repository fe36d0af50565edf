/*
 * Turns incoming push data into local updates and notifications. onMessageReceived picks a path by
 * which keys the data map has: a request status change is saved through requestInteractor and then
 * shown as a notification that opens the request list, while any other message with text refreshes
 * warnings and opens the warning list. onNewToken passes each new token to the same interactor.
 * Every subscription goes into one CompositeDisposable, which onDestroy clears.
 */
package ru.belrinix.lab.firebase

import android.app.PendingIntent
import androidx.navigation.NavDeepLinkBuilder
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject
import ru.belrinix.lab.R
import ru.belrinix.lab.data.request.RequestInteractor
import ru.belrinix.lab.ui.MainActivity
import ru.belrinix.lab.ui.request.list.RequestListFragmentArgs
import ru.belrinix.lab.utils.RequestStatus
import ru.belrinix.lab.utils.ext.withSchedulers
import ru.belrinix.lab.utils.manager.NotificationManager

class BelrinixFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Koin resolves both dependencies lazily, on their first use inside a callback.
     */
    private val requestInteractor: RequestInteractor by inject()
    private val notificationManager: NotificationManager by inject()
    /**
     * Holds the subscriptions from every handler so that onDestroy can dispose them together.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Errors from saving the token are only printed, so a failed save is neither retried nor
     * reported.
     */
    override fun onNewToken(newToken: String) {
        newToken?.let { token ->
            requestInteractor.savePushToken(token)
                .subscribeBy(onError = { it.printStackTrace() })
                .addTo(compositeDisposable)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        remoteMessage?.let {
            // Once both keys are present, this branch is taken even if a value fails to parse; for
            // example, order_id "12" with status_id "x" shows nothing and never falls back to the
            // message branch.
            if (remoteMessage.data.containsKey(KEY_REQUEST_ID) && remoteMessage.data.containsKey(KEY_STATUS_ID)) {
                remoteMessage.data[KEY_REQUEST_ID]?.toIntOrNull()?.let { id ->
                    remoteMessage.data[KEY_STATUS_ID]?.toIntOrNull()?.let { statusId ->
                        onRequestUpdated(id, statusId)
                    }
                }
            } else {
                // Reached only when a status key is missing; data that also lacks "message" is
                // ignored.
                remoteMessage.data[KEY_MESSAGE]?.let { message ->
                    onInformationMessage(message)
                }
            }
        }
    }

    private fun onRequestUpdated(requestId: Int, statusId: Int) {
        // The save is subscribed before the status is mapped, so an unknown status id is still
        // stored even though no notification follows.
        requestInteractor.saveRequestStatusUpdate(requestId, statusId)
            .subscribeBy(onError = { it.printStackTrace() })
            .addTo(compositeDisposable)
        // Only these four statuses produce a notification; any other id returns here.
        val nameResId = when (statusId) {
            RequestStatus.NEW.id -> RequestStatus.NEW.nameResId
            RequestStatus.UPDATED.id -> RequestStatus.UPDATED.nameResId
            RequestStatus.NEED_FEEDBACK.id -> RequestStatus.NEED_FEEDBACK.nameResId
            RequestStatus.SOLVED.id -> RequestStatus.SOLVED.nameResId
            else -> return
        }
        // The localized status name is placed into the message template.
        val message = getString(R.string.status_notification_message, getString(nameResId))
        // Builds a deep link that opens requestListFragment with requestId as its navigation
        // argument.
        val pendingIntent = NavDeepLinkBuilder(this)
            .setComponentName(MainActivity::class.java)
            .setGraph(R.navigation.nav_graph)
            .setDestination(R.id.requestListFragment)
            .setArguments(RequestListFragmentArgs(requestId).toBundle())
            .createPendingIntent()
        notificationManager.showNotification(
            getString(R.string.status_notification_title),
            message,
            pendingIntent
        )
    }

    private fun onInformationMessage(message: String) {
        // doOnEvent fires on both success and error, so the warning notification is shown even
        // when updating the warnings fails. Like the other handlers it runs on the thread Firebase
        // calls onMessageReceived on, so it ends before the service can be destroyed.
        requestInteractor.updateWarnings()
            .withSchedulers(Schedulers.trampoline(), Schedulers.trampoline())
            .doOnEvent { _ ->
                val pendingIntent = NavDeepLinkBuilder(this)
                    .setComponentName(MainActivity::class.java)
                    .setGraph(R.navigation.nav_graph)
                    .setDestination(R.id.warningListFragment)
                    .createPendingIntent()
                notificationManager.showNotification(
                    getString(R.string.warning_notification_title),
                    message,
                    pendingIntent
                )
            }
            .subscribeBy(onError = { it.printStackTrace() })
            .addTo(compositeDisposable)
    }

    override fun onDestroy() {
        // Every handler has finished by now; clearing drops their finished subscriptions.
        compositeDisposable.clear()
        super.onDestroy()
    }

    companion object {
        /**
         * Keys read from RemoteMessage.data by onMessageReceived.
         */
        private const val KEY_MESSAGE = "message"
        private const val KEY_REQUEST_ID = "order_id"
        private const val KEY_STATUS_ID = "status_id"
    }
}
