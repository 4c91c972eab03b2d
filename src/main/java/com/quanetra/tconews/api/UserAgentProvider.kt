/*
 * Supplies a stored user-agent string and lets callers clear it.
 */
package com.quanetra.tconews.api

interface UserAgentProvider {
    fun getUserAgent(): String
    fun clearUserAgent()
}
