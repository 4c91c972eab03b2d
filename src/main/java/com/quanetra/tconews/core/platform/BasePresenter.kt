/*
 * Presenter contract: setView attaches a BaseView and destroy releases it.
 */
package com.quanetra.tconews.core.platform

interface BasePresenter<T : BaseView> {
    fun setView(view: T)
    fun destroy()
}
