/*
 * Exposes the search results from SearchResultsDao as an Observable list. The ObservableUseCase
 * base is given the thread executor and post-execution thread, and this class adds no filtering or
 * mapping.
 */
package com.quanetra.tconews.ui.main.search.usecase

import com.quanetra.tconews.core.executor.PostExecutionThread
import com.quanetra.tconews.core.executor.ThreadExecutor
import com.quanetra.tconews.core.interactor.ObservableUseCase
import com.quanetra.tconews.core.room.SearchResultsDao
import com.quanetra.tconews.entity.SearchResult

import io.reactivex.Observable

class SearchResultsUseCase(
        threadExecutor: ThreadExecutor,
        postExecutionThread: PostExecutionThread,
        private val searchResultsDao: SearchResultsDao
) : ObservableUseCase<List<SearchResult>, Unit>(threadExecutor, postExecutionThread) {

    /**
     * The params are ignored, so Unit or null behave the same.
     */
    override fun buildUseCase(params: Unit?): Observable<List<SearchResult>> {
        return searchResultsDao.getSearchResults()
    }
}
