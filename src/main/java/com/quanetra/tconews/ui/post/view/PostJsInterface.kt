package com.quanetra.tconews.ui.post.view

import android.content.Context
import android.webkit.JavascriptInterface
import com.quanetra.tconews.R
import com.quanetra.tconews.core.extensions.getTags
import com.quanetra.tconews.core.utils.DateUtils
import com.quanetra.tconews.entity.Post

/**
 * The "POST" JavaScript interface through which post-preview.html reads the post.
 */
class PostJsInterface(private val context: Context, private val post: Post) {

    @JavascriptInterface
    fun getTitle(): String = post.title.orEmpty()

    @JavascriptInterface
    fun getDate(): String = DateUtils.getStringFromDate(context, post.publishedAt)

    @JavascriptInterface
    fun getViews(): String = context.getString(R.string.views_placeholder, post.views.toString())

    @JavascriptInterface
    fun getTags(): String = post.getTags()

    @JavascriptInterface
    fun getHtml(): String = post.html.orEmpty()
}
