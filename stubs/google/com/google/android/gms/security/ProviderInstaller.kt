// Stand-in for Google Play services' ProviderInstaller, a service of the device that isn't here.
// Only the member the app calls.
package com.google.android.gms.security

import android.content.Context

object ProviderInstaller {
    /**
     * Play services would update the device's security provider; there is none to update here.
     */
    @JvmStatic
    fun installIfNeeded(context: Context) {
    }
}
