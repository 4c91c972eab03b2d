/*
 * Drives the post screen by running a use case for each contract call and passing the either
 * result of its callback to the attached view. The view is nullable, so callbacks that run after
 * destroy reach no screen, and destroy also disposes all four use cases. Liking takes two
 * requests: the like call, then on success the bookmark update.
 */
package com.quanetra.tconews.ui.post

import com.quanetra.tconews.entity.Post
import com.quanetra.tconews.ui.main.bookmarks.usecase.LikeBookmarkUseCase
import com.quanetra.tconews.ui.main.bookmarks.usecase.SavePostParams
import com.quanetra.tconews.ui.main.bookmarks.usecase.SavePostUseCase

class PostPresenter(
  private val savePostUseCase: SavePostUseCase,
  private val likeUseCase: LikeUseCase,
  private val getPostUseCase: GetPostUseCase,
  private val likeBookmarkUseCase: LikeBookmarkUseCase
) : PostContract.Presenter {

  private var view: PostContract.View? = null

  override fun likePost(post: Post, like: Boolean) {
    likeUseCase(post.id) {
      it.either(
        { throwable: Throwable ->
          view?.handleError(throwable)
          throwable
        },
        {
          // Only a copy carries the new like state, so the caller's post keeps its old isLiked.
          likeBookmarkUseCase(post.copy(isLiked = like)) {
            it.either(
              { throwable: Throwable ->
                view?.handleError(throwable)
                throwable
              },
              { }
            )
          }
          Unit
        }
      )
    }
  }

  override fun getPost(id: String) {
    view?.showLoader(true)
    getPostUseCase(id) {
      // The loader is hidden before branching, so it clears on both success and failure.
      view?.showLoader(false)
      it.either(
        { throwable: Throwable ->
          view?.handleError(throwable)
          throwable
        },
        { post ->
          view?.showPost(post)
          Unit
        }
      )
    }
  }

  override fun savePost(save: Boolean, post: Post) {
    // The flag is set before the request, so the view sees the new state at once; on failure the
    // flag is flipped back.
    post.isSaved = save
    val params = SavePostParams(save, post)
    savePostUseCase(params) {
      it.either(
        { throwable: Throwable ->
          // Revert the saved flag set before the request
          post.isSaved = !post.isSaved
          view?.handleError(throwable)
          throwable
        },
        { }
      )

      // Runs after either outcome, after any revert, so post.isSaved is final here.
      view?.saveFinished(post)
    }
  }

  override fun setView(view: PostContract.View) {
    this.view = view
  }

  override fun destroy() {
    view = null
    savePostUseCase.dispose()
    likeUseCase.dispose()
    getPostUseCase.dispose()
    likeBookmarkUseCase.dispose()
  }
}
