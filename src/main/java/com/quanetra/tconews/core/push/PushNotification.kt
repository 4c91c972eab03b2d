/*
 * Builds and posts a high-priority notification from a Firebase notification payload that opens
 * MainActivity when tapped. The notify method takes title, body, count and channel from the
 * payload and creates the channel on Android O and later. It then posts under one fixed ID, so
 * each new notification replaces the one already shown.
 */
package com.quanetra.tconews.core.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.quanetra.tconews.R
import com.quanetra.tconews.ui.main.MainActivity
import com.google.firebase.messaging.RemoteMessage

class PushNotification(val context: Context) {

    companion object {
        /**
         * ID of the application's notification channel
         */
        private const val NOTIFICATION_CHANNEL_ID : String = "tco_news_notification_channel_id"

        /**
         * ID of the application's notification, used when application needs to update a single notification
         */
        private const val NOTIFICATION_ID = 123443298
    }

    /**
     * Construct a new notification and show it.
     */
    fun notify(notification: RemoteMessage.Notification) {
        // Without a title or a body, nothing is shown.
        val title = notification.title ?: return
        val body = notification.body ?: return
        // When the payload omits them, the count defaults to 1 and the channel to the app's own
        // ID.
        val count = notification.notificationCount ?: 1
        val channelId = notification.channelId ?: NOTIFICATION_CHANNEL_ID

        val resultIntent = Intent(context, MainActivity::class.java).apply {
            // These flags start MainActivity in a fresh task and clear any existing one.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        val resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0)

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Create a notification channel (for Oreo and higher).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel ID does not reset its importance or vibration, so
            // the settings applied here take effect only the first time for that ID.
            val notificationChannel =
                NotificationChannel(
                    channelId,
                    "Notification",
                    NotificationManager.IMPORTANCE_HIGH
                )
            notificationChannel.description = "Description"
            notificationChannel.enableLights(true)
            // The pattern is in milliseconds: wait 0, vibrate 700, pause 500, vibrate 700.
            notificationChannel.vibrationPattern =
                longArrayOf(0, 700, 500, 700)
            notificationChannel.enableVibration(true)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // setNumber passes the payload count, which launchers may show as a badge.
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(resultPendingIntent)
            .setWhen(System.currentTimeMillis())
            .setNumber(count)
            // The fixed NOTIFICATION_ID makes this replace any notification that this class posted
            // earlier.
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build())
    }
}
