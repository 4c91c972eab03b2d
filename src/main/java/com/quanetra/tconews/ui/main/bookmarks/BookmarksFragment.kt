/*
 * Shows the user's bookmarked posts in a staggered list and lets them change the sort order
 * through a dialog on tablets or a bottom sheet on phones. The fragment is the view half of an
 * injected presenter: onViewCreated registers itself, wires the click listeners and the recycler,
 * and only then asks for bookmarks in the current filter. The presenter's callbacks
 * (showBookmarks, saveFinished, showLoader, handleError) then drive what is on screen.
 * onDestroyView detaches the presenter so that late results are dropped.
 */
package com.quanetra.tconews.ui.main.bookmarks

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.quanetra.tconews.R
import com.quanetra.tconews.core.extensions.hide
import com.quanetra.tconews.core.extensions.setSafeOnClickListener
import com.quanetra.tconews.core.extensions.show
import com.quanetra.tconews.core.extensions.showOrHide
import com.quanetra.tconews.core.platform.BaseFragment
import com.quanetra.tconews.entity.Post
import com.quanetra.tconews.ui.main.BottomNavigationItemChangeListener
import com.quanetra.tconews.ui.main.bookmarks.view.BookmarksFilterDialogDismissListener
import com.quanetra.tconews.ui.main.bookmarks.view.BookmarksFilterType
import com.quanetra.tconews.ui.main.bookmarks.view.BookmarksSortBottomSheet
import com.quanetra.tconews.ui.main.bookmarks.view.BookmarksSortDialog
import com.quanetra.tconews.ui.main.feed.PostClickListener
import com.quanetra.tconews.ui.main.feed.PostsAdapter
import com.quanetra.tconews.ui.post.PostActivity
import kotlinx.android.synthetic.main.fragment_bookmarks.*
import org.koin.android.ext.android.inject

class BookmarksFragment : BaseFragment(R.layout.fragment_bookmarks), PostClickListener, BookmarksContract.View,
        BookmarksFilterDialogDismissListener {

    private val presenter: BookmarksContract.Presenter by inject()
    private lateinit var adapter: PostsAdapter
    /**
     * The current sort order; it is sent to the presenter on every load and preselected when the
     * sort dialog opens.
     */
    private var filterType = BookmarksFilterType.RECENTLY_ADDED
    /**
     * Only set when the host activity implements the interface; otherwise the find-story button
     * does nothing.
     */
    private var bottomNavigationItemChangeListener: BottomNavigationItemChangeListener? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before getBookmarks, because the presenter reaches the screen only through a
        // nullable view and would otherwise skip the loader and the results.
        presenter.setView(this)
        initListeners()
        initRecycler()
        presenter.getBookmarks(filterType)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BottomNavigationItemChangeListener) {
            bottomNavigationItemChangeListener = context
        }
    }

    private fun initRecycler() {
        // A tablet gets two staggered columns, and any other device gets one.
        val columns = if (resources.getBoolean(R.bool.isTablet)) 2 else 1
        val manager = StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL)
        // The adapter starts empty and must exist before any presenter callback calls clear,
        // update or delete on it.
        adapter = PostsAdapter(arrayListOf(), this, false)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = manager
    }

    private fun initListeners() {
        filterIcon.setSafeOnClickListener {
            showSortDialog()
        }
        findStoryButton.setSafeOnClickListener {
            bottomNavigationItemChangeListener?.openFeed()
        }
    }

    private fun showSortDialog() {
        val isTablet = resources.getBoolean(R.bool.isTablet)
        // Both variants receive the current filter and report the user's choice back through
        // onFilterTypeChosen.
        if (isTablet) {
            val sortDialog = BookmarksSortDialog.instance(filterType)
            sortDialog.setListener(this)
            sortDialog.show(childFragmentManager, tag)
        } else {
            val sortBottomSheet = BookmarksSortBottomSheet.instance(filterType)
            sortBottomSheet.setListener(this)
            sortBottomSheet.show(childFragmentManager, tag)
        }

    }

    override fun onFilterTypeChosen(filterType: BookmarksFilterType) {
        // Choosing the same sort again does nothing; a new sort empties the list before refetching
        // so that old items don't linger during the load.
        if (this.filterType != filterType) {
            this.filterType = filterType
            adapter.clear()
            presenter.getBookmarks(filterType)
        }
    }

    override fun postClicked(post: Post) {
        startActivity(PostActivity.intent(requireContext(), post))
    }

    override fun showBookmarks(bookmarks: List<Post>) {
        // An empty result swaps in the no-bookmarks layout and leaves the adapter as it was.
        if (bookmarks.isEmpty()) {
            layoutNoBookmarks.show()
            mainLayout.hide()
        } else {
            layoutNoBookmarks.hide()
            mainLayout.show()
            // Clearing first makes each result replace the list instead of being appended to it.
            adapter.clear()
            adapter.update(bookmarks)
        }
    }

    override fun savePost(save: Boolean, post: Post) {
        presenter.savePost(save, post)
    }

    override fun saveFinished(post: Post) {
        // Removes the post from the bookmarks list once the presenter reports that its save call
        // has completed.
        adapter.delete(post)
    }

    override fun context(): Context {
        return activity as Context
    }

    override fun handleError(throwable: Throwable) {
        showError(throwable)
    }

    override fun showLoader(show: Boolean) {
        progress.showOrHide(show)
    }

    override fun onDestroyView() {
        // Clears the presenter's view reference and disposes its use cases before the views go
        // away.
        presenter.destroy()
        progress.hide()
        super.onDestroyView()
    }

}
