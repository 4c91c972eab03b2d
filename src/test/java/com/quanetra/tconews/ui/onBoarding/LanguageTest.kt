/*
 * Reaches LanguageActivity through onboarding's skip and the agreement's accept, following each
 * recorded start. It then taps the three language buttons on that same activity in turn. Each tap
 * must store its article code and start a MainActivity whose shown tab is a FeedFragment.
 */
package com.quanetra.tconews.ui.onBoarding

import com.quanetra.tconews.AppTest
import com.quanetra.tconews.R
import com.quanetra.tconews.app
import com.quanetra.tconews.core.storage.ProfileStorage
import com.quanetra.tconews.followStarts
import com.quanetra.tconews.launch
import com.quanetra.tconews.shownTab
import com.quanetra.tconews.start
import com.quanetra.tconews.tap
import com.quanetra.tconews.ui.main.MainActivity
import com.quanetra.tconews.ui.main.feed.FeedFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * The article language chosen at the end of the onboarding.
 */
class LanguageTest : AppTest() {

    @Test
    fun eachChoiceStoresItsArticleLanguageAndOpensMainWithTabs() {
        val onboarding = launch()
        tap(onboarding.findViewById(R.id.skip))
        val agreement = followStarts(onboarding)
        tap(agreement.findViewById(R.id.accept))
        val language = followStarts(agreement) as LanguageActivity

        // Kazakh stores "kz" as the article code, which differs from the "kk" SettingsTest expects
        // for the interface language.
        for ((choice, code) in listOf(R.id.russian to "ru", R.id.kazakh to "kz", R.id.english to "en")) {
            tap(language.findViewById(choice))
            assertEquals(code, ProfileStorage.getArticleLanguage())
            // Each pass consumes the start its own tap recorded and builds a new MainActivity from
            // it, while the same LanguageActivity takes all three taps.
            val main = start<MainActivity>(shadowOf(app).nextStartedActivity)
            assertTrue(main.shownTab is FeedFragment)
        }
    }
}
