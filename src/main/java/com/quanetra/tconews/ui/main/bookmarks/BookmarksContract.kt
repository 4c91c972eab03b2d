/*
 * Contract between the bookmarks screen and its presenter. The presenter loads bookmarks for a
 * filter type and saves or unsaves posts, and it reports back through showBookmarks and
 * saveFinished.
 */
package com.quanetra.tconews.ui.main.bookmarks

import com.quanetra.tconews.core.platform.BasePresenter
import com.quanetra.tconews.core.platform.BaseView
import com.quanetra.tconews.entity.Post
import com.quanetra.tconews.ui.main.bookmarks.view.BookmarksFilterType

interface BookmarksContract {
    interface View : BaseView {
        fun showBookmarks(bookmarks: List<Post>)

        fun saveFinished(post: Post)
    }

    interface Presenter : BasePresenter<View> {
        fun getBookmarks(filterType: BookmarksFilterType)

        fun savePost(save: Boolean, post: Post)
    }
}
