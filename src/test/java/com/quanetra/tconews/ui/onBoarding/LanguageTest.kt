package com.quanetra.tconews.ui.onBoarding

import androidx.navigation.fragment.NavHostFragment
import com.quanetra.tconews.Ghost
import com.quanetra.tconews.R
import com.quanetra.tconews.app
import com.quanetra.tconews.core.storage.ProfileStorage
import com.quanetra.tconews.followStarts
import com.quanetra.tconews.launch
import com.quanetra.tconews.start
import com.quanetra.tconews.tap
import com.quanetra.tconews.ui.main.MainActivity
import com.quanetra.tconews.ui.main.feed.FeedFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 4: the article language chosen at the end of the onboarding.
 */
@RunWith(RobolectricTestRunner::class)
class LanguageTest {

    @Before
    fun setUp() {
        Ghost.start()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun eachChoiceStoresItsArticleLanguageAndOpensMainWithTabs() {
        val onboarding = launch()
        tap(onboarding.findViewById(R.id.skip))
        val agreement = followStarts(onboarding)
        tap(agreement.findViewById(R.id.accept))
        val language = followStarts(agreement) as LanguageActivity

        for ((choice, code) in listOf(R.id.russian to "ru", R.id.kazakh to "kz", R.id.english to "en")) {
            tap(language.findViewById(choice))
            assertEquals(code, ProfileStorage.getArticleLanguage())
            val main = start<MainActivity>(shadowOf(app).nextStartedActivity)
            val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            assertTrue(host.childFragmentManager.primaryNavigationFragment is FeedFragment)
        }
    }
}
