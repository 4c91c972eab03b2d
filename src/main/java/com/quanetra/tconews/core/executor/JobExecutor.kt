/*
 * Runs submitted tasks on a fixed pool of three worker threads, created once at construction and
 * reused for every execute call.
 */
package com.quanetra.tconews.core.executor

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class JobExecutor : ThreadExecutor {

    private val threadPoolExecutor: Executor

    companion object {
        private const val THREAD_POOL = 3
    }

    init {
        this.threadPoolExecutor = Executors.newFixedThreadPool(THREAD_POOL)
    }

    override fun execute(runnable: Runnable) {
        threadPoolExecutor.execute(runnable)
    }

}
