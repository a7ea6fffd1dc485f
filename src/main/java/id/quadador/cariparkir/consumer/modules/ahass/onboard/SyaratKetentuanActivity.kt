/*
 * Shows a web page whose address comes from the launching intent's "url" extra, with a back icon
 * that acts like the system back action.
 */
package id.quadador.cariparkir.consumer.modules.ahass.onboard

import android.webkit.WebView
import android.widget.ImageView

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity

class SyaratKetentuanActivity : BaseActivity() {
    override fun onBindView() {
        if (!isInternetConnected()) showConnLost()

        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            onBackPressed()
        }

        //Bind url from intent extra
        val url = intent.getStringExtra("url")
        // If the extra is absent the WebView stays empty; the connectivity check above only shows
        // a notice and does not stop this load.
        url?.let { findViewById<WebView>(R.id.load).loadUrl(it) }
    }

    override fun getActivityView() = R.layout.activity_syarat_ketentuan_ahass
}
