/*
 * Loads the address from the "LINK" extra in a web view with JavaScript on. Back steps through the
 * page history before it leaves the screen.
 */
package id.quadador.cariparkir.consumer.modules.link

import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity

/**
 * Opens a banner link (extra "LINK") in a web view.
 */
class WebLinkActivity : BaseActivity() {

    override fun getActivityView(): Int = R.layout.activity_web_link

    override fun onBindView() {
        // The lost-connection notice does not stop the load below.
        if (!isInternetConnected()) {
            showConnLost()
        }
        findViewById<ImageView>(R.id.icBack).setOnClickListener { onBackPressed() }

        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links inside this web view instead of handing them
        // to a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("LINK") ?: "")
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.webView)
        // The activity closes only when the web view has no earlier page.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
