/*
 * Builds one shared Retrofit and one shared OkHttpClient, each the first time it is asked for, and
 * then caches both. The checks use double-checked locking on the object. The client retries failed
 * connections, waits up to 60 seconds to connect or read, logs whole bodies, and passes through
 * ApiKeyInterceptor. Retrofit turns JSON with Gson and wraps calls through a call adapter built
 * from the NetworkHandler taken from Koin. Koin must therefore be running before getRetrofit is
 * first called.
 */
package com.quanetra.tconews.api

import com.quanetra.tconews.core.network.ApiKeyInterceptor
import com.quanetra.tconews.core.network.NetworkHandler
import com.quanetra.tconews.core.network.TCONewsCallAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

object TCONewsRetrofit : KoinComponent {
    private var client: OkHttpClient? = null
    private var retrofit: Retrofit? = null

    private val networkHandler: NetworkHandler by inject()

    fun getRetrofit(): Retrofit {
        // Returns the cached instance without locking; inside the lock it checks again, so two
        // threads that race here build only one Retrofit.
        return retrofit ?: synchronized(this) {
            // getClient locks the same monitor again, which works because JVM monitors are
            // reentrant.
            retrofit ?: createRetrofit(getClient())
        }
    }

    private fun createRetrofit(client: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            // A setting: the system property tconews.api.url points the app at another server.
            .baseUrl(System.getProperty("tconews.api.url", "https://news.example/ghost/api/v3/content/"))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(TCONewsCallAdapterFactory.create(networkHandler))
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .also {
                retrofit = it
            }
    }

    private fun getClient() : OkHttpClient {
        return client ?: synchronized(this) {
            client ?: createClient()
        }
    }

    private fun createClient(): OkHttpClient {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // BODY logs headers and full bodies of every request and response.
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val okHttpClientBuilder = OkHttpClient.Builder()
        okHttpClientBuilder.retryOnConnectionFailure(true)
        okHttpClientBuilder.connectTimeout(60, TimeUnit.SECONDS)
        okHttpClientBuilder.readTimeout(60, TimeUnit.SECONDS)
        okHttpClientBuilder.addInterceptor(httpLoggingInterceptor)
        // Application interceptors run in the order they are added, so the logging step sees each
        // request before ApiKeyInterceptor changes it.
        okHttpClientBuilder.addInterceptor(ApiKeyInterceptor())

        return okHttpClientBuilder.build().also {
            client = it
        }
    }
}
