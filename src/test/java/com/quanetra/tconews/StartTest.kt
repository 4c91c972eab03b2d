package com.quanetra.tconews

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.quanetra.tconews.core.storage.ProfileStorage
import com.quanetra.tconews.ui.main.MainActivity
import com.quanetra.tconews.ui.main.feed.FeedFragment
import com.quanetra.tconews.ui.main.search.SearchFragment
import com.quanetra.tconews.ui.onboarding.OnBoardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.stopKoin

/**
 * App, then the launcher SplashActivity, then MainActivity.
 */
class StartTest : AppTest() {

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

        val feed = main.shownTab
        assertTrue(feed is FeedFragment)

        assertTrue(main.openTab(R.id.navigation_search) is SearchFragment)
        assertSame(feed, main.openTab(R.id.navigation_feed))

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
