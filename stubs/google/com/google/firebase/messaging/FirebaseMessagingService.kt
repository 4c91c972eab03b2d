// Stand-in for Firebase Cloud Messaging's service: on a device Google's push server delivers
// messages to it; here whoever holds the service calls onMessageReceived.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    open fun onMessageReceived(message: RemoteMessage) {
    }
}
