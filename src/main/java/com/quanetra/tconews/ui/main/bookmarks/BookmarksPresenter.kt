/*
 * Connects the bookmarks screen to two use cases, one that loads bookmarks for a filter and one
 * that saves or unsaves a post. setView must be called first, because every result reaches the
 * screen through a nullable view reference. After destroy, results that arrive later are silently
 * ignored, and both use cases are disposed.
 */
package com.quanetra.tconews.ui.main.bookmarks

import com.quanetra.tconews.entity.Post
import com.quanetra.tconews.ui.main.bookmarks.usecase.BookmarksUseCase
import com.quanetra.tconews.ui.main.bookmarks.usecase.SavePostParams
import com.quanetra.tconews.ui.main.bookmarks.usecase.SavePostUseCase
import com.quanetra.tconews.ui.main.bookmarks.view.BookmarksFilterType

class BookmarksPresenter(private val bookmarksUseCase: BookmarksUseCase,
                         private val savePostUseCase: SavePostUseCase) : BookmarksContract.Presenter {

    private var view: BookmarksContract.View? = null

    override fun getBookmarks(filterType: BookmarksFilterType) {
        view?.showLoader(true)
        // The loader is hidden before the result branches, so it disappears on both success and
        // failure; either sends a failure to onError and a list to onResult.
        bookmarksUseCase(filterType) {
            view?.showLoader(false)
            it.either(::onError, ::onResult)
        }
    }

    override fun savePost(save: Boolean, post: Post) {
        // The flag is changed before the request, so the post already shows its new state while
        // the save is in flight.
        post.isSaved = save
        val params = SavePostParams(save, post)
        savePostUseCase(params) { result ->
            // On failure, revert the saved flag set optimistically above
            result.either({
                post.isSaved = !post.isSaved
                view?.handleError(it)
                it
            }, { })
            // This runs after both outcomes, once any revert has already been applied to the post.
            view?.saveFinished(post)
        }
    }

    private fun onError(error: Throwable) {
        view?.handleError(error)
    }

    private fun onResult(bookmarks: List<Post>) {
        view?.showBookmarks(bookmarks)
    }

    override fun setView(view: BookmarksContract.View) {
        this.view = view
    }

    override fun destroy() {
        view = null
        bookmarksUseCase.dispose()
        savePostUseCase.dispose()
    }

}
