/*
 * Base activity that applies the locale from LocaleManager to every subclass and turns errors into
 * long toasts. NetworkException codes -2 to -6 map to fixed string resources, any other code shows
 * the API error detail, and other throwables show their message.
 */
package com.quanetra.tconews.core.platform

import android.content.Context
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.quanetra.tconews.R
import com.quanetra.tconews.core.functional.LocaleManager
import com.quanetra.tconews.core.network.NetworkException

abstract class BaseActivity : AppCompatActivity() {

    /**
     * The wrapping happens before super, so resources load through the context that LocaleManager
     * returns.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.setLocale(newBase))
    }

    protected fun showError(throwable: Throwable) {
        val error = if (throwable is NetworkException) {
            when (throwable.errorCode) {
                -6 -> getString(R.string.request_failed)
                -5 -> getString(R.string.connection_failed)
                -4 -> getString(R.string.timeout_exceeded)
                -3 -> getString(R.string.host_not_found)
                -2 -> getString(R.string.no_internet_connection)
                else -> throwable.apiError?.detail.toString()
            }
        } else {
            throwable.message.toString()
        }

        Toast.makeText(this, error, Toast.LENGTH_LONG).show()
    }
}
