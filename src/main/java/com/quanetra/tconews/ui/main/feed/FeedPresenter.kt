/*
 * Connects a feed view to three use cases: it loads and refreshes pages of posts, changes a post's
 * saved flag before the save request finishes, and subscribes to bookmarks. Results reach the view
 * only after setView has been called, because every callback goes through the nullable view. Once
 * destroy has run, late results are dropped. destroy also disposes all three use cases.
 */
package com.quanetra.tconews.ui.main.feed

import com.quanetra.tconews.entity.Post
import com.quanetra.tconews.ui.main.bookmarks.usecase.BookmarksUseCase
import com.quanetra.tconews.ui.main.bookmarks.usecase.SavePostParams
import com.quanetra.tconews.ui.main.bookmarks.usecase.SavePostUseCase

class FeedPresenter(private val postsUseCase: PostsUseCase,
                    private val savePostUseCase: SavePostUseCase,
                    private val bookmarksUseCase: BookmarksUseCase) : FeedContract.Presenter {

    /**
     * Null before setView and after destroy, so callbacks in those windows do nothing.
     */
    private var view: FeedContract.View? = null

    override fun getPosts(page: Int,
                          limit: Int) {
        // The loader is hidden first in the callback, so it closes on both success and error.
        view?.showLoader(true)
        postsUseCase(PostsParams(page,
                                 limit)) {
            view?.showLoader(false)

            // Passes false as the last argument, where refreshPosts passes true.
            it.either(::onError) { response ->
                view?.let { view ->
                    view.showPosts(response.posts,
                                   response.next,
                                   false)
                }
            }
        }
    }

    override fun savePost(save: Boolean,
                          post: Post) {
        // The flag changes before the request so the UI updates at once. The failure branch flips
        // it back.
        post.isSaved = save
        val params = SavePostParams(save,
                                    post)
        savePostUseCase(params) {
            it.either({ throwable ->
                          // failed, so we're gonna revert back the state of the bookmark
                          post.isSaved = !post.isSaved

                          view?.handleError(throwable)
                          throwable
                      },
                      { /* nothing on success since we're already showing that our
                       * save action is successful*/
                      })

            // Runs after either outcome. If a save with save=true fails, the view receives the
            // post with isSaved back to false.
            view?.saveFinished(post)
        }
    }

    override fun subscribeBookmarks() {
        bookmarksUseCase { it.either(::onError,
                                     ::onBookmarksLoaded) }
    }

    private fun onBookmarksLoaded(bookmarks: List<Post>) {
        view?.showBookmarks(bookmarks)
    }

    override fun refreshPosts(page: Int,
                              limit: Int) {
        postsUseCase(PostsParams(page,
                                 limit)) {
            // Unlike getPosts, this never touches the loader and only clears the refresh
            // indicator.
            view?.showRefresh(false)

            it.either(::onError) { response ->
                view?.showPosts(response.posts,
                                response.next,
                                true)
            }
        }
    }

    private fun onError(throwable: Throwable) {
        view?.handleError(throwable)
    }

    override fun setView(view: FeedContract.View) {
        this.view = view
    }

    override fun destroy() {
        // The view is cleared before the use cases are disposed.
        view = null
        postsUseCase.dispose()
        savePostUseCase.dispose()
        bookmarksUseCase.dispose()
    }
}
