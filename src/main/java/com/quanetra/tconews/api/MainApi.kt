/*
 * Declares the content API calls as a Retrofit interface that returns Rx Single or Completable
 * values. Each post query asks by default for likes, tags and views. The tag searches differ only
 * in their sort order. searchPosts asks for every match but only a few fields. Paging is left to
 * the caller through page and limit.
 */
package com.quanetra.tconews.api

import com.quanetra.tconews.core.storage.ProfileStorage
import com.quanetra.tconews.ui.main.feed.PostsDtoResponse
import com.quanetra.tconews.ui.main.search.usecase.SearchPostsResponse
import com.quanetra.tconews.ui.main.search.usecase.TagsResponse
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MainApi {
    @GET("posts")
    fun getPosts(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("include") flag: String = "likes,tags,views",
        @Query("filter") filter: String = "tag:hash-${ProfileStorage.getArticleLanguage()}"
    ): Single<PostsDtoResponse>

    @GET("posts")
    fun searchPostByTag(
        @Query("filter") tag: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("include") flag: String = "likes,tags,views"
    ): Single<PostsDtoResponse>

    /**
     * The same query as searchPostByTag, but with order=asc added.
     */
    @GET("posts")
    fun searchPostByTagAsc(
        @Query("filter") tag: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("order") order: String = "asc",
        @Query("include") flag: String = "likes,tags,views"
    ): Single<PostsDtoResponse>

    @GET("posts/{id}")
    fun getPost(
        @Path("id") id: String,
        @Query("include") flag: String = "likes,tags,views"
    ): Single<PostsDtoResponse>

    @GET("tags")
    fun getTags(
        @Query("limit") limit: Int = 100
    ): Single<TagsResponse>

    /**
     * The caller builds the whole request body, and the call gives back only success or failure,
     * with no response value.
     */
    @POST("likes")
    fun likePost(
        @Body body: RequestBody
    ): Completable

    @GET("posts")
    fun searchPosts(
        @Query("filter") filter: String,
        @Query("limit") limit: String = "all",
        @Query("fields") fields: String = "title,id,published_at",
        @Query("include") flag: String = "likes,tags,views"
    ): Single<SearchPostsResponse>
}
