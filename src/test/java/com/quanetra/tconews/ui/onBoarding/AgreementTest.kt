/*
 * Reaches AgreementActivity by tapping skip on the onboarding screen and following the start it
 * records. It then checks that the WebView loads a URL ending in /privacy-policy.pdf and that the
 * progress bar is shown until onPageFinished. Finally it checks that accept starts
 * LanguageActivity.
 */
package com.quanetra.tconews.ui.onBoarding

import android.view.View
import android.webkit.WebView
import com.quanetra.tconews.AppTest
import com.quanetra.tconews.R
import com.quanetra.tconews.app
import com.quanetra.tconews.followStarts
import com.quanetra.tconews.launch
import com.quanetra.tconews.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * The agreement the onboarding opens.
 */
class AgreementTest : AppTest() {

    @Test
    fun privacyPolicyLoadsWithProgressThenAcceptOpensLanguageChoice() {
        val onboarding = launch()
        tap(onboarding.findViewById(R.id.skip))
        val agreement = followStarts(onboarding) as AgreementActivity
        val webView = agreement.findViewById<WebView>(R.id.webView)
        val progress = agreement.findViewById<View>(R.id.progressBar)

        val url = shadowOf(webView).lastLoadedUrl
        assertTrue(url, url.endsWith("/privacy-policy.pdf"))
        assertTrue(progress.isShown)
        // Robolectric's WebView never finishes a load by itself, so the client callback is invoked
        // directly to hide the progress bar.
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        assertFalse(progress.isShown)

        tap(agreement.findViewById(R.id.accept))
        assertEquals(LanguageActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
