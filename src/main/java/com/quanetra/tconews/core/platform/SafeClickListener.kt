package com.quanetra.tconews.core.platform

import android.os.SystemClock
import android.view.View

/**
 * SafeClickListener is a utility class that implements View.OnClickListener which prevents immediate consecutive clicks taking place.
 */

class SafeClickListener(
    private var defaultInterval: Int = 1000,
    private val safeOnClick: (View) -> Unit) : View.OnClickListener {

    private var lastTime: Long = 0
    override fun onClick(v: View) {
        // Drops clicks within defaultInterval ms of the last accepted one; elapsedRealtime is
        // monotonic, so clock changes do not affect it.
        if ((SystemClock.elapsedRealtime() - lastTime) < defaultInterval) {
            return
        }
        lastTime = SystemClock.elapsedRealtime()
        safeOnClick(v)
    }
}
