/*
 * Supplies Android's main-thread scheduler, fetched from AndroidSchedulers on each read of the
 * property.
 */
package com.quanetra.tconews.core.executor

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

class UIThread : PostExecutionThread {
    override val scheduler: Scheduler
        get() = AndroidSchedulers.mainThread()
}
