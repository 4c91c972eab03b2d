package com.quanetra.tconews

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quanetra.tconews.ui.main.MainActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import stubs.ghost.GhostContentApi
import java.net.URI
import java.time.Duration

/**
 * The Ghost Content API stand-in, started once for the test JVM; the app is pointed at it through
 * its settings before anything builds the Retrofit client.
 */
object Ghost {
    private const val KEY = "test-content-api-key"
    private val api = GhostContentApi(KEY)
    private var port = 0

    fun start() {
        if (port != 0) return
        val url = api.start()
        port = URI(url).port
        System.setProperty("tconews.api.url", url)
        System.setProperty("tconews.api.key", KEY)
    }

    /**
     * Runs the block with the stand-in stopped, then starts it again on the same address, which the
     * app's Retrofit client keeps.
     */
    fun <T> whileDown(block: () -> T): T {
        api.stop()
        try {
            return block()
        } finally {
            api.start(port)
        }
    }
}

/**
 * Robolectric makes a new App, which starts Koin, for every test; the stand-in is up for each.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun startStandIn() {
        Ghost.start()
    }

    @After
    fun stopApp() {
        stopKoin()
    }
}

val app: App get() = RuntimeEnvironment.getApplication() as App

/** The device loses its network: requests that fail then fail as offline (-2). */
fun goOffline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

/** Runs the main looper, letting frames and posted work through, until the condition holds. */
fun waitFor(what: String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 15_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
        Thread.sleep(10)
    }
}

/** Runs the block on a worker thread, as Room asks of every query, and returns what it returns. */
fun <T> onWorker(block: () -> T): T {
    var result: Result<T>? = null
    Thread { result = runCatching(block) }.apply { start(); join() }
    return result!!.getOrThrow()
}

/** A tap a second after the previous one, so SafeClickListener lets it through. */
fun tap(view: View) {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Starts the activity for the intent as Android would, and shows it. */
fun <T : Activity> start(intent: Intent): T {
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<T>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Follows the activities that the given one starts, as the system would, to the last one. */
fun followStarts(first: Activity): Activity {
    var current = first
    while (true) {
        val next = shadowOf(app).nextStartedActivity ?: return current
        current = start(next)
    }
}

/** The launcher's start: the launcher activity of the app, then each screen it opens. */
fun launch(): Activity = followStarts(start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))

/** The texts of the shown TextViews (buttons included) under the view, in layout order. */
fun shownTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The fragment the selected tab shows. */
val MainActivity.shownTab: Fragment?
    get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment

/** Selects the tab with that menu item id and returns the fragment it shows, once it has a view. */
fun MainActivity.openTab(itemId: Int): Fragment {
    findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = itemId
    waitFor("the tab's fragment") { shownTab?.view != null }
    return shownTab!!
}
