/*
 * Opens PostActivity through PostActivity.intent, either with an id whose post is fetched or with
 * a Post object built in the test. It checks the title, the WebView loading post-preview.html with
 * a "POST" JavaScript interface, and the showPost call made after the page finishes. It also
 * covers links opened as custom tabs, the save and like checkboxes stored through BookmarksDao,
 * the text-size toggle, and the not-found and no-internet layouts. The expected titles, views and
 * tags are those of the content fetched for ids en-01 to en-03; en-99 is expected to be unknown.
 */
package com.quanetra.tconews.ui.post

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import com.quanetra.tconews.AppTest
import com.quanetra.tconews.Ghost
import com.quanetra.tconews.R
import com.quanetra.tconews.app
import com.quanetra.tconews.goOffline
import com.quanetra.tconews.core.room.BookmarksDao
import com.quanetra.tconews.entity.Post
import com.quanetra.tconews.onWorker
import com.quanetra.tconews.start
import com.quanetra.tconews.tap
import com.quanetra.tconews.ui.post.view.PostJsInterface
import com.quanetra.tconews.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date

/**
 * The post screen, opened by id (fetched) or from a bookmark (parcelled).
 */
class PostTest : AppTest() {

    private fun open(id: String): PostActivity = start(PostActivity.intent(app, id))

    private fun PostActivity.shown(id: Int) = findViewById<View>(id).isShown

    private fun PostActivity.title() = findViewById<TextView>(R.id.postTitle).text.toString()

    /**
     * apply returns the activity itself, so the wait can be chained straight after open() or
     * start().
     */
    private fun PostActivity.waitForTitle(): PostActivity = apply { waitFor("the title") { title().isNotEmpty() } }

    @Test
    fun postOpenedByIdIsFetchedAndRenderedThroughThePostInterface() {
        val post = open("en-01").waitForTitle()
        assertEquals("City council approves new budget for public parks", post.title())
        assertTrue(post.shown(R.id.postTitle))
        // Once the title is filled in, the progress view must be hidden.
        assertFalse(post.shown(R.id.progress))

        val web = shadowOf(post.findViewById<WebView>(R.id.postContent))
        assertEquals("file:///android_asset/post-preview.html", web.lastLoadedUrl)
        val js = web.getJavascriptInterface("POST") as PostJsInterface
        assertEquals(post.title(), js.getTitle())
        assertTrue(js.getDate().isNotEmpty())
        // The view count is expected as a number followed by "views"; the tags as names each
        // prefixed with "#" and joined by a space.
        assertEquals("12 views", js.getViews())
        assertEquals("#Politics #Economy", js.getTags())
        assertTrue(js.getHtml().startsWith("<p>The city council approved"))

        val view = post.findViewById<WebView>(R.id.postContent)
        // The load is finished by hand because Robolectric's WebView does not run the page. A post
        // fetched by id must lead to showPost(true), while the bookmark test expects
        // showPost(false).
        web.webViewClient.onPageFinished(view, web.lastLoadedUrl)
        assertEquals("showPost(true)", web.lastEvaluatedJavascript)
        val link = "https://news.example/city/parks-budget"
        // Returning true means the WebView does not navigate. Instead an ACTION_VIEW intent for
        // the link is started, carrying the EXTRA_SESSION extra that CustomTabsIntent.Builder
        // adds.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(view, link))
        val tab = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals(Uri.parse(link), tab.data)
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test
    fun saveAndLikeAreStoredAndThePostFetchedAgainCarriesThem() {
        val dao = GlobalContext.get().get<BookmarksDao>()
        // Runs the query through onWorker and takes its first emission. singleOrNull gives null
        // for zero rows and the row for exactly one; it would also give null for two or more rows.
        fun row() = onWorker { dao.getPost("en-02").blockingFirst().singleOrNull() }
        val post = open("en-02").waitForTitle()
        val save = post.findViewById<CheckBox>(R.id.save)
        val like = post.findViewById<CheckBox>(R.id.like)
        assertFalse(save.isChecked || like.isChecked)

        tap(save)
        waitFor("the bookmark") { row() != null }
        val added = row()!!.bookmarkTime
        tap(like)
        waitFor("the bookmark liked") { row()!!.isLiked }
        // Liking an existing bookmark must update it in place, keeping the bookmarkTime set when
        // it was saved.
        assertEquals(added, row()!!.bookmarkTime)

        // Opening the post again fetches it anew, and both checkboxes must reflect the stored row.
        val again = open("en-02").waitForTitle()
        assertTrue(again.findViewById<CheckBox>(R.id.save).isChecked)
        assertTrue(again.findViewById<CheckBox>(R.id.like).isChecked)
        tap(again.findViewById(R.id.save))
        // Unchecking save deletes the row, so the query returns null again.
        waitFor("the bookmark removed") { row() == null }
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun postFromABookmarkIsShownWithoutAFetchAndItsTextSizeToggles() {
        // The Post is built directly with id en-03, title "Saved title" and html "<p>Saved</p>",
        // so nothing the screen shows needs to come from a fetch.
        val bookmark = Post("en-03", "Saved title", null, null, "<p>Saved</p>", false, true, false, 3, Date(), null)
        val post = Ghost.whileDown {
            start<PostActivity>(PostActivity.intent(app, bookmark)).waitForTitle()
        }
        assertEquals("Saved title", post.title())
        // A post opened from a bookmark starts with save checked.
        assertTrue(post.findViewById<CheckBox>(R.id.save).isChecked)
        val view = post.findViewById<WebView>(R.id.postContent)
        val web = shadowOf(view)
        assertEquals("<p>Saved</p>", (web.getJavascriptInterface("POST") as PostJsInterface).getHtml())
        web.webViewClient.onPageFinished(view, web.lastLoadedUrl)
        assertEquals("showPost(false)", web.lastEvaluatedJavascript)

        tap(post.findViewById(R.id.textSizeButton))
        // The first tap sets the zoom to 150 and the title to 36 px; the second tap restores 100
        // and 24 px.
        assertEquals(150, view.settings.textZoom)
        // 12 dp, then 8 dp, in pixels at xxhdpi's density of 3.
        assertEquals(36f, post.findViewById<TextView>(R.id.postTitle).textSize)
        tap(post.findViewById(R.id.textSizeButton))
        assertEquals(100, view.settings.textZoom)
        assertEquals(24f, post.findViewById<TextView>(R.id.postTitle).textSize)
    }

    @Test
    fun unknownIdShowsNotFoundAndOfflineShowsNoInternetUntilRefreshed() {
        val missing = open("en-99")
        // An unknown id must end on the not-found layout, and the no-internet layout must stay
        // hidden.
        waitFor("not found") { missing.shown(R.id.layout_not_found) }
        assertFalse(missing.shown(R.id.layout_no_internet))

        goOffline()
        val offline = Ghost.whileDown {
            open("en-01").apply { waitFor("no internet") { shown(R.id.layout_no_internet) } }
        }
        assertFalse(offline.shown(R.id.layout_not_found))
        // The refresh tap comes after the whileDown block returns, and the title is then expected
        // to load and the no-internet layout to hide.
        tap(offline.findViewById(R.id.refreshButton))
        offline.waitForTitle()
        assertFalse(offline.shown(R.id.layout_no_internet))
    }
}
