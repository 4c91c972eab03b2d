/*
 * Fetches one page of posts from the API and turns each DTO into a Post through PostMapper. It
 * returns the posts with the next page number from the response's pagination metadata. The
 * executors are only handed on to the SingleUseCase base.
 */
package com.quanetra.tconews.ui.main.feed

import com.quanetra.tconews.api.MainApi
import com.quanetra.tconews.core.executor.PostExecutionThread
import com.quanetra.tconews.core.executor.ThreadExecutor
import com.quanetra.tconews.core.interactor.SingleUseCase
import com.quanetra.tconews.ui.post.PostMapper

import io.reactivex.Single

class PostsUseCase constructor(
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread,
    private val postMapper: PostMapper,
    private val api: MainApi
) : SingleUseCase<PostsResponse, PostsParams>(threadExecutor, postExecutionThread) {

    override fun buildUseCase(params: PostsParams?): Single<PostsResponse> {
        // Params must not be null, because the !! throws NullPointerException while the Single is
        // being built.
        return api.getPosts(params!!.page, params.limit)
            .map { PostsResponse(it.posts.map { item -> postMapper.map(item) }, it.meta.pagination.next) }
    }
}
