/*
 * Keeps one random identifier in private shared preferences. getUserAgent makes it on its first
 * call and reuses it after that. Once clearUserAgent removes it, the next read makes a new one.
 */
package com.quanetra.tconews.api

import android.content.Context
import androidx.core.content.edit
import java.util.UUID

class UserAgentProviderImpl(context: Context) : UserAgentProvider {
    private val agentStorage = context.getSharedPreferences(USER_AGENT_PREFERENCES, Context.MODE_PRIVATE)

    override fun getUserAgent(): String {
        // Generated once from a random UUID, cut to 24 characters, and kept in preferences
        if (!agentStorage.contains(USER_AGENT)) {
            agentStorage.edit {
                var uuid = UUID.randomUUID().toString()

                // A UUID string is always 36 characters in the form 8-4-4-4-12, so it is always
                // cut; the 24 characters kept run from the start through the fourth hyphen.
                if (uuid.length > 24) {
                    uuid = uuid.substring(0, 24)
                }

                this.putString(USER_AGENT, uuid)
            }
        }

        // The edit block applies at once to the in-memory preferences, so this read sees a value
        // written just above; the fallback of an empty string is used only if the key is missing.
        return agentStorage.getString(USER_AGENT, "") ?: ""
    }

    override fun clearUserAgent() {
        agentStorage.edit {
            this.remove(USER_AGENT)
        }
    }

    companion object {
        private const val USER_AGENT_PREFERENCES = "mia_police_user_agent_preferences"
        private const val USER_AGENT = "user_agent"
    }
}
