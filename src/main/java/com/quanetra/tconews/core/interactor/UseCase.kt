package com.quanetra.tconews.core.interactor

import com.quanetra.tconews.core.executor.PostExecutionThread
import com.quanetra.tconews.core.executor.ThreadExecutor
import com.quanetra.tconews.core.functional.Either
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Runs the work on the ThreadExecutor and hands every result, then any error, to the callback on
 * the post-execution thread.
 */
abstract class UseCase<T, in Params>(
    private val threadExecutor: ThreadExecutor,
    private val postExecutionThread: PostExecutionThread
) {
    private val disposables = CompositeDisposable()

    protected abstract fun results(params: Params?): Observable<T>

    open operator fun invoke(params: Params? = null, onResult: (Either<Throwable, T>) -> Unit) {
        disposables.add(
            results(params)
                .subscribeOn(Schedulers.from(threadExecutor))
                .observeOn(postExecutionThread.scheduler)
                .subscribe({ onResult(Either.Right(it)) }, { onResult(Either.Left(it)) })
        )
    }

    /**
     * Drops what is running; the use case can be invoked again afterwards.
     */
    fun dispose() {
        disposables.clear()
    }
}
