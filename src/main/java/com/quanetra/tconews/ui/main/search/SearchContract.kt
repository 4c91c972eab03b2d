/*
 * Defines the two sides of the search screen. The view renders tags, paged post results, bookmarks
 * and stored search results. The presenter loads tags, searches by tags or by title with show and
 * time filters, saves posts, and reads and adds search results.
 */
package com.quanetra.tconews.ui.main.search

import com.quanetra.tconews.core.platform.BasePresenter
import com.quanetra.tconews.core.platform.BaseView
import com.quanetra.tconews.entity.Post
import com.quanetra.tconews.entity.SearchResult
import com.quanetra.tconews.entity.Tag
import com.quanetra.tconews.ui.main.search.view.ByTimeFilterType
import com.quanetra.tconews.ui.main.search.view.ShowFilterType

interface SearchContract {
    interface View : BaseView {
        fun showTags(tags: List<Tag>)
        fun showResults(posts: List<Post>, next: Int?, clear: Boolean)
        fun showBookmarks(bookmarks: List<Post>)
        fun showSearchResults(results: List<SearchResult>)
        fun showEmptySearchResults()
        fun saveFinished(post: Post)
    }

    interface Presenter : BasePresenter<View> {
        fun getTags()
        /**
         * These arguments mirror the fields of SearchPostsByTagsParams.
         */
        fun searchPostsByTags(
            tags: List<Tag>,
            page: Int,
            limit: Int,
            clear: Boolean,
            showFilterType: ShowFilterType,
            byTimeFilterType: ByTimeFilterType
        )

        /**
         * Unlike the tag search, the title search takes no page or limit.
         */
        fun searchPostsByTitle(
            query: String,
            showFilterType: ShowFilterType,
            byTimeFilterType: ByTimeFilterType
        )

        fun subscribeBookmarks()
        fun savePost(save: Boolean, post: Post)
        fun getSearchResults()
        fun addResult(result: SearchResult)
    }
}
