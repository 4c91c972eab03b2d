/*
 * Stores a search result through the Room DAO as a Completable that completes once the insert call
 * returns.
 */
package com.quanetra.tconews.ui.main.search.usecase

import com.quanetra.tconews.core.executor.PostExecutionThread
import com.quanetra.tconews.core.executor.ThreadExecutor
import com.quanetra.tconews.core.interactor.CompletableUseCase
import com.quanetra.tconews.core.room.SearchResultsDao
import com.quanetra.tconews.entity.SearchResult

import io.reactivex.Completable

class AddSearchResultUseCase constructor(
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread,
    private val searchResultsDao: SearchResultsDao
) : CompletableUseCase<SearchResult>(threadExecutor, postExecutionThread) {

    override fun buildUseCase(params: SearchResult?): Completable {
        // Completable.create defers the lambda until subscription, so nothing is inserted before
        // then. A null params throws inside the lambda, and Completable.create reports that as
        // onError.
        return Completable.create {
            searchResultsDao.insert(params!!)
            it.onComplete()
        }
    }
}
