package com.quanetra.tconews.ui.post.view

import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Links inside the post go to the listener instead of the WebView. Once post-preview.html has
 * loaded, its showPost function fills the page from the POST interface, leaving the tags block out
 * when the post has none.
 */
class PostWebViewClient(
    private val webView: WebView,
    private val listener: PostWebViewClientListener,
    private val hasTag: Boolean
) : WebViewClient() {

    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        listener.openLink(Uri.parse(url))
        return true
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        webView.evaluateJavascript("showPost($hasTag)", null)
    }
}
