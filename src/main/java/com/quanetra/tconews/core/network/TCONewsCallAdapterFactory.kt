/*
 * Makes Retrofit calls that return RxJava 2 types fail with a NetworkException carrying a numeric
 * code instead of the raw error. get() walks the factory list built by create(). For the RxJava 2
 * factory it wraps that factory's adapter in RxCallAdapter, which routes each reactive type's
 * error path through handleError. handleError checks NetworkHandler connectivity first, then maps
 * the throwable's class to a code. For HTTP failures, parseError also tries to read the error body
 * as an ApiError.
 */
package com.quanetra.tconews.core.network

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

import java.io.IOException
import java.lang.reflect.Type
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The constructor is private, so instances come only from create(), which supplies the factory
 * list.
 */
class TCONewsCallAdapterFactory private constructor(
        private val callAdapterFactories: List<CallAdapter.Factory>,
        private val networkHandler: NetworkHandler
) : CallAdapter.Factory() {

    companion object {
        fun create(networkHandler: NetworkHandler): TCONewsCallAdapterFactory {
            val callAdapterFactories = mutableListOf<CallAdapter.Factory>()
            // The list holds only this factory, so get() takes the RxJava 2 branch on its first
            // entry.
            callAdapterFactories.add(RxJava2CallAdapterFactory.create())
            return TCONewsCallAdapterFactory(callAdapterFactories, networkHandler)
        }
    }

    override fun get(
            returnType: Type,
            annotations: Array<Annotation>,
            retrofit: Retrofit
    ): CallAdapter<*, *>? {
        callAdapterFactories.forEach {
            // The RxJava 2 branch returns from get() at once, so no later factory and no generic
            // fallback is tried after it.
            when (it) {
                is RxJava2CallAdapterFactory -> {
                    val adapter = it[returnType, annotations, retrofit]
                            as CallAdapter<Any, Any>
                    return RxCallAdapter(retrofit, adapter, networkHandler)
                }
            }

            // For any other factory, the first non-null adapter wins and is wrapped unchanged, so
            // list order sets priority.
            val adapter = it.get(returnType, annotations, retrofit)
            if (adapter != null) return DefaultCallAdapter(adapter)
        }
        // Returning null tells Retrofit that this factory cannot adapt the type, and Retrofit
        // moves on to its next registered factory.
        return null
    }

    inner class RxCallAdapter(
            private val retrofit: Retrofit,
            private val callAdapter: CallAdapter<Any, Any>,
            private val networkHandler: NetworkHandler
    ) : CallAdapter<Any, Any> {
        /**
         * The response type is delegated, so Retrofit converts bodies to the type the inner
         * adapter expects.
         */
        override fun responseType() = callAdapter.responseType()

        override fun adapt(call: Call<Any>): Any {
            // The inner adapter builds the reactive type. Each known type then has its error
            // replaced by the mapped one, and any other result is returned untouched.
            val adapter = callAdapter.adapt(call)
            return when (adapter) {
                is Observable<*> -> (adapter as Observable<Any>).onErrorResumeNext { t: Throwable ->
                    Observable.error(handleError(retrofit, t))
                }
                is Maybe<*> -> (adapter as Maybe<Any>).onErrorResumeNext { t: Throwable ->
                    Maybe.error(handleError(retrofit, t))
                }
                is Single<*> -> (adapter as Single<Any>).onErrorResumeNext { t: Throwable ->
                    Single.error(handleError(retrofit, t))
                }
                is Flowable<*> -> (adapter as Flowable<Any>).onErrorResumeNext { t: Throwable ->
                    Flowable.error(handleError(retrofit, t))
                }
                is Completable -> adapter.onErrorResumeNext { t: Throwable ->
                    Completable.error(handleError(retrofit, t))
                }
                else -> adapter
            }
        }

        // Wraps the failure in a NetworkException carrying a numeric error code
        private fun handleError(retrofit: Retrofit, throwable: Throwable): Throwable {
            // Connectivity is checked before the throwable's type. When offline, every failure,
            // HTTP errors included, gets -2 and no error body is parsed.
            if (!networkHandler.isConnected)
                return NetworkException(
                        null,
                        -2,
                        throwable
                )

            // Order matters: SocketTimeoutException and UnknownHostException are IOException
            // subclasses, so they must match before the IOException branch. Otherwise they would
            // get -5. A DNS failure while connected yields -3.
            return when (throwable) {
                is HttpException -> NetworkException(
                        parseError(retrofit, throwable),
                        -1,
                        throwable
                )
                is SocketTimeoutException -> NetworkException(
                        null,
                        -4,
                        throwable
                )
                is UnknownHostException -> NetworkException(
                        null,
                        -3,
                        throwable
                )
                is IOException -> NetworkException(
                        null,
                        -5,
                        throwable
                )
                else -> NetworkException(
                        null,
                        -6,
                        throwable
                )
            }
        }

        /**
         * Returns null when there is no response, the response succeeded, it has no error body, or
         * the body is not an ApiError (an HTML error page, say).
         */
        private fun parseError(retrofit: Retrofit, httpException: HttpException): ApiError? {
            val response = httpException.response()
            if (response != null && response.isSuccessful)
                return null
            val errorBody = response?.errorBody()
            return if (errorBody == null) {
                null
            } else {
                val converter = retrofit.responseBodyConverter<ApiError>(
                        ApiError::class.java, arrayOfNulls(0)
                )
                try {
                    // A conversion failure is swallowed, so the subscriber still gets a
                    // NetworkException with a null ApiError and the HttpException as cause.
                    converter.convert(errorBody)
                } catch (e: Exception) {
                    null
                }
            }

        }

    }

    /**
     * Delegates both methods as they are, adding no error mapping.
     */
    inner class DefaultCallAdapter<R, T>(private val adapter: CallAdapter<R, T>) : CallAdapter<R, T> {
        override fun adapt(call: Call<R>) = adapter.adapt(call)

        override fun responseType() = adapter.responseType()
    }
}
