package com.quanetra.tconews.core.interactor

import com.quanetra.tconews.core.executor.PostExecutionThread
import com.quanetra.tconews.core.executor.ThreadExecutor
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Completion reaches the callback as a Right carrying Unit.
 */
abstract class CompletableUseCase<in Params>(
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread
) : UseCase<Unit, Params>(threadExecutor, postExecutionThread) {

    abstract fun buildUseCase(params: Params?): Completable

    override fun results(params: Params?): Observable<Unit> =
        buildUseCase(params).toSingleDefault(Unit).toObservable()
}
