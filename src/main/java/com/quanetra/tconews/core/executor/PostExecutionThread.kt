/*
 * Supplies an RxJava Scheduler through an interface, so each implementation chooses which thread
 * it targets.
 */
package com.quanetra.tconews.core.executor

import io.reactivex.Scheduler

interface PostExecutionThread {
    val scheduler: Scheduler

}
