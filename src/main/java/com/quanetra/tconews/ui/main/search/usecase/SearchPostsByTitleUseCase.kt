/*
 * Runs a post search by title as a Single through the SingleUseCase base, which is given the
 * thread executor and post-execution thread. The server search is narrowed by the time filter and
 * the article-language tag. The result list is then filtered locally by title and time. Each
 * remaining hit is fetched again in full, mapped, and sorted by publish date.
 */
package com.quanetra.tconews.ui.main.search.usecase

import com.quanetra.tconews.api.MainApi
import com.quanetra.tconews.core.executor.PostExecutionThread
import com.quanetra.tconews.core.executor.ThreadExecutor
import com.quanetra.tconews.core.interactor.SingleUseCase
import com.quanetra.tconews.core.storage.ProfileStorage
import com.quanetra.tconews.core.utils.FilterUtils
import com.quanetra.tconews.entity.Post
import com.quanetra.tconews.ui.main.search.view.ShowFilterType
import com.quanetra.tconews.ui.post.PostMapper

import io.reactivex.Single

class SearchPostsByTitleUseCase(
        threadExecutor: ThreadExecutor,
        postExecutionThread: PostExecutionThread,
        private val postMapper: PostMapper,
        private val api: MainApi
) : SingleUseCase<List<Post>, SearchPostsByTitleParams>(threadExecutor, postExecutionThread) {

    /**
     * Callers must pass params: the null assertion throws NullPointerException before any request
     * is built.
     */
    override fun buildUseCase(params: SearchPostsByTitleParams?): Single<List<Post>> {
        // The search string is the time-filter string followed by "+tag:hash-" and the profile's
        // article language, so filter F and language L give "F+tag:hash-L".
        return api.searchPosts(
                FilterUtils.getStringFromByTimeFilter(params!!.byTimeFilterType)
                        .plus("+tag:hash-" + ProfileStorage.getArticleLanguage()))
                .map {
                    it.posts
                            .filter {
                                // The title match ignores case, and an empty query matches every
                                // title; the time filter is applied again to each post's
                                // publishedAt.
                                it.title.contains(params.query, true)
                                        && FilterUtils.isByTimeFilterSuitable(it.publishedAt, params.byTimeFilterType)
                            }
                            // each matching post is loaded in full, one blocking request per result
                            .map {
                                api.getPost(it.id).blockingGet()
                            }
                            .filter { it.posts.isNotEmpty() }
                            .map {
                                it.posts[0]
                            }
                            .map {
                                postMapper.map(it)
                            }
                            .run {
                                when (params.showFilterType) {
                                    // MOST_RECENT sorts newest first; every other choice gives
                                    // the reversed, oldest-first order.
                                    ShowFilterType.MOST_RECENT -> this.sortedBy { it.publishedAt }.reversed()
                                    else -> this.sortedBy { it.publishedAt }
                                }
                            }
                }
    }
}
