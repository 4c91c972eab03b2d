/*
 * OkHttp helpers: a request key combining URL and method hashes, plus wrappers over
 * MediaType.parse and RequestBody.create.
 */
package com.quanetra.tconews.core.extensions

import java.io.File

import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

fun Request.identify() = url().hashCode() + method().hashCode() * 31 //2^5 -1

/**
 * MediaType.parse returns null for a string it cannot parse.
 */
fun String.toMediaTypeOrNull() = MediaType.parse(this)

fun String.toRequestBody(contentType: MediaType?): RequestBody = RequestBody.create(contentType, this)

fun File.asRequestBody(contentType: MediaType?): RequestBody = RequestBody.create(contentType, this)
