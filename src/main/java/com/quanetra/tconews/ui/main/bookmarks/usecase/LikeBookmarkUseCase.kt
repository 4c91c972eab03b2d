/*
 * Writes a post's like flag into the bookmarks store as a Completable that the CompletableUseCase
 * base runs.
 */
package com.quanetra.tconews.ui.main.bookmarks.usecase

import com.quanetra.tconews.core.executor.PostExecutionThread
import com.quanetra.tconews.core.executor.ThreadExecutor
import com.quanetra.tconews.core.interactor.CompletableUseCase
import com.quanetra.tconews.core.room.BookmarksDao
import com.quanetra.tconews.entity.Post
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class LikeBookmarkUseCase(
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread,
    private val bookmarksDao: BookmarksDao
) : CompletableUseCase<Post>(threadExecutor, postExecutionThread) {

    override fun buildUseCase(post: Post?): Completable =
        Completable.fromAction {
            // A null post throws inside the action and reaches subscribers as an error. The post's
            // current isLiked value is stored unchanged.
            bookmarksDao.setLiked(post!!.id, post.isLiked)
        }.subscribeOn(Schedulers.io())
}
