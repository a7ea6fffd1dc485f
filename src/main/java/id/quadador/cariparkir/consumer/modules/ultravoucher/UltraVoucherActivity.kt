/*
 * Shows voucher pages in a WebView after exchanging the app's stored bearer token for a voucher
 * access token. onBindView reads the saved token and the deep-link extras, then asks the presenter
 * for a member token. The success callback picks a page path from the deep link or, when there is
 * none, from the SDK's e-ticket flag, and loads it with the token as a query parameter. A one-shot
 * timer later asks the presenter for a refreshed token; its callback only replaces tokenUV and
 * does not reload the page. Pull-to-refresh reloads the WebView and is enabled only while the page
 * sits at its top.
 */
package id.quadador.cariparkir.consumer.modules.ultravoucher

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.CountDownTimer
import android.util.Log
import android.view.ViewTreeObserver
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.preference.PreferenceManager

import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.utils.DeepLinkConstant
import com.ixvevio.libext.utils.IntentKey
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.Constants
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse.UVGenerateTokenResponse
import id.quadador.cariparkir.consumer.modules.ultravoucher.presenter.UltraVoucherPresenter
import id.quadador.cariparkir.consumer.modules.ultravoucher.view.UltraVoucherContract
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository

import io.realm.Realm

import kotlinx.android.synthetic.main.activity_ultra_voucher.*

class UltraVoucherActivity : BaseActivity(), UltraVoucherContract.CallBack {

    private var apiHelper: ApiHelper = ApiHelper.getInstance(this)

    // Kotlin initializes properties in declaration order, so apiHelper must stay above this line;
    // results come back through this activity's CallBack methods.
    private val presenter: UltraVoucherPresenter = UltraVoucherPresenter(this, apiHelper)

    // Appended as the token query parameter to every page this screen loads; it stays empty until
    // the first successful token response.
    private var tokenUV = ""
    // Session token read from default shared preferences, passed with a "Bearer " prefix both to
    // the first token request and to the timed refresh.
    private var bearerToken = ""

    // Deep-link kind and id from the launching intent; both stay empty strings when the matching
    // extra is absent.
    private var dataDeeplink: String? = ""
    private var idDeeplink: String? = ""

    override fun onBindView() {
        getContentUV()

        // Lets the scroll listener switch refresh on and off, so a pull only refreshes when the
        // page is at its top.
        refreshUV.viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener)
        refreshUV.setOnRefreshListener {
            webViewUV.reload()
            refreshUV.isRefreshing = false
        }
    }

    override fun failedGenerateTokenMember(message: String) {

    }

    override fun succesgenerateTokenMember(value: UVGenerateTokenResponse) {

        // Without a result or an access token the failure callback is taken and no page is loaded.
        tokenUV = value.result?.accessToken ?: return failedGenerateTokenMember("Token kosong")

        // Refreshes the voucher token after 20 minutes
        object : CountDownTimer(1200000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            // Fires once, 1,200,000 ms after the token arrives; the presenter's answer arrives in
            // succesgenerateRefreshTokenUV.
            override fun onFinish() {
                presenter.refreshTokenUV("Bearer $bearerToken")
            }
        }.start()

        // A non-empty deep link picks the page: transaction history, one merchant, or the category
        // list; any other value matches no branch and loads nothing.
        if (dataDeeplink != "") {
            when {
                dataDeeplink.equals(DeepLinkConstant.CARIPROMO_UV_TRANS_HISTORY) -> {
                    loadURL(Constants.BASE_URL_UV + "/history?token=" + tokenUV)
                }
                dataDeeplink.equals(DeepLinkConstant.CARIPROMO_UV_DETAIL_PRODUCT) -> {
                    // Uri.encode escapes spaces and slashes in the id, so an id of "a b" becomes
                    // "a%20b" and cannot change the path.
                    loadURL(Constants.BASE_URL_UV + "/merchant/" + Uri.encode(idDeeplink) + "?token=" + tokenUV)
                }
                dataDeeplink.equals(DeepLinkConstant.CARIPROMO_UV_CATALOG) -> {
                    loadURL(Constants.BASE_URL_UV + "/category?token=" + tokenUV)
                }
            }
        } else {
            // Without a deep link the SDK flag decides: normally the category list, and from an
            // e-ticket the user's own vouchers, after both analytics events are sent.
            if (!LibextSDK.getInstance().isOpenFromEticket) {
                loadURL(Constants.BASE_URL_UV + "/category?token=" + tokenUV)
            } else if (LibextSDK.getInstance().isOpenFromEticket) {
                // The stored profile's id, phone, username and full name go to both trackers;
                // username is also sent as the email value.
                val realm: Realm = Realm.getDefaultInstance()
                val userProfileRealm: UserProfile =
                    UserProfileRepository(realm).userProfile
                val payloads: MutableMap<String, Any?> = HashMap()
                payloads["user_id"] = userProfileRealm.id
                payloads["phone_number"] = userProfileRealm.phone
                payloads["email"] = userProfileRealm.username
                payloads["fullname"] = userProfileRealm.fullName
                AppsFlyerLib.getInstance().trackEvent(this, "open_my_voucher", payloads)

//            Moengage - open_my_voucher
                val properties = Properties()
                properties.addAttribute("id", userProfileRealm.id)
                properties.addAttribute("fullname", userProfileRealm.fullName)
                properties.addAttribute("phone", userProfileRealm.phone)
                properties.addAttribute("username", userProfileRealm.username)
                properties.addAttribute("email", userProfileRealm.username)
                properties.addAttribute("platform_type", "Android")
                MoEHelper.getInstance(this).trackEvent("open_my_voucher", properties)

                loadURL(Constants.BASE_URL_UV + "/my-voucher?token=" + tokenUV)
            }
        }

        // Set only after a token arrives; each progress update shows the loading view and a value
        // of 100 dismisses it.
        webViewUV.webChromeClient =
            object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    showLoading()
                    if (newProgress == 100) {
                        dismissLoading()
                    }
                }
            }
    }

    override fun getActivityView(): Int = R.layout.activity_ultra_voucher

    override fun failedGenerateRefreshTokenUV(message: String) {

    }

    // Affects only pages loaded later; a response without an access token goes to the failure
    // handler and leaves the old token in place.
    override fun succesgenerateRefreshTokenUV(value: UVGenerateTokenResponse) {
        tokenUV = value.result?.accessToken ?: return failedGenerateRefreshTokenUV("Token kosong")
    }

    // At a scrollY of 0 the swipe refresh is enabled; at any scrolled position, such as 350, it is
    // disabled so scrolling up inside the page is not taken as a pull.
    private val onScrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        val scrollY: Int = webViewUV.scrollY
        refreshUV.isEnabled = scrollY == 0
    }

    override fun onStop() {
        super.onStop()
        refreshUV.viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
    }

    // Back first walks the WebView history; only when no page is left does it leave the screen,
    // sending the back events unless the screen was opened from an e-ticket.
    override fun onBackPressed() {
        if (webViewUV.canGoBack()) {
            webViewUV.goBack()
        } else {
            if (!LibextSDK.getInstance().isOpenFromEticket) {
                val realm: Realm = Realm.getDefaultInstance()
                val userProfileRealm: UserProfile =
                    UserProfileRepository(realm).userProfile

//            AppsFlyer - back_uv_homepage_caripromo
                val payloads: MutableMap<String, Any?> = HashMap()
                payloads["user_id"] = userProfileRealm.id
                payloads["phone_number"] = userProfileRealm.phone
                payloads["email"] = userProfileRealm.username
                payloads["fullname"] = userProfileRealm.fullName
                AppsFlyerLib.getInstance().trackEvent(this, "back_uv_homepage_caripromo", payloads)

//            Moengage - back_uv_homepage_caripromo
                val properties = Properties()
                properties.addAttribute("id", userProfileRealm.id)
                properties.addAttribute("fullname", userProfileRealm.fullName)
                properties.addAttribute("phone", userProfileRealm.phone)
                properties.addAttribute("username", userProfileRealm.username)
                properties.addAttribute("email", userProfileRealm.username)
                properties.addAttribute("platform_type", "Android")
                MoEHelper.getInstance(this)
                    .trackEvent("back_uv_homepage_caripromo", properties)
            }
            super.onBackPressed()
        }
    }

    // Keeps navigation inside the WebView except for the links handled by handleWebviewCustomUri,
    // and after each page load injects the clipboard script and clears the loading view.
    private inner class UVWebViewClient : WebViewClient() {
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            // True means an external intent took the navigation; false lets the WebView load the
            // URL itself.
            return handleWebviewCustomUri(request.url)
        }

        /**
         * Pages without a clipboard object get one whose writeText forwards the text to the
         * NativeAndroid interface registered in loadURL; the script's result is printed to
         * standard output.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The query string carries the access token, so it is left out of the log
            Log.i("urlmasukuv1", url.substringBefore("?"))

            super.onPageFinished(view, url)
            // Routes navigator.clipboard.writeText to the native bridge
            view.evaluateJavascript(
                """            console.log('inject');
if(!window.navigator.clipboard) {
        window.navigator.clipboard = {};
    } 
    
    window.navigator.clipboard.writeText = (value) => {
            console.log('writeText', value);
        NativeAndroid.copyToClipboard(value);
    };"""
            ) { s: String? -> println(s) }
            dismissLoading()
        }
    }

    // JavaScript is enabled for the page and the injected script, and the client and the
    // NativeAndroid bridge are attached on each call; setWebContentsDebuggingEnabled is static, so
    // it turns off debugging for every WebView in the process.
    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    fun loadURL(url: String) {
        val webSettings = webViewUV.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webViewUV.loadUrl(url)
        webViewUV.webViewClient = UVWebViewClient()
        WebView.setWebContentsDebuggingEnabled(false)
        webViewUV.addJavascriptInterface(WebAppInterface(this), "NativeAndroid")
    }

    private fun getContentUV() {
        // The back icon runs the same back logic as the system button and then finishes the
        // activity.
        ic_back.setOnClickListener {
            onBackPressed()
            finish()
        }
        // Any exception while reading preferences or extras or starting the request shows a short
        // toast and prints the stack trace instead of crashing the screen.
        try {
            val shared: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this)
            // orEmpty turns a missing TOKEN into "", so the request then carries just "Bearer ".
            bearerToken = shared.getString("TOKEN", "").orEmpty()

            if (intent.hasExtra(IntentKey.DEEPLINK)) {
                dataDeeplink = intent.getStringExtra(IntentKey.DEEPLINK)
            }
            if (intent.hasExtra(IntentKey.ID_DEEP_LINk)) {
                idDeeplink = intent.getStringExtra(IntentKey.ID_DEEP_LINk)
            }

            presenter.generateTokenMember("Bearer $bearerToken")
        } catch (e: Exception) {
            Toast.makeText(applicationContext, "IDMember Kosong", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    // Opens links of external apps outside the WebView
    private fun handleWebviewCustomUri(uri: Uri): Boolean {
        if (uri.toString().contains("gojek://") || uri.toString()
                .contains("shopeeid://") || uri.toString().contains("https://gojek.link/") || uri.toString()
                .contains("whatsapp://") || uri.toString().contains("mailto:")
        ) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                return true
            } catch (e: Exception) {
                println("INILOG" + e.message)
            }
        }
        return false
    }
}
