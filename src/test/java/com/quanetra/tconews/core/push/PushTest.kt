package com.quanetra.tconews.core.push

import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.quanetra.tconews.AppTest
import com.quanetra.tconews.app
import com.quanetra.tconews.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * MessagingService shows a message's notification through PushNotification.
 */
class PushTest : AppTest() {

    private val manager get() = app.getSystemService(NotificationManager::class.java)
    private val shown get() = shadowOf(manager).allNotifications

    private fun receive(notification: RemoteMessage.Notification?) =
        Robolectric.buildService(MessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(notification))

    @Test
    fun messagePostsNotificationOnItsChannelOpeningMain() {
        receive(RemoteMessage.Notification("Budget approved", "The council voted", 3, "news"))

        val posted = shown.single()
        assertEquals("Budget approved", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("The council voted", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(3, posted.number)
        assertEquals("news", posted.channelId)
        assertNotNull(manager.getNotificationChannel("news"))
        val opened = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
    }

    @Test
    fun messageLackingTitleOrBodyPostsNoneAndDefaultsFillCountAndChannel() {
        receive(null)
        receive(RemoteMessage.Notification(null, "body", 2, "news"))
        receive(RemoteMessage.Notification("title", null, 2, "news"))
        assertTrue(shown.isEmpty())

        receive(RemoteMessage.Notification("title", "body", null, null))
        val posted = shown.single()
        assertEquals(1, posted.number)
        assertEquals("tco_news_notification_channel_id", posted.channelId)
        assertNotNull(manager.getNotificationChannel(posted.channelId))
    }
}
