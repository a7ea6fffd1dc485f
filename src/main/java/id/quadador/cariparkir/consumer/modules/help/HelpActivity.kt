/*
 * Shows the help page in a WebView: binding the screen starts the load and shows a loading
 * indicator until the page reports full progress. The back icon returns to the previous screen.
 */
package id.quadador.cariparkir.consumer.modules.help

import android.webkit.WebChromeClient
import android.webkit.WebView

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity

import kotlinx.android.synthetic.main.activity_help.*

class HelpActivity : BaseActivity() {

    override fun getActivityView(): Int = R.layout.activity_help

    override fun onBindView() {
        loadText()

        icBack.setOnClickListener {
            onBackPressed()
        }
    }

    fun loadText() {
        // The indicator shown here is dismissed only by the progress callback below, when progress
        // reaches 100.
        showLoading()

        webViewHelp.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(
                view: WebView,
                newProgress: Int
            ) {
                if (newProgress == 100) dismissLoading()
            }
        }

        // This is the same view as webViewHelp above. JavaScript is turned on before the page is
        // requested.
        findViewById<WebView>(R.id.webViewHelp).apply {
            settings.javaScriptEnabled = true
            loadUrl("https://infoview.example/#/faq")
            isVerticalScrollBarEnabled
        }
    }

}
