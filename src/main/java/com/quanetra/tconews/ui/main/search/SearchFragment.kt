/*
 * Runs a post search screen where posts are found either by the tag chips the user checks or by a
 * title typed into the search field, and the results show in a paged, staggered list. The fragment
 * sends requests to an injected presenter, which answers through the View callbacks (showTags,
 * showResults, showSearchResults, showEmptySearchResults, handleError). Every new search resets
 * the shared paging state (lastPage, isRecyclerLoading, isMaxReached) and then asks for page 1
 * with clear = true. Scrolling near the end asks for lastPage with clear = false, and showResults
 * moves lastPage forward. The tag lists hold the chip selection across chip clicks, the other-tags
 * dialog and reloads.
 */
package com.quanetra.tconews.ui.main.search

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.quanetra.tconews.R
import com.quanetra.tconews.core.extensions.hide
import com.quanetra.tconews.core.extensions.setSafeOnClickListener
import com.quanetra.tconews.core.extensions.show
import com.quanetra.tconews.core.network.NetworkException
import com.quanetra.tconews.core.platform.BaseFragment
import com.quanetra.tconews.core.platform.SearchTextChangedListener
import com.quanetra.tconews.core.platform.SearchTextWatcher
import com.quanetra.tconews.core.utils.hideKeyboardFrom
import com.quanetra.tconews.entity.Post
import com.quanetra.tconews.entity.SearchResult
import com.quanetra.tconews.entity.Tag
import com.quanetra.tconews.entity.getName
import com.quanetra.tconews.ui.main.feed.PostClickListener
import com.quanetra.tconews.ui.main.feed.PostsAdapter
import com.quanetra.tconews.ui.main.search.view.ByTimeFilterType
import com.quanetra.tconews.ui.main.search.view.FilterBottomSheetFragment
import com.quanetra.tconews.ui.main.search.view.FilterBottomSheetListener
import com.quanetra.tconews.ui.main.search.view.FilterDialog
import com.quanetra.tconews.ui.main.search.view.OtherTagsBottomSheet
import com.quanetra.tconews.ui.main.search.view.OtherTagsBottomSheetDismissListener
import com.quanetra.tconews.ui.main.search.view.OtherTagsDialog
import com.quanetra.tconews.ui.main.search.view.SearchResultClickListener
import com.quanetra.tconews.ui.main.search.view.SearchResultsAdapter
import com.quanetra.tconews.ui.main.search.view.ShowFilterType
import com.quanetra.tconews.ui.post.PostActivity
import com.google.android.material.chip.Chip
import kotlinx.android.synthetic.main.fragment_search.view.*
import org.koin.android.ext.android.inject

class SearchFragment : BaseFragment(R.layout.fragment_search), PostClickListener, SearchContract.View,
        SearchResultClickListener, SearchTextChangedListener, OtherTagsBottomSheetDismissListener, FilterBottomSheetListener {

    companion object {
        /**
         * Page size sent with every tag search request.
         */
        private const val POST_THRESHOLD: Int = 15
        /**
         * How many items before the end of the list the next page is requested.
         */
        private const val PREFETCH_DISTANCE = 4
    }

    /**
     * Set when the presenter reports no next page; it stops scroll paging until a new search
     * resets it.
     */
    private var isMaxReached: Boolean = false
    /**
     * Guards against sending a second page request while one is still in flight; showResults and
     * handleError clear it.
     */
    private var isRecyclerLoading: Boolean = false
    private lateinit var postsAdapter: PostsAdapter
    private lateinit var searchAdapter: SearchResultsAdapter
    private val presenter: SearchContract.Presenter by inject()
    private var byTimeFilterType = ByTimeFilterType.LAST_WEEK
    private var showFilterType = ShowFilterType.MOST_RECENT
    /**
     * Unfiltered copy of the saved search queries, kept so onSearchTextChanged can filter it
     * locally without asking the presenter again.
     */
    private val searchResults = mutableListOf<SearchResult>()
    /**
     * Tags actually sent to the tag search: checked main chips plus the tags picked in the
     * other-tags dialog.
     */
    private val checkedTags = mutableListOf<Tag>()
    /**
     * Selection made in the other-tags dialog, passed back into the dialog so it opens with the
     * same picks.
     */
    private val chosenOtherTags = mutableListOf<Tag>()
    private val otherTags = mutableListOf<Tag>()
    private val tags = mutableListOf<Tag>()
    /**
     * Page number for the next request; showResults sets it from the presenter's next value.
     */
    private var lastPage: Int = 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is registered before any request so the presenter has somewhere to send the
        // results.
        presenter.setView(this)
        presenter.getTags()
        presenter.subscribeBookmarks()
        initListeners()
        initRecycler()
        initSearchRecycler()
        initSearchEditText()
    }

    private fun initSearchEditText() {
        // Two watchers sit on the same field: this one forwards to onSearchTextChanged, and the
        // anonymous one below passes each edit to the adapter's own search.
        SearchTextWatcher().also { watcher ->
            requireView().searchEditText.addTextChangedListener(watcher)
            watcher.setSearchListener(this)
        }

        requireView().searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val text = editable.toString()
                searchAdapter.search(text)
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Builds a new list from the cached queries whose text contains the query, ignoring case. For
     * example, "kot" keeps "Kotlin news" and drops "Java". An empty query keeps every entry.
     */
    override fun onSearchTextChanged(query: String) {
        mutableListOf<SearchResult>().apply {
            searchResults.forEach {
                if (it.text.contains(query, ignoreCase = true)) {
                    add(it)
                }
            }
        }.also {
            searchAdapter.update(it)
        }
    }

    private fun initSearchRecycler() {
        searchAdapter = SearchResultsAdapter(mutableListOf(), this)
        requireView().searchRecyclerView.adapter = searchAdapter
        requireView().searchRecyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    /**
     * Also called with the full list each time the search panel opens, so the local cache is
     * replaced rather than added to.
     */
    override fun showSearchResults(results: List<SearchResult>) {
        requireView().searchRecyclerView.show()
        requireView().layoutNoSearchQueries.hide()

        searchResults.clear()
        searchResults.addAll(results)

        searchAdapter.update(results)
    }

    /**
     * When there are more than five tags, the first four become chips and the rest go behind one
     * "other" chip. For example, with 10 tags, indices 0–3 get chips and the other chip reads "…
     * (6)". With five tags or fewer, every tag gets its own chip. A tag search always follows, so
     * a refresh also reloads the posts.
     */
    override fun showTags(tags: List<Tag>) {
        // A refresh shows the tags again, so the chips of the earlier load go first.
        requireView().hashtagsGroup.removeAllViews()
        this@SearchFragment.tags.clear()
        this@SearchFragment.tags.addAll(tags)
        if (tags.size > 5) {
            val mostUsedTags = tags.subList(0, 4)
            mostUsedTags.forEach {
                requireView().hashtagsGroup.addView(getChip(it))
            }

            this@SearchFragment.otherTags.clear()
            this@SearchFragment.otherTags.addAll(tags.subList(4, tags.size))

            val otherChip = layoutInflater.inflate(
                R.layout.view_single_chip_search,
                requireView().hashtagsGroup, false
            ) as Chip
            otherChip.text = getString(R.string.other_tags) + " (" + this@SearchFragment.otherTags.size + ")"
            // Chip ignores setChecked while it is not checkable, so checkable is set first. The
            // other chip looks checked only while dialog picks exist.
            otherChip.isCheckable = chosenOtherTags.isNotEmpty()
            otherChip.isChecked = chosenOtherTags.isNotEmpty()
            otherChip.id = R.id.other_tags
            // Clicking toggles the chip's checked state, so it is set again here to keep it
            // checked.
            otherChip.setOnClickListener {
                showOtherTagsDialog(this@SearchFragment.otherTags)
                otherChip.isChecked = this@SearchFragment.otherTags.isNotEmpty()
            }

            requireView().hashtagsGroup.addView(otherChip)
        } else {
            tags.forEach {
                requireView().hashtagsGroup.addView(getChip(it))
            }
        }
        searchPostsByTags()
    }

    /**
     * Tablets get a dialog and phones a bottom sheet. Both receive the current picks and report
     * back through onTagsChosen.
     */
    private fun showOtherTagsDialog(tags: MutableList<Tag>) {
        val isTablet = resources.getBoolean(R.bool.isTablet)
        if (isTablet) {
            OtherTagsDialog.instance(tags, chosenOtherTags).also {
                it.setListener(this)
                it.show(childFragmentManager, it.tag)
            }
        } else {
            OtherTagsBottomSheet.instance(tags, chosenOtherTags).also {
                it.setListener(this)
                it.show(childFragmentManager, it.tag)
            }
        }
    }

    /**
     * List equality here is element by element and depends on order, so an unchanged selection
     * neither touches the chips nor starts a new search.
     */
    override fun onTagsChosen(tags: List<Tag>) {
        if (chosenOtherTags != tags) {
            chosenOtherTags.clear()
            chosenOtherTags.addAll(tags)
            // Takes the group's last child as the other chip. showTags adds it last, and this
            // callback only comes from that chip's dialog.
            val other = requireView().hashtagsGroup.getChildAt(requireView().hashtagsGroup.childCount - 1) as Chip
            // Chip only accepts setChecked while it is checkable. When unchecking, the check is
            // cleared before checkable is turned off. When checking, checkable is turned on first
            // so the check takes effect.
            if (other.isCheckable) {
                other.isChecked = tags.isNotEmpty()
                other.isCheckable = tags.isNotEmpty()
            } else {
                other.isCheckable = tags.isNotEmpty()
                other.isChecked = tags.isNotEmpty()
            }

            // Brings checkedTags in line with the dialog for the other tags only, leaving main
            // chip selections alone. For example, with checkedTags [a, x] and picks [y], where x
            // and y are other tags, the result is [a, y].
            otherTags.forEach {
                if (tags.contains(it)) {
                    if (!checkedTags.contains(it)) {
                        checkedTags.add(it)
                    }
                } else {
                    if (checkedTags.contains(it)) {
                        checkedTags.remove(it)
                    }
                }
            }
            searchPostsByTags()
        }
    }

    /**
     * Starts a tag search from page 1 and drops the current posts. Clearing the search text lets
     * showResults and onFilterChosen treat the tag search as the active mode.
     */
    private fun searchPostsByTags() {
        isRecyclerLoading = true
        isMaxReached = false
        lastPage = 1
        postsAdapter.clear()
        requireView().layoutNoSearchResults.hide()
        requireView().recyclerView.show()
        requireView().postTitleText.hide()
        requireView().searchEditText.setText("")
        presenter.searchPostsByTags(checkedTags, lastPage, POST_THRESHOLD, clear = true, showFilterType, byTimeFilterType)
    }

    /**
     * Starts a title search from page 1. All tag selections are cleared first, so the two modes
     * never combine. No page or size is passed here, unlike the tag search.
     */
    private fun searchPostsByTitle() {
        isRecyclerLoading = true
        isMaxReached = false
        lastPage = 1
        postsAdapter.clear()
        requireView().layoutNoSearchResults.hide()
        requireView().recyclerView.show()
        requireView().postTitleText.hide()
        val titleQuery = requireView().searchEditText.text.toString().trim()
        checkedTags.clear()
        chosenOtherTags.clear()
        requireView().hashtagsGroup.clearCheck()

        presenter.searchPostsByTitle(titleQuery, showFilterType, byTimeFilterType)
    }

    private fun getChip(tag: Tag): Chip {
        val chip = layoutInflater.inflate(
            R.layout.view_single_chip_search,
            requireView().hashtagsGroup, false
        ) as Chip
        // Chip toggles its own checked state before the click listener runs, so isChecked in the
        // listener is the new state.
        chip.text = "#" + tag.getName()
        chip.isCheckable = true
        chip.isChecked = checkedTags.contains(tag)
        // Each toggle starts a new tag search from page 1.
        chip.setOnClickListener {
            if (chip.isChecked) {
                checkedTags.add(tag)
            } else {
                if (checkedTags.contains(tag)) {
                    checkedTags.remove(tag)
                }
            }
            searchPostsByTags()
        }

        return chip
    }

    /**
     * Picking a saved query closes the panel, puts the query in the field and runs it as a title
     * search.
     */
    override fun searchResultClicked(result: SearchResult) {
        showSearch(false)
        requireView().searchEditText.setText(result.text)
        searchPostsByTitle()
    }

    private fun initRecycler() {
        // Tablets use two staggered columns and phones one.
        val spanCount = if (resources.getBoolean(R.bool.isTablet)) 2 else 1
        val layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        postsAdapter = PostsAdapter(mutableListOf(), this, false)
        requireView().recyclerView.adapter = postsAdapter
        requireView().recyclerView.layoutManager = layoutManager

        requireView().recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // With staggered columns, each span reports its own last visible position, and the
                // largest one is used.
                val lastVisibleItemPositions = IntArray(spanCount)
                layoutManager.findLastVisibleItemPositions(lastVisibleItemPositions)
                var lastVisibleItem = lastVisibleItemPositions.max() ?: 0
                val totalItemCount = layoutManager.itemCount

                if (!isRecyclerLoading && !isMaxReached) {
                    // Loads the next page once the last visible item is within PREFETCH_DISTANCE
                    // of the end. For example, with 15 items and item 11 visible, 11 + 4 >= 15
                    // triggers a load. The dy check skips the zero-delta onScrolled call that
                    // RecyclerView makes after a layout pass.
                    if ((lastVisibleItem + PREFETCH_DISTANCE) >= totalItemCount && dy != 0) {
                        // The request is posted so that the adapter changes it causes happen after
                        // this scroll callback returns. The loading flag is set inside the posted
                        // block.
                        recyclerView.post {
                            isRecyclerLoading = true
                            presenter.searchPostsByTags(checkedTags, lastPage, POST_THRESHOLD, clear = false, showFilterType, byTimeFilterType)
                        }
                    }
                }
            }
        })
    }

    private fun initListeners() {
        requireView().filterIcon.setSafeOnClickListener {
            showFilterDialog()
        }
        requireView().backIcon.setSafeOnClickListener {
            showSearch(false)
        }
        requireView().closeIcon.setSafeOnClickListener {
            requireView().searchEditText.setText("")
        }
        requireView().searchEditText.setSafeOnClickListener {
            showSearch(true)
        }
        requireView().searchEditText.setOnFocusChangeListener { _, hasFocus ->
            showSearch(hasFocus)
        }
        // Only ACTION_DOWN of Enter acts, so the matching key-up does not search twice. Returning
        // true consumes the key.
        requireView().searchEditText.setOnKeyListener { _, keyCode, event ->
            return@setOnKeyListener if (event.action == KeyEvent.ACTION_DOWN &&
                keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                addSearchResult()
                searchPostsByTitle()
                true
            } else {
                false
            }
        }
        // Brings the content back and reloads the tags, and showTags then runs a fresh tag search.
        requireView().refreshButton.setSafeOnClickListener {
            requireView().layout_no_internet.hide()
            requireView().parentLayout.show()
            lastPage = 1
            isRecyclerLoading = true
            presenter.getTags()
        }
    }

    /**
     * A response with lastPage still at 1 is treated as the first page. It chooses between the
     * empty state and the list and sets the header from the checked tags or the query. Later pages
     * are passed to the adapter as they come.
     */
    override fun showResults(posts: List<Post>, next: Int?, clear: Boolean) {
        if (clear) {
            postsAdapter.clear()
        }

        if (lastPage == 1) {
            if (posts.isEmpty()) {
                requireView().recyclerView.hide()
                requireView().layoutNoSearchResults.show()
                requireView().postTitleText.hide()
            } else {
                requireView().recyclerView.show()
                requireView().layoutNoSearchResults.hide()
                requireView().postTitleText.show()
            }

            mutableListOf<Any>().apply {
                val searchQuery = requireView().searchEditText.text.toString().trim()
                if (checkedTags.isNotEmpty()) {
                    val tags = StringBuilder()
                    checkedTags.forEach {
                        // For example, tags "a" and "b" give "#a #b " as the placeholder argument.
                        tags.append("#" + it.getName() + " ")
                    }
                    requireView().postTitleText.text = getString(R.string.articles_by_placeholder, tags)
                } else if (searchQuery.isNotBlank()) {
                    requireView().postTitleText.text = getString(R.string.articles_by_placeholder, searchQuery)
                } else {
                    requireView().postTitleText.hide()
                }

                addAll(posts)
            }.also {
                postsAdapter.update(it)
            }
        } else {
            postsAdapter.update(posts)
        }

        // A null next means the last page has arrived. Otherwise next becomes the page for the
        // following scroll request, for example next = 3 gives lastPage = 3.
        if (next == null) {
            isMaxReached = true
        } else {
            isMaxReached = false
            lastPage = next
        }

        isRecyclerLoading = false
    }

    /**
     * Blank input is not saved. A non-blank query is trimmed, stored through the presenter, and
     * the panel is closed.
     */
    private fun addSearchResult() {
        val text = requireView().searchEditText.text.toString().trim()
        if (!text.isBlank()) {
            SearchResult(text).also {
                presenter.addResult(it)
                showSearch(false)
            }
        }
    }

    /**
     * Switches between the search panel (query history, back and close icons) and the main layout.
     * Opening asks the presenter for the saved queries. Closing also hides the keyboard and drops
     * focus.
     */
    private fun showSearch(show: Boolean) {
        if (show) {
            presenter.getSearchResults()
            listOf(
                requireView().searchLayout,
                requireView().backIcon,
                requireView().closeIcon
            ).show()

            listOf(
                requireView().mainLayout,
                requireView().searchIcon,
                requireView().filterIcon
            ).hide()
        } else {
            listOf(
                requireView().searchLayout,
                requireView().backIcon,
                requireView().closeIcon
            ).hide()

            listOf(
                requireView().mainLayout,
                requireView().searchIcon,
                requireView().filterIcon
            ).show()
            hideKeyboardFrom(requireActivity(), requireView().searchEditText)
            requireView().searchEditText.clearFocus()
        }
    }

    /**
     * Same split as the tag dialog: a dialog on tablets and a bottom sheet on phones, both opened
     * with the current filter values.
     */
    private fun showFilterDialog() {
        val isTablet = resources.getBoolean(R.bool.isTablet)
        if (isTablet) {
            FilterDialog.instance(byTimeFilterType, showFilterType).also {
                it.setListener(this)
                it.show(childFragmentManager, tag)
            }
        } else {
            FilterBottomSheetFragment.instance(byTimeFilterType, showFilterType).also {
                it.setListener(this)
                it.show(childFragmentManager, tag)
            }
        }
    }

    /**
     * An unchanged filter does nothing. A changed one reruns the active mode: a title search if
     * the field has non-blank text, otherwise a tag search.
     */
    override fun onFilterChosen(byTimeFilterType: ByTimeFilterType, showFilterType: ShowFilterType) {
        if (this.byTimeFilterType != byTimeFilterType || this.showFilterType != showFilterType) {
            this.byTimeFilterType = byTimeFilterType
            this.showFilterType = showFilterType
            val searchQuery = requireView().searchEditText.text.toString()
            if (searchQuery.trim().isNotBlank()) {
                searchPostsByTitle()
            } else {
                searchPostsByTags()
            }
        }
    }

    override fun postClicked(post: Post) {
        startActivity(PostActivity.intent(requireContext(), post.id))
    }

    /**
     * While the search field has focus, Back only closes the search panel. Otherwise the base
     * fragment handles it.
     */
    override fun handleBackPress() {
        if (requireView().searchEditText.hasFocus()) {
            requireView().searchEditText.clearFocus()
            showSearch(false)
        } else {
            super.handleBackPress()
        }
    }

    override fun showBookmarks(bookmarks: List<Post>) {
        postsAdapter.updateBookmarks(bookmarks)
    }

    override fun savePost(save: Boolean, post: Post) {
        presenter.savePost(save, post)
    }

    override fun saveFinished(post: Post) {
        postsAdapter.update(post)
    }

    override fun showEmptySearchResults() {
        requireView().searchRecyclerView.hide()
        requireView().layoutNoSearchQueries.show()
    }

    override fun context(): Context {
        return activity as Context
    }

    override fun handleError(throwable: Throwable) {
        // Clearing the loading flag lets a later scroll try the page request again.
        isRecyclerLoading = false
        if (throwable is NetworkException) {
            // -2 means there is no network connection
            if (throwable.errorCode != -2) {
                showError(throwable)
            } else {
                requireView().layout_no_internet.show()
                requireView().parentLayout.hide()
            }
        } else {
            showError(throwable)
        }
    }

    override fun showLoader(show: Boolean) {
        postsAdapter.showProgress(show)
    }

    override fun onDestroy() {
        // The presenter is destroyed before the fragment's own teardown.
        presenter.destroy()
        super.onDestroy()
    }
}
