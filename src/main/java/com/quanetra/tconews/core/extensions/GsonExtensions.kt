/*
 * Reified Gson helpers that take the target class from the type argument, so callers need not pass
 * it. The list variants pass a ListParameterizedType built from the element class instead of a raw
 * class.
 */
package com.quanetra.tconews.core.extensions

import com.google.gson.Gson

inline fun <reified T> Gson.fromJsonObject(json: String): T? = fromJson(json, T::class.java)

inline fun <reified T> Gson.toJsonObject(obj: T?): String = toJson(obj, T::class.java)

inline fun <reified T> Gson.fromJsonList(json: String): List<T> {
    val type = ListParameterizedType(T::class.java)
    return fromJson(json, type)
}

inline fun <reified T> Gson.toJsonList(list: List<T>): String {
    val type = ListParameterizedType(T::class.java)
    return toJson(list, type)
}
