/*
 * Shows a web page whose address comes from the launching intent's "urlEspay" extra, and watches
 * that page's navigation to end payment flows. onBindView installs a WebViewClient and a
 * WebChromeClient, configures the WebView settings and only then loads the address. onPageStarted
 * matches each URL against Constant.arraylistCallback; on a hit it steps back and may launch a
 * wallet app by package name. shouldOverrideUrlLoading hands custom schemes to other apps, or
 * opens a home activity found by class name, and closes this screen. Back navigation first walks
 * the WebView's history and only then leaves for that home activity.
 */
package com.ixvevio.libext.activity.membership.order_2w

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.utils.Constant

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_webview.*

class WebViewNormalActivity : BaseActivity() {
    // Holds the address to load; the empty initial value marks it as not yet read, and it becomes
    // null if the intent lacks the extra.
    private var urlNewsPromo:String? = ""
    private var disposable: Disposable? = null
    override fun getActivityView(): Int {
        return R.layout.activity_webview
    }

    override fun onBindView() {
        // Only shows the connection-lost state; setup and loading continue regardless.
        if (!isInternetConnected){
            showConnLost()
        }

        // Reads the extra only while the field is still empty, so a second bind keeps the address
        // already taken.
        if (urlNewsPromo==""){
            urlNewsPromo= intent.getStringExtra("urlEspay")
        }
        web_view.webViewClient= object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                // A credit-card callback URL triggers the same back handling as the back keys,
                // before the list check below runs.
                if (url.toString().contains("callback/create-cc", true)){
                    onBackPressed()
                }

                super.onPageStarted(view, url, favicon)
                var isPage = false
                var isOvoCallback = false
                var isShopeePayCallback = false
                var isLinkAjaCallback = false

                // Each list entry found in the URL, ignoring case, marks the page as a callback;
                // three exact entries also select a wallet app. For example, if the list holds
                // "callback/create-ovo" and the URL is "…/callback/create-ovo?id=1", both isPage
                // and isOvoCallback become true. The continue statements only skip the remaining
                // equality checks for that entry.
                for (i in Constant.arraylistCallback) {
                    if (url.contains(i, true)) {
                        isPage = true
                        if (i.equals("callback/create-ovo", true)) {
                            isOvoCallback = true
                            continue
                        }

                        if (i.equals("create-shopeepay", true)) {
                            isShopeePayCallback = true
                            continue
                        }

                        if (i.equals("create-linkaja", true)) {
                            isLinkAjaCallback = true
                            continue
                        }
                    }
                }
                // Back handling runs first, then at most one app is launched; if several wallet
                // flags are set, the first one in the order checked below wins.
                if (isPage) {
                    onBackPressed()

                    if (isOvoCallback) {
                        // package is ovo
                        val ovoAppPkg = "ovo.id"
                        val launchIntent = packageManager.getLaunchIntentForPackage(ovoAppPkg)
                        // getLaunchIntentForPackage returns null when no app with that package is
                        // installed, so the launch is then skipped; NEW_TASK starts the app in its
                        // own task.
                        if (launchIntent != null) {
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(launchIntent)
                        }
                    }else if (isShopeePayCallback){
                        val ovoAppPkg = "com.shopee.id"
                        val launchIntent = packageManager.getLaunchIntentForPackage(ovoAppPkg)
                        if (launchIntent != null) {
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(launchIntent)
                        }
                    }else if (isLinkAjaCallback){
                        val ovoAppPkg = "com.telkom.mwallet"
                        val launchIntent = packageManager.getLaunchIntentForPackage(ovoAppPkg)
                        if (launchIntent != null) {
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(launchIntent)
                        }
                    }
                }

            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Also dismisses the loader here, because a page whose progress never reaches 100
                // would otherwise leave it showing.
                dismissLoading()
            }

            // Checks run in a fixed order and the first match decides: the credit-card callback,
            // the two app schemes, then the astrapay status paths and the create-dana callback.
            // Any other URL returns false and loads in the WebView.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    if (url.contains("callback/create-cc",true)){
                        // The home activity is looked up by class name at run time; if it is not
                        // on the classpath, the exception is only printed and the screen still
                        // finishes. Returning false lets the WebView carry on with this URL.
                        try {
                            val intent = Intent(
                                this@WebViewNormalActivity,
                                Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity")
                            )
                            startActivity(intent)
                        } catch (e: ClassNotFoundException) {
                            e.printStackTrace()
                        }
                        finish()
                        return false
                    }
                }

                if (url != null) {
                    if (url.contains("shopeeid://",true)){
                        val intent =  Intent(Intent.ACTION_VIEW);
                        intent.data =  Uri.parse(url);
                        // If no app handles the scheme, the ActivityNotFoundException is caught
                        // and the screen still closes.
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                        finish()
                        // Returning true stops the WebView from trying to load the custom scheme
                        // itself, since the URL was handed to another app.
                        return true;
                    }
                }

                if (url != null) {
                    // Handled exactly like the shopeeid scheme above.
                    if (url.contains("linkaja://",true)){
                        val intent =  Intent(Intent.ACTION_VIEW);
                        intent.data =  Uri.parse(url);
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                        finish()
                        return true;
                    }
                }

                if (url != null) {
                    // A failed status only closes the screen; success and the create-dana callback
                    // open the home activity first. All three then fall through to return false.
                    if (url.contains("status/astrapay/failed", true)) {
                        finish()
                    } else if (url.contains("status/astrapay/success", true)) {
                        try {
                        val intent = Intent(
                                this@WebViewNormalActivity,
                                Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity")
                            )
                            startActivity(intent)
                        } catch (e: ClassNotFoundException) {
                            e.printStackTrace()
                        }
                        finish()
                    }else if (url.contains("callback/create-dana", true)){
                        try {
                            val intent = Intent(
                                this@WebViewNormalActivity,
                                Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity")
                            )
                            startActivity(intent)
                        } catch (e: ClassNotFoundException) {
                            e.printStackTrace()
                        }
                        finish()
                    }
                }

                return false
            }
        }
        web_view.webChromeClient= object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Shows the loader on every progress report and dismisses it only at 100.
                showLoading()
                if (newProgress == 100) {
                    dismissLoading()
                }
            }
        }
        // Turns on JavaScript, DOM and database storage, zoom, multiple windows and geolocation,
        // and turns off saving form data and passwords.
        val settings: WebSettings = web_view.settings
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.useWideViewPort = true
        settings.setSupportZoom(true)
        settings.setSupportMultipleWindows(true)
        settings.javaScriptEnabled = true
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        settings.setGeolocationEnabled(true)
        settings.setSaveFormData(false)
        settings.savePassword = false
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        settings.setPluginState(WebSettings.PluginState.ON)
        settings.setGeolocationEnabled(true)
        val dir = "/data/data/selendroid"
        settings.setGeolocationDatabasePath(dir)

        // Loads only when an address was found; a missing extra leaves the page blank.
        urlNewsPromo?.let { web_view.loadUrl(it) }
    }

    // Also reached from the callback detection in onPageStarted and from the ic_back button, so
    // all three paths go back in web history when possible and otherwise open the home activity.
    override fun onBackPressed() {
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            goBackToTicket()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gives the on-screen back icon the same behaviour as the system back key.
        ic_back.setOnClickListener {
            onBackPressed()
        }
    }

    // Starts the home activity without finishing this one; if the class cannot be found, the
    // exception is printed and the screen stays as it is.
    private fun goBackToTicket() {
        try {
            val intent = Intent(
                this,
                Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity")
            )
            startActivity(intent)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
    }

}
