/*
 * Drives the search tab of a launched MainActivity. It covers tag chips, the "Other" tag picker,
 * the time filter, the title field with its stored history, and an offline search followed by a
 * retry. Results are read from the private items list of PostsAdapter, after any progress row has
 * gone. Pickers are bottom sheets on default screens and dialogs on sw600dp screens. Cancelling a
 * picker applies the choice, and the main looper is then drained.
 */
package com.quanetra.tconews.ui.main.search

import android.graphics.Typeface
import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.quanetra.tconews.AppTest
import com.quanetra.tconews.Ghost
import com.quanetra.tconews.R
import com.quanetra.tconews.goOffline
import com.quanetra.tconews.core.room.SearchResultsDao
import com.quanetra.tconews.core.storage.ProfileStorage
import com.quanetra.tconews.entity.Post
import com.quanetra.tconews.entity.SearchResult
import com.quanetra.tconews.launch
import com.quanetra.tconews.onWorker
import com.quanetra.tconews.openTab
import com.quanetra.tconews.tap
import com.quanetra.tconews.ui.main.MainActivity
import com.quanetra.tconews.ui.main.feed.PostsAdapter
import com.quanetra.tconews.ui.main.search.view.FilterBottomSheetFragment
import com.quanetra.tconews.ui.main.search.view.FilterDialog
import com.quanetra.tconews.ui.main.search.view.OtherTagsBottomSheet
import com.quanetra.tconews.ui.main.search.view.OtherTagsDialog
import com.quanetra.tconews.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The search tab, by tags and by title, from the real start.
 */
class SearchFragmentTest : AppTest() {

    private lateinit var search: SearchFragment

    private fun openSearchTab() {
        ProfileStorage.setFirstLaunch(false)
        val main = launch() as MainActivity
        search = main.openTab(R.id.navigation_search) as SearchFragment
        // The tab counts as ready only once the tag chips have been added from the loaded tags.
        waitFor("the tag chips") { find<ViewGroup>(R.id.hashtagsGroup).childCount > 0 }
    }

    private fun <T : View> find(id: Int): T = search.requireView().findViewById(id)

    /**
     * Every child of the group is expected to be a TextView. A chip or history row of another type
     * would fail the cast.
     */
    private fun texts(group: ViewGroup) = (0 until group.childCount).map { (group.getChildAt(it) as TextView).text.toString() }

    /**
     * Taps the first child with exactly this text. first throws NoSuchElementException if no child
     * has it.
     */
    private fun tapText(group: ViewGroup, text: String) = tap((0 until group.childCount).map { group.getChildAt(it) }
        .first { (it as TextView).text.toString() == text })

    /** The ids of the posts shown once the running search has answered (no progress row left). */
    private fun shownPosts(): List<String> {
        val adapter = find<RecyclerView>(R.id.recyclerView).adapter!!
        // The test reads the adapter's private items list through reflection. Posts and the
        // progress row share that list, and the progress row is the one item of type Int.
        val items = PostsAdapter::class.java.getDeclaredField("items").apply { isAccessible = true }.get(adapter) as List<*>
        waitFor("the search results") { items.none { it is Int } }
        return items.filterIsInstance<Post>().map { it.id }
    }

    /**
     * Exactly one child fragment of the given type must be showing.
     */
    private inline fun <reified T : DialogFragment> shownDialog(): T =
        search.childFragmentManager.fragments.filterIsInstance<T>().single()

    private fun cancel(dialog: DialogFragment) {
        dialog.dialog!!.cancel()
        // Cancelling posts its work to the main looper. Idling the looper runs that work before
        // the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Chips are tapped in the order given. Nothing is applied until the dialog is cancelled.
     */
    private fun chooseFilter(dialog: DialogFragment, vararg chips: Int) {
        chips.forEach { tap(dialog.requireView().findViewById(it)) }
        cancel(dialog)
    }

    private fun chooseOtherTags(dialog: DialogFragment, vararg names: String): List<String> {
        val group = dialog.requireView().findViewById<ViewGroup>(R.id.chipGroup)
        // The offered names are read before any chip is tapped, so the caller sees the full list
        // the picker showed.
        val offered = texts(group)
        names.forEach { tapText(group, it) }
        cancel(dialog)
        return offered
    }

    @Test
    fun tagChipsOtherTagsAndTheTimeFilterSearchPosts() {
        openSearchTab()
        val chips = find<ViewGroup>(R.id.hashtagsGroup)
        // Four tag chips are shown, and the rest are collapsed into "Other (4)", whose count
        // matches the four names the picker offers below.
        assertEquals(listOf("#Politics", "#Economy", "#Sport", "#Culture", "Other (4)"), texts(chips))
        assertEquals(listOf("en-01", "en-02", "en-03", "en-04", "en-05"), shownPosts())

        // Tapping a chip searches by that tag alone. Among the posts this applies to, only en-01
        // is tagged #Economy.
        tapText(chips, "#Economy")
        assertEquals(listOf("en-01"), shownPosts())

        tap(find(R.id.filterIcon))
        // The six-month window widens the #Economy search to five posts.
        chooseFilter(shownDialog<FilterBottomSheetFragment>(), R.id.lastSixMonthsChip)
        assertEquals(listOf("en-01", "en-06", "en-09", "en-11", "en-12"), shownPosts())

        tapText(chips, "Other (4)")
        // Choosing #World in the picker adds it to #Economy, and the results narrow to posts with
        // both tags. The header lists the chosen tags, each followed by a space, so the text ends
        // with a space.
        val offered = chooseOtherTags(shownDialog<OtherTagsBottomSheet>(), "#World")
        assertEquals(listOf("#Technology", "#Health", "#Science", "#World"), offered)
        assertEquals(listOf("en-09", "en-12"), shownPosts())
        assertEquals("Articles by #Economy #World ", find<TextView>(R.id.postTitleText).text.toString())
    }

    @Test
    fun refreshAfterAnOfflineSearchShowsTheChipsOnceWithTheChosenTag() {
        openSearchTab()
        val chips = find<ViewGroup>(R.id.hashtagsGroup)
        // Waits for the first search to finish so its results cannot arrive after going offline.
        shownPosts()
        goOffline()
        Ghost.whileDown {
            tapText(chips, "#Economy")
            waitFor("the no-internet layout") { find<View>(R.id.layout_no_internet).isShown }
        }
        // The retry repeats the #Economy search. The chips must not be added a second time, and
        // #Economy (child 1) must stay checked.
        tap(find(R.id.refreshButton))
        waitFor("the search") { find<RecyclerView>(R.id.recyclerView).adapter!!.itemCount > 0 }
        assertEquals(listOf("en-01"), shownPosts())
        assertEquals(listOf("#Politics", "#Economy", "#Sport", "#Culture", "Other (4)"), texts(chips))
        assertTrue((chips.getChildAt(1) as Chip).isChecked)
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun onTabletsOtherTagsAndFiltersAreDialogs() {
        openSearchTab()
        tapText(find(R.id.hashtagsGroup), "Other (4)")
        chooseOtherTags(shownDialog<OtherTagsDialog>(), "#Health")
        assertEquals(listOf("en-05"), shownPosts())

        tap(find(R.id.filterIcon))
        chooseFilter(shownDialog<FilterDialog>(), R.id.lastMonthChip)
        assertEquals(listOf("en-05", "en-07"), shownPosts())
    }

    private fun history(): List<String> {
        val recycler = find<RecyclerView>(R.id.searchRecyclerView)
        // The test waits until layout has finished and every adapter item has a child view. It
        // therefore assumes all history rows fit on screen.
        waitFor("the history rows") { !recycler.isLayoutRequested && recycler.childCount == recycler.adapter!!.itemCount }
        return (0 until recycler.childCount).map { (recycler.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun enterStoresAndSearchesTheTitleAndAHistoryRowSearchesAgain() {
        openSearchTab()
        shownPosts()
        val field = find<EditText>(R.id.searchEditText)
        tap(field)
        // On first use there is no stored query, so tapping the field shows the empty-history
        // layout.
        waitFor("the empty history") { find<View>(R.id.layoutNoSearchQueries).isShown }

        field.setText("BUDGET")
        // Enter stores the text as a query, searches titles for it and hides the search layout.
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        assertEquals(listOf("en-01"), shownPosts())
        assertFalse(find<View>(R.id.searchLayout).isShown)

        // A tag search between the two title searches shows that the history row, not the current
        // results, brings back en-01.
        tapText(find(R.id.hashtagsGroup), "#Sport")
        assertEquals(listOf("en-04"), shownPosts())
        tap(field)
        waitFor("the stored query") { find<View>(R.id.searchRecyclerView).isShown }
        assertEquals(listOf("BUDGET"), history())

        // Tapping a history row puts its text back into the field and runs the title search again.
        tap(find<RecyclerView>(R.id.searchRecyclerView).getChildAt(0))
        assertEquals("BUDGET", field.text.toString())
        assertEquals(listOf("en-01"), shownPosts())
    }

    @Test
    fun historyIsFilteredAsYouTypeWithTheMatchInBold() {
        val dao = GlobalContext.get().get<SearchResultsDao>()
        // Two queries are stored directly through SearchResultsDao before launch, so the history
        // starts with two rows.
        onWorker { listOf("Hospital", "City budget").forEach { dao.insert(SearchResult(it)) } }
        openSearchTab()
        val field = find<EditText>(R.id.searchEditText)
        tap(field)
        waitFor("the history") { find<RecyclerView>(R.id.searchRecyclerView).adapter!!.itemCount == 2 }

        // The filter ignores case. "BUD" matches only "City budget", and the bold span covers
        // characters 5 to 8, the "bud" after "City ".
        field.setText("BUD")
        assertEquals(listOf("City budget"), history())
        val row = find<RecyclerView>(R.id.searchRecyclerView).getChildAt(0) as TextView
        val bold = (row.text as Spanned).getSpans(0, row.text.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        assertEquals(5 to 8, (row.text as Spanned).getSpanStart(bold) to (row.text as Spanned).getSpanEnd(bold))

        // With no match, the list is empty, but the empty-history layout stays hidden and the
        // search layout stays shown. The empty-history layout only appears when nothing is stored
        // at all.
        field.setText("zzz")
        assertEquals(emptyList<String>(), history())
        assertFalse(find<View>(R.id.layoutNoSearchQueries).isShown)
        assertTrue(find<View>(R.id.searchLayout).isShown)
    }
}
