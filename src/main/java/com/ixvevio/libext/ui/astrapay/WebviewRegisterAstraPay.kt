/*
 * Hosts a WebView that loads a registration or account-link page whose URL arrives in the
 * launching Intent, and turns the URLs it navigates to into presenter calls. On a success URL the
 * page is hidden, a loading animation is shown, and a runnable on pollHandler re-posts itself
 * every 3000 ms, calling the presenter whenever LibextSDK's isSendAstrapay flag is set. The
 * presenter answers through the View overrides: failedRegisterAstraPay either clears that flag and
 * closes the screen, or reloads the WebView through loadUrl with a link URL cut from the message.
 * goToUrl opens PaymentLockeyActivity with the returned URL. Location is read in parallel through
 * the fused provider into latlonUser.
 */
package com.ixvevio.libext.ui.astrapay

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.payment.lockey.PaymentLockeyActivity
import com.ixvevio.libext.model.request.InvoiceRequestLibext
import com.ixvevio.libext.model.request.PayCariPromoReserveRequest
import com.ixvevio.libext.model.request.PayLowkeyReserveRequest
import com.ixvevio.libext.model.request.PayMembershipRequest
import com.ixvevio.libext.model.response.StringResponse
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.model.response.membership.OrderMembership4W
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.IntentKey
import kotlinx.android.synthetic.main.activity_webview_register_astrapay.*
import java.io.Serializable

/**
 * Implements the View side of the contract, so the presenter built below reports results back
 * through the override methods further down.
 */
class WebviewRegisterAstraPay : BaseActivity(), WebviewRegisterAstraPayContract.View {

    companion object {
        private const val TAG = "WebviewRegisterAstraPay"

        /**
         * Each overload stores one request type under its own IntentKey, plus the page URL under
         * IntentKey.URL. The getters at the end read them back by the same keys. The Serializable
         * cast selects the Serializable putExtra overload and throws ClassCastException if the
         * request type does not implement it.
         */
        @JvmStatic
        fun newIntent(
                context: Context,
                requestData: PayLowkeyReserveRequest,
                urlRegister: String
        ): Intent {
            return Intent(context, WebviewRegisterAstraPay::class.java).apply {
                putExtra(IntentKey.PAY_LOWKEY_RESERVE_REQUEST, requestData as Serializable)
                putExtra(IntentKey.URL, urlRegister)
            }
        }

        /**
         * CariPromo variant. goToUrl marks the cart paid only when this extra is present.
         */
        @JvmStatic
        fun newIntent(
                context: Context,
                requestData: PayCariPromoReserveRequest,
                urlRegister: String
        ): Intent {
            return Intent(context, WebviewRegisterAstraPay::class.java).apply {
                putExtra(IntentKey.PAY_CARIPROMO_RESERVE_REQUEST, requestData as Serializable)
                putExtra(IntentKey.URL, urlRegister)
            }
        }

        /**
         * Membership variant. getMembershipReserveRequest returns non-null only for screens
         * launched through this overload.
         */
        @JvmStatic
        fun newIntent(context: Context, requestData: PayMembershipRequest, urlRegister: String): Intent {
            return Intent(context, WebviewRegisterAstraPay::class.java).apply {
                putExtra(IntentKey.PAY_MEMBERSHIP_RESERVE_REQUEST, requestData as Serializable)
                putExtra(IntentKey.URL, urlRegister)
            }
        }

        /**
         * Invoice variant, read back by getInvoiceReserveRequest.
         */
        @JvmStatic
        fun newIntent(context: Context, requestData: InvoiceRequestLibext, urlRegister: String): Intent {
            return Intent(context, WebviewRegisterAstraPay::class.java).apply {
                putExtra(IntentKey.PAY_INVOICE_RESERVE_REQUEST, requestData as Serializable)
                putExtra(IntentKey.URL, urlRegister)
            }
        }
    }

    /**
     * Built at construction with this View and the shared ApiLibextHelper instance. onDestroy
     * releases it after the Activity's own teardown.
     */
    private val presenter: WebviewRegisterAstraPayContract.Presenter =
            WebviewRegisterAstraPayPresenter(this, ApiLibextHelper.getInstance())

    private var requestLockey = PayLowkeyReserveRequest()
    private var requestCariPromo = PayCariPromoReserveRequest()
    private var requestMembership = PayMembershipRequest()
    private var requestInvoice = InvoiceRequestLibext()
    /**
     * Assigned in onBindView before getLocationUpdates reads it. requestNewLocationData reassigns
     * it with the Activity context.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Stays empty until a location result arrives. Both location paths write it asynchronously.
     */
    private var latlonUser: String = ""

    /**
     * Set from the Intent in onBindView. It stays empty when no URL extra is present.
     */
    private var urlRegisterAstraPay: String = ""

    /**
     * Main-looper handler shared by both polling runnables. Removing its callbacks in onDestroy is
     * what ends the polling.
     */
    private val pollHandler = Handler(Looper.getMainLooper())

    override fun getActivityView(): Int = R.layout.activity_webview_register_astrapay

    /**
     * Order matters: the location client must be assigned before getLocationUpdates, and both
     * WebView clients are attached before loadUrl so the first navigation is already watched.
     */
    override fun onBindView() {
        // Only shows the connection-lost state. Setup continues either way.
        if (!isInternetConnected()) {
            showConnLost()
        }

        fusedLocationClient =
                LocationServices.getFusedLocationProviderClient(this.applicationContext)

        // checkLocation only prompts about GPS. getLocationUpdates does nothing unless both
        // location permissions are already granted, and it never requests them.
        checkLocation()
        getLocationUpdates()

        // If the Intent has no URL extra, the whole WebView setup is skipped and nothing is
        // loaded.
        getUrlRegisterAstraPay()?.let {
            urlRegisterAstraPay = it
            web_view.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    dismissLoading()
                }

                // Matches are case-insensitive substrings checked top to bottom, so the first
                // matching branch wins. The two success branches return true, which stops the
                // WebView from loading those URLs. Every other case returns false and lets the
                // page load.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    // Registration success sets successRegisterAstraPay, so that
                    // failedRegisterAstraPay shows the registration toast once the status call
                    // reports the user as registered.
                    if (url?.contains("registration/validation/success", true) == true || url?.contains("astrapay/registration/success", true) == true) {
                        LibextSDK.getInstance().isSendAstrapay = true
                        LibextSDK.getInstance().successRegisterAstraPay = true
                        val myHandler = pollHandler
                        web_view.visibility = View.GONE
                        lyLoadingAnimation.visibility = View.VISIBLE
                        // Poll the registration status every 3 seconds while a send is pending
                        myHandler.post(object : Runnable {
                            override fun run() {
                                if (LibextSDK.getInstance().isSendAstrapay)
                                    presenter.getRegisterUrlAstraPay()
                                // The runnable re-posts itself whether or not the flag is set. A
                                // false flag only skips the presenter call, and the loop runs
                                // until onDestroy clears pollHandler.
                                myHandler.postDelayed(this, 3000)
                            }
                        })
                        return true
                    } else if (url?.contains("account-link/success", true) == true) {
                        LibextSDK.getInstance().isSendAstrapay = true
                        LibextSDK.getInstance().successLinkinAstraPay = true
                        web_view.visibility = View.GONE
                        lyLoadingAnimation.visibility = View.VISIBLE
                        val myHandler = pollHandler
                        myHandler.post(object : Runnable {
                            override fun run() {
                                if (LibextSDK.getInstance().isSendAstrapay)
                                    presenter.getRegisterUrlAstraPay()
                                myHandler.postDelayed(this, 3000)
                            }
                        })
                        return true
                    } else if (
                        url?.contains("registration/validation/failed", true) == true ||
                        url?.contains("status/astrapay/registration/error", true) == true ||
                        url?.contains("status/astrapay/account-link/failed", true) == true
                    ) {
                        // Error pages set isErrorAstrapay and call the presenter once.
                        // failedRegisterAstraPay follows a 'Please Register to Link :' reply only
                        // while this flag is set, then clears it.
                        LibextSDK.getInstance().isErrorAstrapay = true
                        presenter.getRegisterUrlAstraPay()
                    } else if (
                        url?.contains("status/astrapay/failed", true) == true
                    ) {
                        // A generic failed status closes the screen. The method still returns
                        // false below.
                        finish()
                    }
                    return false
                }
            }

            // Shows loading on every progress tick and dismisses it at 100, so the spinner stays
            // up until the page has fully loaded. onPageFinished also dismisses it.
            web_view.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    showLoading()
                    if (newProgress == 100) {
                        dismissLoading()
                    }
                }
            }

            web_view.visibility = View.VISIBLE

            // JavaScript, DOM storage, multiple windows and geolocation are enabled for the page.
            // Form data and password saving are turned off.
            val settings = web_view.settings
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.useWideViewPort = true
            settings.setSupportZoom(true)
            settings.setSupportMultipleWindows(true)
            settings.javaScriptEnabled = true
            settings.databaseEnabled = true
            settings.domStorageEnabled = true
            settings.setGeolocationEnabled(true)
            settings.saveFormData = false
            settings.savePassword = false
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            settings.setPluginState(WebSettings.PluginState.ON)
            settings.setGeolocationEnabled(true)
            settings.setGeolocationDatabasePath("/data/data/selendroid")
            val url = urlRegisterAstraPay.toString()
            web_view.loadUrl(url)
        }

    }

    /**
     * Callbacks are removed before super.onDestroy, so no pending poll runnable can call the
     * presenter after the Activity is gone. The presenter is released last.
     */
    override fun onDestroy() {
        pollHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
        presenter.onDestroy()
    }

    /**
     * Called only with the link URL cut from a failedRegisterAstraPay message. It replaces the
     * clients set in onBindView, so from then on the success and error URL matching no longer
     * applies and only 'status=success' is watched.
     */
    private fun loadUrl(url: String) {
        showLoading()
        web_view.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showLoading()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                dismissLoading()
            }

            // Every navigation returns true and is handled here. A URL containing 'status=success'
            // triggers onBackPressed, and any other URL is loaded into the same WebView
            // explicitly.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url?.contains("status=success", true) == true) {
                    onBackPressed()
                } else if (url != null) {
                    view?.loadUrl(url)
                }
                return true
            }

            // Request-based overload used by newer WebView versions, with the same
            // 'status=success' rule. When SDK_INT is below 21 it loads nothing but still returns
            // true.
            override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest
            ): Boolean {
                if (Build.VERSION.SDK_INT >= 21) {
                    val url = request.getUrl().toString()
                    if (url.contains("status=success", true)) {
                        onBackPressed()
                    } else {
                        view?.loadUrl(url)
                    }
                }
                return true
            }
        }

        // Unlike the client in onBindView, this one never shows loading on progress. loadUrl shows
        // it up front and onPageStarted shows it for each page.
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (newProgress == 100) {
                    dismissLoading()
                }
            }
        }

        val settings = web_view.settings
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.useWideViewPort = true
        settings.setSupportZoom(true)
        settings.setSupportMultipleWindows(true)
        settings.javaScriptEnabled = true
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        settings.setGeolocationEnabled(true)
        settings.saveFormData = false
        settings.savePassword = false
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        settings.setPluginState(WebSettings.PluginState.ON)
        settings.setGeolocationEnabled(true)
        settings.setGeolocationDatabasePath("/data/data/selendroid")

        web_view.loadUrl(url)
    }

    /**
     * Reads the cached last location and falls back to a single fresh fix through
     * requestNewLocationData when none is cached. With location turned off, it shows a toast and
     * opens the system location settings instead.
     */
    @SuppressLint("MissingPermission")
    private fun getLocationUpdates() {
        if (checkPermissions()) {
            if (isLocationEnabled()) {
                // Returns only when neither fine nor coarse permission is granted.
                if (ActivityCompat.checkSelfPermission(
                                this,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(
                                this,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
                // The listener runs later, on completion, so latlonUser is still empty when
                // onBindView goes on to load the page.
                fusedLocationClient.lastLocation.addOnCompleteListener { task ->
                    var location: Location? = task.result
                    if (location == null) {
                        requestNewLocationData()
                    } else {
                        // LatLng.toString gives 'lat/lng: (lat,lng)', and the parentheses are
                        // stripped. For example, -6.2 and 106.8 become 'lat/lng: -6.2,106.8'.
                        latlonUser = LatLng(location.latitude, location.longitude)
                            .toString()
                            .replace("(", "")
                            .replace(")", "")
                    }
                }
            } else {
                Toast.makeText(this, "Please turn on your location...", Toast.LENGTH_LONG).show()
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestNewLocationData() {
        // Asks for one high-accuracy update. numUpdates = 1 stops delivery after the first result.
        // Intervals are in milliseconds, so 5 and 0 ask for the fix as soon as possible.
        var mLocationRequest = LocationRequest()
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest.interval = 5
        mLocationRequest.fastestInterval = 0
        mLocationRequest.numUpdates = 1
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Results are delivered on the looper of the calling thread, with a fresh callback from
        // locationCallback.
        fusedLocationClient.requestLocationUpdates(
                mLocationRequest,
                locationCallback(),
                Looper.myLooper()
        )
    }

    /**
     * Builds a new callback on each call. It stores LatLng.toString unchanged, so on this path
     * latlonUser keeps its parentheses, for example 'lat/lng: (-6.2,106.8)'. The !! operators
     * throw if the result or its location is null.
     */
    private fun locationCallback(): LocationCallback {
        val mLocationCallback: LocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                val mLastLocation = locationResult?.lastLocation
                latlonUser = LatLng(
                        locationResult?.lastLocation?.latitude!!,
                        locationResult!!.lastLocation.longitude
                ).toString()
                super.onLocationResult(locationResult)
            }
        }
        return mLocationCallback
    }

    /**
     * True only when both coarse and fine are granted. Coarse alone gives false.
     */
    private fun checkPermissions(): Boolean {
        if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
        ) {
            return true
        }
        return false
    }

    /**
     * Checks only the GPS provider, so a device with network location on but GPS off still gets
     * the prompt.
     */
    private fun checkLocation() {
        val locationManager =
                getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
        ) {
            showAlertLocation()
        }
    }

    /**
     * The dialog is not cancelable. Settings opens the system location settings and leaves this
     * screen open. Cancel finishes the Activity.
     */
    private fun showAlertLocation() {
        val dialog = AlertDialog.Builder(this)
        dialog.setMessage(
                "Your location settings is set to Off, Please enable location to use this application"
        )
        dialog.setPositiveButton(
                "Settings"
        ) { paramDialogInterface, paramInt ->
            val myIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(myIntent)
        }
        dialog.setNegativeButton("Cancel") { paramDialogInterface, paramInt -> finish() }
        dialog.setCancelable(false)
        dialog.show()
    }

    override fun successPutPaidCart(message: String) {

    }

    override fun successGetRegisterAstraPay(value: ResponseRegisterAstraPay) {
    }

    /**
     * Marks the cart paid only when the Intent carries a CariPromo request. For every other flow
     * the status string stays empty and putPaidCart is skipped. In both cases it then opens
     * PaymentLockeyActivity with value.results under 'urlEspay' and closes this screen.
     */
    override fun goToUrl(value: StringResponse) {
        val cartStatus = if (getCariPromoReserveRequest() != null) {
            "paid"
        } else {
            ""
        }
        if (cartStatus.isNotEmpty()) {
            presenter.putPaidCart(cartStatus)
        }


        // Started right after putPaidCart, without waiting for its success or failure callback.
        val intent = Intent(this, PaymentLockeyActivity::class.java)
        intent.putExtra("urlEspay", value.results)
        startActivity(intent)
        finish()
    }

    override fun goToEticket() {
        TODO("Not yet implemented")
    }

    override fun failedpay(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun failedRegisterAstraPay(message: String) {
        // 'User Already Registered' ends the poll: clearing isSendAstrapay stops the presenter
        // calls, while the runnable itself keeps re-posting until onDestroy.
        if (message.contains("User Already Registered", true)) {
            LibextSDK.getInstance().isSendAstrapay = false
            val temp = message.indexOf(":")
            val newStr = message.substring(temp + 2, message.length)
            // successRegisterAstraPay is checked first. If both flags are set, only the
            // registration toast shows and successLinkinAstraPay stays set. If neither is set, the
            // screen closes with no toast.
            when {
                LibextSDK.getInstance().successRegisterAstraPay -> {
                    Toast.makeText(this, "Registrasi Berhasil. Silahkan Top Up sebelum transaksi", Toast.LENGTH_SHORT).show()
                    LibextSDK.getInstance().successRegisterAstraPay = false
                }
                LibextSDK.getInstance().successLinkinAstraPay -> {
                    Toast.makeText(this, "Hubungkan Akun Berhasil", Toast.LENGTH_SHORT).show()
                    LibextSDK.getInstance().successLinkinAstraPay = false
                }
            }
            finish()
        } else if (message.contains("Please Register to Link :", true) && LibextSDK.getInstance().isErrorAstrapay) {
            // The URL is everything from two characters past the first colon. For 'Please Register
            // to Link : abc', the colon is at index 24, so the substring from 26 gives 'abc'.
            val temp = message.indexOf(":")
            val newStr = message.substring(temp + 2, message.length)
            loadUrl(newStr)
            LibextSDK.getInstance().isErrorAstrapay = false
        }
    }

    override fun failedPutPaidCart(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Each getter reads back the extra stored by the matching newIntent. Null means the screen was
     * launched for a different flow.
     */
    fun getLowkeyReserveRequest(): PayLowkeyReserveRequest? {
        return if (intent == null) null
        else intent.getSerializableExtra(IntentKey.PAY_LOWKEY_RESERVE_REQUEST) as PayLowkeyReserveRequest?
    }

    fun getCariPromoReserveRequest(): PayCariPromoReserveRequest? {
        return if (intent == null) null
        else intent.getSerializableExtra(IntentKey.PAY_CARIPROMO_RESERVE_REQUEST) as PayCariPromoReserveRequest?
    }

    fun getMembershipReserveRequest(): PayMembershipRequest? {
        return if (intent == null) null
        else intent.getSerializableExtra(IntentKey.PAY_MEMBERSHIP_RESERVE_REQUEST) as PayMembershipRequest?
    }

    fun getInvoiceReserveRequest(): InvoiceRequestLibext? {
        return if (intent == null) null
        else intent.getSerializableExtra(IntentKey.PAY_INVOICE_RESERVE_REQUEST) as InvoiceRequestLibext?
    }

    /**
     * No newIntent overload here writes ORDER_MEMBERSHIP_4W_DATA, so this returns non-null only if
     * the launching code adds that extra itself.
     */
    fun getMembership4wData(): OrderMembership4W? {
        return if (intent == null) null
        else intent.getSerializableExtra(IntentKey.ORDER_MEMBERSHIP_4W_DATA) as OrderMembership4W?
    }


    /**
     * Read with getSerializableExtra, which works because String is Serializable. Returns the
     * value newIntent put under IntentKey.URL, or null when it is absent.
     */
    fun getUrlRegisterAstraPay(): String? {
        return if (intent == null) null
        else intent.getSerializableExtra(IntentKey.URL) as String?
    }

}
