/*
 * Sets the app up at process start: it installs the security provider, starts Koin with the
 * database and main modules, then subscribes or unsubscribes push to match the stored profile
 * setting. The order matters. attachBaseContext gives ProfileStorage its storage before onCreate
 * runs. pushSubscriber comes from Koin, so it can only be read after startKoin.
 */
package com.quanetra.tconews

import android.content.Context
import androidx.multidex.MultiDexApplication
import com.quanetra.tconews.core.push.PushSubscriber
import com.quanetra.tconews.core.storage.PrefsStorage
import com.quanetra.tconews.core.storage.ProfileStorage
import com.quanetra.tconews.di.databaseModule
import com.quanetra.tconews.di.mainModule
import com.google.android.gms.security.ProviderInstaller
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

@Suppress("unused")
class App : MultiDexApplication() {
    /**
     * Resolved from Koin the first time it is read, not when App is built, so reading it before
     * setupKoin would fail.
     */
    private val pushSubscriber: PushSubscriber by inject()

    override fun onCreate() {
        super.onCreate()
        ProviderInstaller.installIfNeeded(this)
        // Must come before setupPush, whose first read of pushSubscriber resolves it from the
        // container started here.
        setupKoin()
        setupPush()
    }

    private fun setupKoin() {
        startKoin {
            androidContext(this@App)
            modules(listOf(databaseModule, mainModule))
        }
    }

    private fun setupPush() {
        if (ProfileStorage.getPushEnabled()) {
            pushSubscriber.subscribe()
        } else {
            pushSubscriber.unsubscribe()
        }
    }

    override fun attachBaseContext(base: Context) {
        // attachBaseContext runs before onCreate, so ProfileStorage has its storage before
        // setupPush reads getPushEnabled().
        ProfileStorage.storage = PrefsStorage(base)
        super.attachBaseContext(base)
    }
}
