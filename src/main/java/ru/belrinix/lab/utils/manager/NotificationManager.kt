/*
 * Posts a notification with a title, a message and a tap intent. On API 26 and later,
 * showNotification first registers a high-importance channel and uses the id returned by
 * createNotificationChannel. On older versions it uses the constant id directly. Every call posts
 * under the same NOTIFICATION_ID, so a new notification replaces the one still shown instead of
 * adding another.
 */
package ru.belrinix.lab.utils.manager

import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import ru.belrinix.lab.R

class NotificationManager(private val context: Context) {

    fun showNotification(title: String, message: String, pendingIntent: PendingIntent) {
        val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering on every call is harmless: Android keeps an existing channel with this
            // id and does not reapply its importance.
            createNotificationChannel(CHANNEL_ID, CHANNEL_NAME)
        } else {
            CHANNEL_ID
        }
        // Setting this sound only has an effect before API 26; from then on the channel decides
        // the sound.
        val default_notification_sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(getNotificationIcon())
            .setChannelId(channelId)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(title))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setSound(default_notification_sound)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build())
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(channelId: String, channelName: String): String {
        val chan = NotificationChannel(channelId, channelName, android.app.NotificationManager.IMPORTANCE_HIGH).apply {
            lightColor = Color.GREEN
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }
        val service = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        service.createNotificationChannel(chan)
        return channelId
    }

    private fun getNotificationIcon(): Int {
        // API 21 and later gets the regular logo; older versions get the legacy drawable.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) R.drawable.ic_belrinix_logo else R.drawable.ic_belrinix_logo_legacy
    }

    companion object {
        private const val CHANNEL_NAME = "Push channel"
        private const val CHANNEL_ID = "belrinix_lab_ru_channel"
        private const val NOTIFICATION_ID = 33
    }

}
