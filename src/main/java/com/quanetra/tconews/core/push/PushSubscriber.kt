/*
 * Joins or leaves the Firebase topic general; the results of the returned tasks are not checked.
 */
package com.quanetra.tconews.core.push

import com.google.firebase.messaging.FirebaseMessaging

class PushSubscriber {

    fun subscribe() {
        FirebaseMessaging.getInstance().subscribeToTopic("general")
    }

    fun unsubscribe() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("general")
    }
}
