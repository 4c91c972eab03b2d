package com.quanetra.tconews.core.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the Content API key to every request as the "key" query parameter. The key is a setting:
 * the system property tconews.api.key, none by default.
 */
class ApiKeyInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url().newBuilder()
            .addQueryParameter("key", System.getProperty("tconews.api.key", ""))
            .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
