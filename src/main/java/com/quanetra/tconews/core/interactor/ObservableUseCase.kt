package com.quanetra.tconews.core.interactor

import com.quanetra.tconews.core.executor.PostExecutionThread
import com.quanetra.tconews.core.executor.ThreadExecutor
import com.quanetra.tconews.core.functional.Either
import io.reactivex.Observable

/**
 * Every emission reaches the callback, so a Room query keeps delivering after each change. Invoking
 * it again replaces the query before, so a new filter's rows aren't mixed with the old one's.
 */
abstract class ObservableUseCase<T, in Params>(
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread
) : UseCase<T, Params>(threadExecutor, postExecutionThread) {

    abstract fun buildUseCase(params: Params?): Observable<T>

    override fun results(params: Params?): Observable<T> = buildUseCase(params)

    override fun invoke(params: Params?, onResult: (Either<Throwable, T>) -> Unit) {
        dispose()
        super.invoke(params, onResult)
    }
}
