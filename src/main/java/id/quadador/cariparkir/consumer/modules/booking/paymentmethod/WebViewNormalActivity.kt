/*
 * Hosts a payment page in a WebView and watches each URL it loads to decide when to leave. The
 * page address comes from the launching intent. onPageStarted checks each started URL against
 * known callback fragments: a match goes back and, for some wallet callbacks, launches the
 * matching installed app. A cancel or failed URL instead cancels the booking for the ticket passed
 * in the intent extras. shouldOverrideUrlLoading hands app-scheme links to other apps and turns
 * success or failure redirects into opening home or closing. A loading indicator covers page loads
 * and the cancel request, and both outcomes of that request end by going back.
 */
package id.quadador.cariparkir.consumer.modules.booking.paymentmethod

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.preference.PreferenceManager

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.Constants
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.request.BookingCancelRequest
import id.quadador.cariparkir.consumer.domain.model.response.Result
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.disposables.Disposable

import java.net.SocketTimeoutException

import kotlinx.android.synthetic.main.activity_webview.*

import retrofit2.HttpException

class WebViewNormalActivity : BaseActivity() {
    override fun getActivityView(): Int {
        return R.layout.activity_webview
    }

    /**
     * Address loaded into the WebView. It starts empty, so onBindView fills it from the "urlEspay"
     * extra only when nothing was set yet. If that extra is absent it becomes null and no page is
     * loaded.
     */
    private var urlNewsPromo : String ?= ""
    /**
     * Subscription of the pending booking cancel request; each bookingCancel call replaces it.
     */
    private var disposable: Disposable? = null
    /**
     * Obtained during construction with this activity passed in, before onCreate runs.
     */
    private val apiHelper = ApiHelper.getInstance(this)

    override fun onBindView() {
        // A lost connection only shows a notice; the page setup and load below still run.
        if (!isInternetConnected()) {
            showConnLost()
        }

        if (urlNewsPromo == ""){
            urlNewsPromo = intent.getStringExtra("urlEspay")
        }

        web_view.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {

                // The card callback goes back before the generic scan below, which can call
                // onBackPressed a second time if the same URL also matches a list entry.
                if (url.contains("callback/create-cc", ignoreCase = true)){
                    onBackPressed()
                }

                super.onPageStarted(view, url, favicon)

                // any known callback url closes this screen; wallet callbacks also open the wallet app
                var isCallback = false
                var ovoPay = false
                var shopeePay = false
                var linkAja = false
                // Every entry is tested, so one URL can set several flags; the launch below then
                // picks ovoPay first, then shopeePay, then linkAja.
                for(item in Constants.arraylistCallback){
                    val dana  = url.contains(item, ignoreCase = true)
                    if (dana) {
                        isCallback = true
                        // A wallet flag is set only when the matched entry equals one of these
                        // strings, ignoring case; any other matching entry just sets isCallback.
                        if (item.equals("callback/create-ovo", ignoreCase = true)){
                            ovoPay = true
                        }else if(item.equals("create-shopeepay", ignoreCase = true)){
                            shopeePay = true
                        }else if(item.equals("create-linkaja", ignoreCase = true)){
                            linkAja = true
                        }
                    }
                }

                if (isCallback){
                    onBackPressed()

                    if (ovoPay) {
                        // getLaunchIntentForPackage returns null when the package is not
                        // installed, and the launch is then skipped; NEW_TASK starts the app in
                        // its own task.
                        val launchIntent = this@WebViewNormalActivity.packageManager.getLaunchIntentForPackage("ovo.id")
                        if (launchIntent != null) {
                            launchIntent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            this@WebViewNormalActivity.startActivity(launchIntent)
                        }
                    }else if(shopeePay){
                        val launchIntent = this@WebViewNormalActivity.packageManager.getLaunchIntentForPackage("com.shopee.id")
                        if (launchIntent != null) {
                            launchIntent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            this@WebViewNormalActivity.startActivity(launchIntent)
                        }
                    }else if(linkAja){
                        val launchIntent = this@WebViewNormalActivity.packageManager.getLaunchIntentForPackage("com.telkom.mwallet")
                        if (launchIntent != null) {
                            launchIntent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            this@WebViewNormalActivity.startActivity(launchIntent)
                        }
                    }
                }

                // Any URL containing "cancel" or "failed" anywhere, query string included, is
                // treated as a failed payment, even after a callback match above. Example: a URL
                // ending in ?status=failed leads to a booking cancel.
                if (url.contains("cancel", ignoreCase = true) || url.contains("failed", ignoreCase = true)) {
                    val bundle = this@WebViewNormalActivity.intent.extras
                    // Reads the Ticket stored in the launching intent under "ticket".
                    val ticket = bundle?.get("ticket") as Ticket
                    // With an empty secureId no cancel request is sent and the screen just goes
                    // back.
                    if (ticket.secureId != ""){
                        // Token saved in default shared preferences under "TOKEN", or an empty
                        // string if none was saved.
                        val accessToken = PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).getString("TOKEN","")
                        bookingCancel(accessToken!!, ticket.secureId, ticket.qrCodeConsumer, ticket.regCode!!)
                    }
                    else onBackPressed()
                } else {
                    // Other pages show the indicator; onPageFinished, or progress reaching 100,
                    // dismisses it.
                    showLoading()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                dismissLoading()
            }

            // Returning false lets the WebView load the URL itself. Only the two app-scheme
            // branches return true and stop the load. The redirect branches call finish but still
            // return false.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                // The card callback opens the home screen and finishes this activity, so this
                // activity is not returned to from home.
                if (url != null && url.contains("callback/create-cc",ignoreCase = true)) {

                    try {
                        val intent = Intent(this@WebViewNormalActivity, NewHomeActivity::class.java)
                        startActivity(intent)
                    } catch (e: ClassNotFoundException) {
                        e.printStackTrace()
                    }
                    finish()
                } else if (url != null && url.contains("shopeeid://",ignoreCase = true)) {

                    // startActivity throws ActivityNotFoundException if no installed app handles
                    // this scheme; the page then stays as it is.
                    var intent = Intent("android.intent.action.VIEW")
                    intent.data = Uri.parse(url)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                    return true

                } else if (url != null && url.contains("linkaja://",ignoreCase = true)) {

                    // Unlike the shopee scheme branch, this one also goes back after handing the
                    // link off, whether or not an app took it.
                    var intent = Intent("android.intent.action.VIEW")
                    intent.data = Uri.parse(url)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                    onBackPressed()
                    return true

                }  else if (url != null && url.contains("status/astrapay/failed",ignoreCase = true)) {

                    // The failure redirect closes without opening home, which returns to the
                    // screen that started this one.
                    finish()

                }  else if (url != null && url.contains("status/astrapay/success",ignoreCase = true)) {

                    // The success redirect, like the card and dana callbacks, opens home and then
                    // finishes.
                    try {
                        val intent = Intent(this@WebViewNormalActivity, NewHomeActivity::class.java)
                        startActivity(intent)
                    } catch (e: ClassNotFoundException) {
                        e.printStackTrace()
                    }

                    finish()

                }
                else if (url != null && url.contains("callback/create-dana",ignoreCase = true)) {

                    try {
                        val intent = Intent(this@WebViewNormalActivity, NewHomeActivity::class.java)
                        startActivity(intent)
                    } catch (e: ClassNotFoundException) {
                        e.printStackTrace()
                    }

                    finish()

                }
                return false
            }
        }

        web_view.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {

                // Each progress update shows the indicator again, so it stays up until progress
                // reaches 100.
                showLoading()
                if (newProgress == 100) dismissLoading()
            }
        }

        // JavaScript, DOM storage, databases and script-opened windows are enabled for the payment
        // pages; form data and password saving are off.
        web_view.settings.apply {
            setJavaScriptCanOpenWindowsAutomatically(true)
            setUseWideViewPort(true)
            setSupportZoom(true)
            setSupportMultipleWindows(true)
            javaScriptEnabled = true
            databaseEnabled = true
            domStorageEnabled = true
            setGeolocationEnabled(true)
            saveFormData = false
            savePassword = false
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            setPluginState(WebSettings.PluginState.ON)

            setGeolocationEnabled(true)
            setGeolocationDatabasePath("/data/data/selendroid")
        }

        // Skipped when urlNewsPromo is null, which leaves the view blank.
        urlNewsPromo?.let { web_view.loadUrl(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The on-screen back button acts the same as the system back.
        ic_back.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Builds the cancel request from qrCode and regCode and sends it for booking secureId,
     * authorised by token, keeping the Disposable. Success and failure both dismiss the loading
     * and go back, so the screen closes once the request completes either way.
     */
    fun bookingCancel(token: String, secureId: String, qrCode: String, regCode: String) {
        val request = BookingCancelRequest(qrCode, regCode)
        showLoading()

        disposable = apiHelper.bookingCancel(token, secureId, request, object : ApiDataSource.Callback<Result> {
            override fun onSuccess(value: Result) {
                dismissLoading()
                onBackPressed()
            }

            override fun onFailure(e: Throwable) {
                // Status 500 or above and timeouts get their own notices; anything else, including
                // 4xx, shows the message from the error body. Example: a 503 shows the server
                // problem notice, while a 404 shows a toast.
                if (e is HttpException && e.code() >= 500) {
                    showProblemServer()
                } else if (e is SocketTimeoutException) {
                    showTimeoutRequest()
                } else {
                    Toast.makeText(Application.getInstance(), getErrorBodyMessage(e), Toast.LENGTH_SHORT).show()
                }

                dismissLoading()
                onBackPressed()
            }
        })
    }

    private fun goBackToTicket(){
    }
}
