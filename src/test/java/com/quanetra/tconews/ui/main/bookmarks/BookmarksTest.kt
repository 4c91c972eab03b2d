/*
 * Drives the bookmarks tab inside a launched MainActivity over posts written straight into Room
 * through BookmarksDao. Rows are read from the tab's RecyclerView. Sorting goes through a bottom
 * sheet, or a dialog on sw600dp screens. Unsaving removes rows, and an empty list shows a
 * placeholder that switches to the feed tab. The last test skips the UI: it gives the feed,
 * bookmarks and post presenters recording proxy views and checks that each one undoes a save that
 * Room rejects.
 */
package com.quanetra.tconews.ui.main.bookmarks

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quanetra.tconews.AppTest
import com.quanetra.tconews.R
import com.quanetra.tconews.app
import com.quanetra.tconews.core.room.BookmarksDao
import com.quanetra.tconews.core.storage.ProfileStorage
import com.quanetra.tconews.entity.Post
import com.quanetra.tconews.launch
import com.quanetra.tconews.onWorker
import com.quanetra.tconews.openTab
import com.quanetra.tconews.tap
import com.quanetra.tconews.ui.main.MainActivity
import com.quanetra.tconews.ui.main.feed.FeedContract
import com.quanetra.tconews.ui.main.bookmarks.view.BookmarksSortBottomSheet
import com.quanetra.tconews.ui.main.bookmarks.view.BookmarksSortDialog
import com.quanetra.tconews.ui.post.PostActivity
import com.quanetra.tconews.ui.post.PostContract
import com.quanetra.tconews.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.Date

/**
 * The bookmarks tab, over posts saved in Room.
 */
class BookmarksTest : AppTest() {

    private lateinit var main: MainActivity
    private lateinit var bookmarks: BookmarksFragment
    /**
     * This is a getter, so every use looks the RecyclerView up again in the fragment's current
     * view.
     */
    private val recycler get() = bookmarks.requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /** Saves posts (id to published days ago) in Room, each added after the one before. */
    private fun save(vararg posts: Pair<String, Int>) = posts.mapIndexed { i, (id, days) ->
        Post(id, "Title $id", null, null, "<p>$id</p>", false, true, false, 1, Date(System.currentTimeMillis() - days * 86_400_000L), null)
            .apply { bookmarkTime = 1000L + i }
    }.also { list ->
        val dao = GlobalContext.get().get<BookmarksDao>()
        // The inserts go through onWorker rather than the test thread, the same way every Room
        // call in these tests does.
        onWorker { list.forEach { dao.insert(it) } }
    }

    private fun openBookmarks() {
        // Marks the first launch as done so launch() lands on MainActivity instead of the
        // first-launch flow.
        ProfileStorage.setFirstLaunch(false)
        main = launch() as MainActivity
        bookmarks = main.openTab(R.id.navigation_bookmarks) as BookmarksFragment
    }

    private fun row(i: Int): View {
        recycler.scrollToPosition(i)
        // Scrolling only asks for a layout, so the method waits until a view holder is bound at
        // that position before returning its view.
        waitFor("row $i") { recycler.findViewHolderForAdapterPosition(i) != null }
        return recycler.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Every adapter position is scrolled into view in turn, so the titles come back in adapter
     * order even when the rows don't all fit on screen.
     */
    private fun rows() = (0 until recycler.adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.postTitle).text.toString() }

    private fun waitForRows(vararg ids: String) {
        val titles = ids.map { "Title $it" }
        // The item count is checked first, so rows() only scrolls through a list of the expected
        // length.
        waitFor("the rows $titles") { recycler.adapter!!.itemCount == titles.size && rows() == titles }
    }

    /** Chooses a chip in the sort sheet or dialog, then cancels it, which reports the choice. */
    private fun sortBy(chip: Int): DialogFragment {
        // Tapping the filter icon shows the sort choice as a child fragment of the bookmarks
        // fragment.
        tap(bookmarks.requireView().findViewById(R.id.filterIcon))
        waitFor("the sort choice") { bookmarks.childFragmentManager.fragments.isNotEmpty() }
        // Exactly one child fragment is expected. single() throws if the sheet or dialog is
        // missing or duplicated.
        val sort = bookmarks.childFragmentManager.fragments.single() as DialogFragment
        tap(sort.requireView().findViewById(chip))
        sort.dialog!!.cancel()
        return sort
    }

    @Test
    fun bookmarksTabListsSavedPostsSortsThemAndOpensOneFromTheBookmark() {
        // The posts were published 1, 45 and 5 days ago, and bookmarkTime follows the argument
        // order. saved[0] is en-02, which is opened at the end.
        val saved = save("en-02" to 1, "en-10" to 45, "en-05" to 5)
        openBookmarks()
        // Recently added: insertion order; recently published: BookmarksDao.getPostsByTime.
        waitForRows("en-02", "en-10", "en-05")

        // A default-size screen gets the bottom sheet. The expected order on the next line is the
        // one the BookmarksDao query for the published sort returns.
        assertTrue(sortBy(R.id.recentlyPublishedChip) is BookmarksSortBottomSheet)
        waitForRows("en-05", "en-10", "en-02")
        // Unchecking the save box on row 1 (en-10) deletes it from Room, and the list follows the
        // table.
        tap(row(1).findViewById<CheckBox>(R.id.bnSave))
        waitForRows("en-05", "en-02")

        // After en-10 is removed, row 1 is en-02. Tapping it starts PostActivity with the whole
        // parcelled Post under "arg_post", which must equal the Post that was stored.
        tap(row(1))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(PostActivity::class.java.name, started.component!!.className)
        assertEquals(saved[0], started.getParcelableExtra<Post>("arg_post"))
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletsSortThroughADialog() {
        save("en-02" to 1, "en-10" to 45, "en-05" to 5)
        openBookmarks()
        // Only the count is awaited, so the first order is not asserted for this screen size.
        waitFor("the rows") { recycler.adapter!!.itemCount == 3 }
        assertTrue(sortBy(R.id.recentlyPublishedChip) is BookmarksSortDialog)
        waitForRows("en-05", "en-10", "en-02")
    }

    @Test
    fun unsaveRemovesTheRowAndTheEmptyPlaceholderOpensTheFeed() {
        save("en-02" to 1)
        openBookmarks()
        waitForRows("en-02")
        tap(row(0).findViewById<CheckBox>(R.id.bnSave))
        // Removing the last bookmark hides the list and shows layoutNoBookmarks. Its
        // findStoryButton then selects the feed item in the bottom navigation.
        waitFor("the placeholder") { bookmarks.requireView().findViewById<View>(R.id.layoutNoBookmarks).isShown }
        assertEquals(0, recycler.adapter!!.itemCount)
        tap(bookmarks.requireView().findViewById(R.id.findStoryButton))
        assertEquals(R.id.navigation_feed, main.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId)
    }

    @Test
    fun feedBookmarksAndPostPresentersRevertAFailedSave() {
        val stored = save("en-02" to 1).single()
        val koin = GlobalContext.get()
        val calls = mutableListOf<String>()
        // A JDK dynamic proxy implements the view interface. It records each method name and
        // returns null, so the test sees the exact order of view callbacks.
        fun <T> view(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
            calls += method.name
            null
        })
        // The presenters come from Koin, so they use the same BookmarksDao and database that
        // save() just wrote to.
        val feed = koin.get<FeedContract.Presenter>().apply { setView(view(FeedContract.View::class.java)) }
        val list = koin.get<BookmarksContract.Presenter>().apply { setView(view(BookmarksContract.View::class.java)) }
        val post = koin.get<PostContract.Presenter>().apply { setView(view(PostContract.View::class.java)) }
        // Saving a post that is already saved fails: Room's insert aborts on the same id.
        listOf(feed::savePost, list::savePost, post::savePost).forEach { savePost ->
            calls.clear()
            // A fresh copy for each presenter keeps one presenter's change to isSaved from
            // carrying over to the next. isSaved starts false so the assertion below shows the
            // failed save leaves it false.
            val again = stored.copy(isSaved = false)
            savePost(true, again)
            // The test waits for saveFinished and then compares the whole call list. handleError
            // must come first, and no other view method may be called.
            waitFor("the save to finish") { "saveFinished" in calls }
            assertEquals(listOf("handleError", "saveFinished"), calls)
            assertFalse(again.isSaved)
        }
    }
}
