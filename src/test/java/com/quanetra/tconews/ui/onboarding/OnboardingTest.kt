/*
 * Checks OnBoardingActivity's pager of three pages. One dot is selected and follows the current
 * page. Next and skip are shown until the last page, where goToApp replaces them. Skip and goToApp
 * must each clear the first-launch flag and start AgreementActivity.
 */
package com.quanetra.tconews.ui.onboarding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.quanetra.tconews.AppTest
import com.quanetra.tconews.R
import com.quanetra.tconews.app
import com.quanetra.tconews.core.storage.ProfileStorage
import com.quanetra.tconews.launch
import com.quanetra.tconews.shownTexts
import com.quanetra.tconews.tap
import com.quanetra.tconews.ui.onBoarding.AgreementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * The onboarding a fresh install opens on.
 */
class OnboardingTest : AppTest() {

    @Test
    fun threePagesWithDotsThenSkipOrGoToAppOpenAgreement() {
        val onboarding = launch() as OnBoardingActivity
        val pager = onboarding.findViewById<ViewPager>(R.id.viewPager)
        val dots = onboarding.findViewById<LinearLayout>(R.id.viewPagerCountDots)
        // Returns the indices of the dots whose drawable was created from background_selected_dot;
        // the test expects exactly one, equal to the current page.
        fun selectedDots() = (0 until dots.childCount).filter {
            shadowOf((dots.getChildAt(it) as ImageView).drawable).createdFromResId == R.drawable.background_selected_dot
        }
        fun shown(id: Int) = onboarding.findViewById<View>(id).isShown
        fun assertFinishes(button: Int) {
            tap(onboarding.findViewById(button))
            assertFalse(ProfileStorage.isFirstLaunch())
            assertEquals(AgreementActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            // Puts the flag back to true, so the later goToApp check can see it turn false again.
            ProfileStorage.setFirstLaunch(true)
        }

        assertEquals(3, dots.childCount)
        assertEquals(listOf(0), selectedDots())
        assertTrue(shown(R.id.next) && shown(R.id.skip) && !shown(R.id.goToApp))
        // Skip is checked on page 0, and the same activity is then paged with next.
        assertFinishes(R.id.skip)

        tap(onboarding.findViewById(R.id.next))
        assertEquals(1, pager.currentItem)
        assertEquals(listOf(1), selectedDots())
        val titles = listOf(R.string.onboarding_1, R.string.onboarding_2, R.string.onboarding_3).map(app::getString)
        // The titles are compared as sets, so only which titles are present counts, not their
        // order or repeats.
        assertEquals(titles.toSet(), shownTexts(pager).toSet())

        tap(onboarding.findViewById(R.id.next))
        assertEquals(listOf(2), selectedDots())
        assertTrue(!shown(R.id.next) && !shown(R.id.skip) && shown(R.id.goToApp))
        assertFinishes(R.id.goToApp)
    }
}
