package com.quanetra.tconews.core.network

/**
 * errorCode: -1 an HTTP error (apiError holds the server's error body), -2 offline, -3 host not
 * found, -4 timeout, -5 other I/O failure, -6 anything else.
 */
class NetworkException(
    val apiError: ApiError?,
    val errorCode: Int,
    cause: Throwable
) : Exception(cause)
