package com.quanetra.tconews.core.network

import com.quanetra.tconews.AppTest
import com.quanetra.tconews.app
import com.quanetra.tconews.goOffline
import com.quanetra.tconews.ui.main.feed.PostsDtoResponse
import com.sun.net.httpserver.HttpServer
import io.reactivex.Single
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

/**
 * The NetworkException code TCONewsCallAdapterFactory gives each kind of failure.
 */
class NetworkErrorsTest : AppTest() {

    private interface Api {
        @GET("posts/{id}")
        fun post(@Path("id") id: String): Single<PostsDtoResponse>

        @GET("tags")
        fun tagsAsList(): Single<List<String>>
    }

    private fun api(baseUrl: String, readTimeoutMs: Long = 10_000) = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient.Builder().readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS).addInterceptor(ApiKeyInterceptor()).build())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(TCONewsCallAdapterFactory.create(NetworkHandler(app)))
        .build()
        .create(Api::class.java)

    private fun Single<*>.failure() = test().apply { awaitTerminalEvent() }.errors().single() as NetworkException

    @Test
    fun eachFailureBecomesItsCode() {
        val ghost = api(System.getProperty("tconews.api.url")!!)
        val http = ghost.post("en-99").failure()
        assertEquals(-1, http.errorCode)
        assertEquals("Post not found: en-99", http.apiError!!.detail)
        assertEquals(-6, ghost.tagsAsList().failure().errorCode)
        val proxy = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        proxy.createContext("/") { exchange ->
            val page = "<html><body>502 Bad Gateway</body></html>".toByteArray()
            exchange.sendResponseHeaders(502, page.size.toLong())
            exchange.responseBody.use { it.write(page) }
        }
        proxy.start()
        try {
            val htmlError = api("http://127.0.0.1:${proxy.address.port}/").post("en-01").failure()
            assertEquals(-1, htmlError.errorCode)
            assertNull(htmlError.apiError)
        } finally {
            proxy.stop(0)
        }
        assertEquals(-3, api("http://no-such-host.invalid/").post("en-01").failure().errorCode)

        val deadPort = ServerSocket(0).use { it.localPort }
        val dead = api("http://127.0.0.1:$deadPort/")
        assertEquals(-5, dead.post("en-01").failure().errorCode)
        ServerSocket(0).use { silent ->
            assertEquals(-4, api("http://127.0.0.1:${silent.localPort}/", 300).post("en-01").failure().errorCode)
        }

        goOffline()
        val offline = dead.post("en-01").failure()
        assertEquals(-2, offline.errorCode)
        assertNull(offline.apiError)
    }
}
