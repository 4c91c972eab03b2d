// Stand-in for Firebase Cloud Messaging's client: the topics live on Google's push server, which
// isn't here, so this keeps the set of topics the app subscribed to, to be read back.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {

    private val subscribedTopics = mutableSetOf<String>()

    val topics: Set<String>
        get() = synchronized(subscribedTopics) { subscribedTopics.toSet() }

    fun subscribeToTopic(topic: String) {
        synchronized(subscribedTopics) { subscribedTopics.add(topic) }
    }

    fun unsubscribeFromTopic(topic: String) {
        synchronized(subscribedTopics) { subscribedTopics.remove(topic) }
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
