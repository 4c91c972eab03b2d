/*
 * Shows one post, either from a full Post passed in the launching intent or by asking the injected
 * presenter to load it by id. The presenter calls back through showPost, showLoader, handleError
 * and saveFinished. showPost fills the title and the save and like toggles, then sets up the
 * WebView. The WebView loads a bundled HTML page and reaches the post through a JavaScript bridge.
 * A scroll listener switches the toolbar title on and off, and errors swap the main layout for the
 * not-found or no-internet layout.
 */
package com.quanetra.tconews.ui.post

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.ViewTreeObserver
import android.webkit.WebSettings

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.quanetra.tconews.R
import com.quanetra.tconews.core.extensions.hide
import com.quanetra.tconews.core.extensions.setSafeOnClickListener
import com.quanetra.tconews.core.extensions.show
import com.quanetra.tconews.core.extensions.showOrHide
import com.quanetra.tconews.core.network.NetworkException
import com.quanetra.tconews.core.platform.BaseActivity
import com.quanetra.tconews.core.utils.DimenUtils
import com.quanetra.tconews.entity.Post
import com.quanetra.tconews.ui.post.view.PostJsInterface
import com.quanetra.tconews.ui.post.view.PostWebViewClient
import com.quanetra.tconews.ui.post.view.PostWebViewClientListener

import kotlinx.android.synthetic.main.activity_post.*

import org.koin.android.ext.android.inject

class PostActivity : BaseActivity(), PostContract.View, PostWebViewClientListener {

    companion object {
        private const val ARG_EXTRA_ID = "arg_extra_post_id"
        private const val ARG_POST = "arg_post"
        private const val ARG_IS_BOOKMARK = "arg_is_bookmark"
        /**
         * The intent carries only an id and marks the screen as not a bookmark, so onCreate
         * fetches the post through the presenter.
         */
        fun intent(context: Context, id: String): Intent {
            val intent = Intent(context, PostActivity::class.java)
            intent.putExtra(ARG_EXTRA_ID, id)
            intent.putExtra(ARG_IS_BOOKMARK, false)
            return intent
        }

        /**
         * The whole Post travels as a parcelable extra and is marked as a bookmark, so onCreate
         * shows it directly without a presenter request.
         */
        fun intent(context: Context, post: Post): Intent {
            val intent = Intent(context, PostActivity::class.java)
            intent.putExtra(ARG_POST, post)
            intent.putExtra(ARG_IS_BOOKMARK, true)
            return intent
        }
    }

    private val presenter: PostContract.Presenter by inject()
    /**
     * This is read once in onCreate, and refresh does not consult it.
     */
    private var isBookmark: Boolean = false

    // Shows the toolbar title once the post title has scrolled out of view
    private val onScrollChangeListener = ViewTreeObserver.OnScrollChangedListener {
        val scrollBounds = Rect()
        scrollView.getHitRect(scrollBounds)

        // getLocalVisibleRect returns true while any part of the title lies inside the scroll
        // view's hit rect, so the toolbar title stays gone until the title has fully scrolled
        // away.
        if (postTitle.getLocalVisibleRect(scrollBounds)) {
            toolbarTitle.showOrHide(show = false, goneMode = true)
        } else {
            toolbarTitle.show()
        }
    }

    override fun context(): Context {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post)
        // The view must be attached before getPost below, or the presenter would have no target
        // for its callbacks.
        presenter.setView(this)

        backButton.setSafeOnClickListener { finish() }
        scrollView.viewTreeObserver.addOnScrollChangedListener(onScrollChangeListener)
        textSizeButton.setSafeOnClickListener { updateTextSize() }
        goBackButton.setSafeOnClickListener { finish() }
        refreshButton.setSafeOnClickListener { refresh() }

        // A missing extra counts as false, which routes the screen to the id path.
        isBookmark = intent.extras?.getBoolean(ARG_IS_BOOKMARK) ?: false

        if (isBookmark) {
            val post = intent.getParcelableExtra<Post>(ARG_POST)
            if (post != null) {
                showPost(post)
            } else {
                layout_not_found.show()
                mainLayout.hide()
            }
        } else {
            val postId = intent.extras?.getString(ARG_EXTRA_ID)
            if (postId != null) {
                presenter.getPost(postId)
            } else {
                layout_not_found.show()
                mainLayout.hide()
            }
        }
    }

    /**
     * This re-reads the id from the launching intent, so a screen opened with a Post and no id
     * lands on the not-found layout.
     */
    private fun refresh() {
        val postId = intent.extras?.getString(ARG_EXTRA_ID)
        if (postId != null) {
            // The layouts are reset to the main content before the new request, so an earlier
            // error layout does not stay on screen.
            mainLayout.show()
            layout_not_found.hide()
            layout_no_internet.hide()
            presenter.getPost(postId)
        } else {
            layout_not_found.show()
            mainLayout.hide()
        }
    }

    override fun showPost(post: Post) {
        postTitle.text = post.title
        toolbarTitle.text = post.title
        save.isChecked = post.isSaved
        like.isChecked = post.isLiked

        // The click listener runs after the toggle flips, so isChecked already holds the requested
        // state, and the same Post instance records it.
        save.setOnClickListener {
            presenter.savePost(save.isChecked, post)
            post.isSaved = save.isChecked
        }

        like.setOnClickListener {
            // Unlike save, the like state is not written back to the post here.
            presenter.likePost(post, like.isChecked)
        }

        initWebView(post)
    }

    private fun initWebView(post: Post) {
        postContent.isVerticalScrollBarEnabled = false
        postContent.isHorizontalScrollBarEnabled = false
        postContent.settings.loadWithOverviewMode = false
        postContent.settings.javaScriptEnabled = true
        postContent.settings.useWideViewPort = false
        postContent.settings.domStorageEnabled = true
        postContent.settings.loadsImagesAutomatically = true
        postContent.settings.setSupportZoom(false)
        // Cached resources are used even when stale, and the network is used only when nothing is
        // cached.
        postContent.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK


        // The page's script reaches PostJsInterface under the name "POST", which only works
        // because JavaScript is enabled above.
        postContent.addJavascriptInterface(
            PostJsInterface(this, post),
            "POST"
        )

        // Null tags and an empty tag list both give false.
        val hasTag = !post.tags.isNullOrEmpty()

        postContent.loadUrl("file:///android_asset/post-preview.html")
        postContent.webViewClient = PostWebViewClient(postContent, this, hasTag)
    }

    override fun openLink(uri: Uri) {
        CustomTabsIntent
            .Builder()
            .apply { setToolbarColor(ContextCompat.getColor(this@PostActivity, R.color.colorPrimary)) }
            .build()
            .apply { launchUrl(this@PostActivity, uri) }
    }

    private fun updateTextSize() {
        // This toggles between 100 and 150 percent, and any other zoom value is reset to 100. The
        // dp sizes are converted to pixels because COMPLEX_UNIT_PX is used.
        if (postContent.settings.textZoom == 100) {
            postContent.settings.textZoom = 150
            postTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(this@PostActivity, 12f))
        } else {
            postContent.settings.textZoom = 100
            postTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(this@PostActivity, 8f))
        }
    }

    override fun handleError(throwable: Throwable) {
        if (throwable is NetworkException) {
            // An error code of -2 selects the no-internet layout and any other network code
            // selects not-found. Errors that are not a NetworkException leave the layouts
            // unchanged.
            if (throwable.errorCode == -2) {
                layout_no_internet.show()
                mainLayout.hide()
                layout_not_found.hide()
            } else {
                layout_no_internet.hide()
                mainLayout.hide()
                layout_not_found.show()
            }
        }
    }

    override fun showLoader(show: Boolean) {
        // The title and the progress indicator are always shown opposite each other.
        postTitle.showOrHide(show = !show)
        progress.showOrHide(show = show)
    }

    override fun saveFinished(post: Post) {
        // This puts the checkbox back in line with the saved state the presenter reports.
        save.isChecked = post.isSaved
    }
}
