/*
 * View contract that presenters use for context, loader visibility and error display.
 */
package com.quanetra.tconews.core.platform

import android.content.Context

interface BaseView {
    fun context(): Context
    fun showLoader(show: Boolean)
    fun handleError(throwable: Throwable)
}
