/*
 * Shows the payment screen for a membership order. It reads the order passed in by newIntent, asks
 * the presenter for the order detail, and renders the result in successGetDetail. A
 * virtual-account order gets a bank panel with a countdown. A gopay order is handed to an outside
 * app, and any other order loads its payment page in the embedded WebView. The countdown is shared
 * state: a background Timer decrements timeSecond while mHandler redraws it on the main thread,
 * and onDestroy stops both the timer and the presenter.
 */
package com.ixvevio.libext.activity.payment.membership4w

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.model.UserProfile
import com.ixvevio.libext.model.response.membership.MembershipsPay4W
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.convertToRp
import com.ixvevio.libext.utils.getDurationString
import com.ixvevio.libext.utils.IntentKey
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import kotlinx.android.synthetic.main.activity_payment_membership_4w.*

import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class PaymentMembership4WActivity : BaseActivity(), PaymentMembership4WContract.View {
    /**
     * The presenter holds this activity as its view and reports back through successGetDetail or
     * failedGetDetail.
     */
    private val presenter: PaymentMembership4WContract.Presenter = PaymentMembership4WPresenter(view = this, ApiLibextHelper.getInstance())
    override fun getActivityView(): Int = R.layout.activity_payment_membership_4w

    override fun onBindView() {
        // A lost connection only shows a notice; the detail request below is still sent.
        if (!isInternetConnected()) {
            showConnLost()
        }

        icBack.setOnClickListener { onBackPressed() }

        // The !! and the cast throw if the activity was started without the extra that newIntent
        // puts in.
        val membershipPay4W = getMembershipValue()

        presenter.getDetailOrderSubs4w(
            id = membershipPay4W.results.id
        )
    }

    /**
     * Reads the same key that newIntent writes, so any launch without newIntent must supply a
     * MembershipsPay4W under IntentKey.VALUE_PAY_MEMBERSHIP.
     */
    private fun getMembershipValue() = intent.extras!!.getSerializable(IntentKey.VALUE_PAY_MEMBERSHIP) as MembershipsPay4W

    /**
     * Runs once per successful detail request. It picks the layout by payment method, then sends
     * analytics events whichever branch was taken.
     */
    override fun successGetDetail(value: DetailOrderFourW) {

        arrayModel4w?.add(value)
        this.titleBase.text = "Pembayaran"
        // This match is case-sensitive, unlike the gopay check below, so "va" or "Va" falls to the
        // WebView branch.
        if (value.results.paymentMethod == "VA") {
            vaLyt.visibility = View.VISIBLE

            // The icon and the text label below both copy the virtual account number currently
            // shown in txtVa.
            ic_content_copy.setOnClickListener {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("label", txtVa.text.toString())
                clipboard.setPrimaryClip(clip)
                Toast.makeText(applicationContext, "Berhasil disalin", Toast.LENGTH_SHORT).show()
            }

            txtCopyVa.setOnClickListener {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("label", txtVa.text.toString())
                clipboard.setPrimaryClip(clip)
                Toast.makeText(applicationContext, "Berhasil disalin", Toast.LENGTH_SHORT).show()
            }

            txtVa.text = value.results.vaNumber
            titleP.text = value.results.subDescription
            namepaket.text = value.results.packageName
            totalPayment.text = value.results.price.convertToRp()

            // Chooses how many instruction sections a bank shows: PERMATA names show five, BCA VA
            // Online three, BRI names four, and any other bank two. Names must match exactly.
            when (value.results.vaBank) {
                "PERMATA Virtual Account", "PERMATA ATM" -> {
                    atmPay.visibility = View.VISIBLE
                    mbPay.visibility = View.VISIBLE
                    mbPay2.visibility = View.VISIBLE
                    mbPay3.visibility = View.VISIBLE
                    mbPay4.visibility = View.VISIBLE
                }
                "BCA VA Online" -> {
                    atmPay.visibility = View.VISIBLE
                    mbPay.visibility = View.VISIBLE
                    mbPay2.visibility = View.VISIBLE
                    mbPay3.visibility = View.GONE
                    mbPay4.visibility = View.GONE
                }
                "BRI Virtual Account", "BRI ATM" -> {
                    atmPay.visibility = View.VISIBLE
                    mbPay.visibility = View.VISIBLE
                    mbPay2.visibility = View.VISIBLE
                    mbPay3.visibility = View.VISIBLE
                    mbPay4.visibility = View.GONE
                }
                else -> {
                    atmPay.visibility = View.VISIBLE
                    mbPay.visibility = View.VISIBLE
                    mbPay2.visibility = View.GONE
                    mbPay3.visibility = View.GONE
                    mbPay4.visibility = View.GONE
                }
            }

            // All five sections get their data even when hidden, so a section's visibility is set
            // only by the when above.
            atmPay.initDataMembershipPay(
                "ATM",
                getString(R.string.how_to_pay_by_atm),
                value.results.vaBank
            )

            mbPay.initDataMembershipPay(
                "Mobile Banking",
                getString(R.string.how_to_pay_by_mb),
                value.results.vaBank
            )
            mbPay2.initDataMembershipPay(
                "Mobile Banking 2",
                getString(R.string.how_to_pay_by_mb),
                value.results.vaBank
            )
            mbPay3.initDataMembershipPay(
                "Mobile Banking 3",
                getString(R.string.how_to_pay_by_mb),
                value.results.vaBank
            )
            mbPay4.initDataMembershipPay(
                "Mobile Banking 4",
                getString(R.string.how_to_pay_by_mb),
                value.results.vaBank
            )
            // Starts the on-screen countdown from the server's remaining time in seconds.
            setTimeSecond(value.results.countdown.toInt())
            merchantName.text = value.results.vaBank

            // Only the thumbnail falls back to a local drawable on error; a failed payment logo
            // leaves merchatImg empty.
            Glide.with(this)
                .load(value.results.thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.default_paymenttttt)
                .into(img_detail)

            Glide.with(this)
                .load(value.results.paymentLogo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(merchatImg)
        } else {
            vaLyt.visibility = View.GONE
            webview.visibility = View.VISIBLE

            // A gopay order is opened through ACTION_VIEW on its payment URL. If no app can handle
            // it, the fallback opens the store listing from the Play Store URL below.
            if (value.results.paymentMethod.equals("gopay", true)) {
                val myIntent = Intent(Intent.ACTION_VIEW, Uri.parse(value.results.paymentUrl))
                try {
                    startActivity(myIntent)
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.gojek.app")
                        )
                    )
                }
                // The payment screen closes right after the hand-off, so the WebView shown above
                // is never loaded for gopay.
                onBackPressed()
            } else {
                loadUrl(value.results.paymentUrl)
            }

        }
        // Analytics are sent only when LibextSDK has a user profile; with none, no event is
        // tracked.
        val userProfile: UserProfile? = LibextSDK.instance.userProfile
        userProfile?.let {
            val moeProperties = Properties()
            moeProperties.addAttribute("id", userProfile.id)
            moeProperties.addAttribute("fullname", userProfile.fullName)
            moeProperties.addAttribute("phone", userProfile.phone)
            moeProperties.addAttribute("username", userProfile.username)
            moeProperties.addAttribute("email", userProfile.username)
            moeProperties.addAttribute("userVehicle", userProfile.userVehicleString)
            moeProperties.addAttribute("packet_name", value.results.packageName)
            moeProperties.addAttribute("metode_pembayaran", value.results.paymentMethod)
            moeProperties.addAttribute("nominal_pembayaran", value.results.price)
            // The two flags are set separately by substring match, so a value containing both
            // "Motor" and "Mobil" sets both true. A null type sets both false.
            val vehicleType = userProfile.userVehicleType
            vehicleType?.let {
                if (it.contains("Motor")) {
                    moeProperties.addAttribute("vehicle_type_2W", true)
                } else {
                    moeProperties.addAttribute("vehicle_type_2W", false)
                }
                if (it.contains("Mobil")) {
                    moeProperties.addAttribute("vehicle_type_4W", true)
                } else {
                    moeProperties.addAttribute("vehicle_type_4W", false)
                }
            } ?: kotlin.run {
                moeProperties.addAttribute("vehicle_type_2W", false)
                moeProperties.addAttribute("vehicle_type_4W", false)
            }

            MoEHelper.getInstance(this)
                .trackEvent("Mobipass_Payment_Completed", moeProperties)
        }
        // trecking af_purchase Mobipass
        val userProfile2: UserProfile? = LibextSDK.instance.userProfile
        userProfile2?.let {
            val eventValues: MutableMap<String, Any?> = HashMap()
            eventValues.put("user_id", userProfile2.id)
            eventValues.put("phone_number", userProfile2.phone)
            eventValues.put("email", userProfile2.username)
            eventValues.put("name_customer", userProfile2.fullName)
            eventValues.put("userVehicle", userProfile2.userVehicleString)
            eventValues.put("packet_name", value.results.packageName)
            eventValues.put("metode_pembayaran", value.results.paymentMethod)
            eventValues.put("nominal_pembayaran", value.results.price)

            AppsFlyerLib.getInstance().trackEvent(this, "MobiPass_Purchase", eventValues);

        }
        //AF_REVENUE
        val userProfileAf:UserProfile? = LibextSDK.instance.userProfile
        // Reports the order price as revenue in IDR, keyed by the order id.
        userProfileAf?.let {
            val eventValues: MutableMap<String, Any?> = HashMap()
            eventValues.put("af_revenue", value.results.price)
            eventValues.put("af_currency", "IDR")
            eventValues.put("af_customer_user_id", userProfileAf.id)
            eventValues.put("af_order_id", value.results.orderId)
            AppsFlyerLib.getInstance().trackEvent(applicationContext, "af_purchase", eventValues)
        }
    }

    /**
     * Overwritten by setTimeSecond before the timer starts. It is read on the main thread by
     * mHandler and changed on the Timer thread.
     */
    private var timeSecond: Int = 1000000
    private var timer: Timer? = null
    /**
     * Ticks once a second starting at once. For a value of 3, the runs see 3, 2 and 1; the third
     * run cancels the timer, still posts a redraw and leaves timeSecond at 0.
     */
    private fun setTimeSecond(value: Int) {
        timeSecond = value
        //delay before each repetition, in 1000 = 1second
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                if (timeSecond <= 1) {
                    timer?.cancel()
                }
                // The Timer thread may not touch views, so it only posts a message. mHandler
                // formats whatever timeSecond holds when the message is handled.
                mHandler.obtainMessage(1).sendToTarget()
                timeSecond--
            }
        }, 0, 1000)
    }

    private fun cancelTimer() {
        timer?.cancel()
    }

    private fun isWebUrl(url: String): Boolean =
        url.startsWith("http://", true) || url.startsWith("https://", true)

    /**
     * Opens a non-web link with whatever installed app claims it. If none does, the exception is
     * caught and the WebView stays on its current page.
     */
    private fun openInExternalApp(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // No installed app handles this link; the current page stays as it is.
        }
    }

    @SuppressLint("HandlerLeak")
    var mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            timeTxt.text = getDurationString(timeSecond)
        }
    }

    private var arrayModel4w: ArrayList<DetailOrderFourW>? = null

    /**
     * A failed detail request closes the screen, since there is nothing to display.
     */
    override fun failedGetDetail() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the Timer so no more messages reach mHandler after the views are gone. The
        // presenter then ends any request still pending.
        cancelTimer()
        presenter.onDestroy()
    }

    /**
     * Sets up the clients and settings before loading, so the first page already goes through the
     * URL rules below.
     */
    private fun loadUrl(url: String?) {
        showLoading()

        webview.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The loader is shown again for each page in a redirect chain and is hidden in
                // onPageFinished or at 100% progress.
                showLoading()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                dismissLoading()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                // A URL containing "status=success" anywhere, in any case (for example
                // "...?status=SUCCESS"), closes the screen instead of loading that page.
                if (url?.contains("status=success", true) == true) {
                    onBackPressed()
                } else if (url != null && !isWebUrl(url)) {
                    openInExternalApp(url)
                } else if (url != null) {
                    view?.loadUrl(url)
                }
                // Returning true means the WebView never navigates by itself; web URLs are
                // reloaded explicitly in this same view and other schemes are handed to an app.
                return true
            }

            // Applies the same three rules as the String overload above. Below Lollipop it ignores
            // the request but still returns true, so nothing is loaded.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest
            ): Boolean {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    val url = request.url.toString()

                    if (url.contains("status=success", true)) {
                        onBackPressed()
                    } else if (!isWebUrl(url)) {
                        openInExternalApp(url)
                    } else {
                        view?.loadUrl(url)
                    }
                }
                return true
            }

        }

        webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Hides the loader at full progress as well, in case onPageFinished comes late for
                // a page.
                if (newProgress == 100) {
                    dismissLoading()
                }
            }
        }

        // JavaScript, DOM storage and multiple windows are turned on here; form data and password
        // saving are turned off.
        webview.settings.apply {
            javaScriptCanOpenWindowsAutomatically = true
            useWideViewPort = true
            setSupportZoom(true)
            setSupportMultipleWindows(true)
            javaScriptEnabled = true
            databaseEnabled = true
            domStorageEnabled = true
            setGeolocationEnabled(true)
            saveFormData = false
            @Suppress("DEPRECATION")
            savePassword = false
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            pluginState = WebSettings.PluginState.ON
            setGeolocationEnabled(true)
            setGeolocationDatabasePath("/data/data/selendroid")
        }

        webview.loadUrl(url)
    }

    companion object {
        private const val TAG = "PaymentMembership"

        @JvmStatic
        fun newIntent(context: Context, value: MembershipsPay4W): Intent {
            val intent = Intent(context, PaymentMembership4WActivity::class.java)
            intent.putExtra(IntentKey.VALUE_PAY_MEMBERSHIP, value)
            return intent
        }
    }

}
