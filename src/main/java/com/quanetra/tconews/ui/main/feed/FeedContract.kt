/*
 * Declares the view and presenter pair for the feed screen: the presenter loads, refreshes and
 * saves posts and watches bookmarks, and the view displays what comes back.
 */
package com.quanetra.tconews.ui.main.feed

import com.quanetra.tconews.core.platform.BasePresenter
import com.quanetra.tconews.core.platform.BaseView
import com.quanetra.tconews.entity.Post

interface FeedContract {

    interface View: BaseView {
        /**
         * A null next means there is no further page; otherwise it is the page number to request
         * next.
         */
        fun showPosts(posts: List<Post>, next: Int?, isRefreshing: Boolean)
        fun showBookmarks(bookmarks: List<Post>)
        fun saveFinished(post: Post)
        fun showRefresh(show: Boolean)
    }

    interface Presenter : BasePresenter<View> {
        fun getPosts(page: Int, limit: Int)
        fun refreshPosts(page: Int, limit: Int)
        fun subscribeBookmarks()
        fun savePost(save: Boolean, post: Post)
    }
}
