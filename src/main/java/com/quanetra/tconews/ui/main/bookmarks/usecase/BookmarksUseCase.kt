/*
 * Chooses which bookmark query the bookmarks list observes, mapping a filter type onto one of two
 * DAO streams that the ObservableUseCase base then runs on the given executors.
 */
package com.quanetra.tconews.ui.main.bookmarks.usecase

import com.quanetra.tconews.core.executor.PostExecutionThread
import com.quanetra.tconews.core.executor.ThreadExecutor
import com.quanetra.tconews.core.interactor.ObservableUseCase
import com.quanetra.tconews.core.room.BookmarksDao
import com.quanetra.tconews.entity.Post
import com.quanetra.tconews.ui.main.bookmarks.view.BookmarksFilterType
import io.reactivex.Observable

class BookmarksUseCase(
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread,
    private val bookmarksDao: BookmarksDao
) : ObservableUseCase<List<Post>, BookmarksFilterType>(threadExecutor, postExecutionThread) {

    override fun buildUseCase(filterType: BookmarksFilterType?): Observable<List<Post>> {
        // Only RECENTLY_PUBLISHED selects getPostsByTime; RECENTLY_ADDED and a null filter both
        // fall through to getPosts below.
        when (filterType) {
            BookmarksFilterType.RECENTLY_PUBLISHED -> {
                return bookmarksDao.getPostsByTime()
            }
            else -> {}
        }
        return bookmarksDao.getPosts()
    }

}
