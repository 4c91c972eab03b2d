/*
 * Drives the feed tab of a launched MainActivity against the app's network layer. It checks paging
 * (15 rows, then 2 more, then no further request), the top-post row type and opening a post. It
 * also covers pull-to-refresh, and the two failure displays inside Ghost.whileDown: a toast while
 * online, or the no-internet layout while offline. Save boxes write to BookmarksDao, and rows
 * follow that table. Helpers wait on conditions with waitFor instead of fixed sleeps, except
 * settle, which gives an unwanted request time to show up.
 */
package com.quanetra.tconews.ui.main.feed

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quanetra.tconews.AppTest
import com.quanetra.tconews.Ghost
import com.quanetra.tconews.R
import com.quanetra.tconews.app
import com.quanetra.tconews.goOffline
import com.quanetra.tconews.core.room.BookmarksDao
import com.quanetra.tconews.core.storage.ProfileStorage
import com.quanetra.tconews.entity.Post
import com.quanetra.tconews.launch
import com.quanetra.tconews.onWorker
import com.quanetra.tconews.shownTab
import com.quanetra.tconews.tap
import com.quanetra.tconews.ui.main.MainActivity
import com.quanetra.tconews.ui.post.PostActivity
import com.quanetra.tconews.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The feed tab, from the real start with the first launch over.
 */
class FeedTest : AppTest() {

    private lateinit var feed: FeedFragment
    private val recycler get() = feed.requireView().findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * The adapter's item count, read again on each use.
     */
    private val count get() = recycler.adapter!!.itemCount

    private fun openFeed(rows: Int) {
        ProfileStorage.setFirstLaunch(false)
        val main = launch() as MainActivity
        feed = main.shownTab as FeedFragment
        // Waits for at least the given number of rows. Callers pass 0 when no rows can load.
        waitFor("the first page") { count >= rows }
    }

    /** Lets the app run for half a second, so a request it shouldn't make would have been answered. */
    private fun settle() {
        // The condition only turns true once half a second of wall-clock time has passed, so
        // waitFor keeps the app's work running until then.
        val end = System.currentTimeMillis() + 500
        waitFor("a while") { System.currentTimeMillis() > end }
    }

    private fun row(i: Int): View {
        recycler.scrollToPosition(i)
        waitFor("row $i") { recycler.findViewHolderForAdapterPosition(i) != null }
        return recycler.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Top rows use a different layout, so the title is looked up under postTitle first and
     * topPostTitle as the fallback.
     */
    private fun title(i: Int) = row(i).run { findViewById<TextView>(R.id.postTitle) ?: findViewById(R.id.topPostTitle) }.text

    /**
     * The save box is found the same way, because top rows use topPostSave.
     */
    private fun saveBox(i: Int) = row(i).run { findViewById<CheckBox>(R.id.bnSave) ?: findViewById(R.id.topPostSave) }

    private fun pullToRefresh() {
        val swipe = feed.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling onRefresh
        // on it directly starts a refresh without simulating a swipe gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun feedShowsEnglishPagesWithTopRowsUntilTheLastAndTapOpensThePost() {
        // The first page has 15 posts. Rows 0, 7 and 14 share row 0's view type, so every seventh
        // row is a top post, starting at the first.
        openFeed(15)
        assertEquals(15, count)
        assertEquals("City council approves new budget for public parks", title(0))
        val types = (0 until count).map { recycler.adapter!!.getItemViewType(it) }
        assertEquals(listOf(0, 7, 14), types.indices.filter { types[it] == types[0] })
        assertTrue(recycler.findViewHolderForAdapterPosition(0) is PostsAdapter.TopPostViewHolder)

        // Scrolling far down loads page 2, which adds two rows (17 in all). The second scroll and
        // settle check that no third page is asked for, so page 2 counts as the last.
        recycler.scrollBy(0, 5000)
        waitFor("page 2") { count >= 17 }
        recycler.scrollBy(0, 5000)
        settle()
        assertEquals(17, count)
        assertEquals("Libraries start lending e-readers", title(16))

        // Row 1 is en-02. Unlike bookmarks, the feed passes only the post id, as the extra
        // "arg_extra_post_id".
        tap(row(1))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(PostActivity::class.java.name, started.component!!.className)
        assertEquals("en-02", started.getStringExtra("arg_extra_post_id"))
    }

    @Test
    fun russianArticleLanguageGivesTheRussianPosts() {
        // With the article language set to "ru", the first page holds three posts, and no second
        // page arrives during settle.
        ProfileStorage.setArticleLanguage("ru")
        openFeed(3)
        settle()
        assertEquals(3, count)
        assertEquals("Городской совет утвердил бюджет на ремонт дорог", title(0))
    }

    @Test
    fun pullToRefreshReloadsPageOneAndFailuresShowAsTheScreenDefines() {
        openFeed(15)
        recycler.scrollBy(0, 5000)
        waitFor("page 2") { count >= 17 }
        // A refresh replaces the loaded pages with page 1 alone, dropping from 17 to 15 rows.
        // settle checks that page 2 does not come back by itself.
        pullToRefresh()
        waitFor("page 1 alone") { count == 15 }
        settle()
        assertEquals(15, count)

        val noInternet = feed.requireView().findViewById<View>(R.id.layout_no_internet)
        // Inside whileDown, requests are expected to fail. The test checks which display the
        // failure gets while online and while offline.
        Ghost.whileDown {
            // Online but the server is down: a toast, the list kept.
            pullToRefresh()
            waitFor("the toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.connection_failed) }
            assertFalse(noInternet.isShown)
            // Offline: the no-internet layout instead of the list.
            goOffline()
            pullToRefresh()
            waitFor("the no-internet layout") { noInternet.isShown }
            assertFalse(recycler.isShown)
        }
        // After the block, the no-internet layout's refreshButton reloads page 1 and shows the
        // list again.
        tap(feed.requireView().findViewById(R.id.refreshButton))
        waitFor("the list back") { recycler.isShown }
        settle()
        assertEquals(15, count)
    }

    @Test
    fun aPageThatFailedIsAskedForAgainOnTheNextScroll() {
        openFeed(15)
        Ghost.whileDown {
            // Page 2 fails while down. The failure shows as the connection_failed toast, and the
            // row count stays at 15.
            recycler.scrollBy(0, 5000)
            waitFor("the toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.connection_failed) }
        }
        // A small scroll back is enough to ask for page 2 again. A page that failed is not marked
        // as loaded.
        recycler.scrollBy(0, -100)
        waitFor("page 2") { count >= 17 }
    }

    @Test
    fun offlineStartShowsNoInternetAndItsRefreshButtonLoadsTheFeed() {
        // The device is taken offline before launch, so the first load ends on the no-internet
        // layout with no rows.
        goOffline()
        Ghost.whileDown {
            openFeed(0)
            waitFor("the no-internet layout") { feed.requireView().findViewById<View>(R.id.layout_no_internet).isShown }
        }
        tap(feed.requireView().findViewById(R.id.refreshButton))
        waitFor("page 1") { count >= 15 }
        settle()
        assertEquals(15, count)
        assertTrue(recycler.isShown)
    }

    @Test
    fun bookmarkToggleSavesInRoomAndRowsFollowTheBookmarksTable() {
        openFeed(15)
        val dao = GlobalContext.get().get<BookmarksDao>()
        // Runs on the worker, reads the first emission of the bookmarks stream and keeps only the
        // ids.
        fun saved() = onWorker { dao.getPosts().blockingFirst().map { it.id } }

        // Row 1 is en-02. Checking its box inserts it into Room.
        tap(saveBox(1))
        waitFor("en-02 saved") { saved() == listOf("en-02") }
        assertTrue(saveBox(1).isChecked)

        val en02 = onWorker { dao.getPost("en-02").blockingFirst().single() }
        // Swapping the stored row from en-02 to en-03 directly in Room should move the checked box
        // from row 1 to row 2. This shows that the check state comes from the bookmarks table, not
        // from the tap.
        onWorker { dao.delete(en02); dao.insert(en02.copy(id = "en-03")) }
        waitFor("the rows in step") { !saveBox(1).isChecked && saveBox(2).isChecked }

        // Unchecking row 2 deletes en-03, leaving the table empty.
        tap(saveBox(2))
        waitFor("en-03 unsaved") { saved().isEmpty() }
    }

    @Test
    fun progressRowIsShownOnceAndRemoved() {
        val listener = object : PostClickListener {
            override fun postClicked(post: Post) {}
            override fun savePost(save: Boolean, post: Post) {}
        }
        // The adapter is built without an activity. Asking for the progress row twice still adds
        // just one row, and hiding it leaves the empty list empty.
        val adapter = PostsAdapter(ArrayList(), listener, true)
        adapter.showProgress(true)
        adapter.showProgress(true)
        assertEquals(1, adapter.itemCount)
        adapter.showProgress(false)
        assertEquals(0, adapter.itemCount)
    }
}
