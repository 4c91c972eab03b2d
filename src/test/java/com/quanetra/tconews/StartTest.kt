package com.quanetra.tconews

import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.quanetra.tconews.core.storage.ProfileStorage
import com.quanetra.tconews.ui.main.MainActivity
import com.quanetra.tconews.ui.main.feed.FeedFragment
import com.quanetra.tconews.ui.main.search.SearchFragment
import com.quanetra.tconews.ui.onboarding.OnBoardingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * Job 1: App, then the launcher SplashActivity, then MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() {
        Ghost.start()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun firstLaunchOpensOnboardingWithPushSubscribed() {
        assertTrue(launch() is OnBoardingActivity)
        assertTrue("general" in FirebaseMessaging.getInstance().topics)
    }

    @Test
    fun laterLaunchShowsFourTabsEachWithItsOwnHost() {
        ProfileStorage.setFirstLaunch(false)
        val main = launch() as MainActivity
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigationView)
        assertEquals(4, navigation.menu.size())
        assertEquals(R.id.navigation_feed, navigation.selectedItemId)

        fun shownFragment() = (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment
        val feed = shownFragment()
        assertTrue(feed is FeedFragment)

        navigation.selectedItemId = R.id.navigation_search
        waitFor("the search tab") { shownFragment() is SearchFragment }
        navigation.selectedItemId = R.id.navigation_feed
        waitFor("the feed tab") { shownFragment() is FeedFragment }
        assertSame(feed, shownFragment())

        // Back goes to the shown tab's fragment, which keeps the app open.
        main.onBackPressed()
        assertFalse(main.isFinishing)
    }

    @Test
    fun startWithPushOffUnsubscribes() {
        ProfileStorage.setPushEnabled(false)
        stopKoin()
        app.onCreate()
        assertFalse("general" in FirebaseMessaging.getInstance().topics)
    }
}
