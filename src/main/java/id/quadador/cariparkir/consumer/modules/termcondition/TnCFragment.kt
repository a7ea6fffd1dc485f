/*
 * Shows the terms and conditions page in a WebView: onCreateView inflates the layout, and loadText
 * finds the WebView and starts loading the remote page.
 */
package id.quadador.cariparkir.consumer.modules.termcondition

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import id.quadador.cariparkir.consumer.R

class TnCFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tnc, container, false)
        loadText(view)
        return view
    }

    /**
     * Expects a view that contains webViewTnc; a missing id makes the getSettings call throw.
     */
    public fun loadText(view:View){
        val webView = view.findViewById<WebView>(R.id.webViewTnc)
        val webSetting = webView.getSettings()
        webSetting.javaScriptEnabled
        // Loading runs asynchronously, so the view is returned before the page arrives.
        webView.loadUrl("https://files.example/docs/terms_and_condition.html")
        webView.isVerticalScrollBarEnabled
    }

}
