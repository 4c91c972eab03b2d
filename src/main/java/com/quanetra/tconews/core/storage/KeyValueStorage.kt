/*
 * Contract for a string-keyed store of primitive values: typed setters, getters that take a
 * fallback for missing keys, presence checks and removal. setValueAll runs a block with the store
 * as receiver, so several writes read as one call.
 */
package com.quanetra.tconews.core.storage

interface KeyValueStorage {
    fun getValue(key: String): String?
    fun setValue(key: String, value: String)
    fun setValue(key: String, value: Long)
    fun setValue(key: String, value: Int)
    fun setValue(key: String, value: Float)
    fun setValue(key: String, value: Boolean)
    fun <T> setObject(value: T)
    fun setValueAll(body: KeyValueStorage.() -> Unit = {})
    fun getLongValue(key: String, fallback: Long): Long
    fun getBooleanValue(key: String, fallback: Boolean): Boolean
    fun getFloatValue(key: String, fallback: Float): Float
    fun getIntValue(key: String, fallback: Int): Int
    fun encrypt(value: String): String?
    fun decrypt(value: String): String?
    fun hasValue(key: String): Boolean
    fun removeValue(key: String)
    fun removeValueBy(key: String)
    fun clearValues(vararg keys: String)
}
