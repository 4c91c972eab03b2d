/*
 * Adds or removes a bookmarked post as a Completable, with the save flag in SavePostParams
 * choosing the branch.
 */
package com.quanetra.tconews.ui.main.bookmarks.usecase

import com.quanetra.tconews.core.executor.PostExecutionThread
import com.quanetra.tconews.core.executor.ThreadExecutor
import com.quanetra.tconews.core.interactor.CompletableUseCase
import com.quanetra.tconews.core.room.BookmarksDao
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class SavePostUseCase(
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread,
    private val bookmarksDao: BookmarksDao
) : CompletableUseCase<SavePostParams>(threadExecutor, postExecutionThread) {

    override fun buildUseCase(params: SavePostParams?): Completable =
        Completable.fromAction {
            // Null params throw inside the action, and subscribers receive that as an error.
            if (params!!.save) {
                // The caller's own post instance is stamped with the current epoch milliseconds
                // before it is inserted, so it keeps this bookmark time afterwards.
                params.post.bookmarkTime = System.currentTimeMillis()
                bookmarksDao.insert(params.post)
            } else {
                bookmarksDao.delete(params.post)
            }
        }.subscribeOn(Schedulers.io())
}
