/*
 * Shows a fixed privacy-policy PDF in a WebView, depending on the connection state reported by an
 * injected NetworkHandler. onCreate wires the back and refresh buttons, configures the WebView,
 * and then either loads the page or swaps to the no-internet layout. Refresh retries only when
 * connected. loadUrl restores the main layout and shows a progress bar until the page finishes
 * loading.
 */
package com.quanetra.tconews.ui.main.settings

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.quanetra.tconews.R
import com.quanetra.tconews.core.extensions.hide
import com.quanetra.tconews.core.extensions.setSafeOnClickListener
import com.quanetra.tconews.core.extensions.show
import com.quanetra.tconews.core.network.NetworkHandler
import com.quanetra.tconews.core.platform.BaseActivity
import kotlinx.android.synthetic.main.activity_privacy_policy.*
import org.koin.android.ext.android.inject

class PrivacyPolicyActivity : BaseActivity() {

    /**
     * Resolved lazily by Koin on first access.
     */
    private val networkHandler: NetworkHandler by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        backButton.setSafeOnClickListener {
            onBackPressed()
        }
        refreshButton.setSafeOnClickListener {
            // When offline, refresh does nothing, so the no-internet layout stays visible.
            if (networkHandler.isConnected) {
                loadUrl()
            }
        }
        // These settings are applied before the first loadUrl, so they are in effect for that
        // first load.
        webView.settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.domStorageEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.setSupportZoom(true)

        if (networkHandler.isConnected) {
            loadUrl()
        } else {
            mainLayout.hide()
            layout_no_internet.show()
        }
    }

    /**
     * Callers invoke this only after confirming a connection.
     */
    private fun loadUrl() {
        mainLayout.show()
        layout_no_internet.hide()
        progressBar.show()
        // The PDF is shown through the embedded Google Docs viewer
        webView.loadUrl("https://docs.google.com/viewer?embedded=true&url=https://news.example/content/images/2020/05/privacy-policy.pdf")
        // A new client is attached on every call; its onPageFinished hides the progress bar that
        // was shown above.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.hide()
            }
        }
    }
}
