/*
 * Holds the user's profile settings (first launch, interface and article language, push toggle)
 * under fixed keys in whichever KeyValueStorage is assigned to storage. Until storage is set, the
 * setters do nothing and the getters return their defaults.
 */
package com.quanetra.tconews.core.storage

import com.quanetra.tconews.core.utils.Constants

import org.koin.core.component.KoinComponent

object ProfileStorage : KoinComponent {

    var storage: KeyValueStorage? = null


    @JvmStatic
    fun setFirstLaunch(firstLaunch: Boolean) {
        storage?.setValue("firstLaunch", firstLaunch)
    }

    /**
     * A fresh install has no such key, so this reports true until setFirstLaunch(false) is stored.
     */
    @JvmStatic
    fun isFirstLaunch(): Boolean =
        storage?.getBooleanValue("firstLaunch", true) ?: true


    @JvmStatic
    fun getInterfaceLanguage(): String {
        val defaultLanguage = Constants.LOCALE_EN
        return storage?.getValue("interface_language") ?: defaultLanguage
    }

    @JvmStatic
    fun setInterfaceLanguage(lang: String) {
        storage?.setValue("interface_language", lang)
    }


    @JvmStatic
    fun getArticleLanguage(): String {
        val defaultLanguage = Constants.LOCALE_EN
        return storage?.getValue("article_language") ?: defaultLanguage
    }

    @JvmStatic
    fun setArticleLanguage(lang: String) {
        storage?.setValue("article_language", lang)
    }

    @JvmStatic
    fun getPushEnabled(): Boolean =
        storage?.getBooleanValue("push_enabled", true) ?: true

    @JvmStatic
    fun setPushEnabled(enabled: Boolean) {
        storage?.setValue("push_enabled", enabled)
    }

    @JvmStatic
    fun clearData() {
        storage?.removeValue("article_language")
        storage?.removeValue("interface_language")
        storage?.removeValue("push_enabled")
    }
}
