/*
 * Fetches one post by id from the API, maps the returned posts and keeps only the first one.
 */
package com.quanetra.tconews.ui.post

import com.quanetra.tconews.api.MainApi
import com.quanetra.tconews.core.executor.PostExecutionThread
import com.quanetra.tconews.core.executor.ThreadExecutor
import com.quanetra.tconews.core.interactor.SingleUseCase
import com.quanetra.tconews.entity.Post
import io.reactivex.Single

/**
 * Responsible for getting a single post from the post Id
 *
 */
class GetPostUseCase (
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread,
    private val postMapper: PostMapper,
    private val api: MainApi
) : SingleUseCase<Post, String>(threadExecutor, postExecutionThread) {
    override fun buildUseCase(params: String?): Single<Post> {
        // A null id throws before any request is made; an empty post list makes first() fail,
        // which reaches subscribers as a Single error.
        return api.getPost(params!!)
            .map { posts -> posts.posts.map { postMapper.map(it) }.first() }
    }
}
