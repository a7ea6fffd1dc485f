/*
 * Shows the page named by the urlRedeem extra in a JavaScript-enabled web view; back steps through
 * the page history before leaving.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity

/**
 * Opens the partner page of a redeemed voucher (extra "urlRedeem") in a web view.
 */
class RedeemCariPromoActivity : BaseActivity() {

    override fun getActivityView(): Int = R.layout.activity_redeem_caripromo

    override fun onBindView() {
        // This only shows the connection notice; the page still loads.
        if (!isInternetConnected()) {
            showConnLost()
        }
        findViewById<ImageView>(R.id.icBack).setOnClickListener { onBackPressed() }

        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps clicked links inside this web view instead of handing them
        // to a browser.
        webView.webViewClient = WebViewClient()
        // A missing extra loads an empty address.
        webView.loadUrl(intent.getStringExtra("urlRedeem") ?: "")
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.webView)
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
