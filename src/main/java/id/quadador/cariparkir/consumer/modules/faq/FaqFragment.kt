/*
 * Shows one FAQ page in a web view. Its address arrives through the fragment arguments set by
 * newInstance.
 */
package id.quadador.cariparkir.consumer.modules.faq

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import id.quadador.cariparkir.consumer.R

/**
 * One FAQ topic of FaqImproveActivity: the page at the given address in a web view.
 */
class FaqFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_faq, container, false)
        val webView = view.findViewById<WebView>(R.id.webViewFaq)
        webView.settings.javaScriptEnabled = true
        // Setting a WebViewClient keeps links opened inside this view instead of handing them to a
        // browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(arguments?.getString(ARG_URL) ?: "")
        return view
    }

    companion object {
        private const val ARG_URL = "url"

        /**
         * The address travels in the arguments Bundle, which the framework keeps when it recreates
         * the fragment, so a restored fragment still loads the same page.
         */
        fun newInstance(url: String) = FaqFragment().apply {
            arguments = Bundle().apply { putString(ARG_URL, url) }
        }
    }
}
