/*
 * Shows a paged, endlessly scrolling list of posts whose data comes from an injected presenter.
 * Pages are requested when the view is created, on pull to refresh, from the retry button and when
 * scrolling nears the end of the list. Results return through showPosts, which adds them to the
 * adapter and moves lastPage forward. The isRecyclerLoading and isMaxReached flags gate the
 * scroll-triggered loads, and handleError clears the loading flag before showing either the
 * offline layout or an error.
 */
package com.quanetra.tconews.ui.main.feed

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.quanetra.tconews.R
import com.quanetra.tconews.core.extensions.hide
import com.quanetra.tconews.core.extensions.setSafeOnClickListener
import com.quanetra.tconews.core.extensions.show
import com.quanetra.tconews.core.network.NetworkException
import com.quanetra.tconews.core.platform.BaseFragment
import com.quanetra.tconews.entity.Post
import com.quanetra.tconews.ui.post.PostActivity
import kotlinx.android.synthetic.main.fragment_feed.view.*
import org.koin.android.ext.android.inject

class FeedFragment : BaseFragment(R.layout.fragment_feed), PostClickListener, FeedContract.View {

    companion object {
        /**
         * Number of posts requested per page.
         */
        private const val POST_THRESHOLD = 15
        /**
         * The next page is requested once the last visible position is within this many items of
         * the item count.
         */
        private const val PREFETCH_DISTANCE = 4
    }

    private lateinit var adapter: PostsAdapter
    /**
     * True while a page request is in flight; showPosts and handleError reset it.
     */
    var isRecyclerLoading = false
    var isMaxReached = false
    /**
     * Page number sent with the next request, taken from the next value in showPosts.
     */
    var lastPage = 1

    private val presenter: FeedContract.Presenter by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is attached before the first request so that its results have somewhere to go.
        presenter.setView(this)

        initRecycler()
        initListeners()

        presenter.getPosts(lastPage, POST_THRESHOLD)
        presenter.subscribeBookmarks()
    }

    private fun initListeners() {
        requireView().swipeRefresh.setOnRefreshListener {
            lastPage = 1
            // Blocks scroll-triggered loads while the refresh is pending.
            isRecyclerLoading = true
            presenter.refreshPosts(lastPage, POST_THRESHOLD)
        }

        requireView().refreshButton.setSafeOnClickListener {
            requireView().layout_no_internet.hide()
            requireView().swipeRefresh.show()
            lastPage = 1
            isRecyclerLoading = true
            // Page 1 replaces what a failed pull to refresh left on screen.
            adapter.clear()
            presenter.getPosts(lastPage, POST_THRESHOLD)
        }
    }

    private fun initRecycler() {
        // Tablets get two staggered columns, other devices one.
        val spanCount = if (resources.getBoolean(R.bool.isTablet)) 2 else 1
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)

        adapter = PostsAdapter(ArrayList(), this, true)
        requireView().recyclerView.adapter = adapter
        requireView().recyclerView.setHasFixedSize(false)
        requireView().recyclerView.layoutManager = staggeredGridLayoutManager
        requireView().recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastVisibleItems = IntArray(spanCount)

                //determine when last item visible
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisibleItems)
                // Each span reports its own last visible position, and the largest is used. With
                // spans [10, 11] and 15 items, 11 + 4 >= 15, so a load starts.
                val pastVisibleItems = lastVisibleItems.max() ?: 0
                val totalItemCount = staggeredGridLayoutManager.itemCount

                if (!isRecyclerLoading && !isMaxReached
                    && pastVisibleItems + PREFETCH_DISTANCE >= totalItemCount
                    && dy != 0
                ) {
                    // Prefetching method
                    recyclerView.post {
                        // The flag blocks further scroll callbacks from sending duplicate requests
                        // until showPosts or handleError clears it.
                        isRecyclerLoading = true
                        presenter.getPosts(lastPage, POST_THRESHOLD)
                    }
                }
            }
        })
    }

    override fun postClicked(post: Post) {
        startActivity(
            PostActivity.intent(requireContext(), post.id)
        )
    }

    override fun showPosts(posts: List<Post>, next: Int?, isRefreshing: Boolean) {
        // Refresh results clear the old items before the new page is added.
        if (isRefreshing) adapter.clear()

        adapter.update(posts)

        if (next == null) {
            // No further page exists, so scroll loads stop until a later response carries a next
            // page.
            isMaxReached = true
        } else {
            isMaxReached = false
            lastPage = next
        }

        isRecyclerLoading = false
    }

    override fun showBookmarks(bookmarks: List<Post>) {
        adapter.updateBookmarks(bookmarks)
    }

    override fun savePost(save: Boolean, post: Post) {
        presenter.savePost(save, post)
    }

    override fun saveFinished(post: Post) {
        adapter.update(post)
    }

    override fun showRefresh(show: Boolean) {
        requireView().swipeRefresh.isRefreshing = show
    }

    /**
     * Valid only while the fragment is attached, since a null activity makes the cast throw.
     */
    override fun context() = activity as Context

    override fun handleError(throwable: Throwable) {
        // Clearing the flag lets scrolling retry the same page after a failure.
        isRecyclerLoading = false
        if (throwable is NetworkException) {
            when (throwable.errorCode) {
                -2 -> {
                    // Error code -2 swaps the list for the no-internet layout, which the refresh
                    // button later reverses.
                    requireView().layout_no_internet.show()
                    requireView().swipeRefresh.hide()
                }
                else -> {
                    showError(throwable)
                }
            }
        }
    }

    override fun showLoader(show: Boolean) {
        // Progress is shown as an item inside the adapter rather than as a separate view.
        adapter.showProgress(show)
    }

    override fun onDestroy() {
        // Releases the presenter before the fragment is torn down.
        presenter.destroy()
        super.onDestroy()
    }
}
