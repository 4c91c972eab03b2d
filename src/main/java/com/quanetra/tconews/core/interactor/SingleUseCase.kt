package com.quanetra.tconews.core.interactor

import com.quanetra.tconews.core.executor.PostExecutionThread
import com.quanetra.tconews.core.executor.ThreadExecutor
import io.reactivex.Observable
import io.reactivex.Single

abstract class SingleUseCase<T, in Params>(
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread
) : UseCase<T, Params>(threadExecutor, postExecutionThread) {

    abstract fun buildUseCase(params: Params?): Single<T>

    override fun results(params: Params?): Observable<T> = buildUseCase(params).toObservable()
}
