package com.quanetra.tconews.core.interactor

import com.quanetra.tconews.core.executor.PostExecutionThread
import com.quanetra.tconews.core.executor.ThreadExecutor
import io.reactivex.Observable

/**
 * Every emission reaches the callback, so a Room query keeps delivering after each change.
 */
abstract class ObservableUseCase<T, in Params>(
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread
) : UseCase<T, Params>(threadExecutor, postExecutionThread) {

    abstract fun buildUseCase(params: Params?): Observable<T>

    override fun results(params: Params?): Observable<T> = buildUseCase(params)
}
