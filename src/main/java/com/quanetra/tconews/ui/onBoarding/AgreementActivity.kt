/*
 * Shows an agreement PDF in a WebView, with a progress bar until the page finishes loading, then
 * opens language selection when the accept button is pressed. The onboarding screen opens this
 * activity after it clears the first-launch flag.
 */
package com.quanetra.tconews.ui.onBoarding

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import com.quanetra.tconews.R
import com.quanetra.tconews.core.extensions.hide
import com.quanetra.tconews.core.extensions.setSafeOnClickListener
import com.quanetra.tconews.core.extensions.show
import com.quanetra.tconews.core.platform.BaseActivity

class AgreementActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)

        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.webView).settings.setSupportZoom(true)
        // The PDF is loaded through an embedded viewer URL rather than directly, so what renders
        // is an HTML page that uses the settings above.
        findViewById<WebView>(R.id.webView).loadUrl("https://docs.google.com/viewer?embedded=true&url=https://static-host.example/content/images/2020/05/privacy-policy.pdf")
        findViewById<ProgressBar>(R.id.progressBar).show()
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            // Runs when the page load ends, and is the only place where the progress bar shown
            // above is hidden again.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                findViewById<ProgressBar>(R.id.progressBar).hide()
            }
        }

        findViewById<Button>(R.id.accept).setSafeOnClickListener {
            startActivity(Intent(this, LanguageActivity::class.java))
        }
    }
}
