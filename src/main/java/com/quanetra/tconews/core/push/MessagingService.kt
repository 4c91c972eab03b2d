/*
 * Firebase messaging service that shows each received notification payload through a Koin-injected
 * PushNotification; messages without a notification part are ignored.
 */
package com.quanetra.tconews.core.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.koin.android.ext.android.inject

class MessagingService : FirebaseMessagingService() {

    private val pushNotification: PushNotification by inject()

    override fun onMessageReceived(message: RemoteMessage) {
        if (message.notification != null) {
            pushNotification.notify(message.notification!!)
        }
    }
}
