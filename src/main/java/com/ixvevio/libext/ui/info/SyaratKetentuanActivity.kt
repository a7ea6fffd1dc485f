/*
 * Shows the page whose address arrives in the "url" intent extra inside a WebView, with a back
 * icon that acts like the back button; if the extra is absent, nothing is loaded.
 */
package com.ixvevio.libext.ui.info

import android.webkit.WebView
import android.widget.ImageView
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity

class SyaratKetentuanActivity : BaseActivity() {

    override fun getActivityView(): Int {
        return R.layout.activity_syarat_ketentuan_ahass
    }

    override fun onBindView() {

        // Loading still goes ahead after showConnLost.
        if(!isInternetConnected()){
            showConnLost()
        }

        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            onBackPressed()
        }

        intent.getStringExtra("url")?.let {
            findViewById<WebView>(R.id.load).loadUrl(
                it
            )
        }
    }

}
