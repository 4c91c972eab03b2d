/*
 * Backs KeyValueStorage with one private SharedPreferences file. Each setter and single removal
 * writes through one shared Editor and calls apply(), which updates memory at once and disk in the
 * background. clearValues queues all its removals and applies them once. Getters read straight
 * from the preferences and return the fallback when a key is absent.
 */
package com.quanetra.tconews.core.storage

import android.content.Context
import android.content.SharedPreferences

class PrefsStorage(context: Context) : KeyValueStorage {

    private val PREFS_STORAGE = "prefs_storage"

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(PREFS_STORAGE, Context.MODE_PRIVATE)
    /**
     * One Editor is reused for every write instead of being opened per call, so anything queued on
     * it goes out with the next apply().
     */
    private val editor: SharedPreferences.Editor = sharedPreferences.edit()

    /**
     * Returns null when the key is missing; a key stored with another type makes getString throw
     * ClassCastException.
     */
    override fun getValue(key: String): String? = sharedPreferences.getString(key, null)

    override fun setValue(key: String, value: String) {
        editor.putString(key, value).apply()
    }

    override fun setValue(key: String, value: Long) {
        editor.putLong(key, value).apply()
    }

    override fun setValue(key: String, value: Int) {
        editor.putInt(key, value).apply()
    }

    override fun setValue(key: String, value: Float) {
        editor.putFloat(key, value).apply()
    }

    override fun setValue(key: String, value: Boolean) {
        editor.putBoolean(key, value).apply()
    }

    override fun <T> setObject(value: T) {
    }

    /**
     * Runs the block against this instance, so each setter inside it still applies on its own.
     */
    override fun setValueAll(body: KeyValueStorage.() -> Unit) {
        this.body()
    }

    override fun getLongValue(key: String, fallback: Long): Long =
        sharedPreferences.getLong(key, fallback)

    override fun getBooleanValue(key: String, fallback: Boolean): Boolean =
        sharedPreferences.getBoolean(key, fallback)

    override fun getFloatValue(key: String, fallback: Float): Float =
        sharedPreferences.getFloat(key, fallback)

    override fun getIntValue(key: String, fallback: Int): Int =
        sharedPreferences.getInt(key, fallback)


    override fun encrypt(value: String): String? = null

    override fun decrypt(value: String): String? = null

    override fun hasValue(key: String): Boolean =
        sharedPreferences.all != null && sharedPreferences.all.containsKey(key)

    override fun removeValue(key: String) {
        editor.remove(key).apply()
    }

    override fun removeValueBy(key: String) {
        editor.remove(key).apply()
    }

    override fun clearValues(vararg keys: String) {
        // Removals are queued on the shared editor and written by the single apply() below.
        keys.forEach { editor.remove(it) }
        editor.apply()
    }

}
