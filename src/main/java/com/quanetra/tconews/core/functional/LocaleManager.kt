package com.quanetra.tconews.core.functional

import android.content.Context
import android.content.res.Configuration
import com.quanetra.tconews.core.storage.ProfileStorage
import java.util.Locale

/**
 * Applies the interface language stored in ProfileStorage to a context's resources.
 */
object LocaleManager {

    fun setLocale(context: Context): Context =
        updateResources(context, ProfileStorage.getInterfaceLanguage())

    /**
     * Stores the language as the interface language, then applies it.
     */
    fun setLocale(context: Context, language: String): Context {
        ProfileStorage.setInterfaceLanguage(language)
        return updateResources(context, language)
    }

    private fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
