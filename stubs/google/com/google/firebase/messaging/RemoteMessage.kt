// Stand-in for Firebase Cloud Messaging's message: only the notification part the app reads.
package com.google.firebase.messaging

class RemoteMessage(val notification: Notification?) {

    class Notification(
        val title: String?,
        val body: String?,
        val notificationCount: Int?,
        val channelId: String?
    )
}
