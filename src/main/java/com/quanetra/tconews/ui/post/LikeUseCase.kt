/*
 * Sends a like for one post: it builds a JSON body whose likes array holds one object pairing the
 * post id with the user agent string, then hands it to the API as the returned Completable.
 */
package com.quanetra.tconews.ui.post

import com.quanetra.tconews.api.MainApi
import com.quanetra.tconews.api.UserAgentProvider
import com.quanetra.tconews.core.executor.PostExecutionThread
import com.quanetra.tconews.core.executor.ThreadExecutor
import com.quanetra.tconews.core.extensions.toMediaTypeOrNull
import com.quanetra.tconews.core.extensions.toRequestBody
import com.quanetra.tconews.core.interactor.CompletableUseCase
import io.reactivex.Completable
import org.json.JSONArray
import org.json.JSONObject

/**
 * Responsible for liking a single post from a post Id
 *
 */
class LikeUseCase (
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread,
    private val userAgentProvider: UserAgentProvider,
    private val api: MainApi
) : CompletableUseCase<String>(threadExecutor, postExecutionThread) {
    override fun buildUseCase(params: String?): Completable {
        val json = JSONObject()
        val likes = JSONArray()
        val likePayload = JSONObject()
        // A null post id throws here, before any JSON or request exists.
        likePayload.put("post_id", params!!)
        likePayload.put("user_id", userAgentProvider.getUserAgent())
        likes.put(likePayload)
        json.put("likes", likes)

        val stringPayload = json.toString()

        // The single-entry likes array is serialised and sent with the JSON media type.
        val requestBody = stringPayload.toRequestBody("application/json".toMediaTypeOrNull())

        return api.likePost(requestBody)
    }
}
