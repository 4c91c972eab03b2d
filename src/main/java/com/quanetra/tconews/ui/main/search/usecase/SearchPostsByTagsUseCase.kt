/*
 * Builds a tag search query from the time filter, the chosen tags and the article language. It
 * calls one of two API search endpoints depending on the show filter. It then maps the returned
 * DTOs into a PostsResponse that carries the next page number.
 */
package com.quanetra.tconews.ui.main.search.usecase

import com.quanetra.tconews.api.MainApi
import com.quanetra.tconews.core.executor.PostExecutionThread
import com.quanetra.tconews.core.executor.ThreadExecutor
import com.quanetra.tconews.core.interactor.SingleUseCase
import com.quanetra.tconews.core.storage.ProfileStorage
import com.quanetra.tconews.core.utils.FilterUtils
import com.quanetra.tconews.ui.main.feed.PostsResponse
import com.quanetra.tconews.ui.main.search.view.ShowFilterType
import com.quanetra.tconews.ui.post.PostMapper

import io.reactivex.Single

class SearchPostsByTagsUseCase constructor(
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread,
    private val postMapper: PostMapper,
    private val api: MainApi
) : SingleUseCase<PostsResponse, SearchPostsByTagsParams>(threadExecutor, postExecutionThread) {

    override fun buildUseCase(params: SearchPostsByTagsParams?): Single<PostsResponse> {

        // Params must not be null, because the !! throws while the Single is being built, before
        // any request is made.
        val stringFromByTimeFilter = FilterUtils.getStringFromByTimeFilter(params!!.byTimeFilterType)
        val tagsSb = StringBuilder()
        tagsSb.append(stringFromByTimeFilter)
        // Each tag adds a +tag:<slug> term. With the tags a and b, the query is the time-filter
        // string followed by +tag:a+tag:b, and then the language term.
        params.tags.forEach { tag ->
            tagsSb.append("+tag:${tag.slug}")
        }

        // adding language filter to query
        tagsSb.append("+tag:hash-${ProfileStorage.getArticleLanguage()}")
        val query = tagsSb.toString()

        // MOST_RECENT uses the plain search endpoint. Every other filter uses the ordered variant
        // and passes its order.
        val single = if (params.showFilterType == ShowFilterType.MOST_RECENT) {
            api.searchPostByTag(query, params.page, params.limit)
        } else {
            api.searchPostByTagAsc(query, params.page, params.limit, params.showFilterType.order)
        }

        // Same mapping as PostsUseCase: DTOs become Posts, and next comes from the pagination
        // metadata.
        return single.map {
            PostsResponse(
                posts = it.posts.map { item -> postMapper.map(item) },
                next = it.meta.pagination.next
            )
        }
    }
}
