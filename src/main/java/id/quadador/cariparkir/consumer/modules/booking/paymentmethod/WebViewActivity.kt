/*
 * Hosts a WebView that loads the "urlEspay" extra and watches navigation to end the payment flow.
 * A page start whose URL equals Constants.baseUrl plus "success" goes home, and baseUrl plus
 * "cancel" cancels the booking from the "ticket" extra through ApiHelper. URLs containing
 * "callback/create-cc" act like back. The back key, the ic_back icon, success and every outcome of
 * the cancel call all end in goBackToTicket, which opens NewHomeActivity with fragment 3 and
 * finishes. The loading indicator shows as pages start and progress, and hides when a page
 * finishes or progress reaches 100.
 */
package id.quadador.cariparkir.consumer.modules.booking.paymentmethod

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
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
import retrofit2.HttpException

class WebViewActivity : BaseActivity() {

    override fun getActivityView(): Int {
        return R.layout.activity_webview
    }

    /**
     * Starts as "", so onBindView reads the extra only while it is still empty. If the extra is
     * missing, the value becomes null and no URL is loaded.
     */
    private var urlNewsPromo: String? = ""
    private var apiHelper = ApiHelper.getInstance(this)
    private var disposable: Disposable? = null

    override fun onBindView() {
        if (!isInternetConnected()) showConnLost()
        if (urlNewsPromo == "") urlNewsPromo = intent.getStringExtra("urlEspay")
        findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // A create-cc callback triggers back navigation, which leads to goBackToTicket;
                // the rest of this method still runs afterward.
                if (url?.contains("callback/create-cc", true) == true) {
                    this@WebViewActivity.onBackPressed()
                }
                super.onPageStarted(view, url, favicon)
                // The comparison is case-insensitive but covers the whole URL. A success URL with
                // a query string therefore does not match and falls to the loading branch.
                if (url!!.equals("${Constants.baseUrl}success", true)) {
                    goBackToTicket()
                } else if (url.equals("${Constants.baseUrl}cancel", true)) {
                    // The cancel branch needs intent extras holding a Ticket under "ticket"; the
                    // !! and the cast throw otherwise.
                    val intent: Bundle = intent.extras!!
                    intent.let {
                        val ticket = it.get("ticket") as Ticket
                        // If secureId is empty, no cancel request is sent and the activity just
                        // goes back.
                        if (ticket.secureId != ""){
                            // The auth token comes from default shared preferences under "TOKEN",
                            // with "" as the fallback.
                            val token = PreferenceManager.getDefaultSharedPreferences(
                                Application.getInstance()
                            )
                                .getString("TOKEN", "")
                            bookingCancel(
                                token!!,
                                ticket.secureId!!,
                                ticket.qrCodeConsumer!!,
                                ticket.regCode!!
                            )
                        }else{
                            this@WebViewActivity.onBackPressed()
                        }
                    }
                } else {
                    // Any other URL is an ordinary page load, so loading stays visible until
                    // onPageFinished or until progress reaches 100.
                    showLoading()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                dismissLoading()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Returning true stops the WebView from loading the create-cc callback itself;
                // every other URL returns false and loads normally.
                return if (url?.contains("callback/create-cc", true) == true) {
                    this@WebViewActivity.onBackPressed()
                    true
                } else false
            }
        }
        findViewById<WebView>(R.id.web_view).webChromeClient = object : WebChromeClient() {
            // showLoading runs on every progress update, so the indicator is hidden only once
            // progress reaches 100.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                showLoading()
                if (newProgress == 100) {
                    dismissLoading()
                }
            }
        }
        findViewById<WebView>(R.id.web_view).settings

        if (urlNewsPromo != null) findViewById<WebView>(R.id.web_view).loadUrl(urlNewsPromo!!)
    }

    /**
     * The back key never steps back through the WebView's history; it always leaves for the home
     * screen.
     */
    override fun onBackPressed() {
        goBackToTicket()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toolbar back icon leaves the same way as the back key.
        findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            goBackToTicket()
        }
    }

    private fun goBackToTicket() {
        val i = Intent(this, NewHomeActivity::class.java)
        i.putExtra("fragment", 3)
        // CLEAR_TOP reuses an existing NewHomeActivity in the task and removes the activities
        // above it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(i)
        finish()
    }

    /**
     * Sends a cancel request with the QR code and reg code in BookingCancelRequest and passes
     * secureId separately. Whether the call succeeds or fails, loading is hidden and onBackPressed
     * leads to the home screen, so the user always leaves the WebView.
     */
    fun bookingCancel(token: String, secureId: String, qrCode: String, regCode: String) {
        val request = BookingCancelRequest(
            qrCode,
            regCode
        )
        showLoading()
        disposable = apiHelper.bookingCancel(
            token,
            secureId,
            request,
            object : ApiDataSource.Callback<Result> {
                override fun onSuccess(value: Result) {
                    dismissLoading()
                    onBackPressed()
                }

                override fun onFailure(e: Throwable) {
                    when {
                        // Server errors are checked before timeouts. Everything else, including
                        // HTTP 4xx, shows a short toast with the text from getErrorBodyMessage.
                        e is HttpException && e.code() >= 500 -> {
                            showProblemServer()
                        }
                        e is SocketTimeoutException -> {
                            showTimeoutRequest()
                        }
                        else -> Toast.makeText(
                            Application.getInstance(),
                            getErrorBodyMessage(e),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Runs after every failure branch, so a failed cancel still hides loading and
                    // leaves the screen.
                    dismissLoading()
                    onBackPressed()
                }
            })
    }
}
