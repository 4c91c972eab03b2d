/*
 * Drives the search screen by turning each view request into a use case call and routing the
 * outcome back to the attached view. Every callback reaches the view through the nullable view
 * field, so setView must come first for results to appear, and after destroy they are dropped.
 * Failures of the searches, tags, saved results and bookmarks lookups all go to onError. The
 * loader is toggled only around the two post searches.
 */
package com.quanetra.tconews.ui.main.search

import com.quanetra.tconews.entity.Post
import com.quanetra.tconews.entity.SearchResult
import com.quanetra.tconews.entity.Tag
import com.quanetra.tconews.ui.main.bookmarks.usecase.BookmarksUseCase
import com.quanetra.tconews.ui.main.bookmarks.usecase.SavePostParams
import com.quanetra.tconews.ui.main.bookmarks.usecase.SavePostUseCase
import com.quanetra.tconews.ui.main.search.usecase.AddSearchResultUseCase
import com.quanetra.tconews.ui.main.search.usecase.SearchPostsByTagsParams
import com.quanetra.tconews.ui.main.search.usecase.SearchPostsByTagsUseCase
import com.quanetra.tconews.ui.main.search.usecase.SearchPostsByTitleParams
import com.quanetra.tconews.ui.main.search.usecase.SearchPostsByTitleUseCase
import com.quanetra.tconews.ui.main.search.usecase.SearchResultsUseCase
import com.quanetra.tconews.ui.main.search.usecase.TagsUseCase
import com.quanetra.tconews.ui.main.search.view.ByTimeFilterType
import com.quanetra.tconews.ui.main.search.view.ShowFilterType

class SearchPresenter(private val searchResultsUseCase: SearchResultsUseCase,
                      private val addSearchResultUseCase: AddSearchResultUseCase,
                      private val tagsUseCase: TagsUseCase,
                      private val savePostUseCase: SavePostUseCase,
                      private val searchPostsByTagsUseCase: SearchPostsByTagsUseCase,
                      private val searchPostsByTitleUseCase: SearchPostsByTitleUseCase,
                      private val bookmarksUseCase: BookmarksUseCase) : SearchContract.Presenter {

    /**
     * Null until setView and again after destroy; every use is a safe call, so a callback arriving
     * while it is null has no effect.
     */
    private var view: SearchContract.View? = null

    override fun addResult(result: SearchResult){
        // The completion callback is empty, so neither success nor failure of storing the result
        // reaches the view.
        addSearchResultUseCase.invoke(result) {

        }
    }

    override fun searchPostsByTitle(query: String, showFilterType: ShowFilterType, byTimeFilterType: ByTimeFilterType){
        view?.showLoader(true)

        val params = SearchPostsByTitleParams(query, byTimeFilterType, showFilterType)

        searchPostsByTitleUseCase.invoke(params){
            // The loader is hidden before the outcome is examined, so it goes away on failure as
            // well as on success.
            view?.showLoader(false)

            // A title search has no next page, so the view gets null for it and clear set to true,
            // meaning earlier results are replaced.
            it.either(::onError){ response ->
                view?.showResults(response, null, true)
            }
        }
    }

    override fun getSearchResults() {
        searchResultsUseCase.invoke() {
            it.either(::onError, ::onResult)
        }
    }

    private fun onError(throwable: Throwable) {
        view?.handleError(throwable)
    }

    /**
     * An empty list, for example when no searches are stored yet, selects the empty state instead
     * of a list of zero items.
     */
    private fun onResult(results: List<SearchResult>) {
        if(!results.isEmpty()){
            view?.showSearchResults(results)
        } else {
            view?.showEmptySearchResults()
        }
    }

    override fun getTags() {
        tagsUseCase.invoke() {
            it.either(::onError, ::onTagsResult)
        }
    }

    override fun savePost(save: Boolean, post: Post) {
        // The flag is set before the request so the post shows the new state at once.
        post.isSaved = save
        val params = SavePostParams(save, post)

        savePostUseCase.invoke(params){
            it.either({
                // Revert the optimistic state change on failure
                post.isSaved = !post.isSaved
                view?.handleError(it)
                it
            }){

            }
            // Runs after either branch, so the view hears the save finished even when it failed,
            // with isSaved already flipped back in that case.
            view?.saveFinished(post)
        }
    }

    override fun searchPostsByTags(tags: List<Tag>, page: Int, limit: Int, clear: Boolean, showFilterType: ShowFilterType, byTimeFilterType: ByTimeFilterType) {
        view?.showLoader(true)
        val params = SearchPostsByTagsParams(tags, page, limit, showFilterType, byTimeFilterType)

        searchPostsByTagsUseCase.invoke(params){
            view?.showLoader(false)
            // The response's next value and the caller's clear flag pass through unchanged, where
            // the title search fixes them to null and true.
            it.either(::onError){ response ->

                view?.showResults(response.posts, response.next, clear)
            }
        }
    }

    private fun onTagsResult(tags: List<Tag>){
        view?.showTags(tags)
    }

    override fun subscribeBookmarks() {
        bookmarksUseCase.invoke(){
            it.either(::onError, ::onBookmarksLoaded)
        }
    }

    private fun onBookmarksLoaded(bookmarks: List<Post>){
        view?.showBookmarks(bookmarks)
    }

    override fun setView(view: SearchContract.View) {
        this.view = view
    }

    override fun destroy() {
        // Clearing the view first means callbacks still pending while the use cases are disposed
        // find no view to update.
        view = null
        searchResultsUseCase.dispose()
        addSearchResultUseCase.dispose()
        tagsUseCase.dispose()
        savePostUseCase.dispose()
        searchPostsByTagsUseCase.dispose()
        searchPostsByTitleUseCase.dispose()
        bookmarksUseCase.dispose()
    }
}
