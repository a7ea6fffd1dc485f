/*
 * Runs the checkout screen for a Membership4W package. On start it fetches the advertising id off
 * the main thread and asks the presenter to create the order, or to change its payment, and the
 * presenter answers through the View callbacks below. successOrder fills the price labels, starts
 * the AstraPay status and balance check that fills the payment-method list, and resolves a promo
 * from the intent or from the auto-applied lookup. Picking a method, picking or clearing a promo
 * and each validation result rewrite the shared request, promo and failedValidatePromo fields,
 * which the pay button reads to choose a payment path. The payment success callbacks store the
 * package details in preferences, set the SDK's MobiPass flags and open a follow-up screen.
 */
package com.ixvevio.libext.activity.membership.order_4w

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.material.snackbar.Snackbar
import com.ixvevio.libext.BuildConfig
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.membership.order_2w.WebViewNormalActivity
import com.ixvevio.libext.activity.payment.membership4w.PaymentMembership4WActivity
import com.ixvevio.libext.activity.payment.ovo.PaymentOVOActivity
import com.ixvevio.libext.fragment.promo.BasePromoFragment
import com.ixvevio.libext.model.request.AutoAppliedRequest
import com.ixvevio.libext.model.request.Order4WRequest
import com.ixvevio.libext.model.request.PayMembership4WRequest
import com.ixvevio.libext.model.request.PayMembershipRequest
import com.ixvevio.libext.model.request.RequestCheckBalance
import com.ixvevio.libext.model.request.ValidateRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import com.ixvevio.libext.model.response.membership.Membership4W
import com.ixvevio.libext.model.response.membership.MembershipsPay4W
import com.ixvevio.libext.model.response.membership.Merchant4W
import com.ixvevio.libext.model.response.membership.OrderMembership4W
import com.ixvevio.libext.model.response.order.Invoice
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.model.response.validate.ValidatePromo
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.ui.astrapay.WebviewRegisterAstraPay
import com.ixvevio.libext.ui.dialog.DialogPaymentConfirmation
import com.ixvevio.libext.ui.dialog.DialogPaymentNotAvailable
import com.ixvevio.libext.ui.info.SyaratKetentuanActivity
import com.ixvevio.libext.ui.membership.PaymentMethodMembership4WOrderViewKG
import com.ixvevio.libext.ui.payment.PromoBottonViewKG
import com.ixvevio.libext.utils.Helpers
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import com.ixvevio.libext.utils.convertToRp
import com.ixvevio.libext.utils.dialog.DefaultDialogWithClose
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import kotlinx.android.synthetic.main.activity_order_membership_4w.*
import java.io.IOException
import java.io.Serializable

/**
 * Serves as the presenter's View and as the listener for the payment-method list and the promo
 * button. The presenter and both widgets call back into this activity, and those callbacks plus
 * the click handlers change the fields below.
 */
class OrderMembership4WActivity : BaseActivity(), OrderMembership4WContract.View,
    PaymentMethodMembership4WOrderViewKG.MembershipPaymentMethodAdapterListener,
    PromoBottonViewKG.PayementViewKGListener {

    /**
     * Built during field initialisation with this activity as its View, and told of teardown in
     * onDestroy.
     */
    private val presenter: OrderMembership4WContract.Presenter =
        OrderMembership4WPresenter(this, ApiLibextHelper.getInstance())
    /**
     * Set when the server rejects the current promo for the chosen method. While it is true, the
     * pay button only shows a toast and strips the promo fields from request. A successful
     * validation, a newly picked promo and clearing the promo each reset it to false.
     */
    private var failedValidatePromo: Boolean = false
    private var isPromo: Boolean = false
    /**
     * The promo in force, taken from the intent, the auto-applied lookup or the picker. When it is
     * null, the pay paths blank the promo fields of request before paying.
     */
    private var promo: Promo? = null
    private var validatePromo: ValidatePromo? = null
    /**
     * Rebuilt on every validation in initValidatePromo. Being lateinit, it must not be read before
     * the first validation.
     */
    private lateinit var validatePromoRequest: ValidateRequest
    /**
     * Written on the AsyncTask's background thread and read with !! in onPostExecute. It keeps its
     * earlier value when the lookup throws IOException.
     */
    private var advertisingId: String? = ""
    private var serialNumber = ""
    /**
     * The payment request built up across the screen. successOrder sets id, source and transaction
     * code; a method pick sets bank code, method and name; promo validation adds promo fields and
     * may change bankName. The pay dialog then hands it to the presenter.
     */
    private var request = PayMembershipRequest()
    /**
     * The order that the AstraPay register callbacks pay for. It is assigned just before each
     * getRegisterUrlAstraPay call.
     */
    private var requestOrderMembership4W = OrderMembership4W()
    /**
     * Only its bankName is used. It remembers the name of the method the user picked, so
     * successCheckValidationPromo can put that name back on request after a zero-total promo had
     * switched request.bankName to CASH.
     */
    private var requestInvoiceOnlySave = PayMembership4WRequest()
    /**
     * The order returned by successOrder. Price labels, validation, the promo picker and the
     * payment list read its results, many with !!, so they depend on successOrder having run
     * first.
     */
    private var orderMembership4w = OrderMembership4W()

    /**
     * Holds the picked method's uuid and minimumAmount. initValidatePromo validates only once a
     * uuid is stored here, and sends that uuid as paymentMethodId.
     */
    private var requestMerchant = Merchant4W()
    /**
     * Filled by initAutoApliedPromo from the order, and sent to presenter.autoApplied when the
     * intent carries no promo.
     */
    private var autoAppliedRequest = AutoAppliedRequest()
    /**
     * Guards getAdId so the order is requested once per activity instance, even though both
     * onBindView and every onResume call it.
     */
    private var orderRequested = false
    /**
     * Set just before the AstraPay link page opens. onResume clears it and re-checks the wallet
     * status, so the payment list shows the state after linking.
     */
    private var astraPayLinkOpened = false

    override fun getActivityView(): Int {
        return R.layout.activity_order_membership_4w
    }

    /**
     * Sets up the screen: a connectivity warning, the order request through getAdId, the terms
     * link, the back button, a confirmation analytics event, and touch listeners that hide the
     * promo button while the user scrolls.
     */
    override fun onBindView() {
        if (!isInternetConnected) {
            showConnLost()
        }

        // Whichever of this call and the one in onResume runs first issues the order; the other
        // returns at once because orderRequested is already true.
        getAdId(this)

        syarat_dan_ketentuan_4w.text = Html.fromHtml(
            "Dengan melanjutkan, saya telah membaca dan menyetujui " +
                    "<font color='#ff9400'><u>Syarat & Ketentuan Pembayaran</u></font> " +
                    "di SampleApp."
        )
        // Opens the terms screen and passes the terms page address under the extra key url.
        syarat_dan_ketentuan_4w.setOnClickListener {
            val intent = Intent(this, SyaratKetentuanActivity::class.java)
            intent.putExtra(
                "url",
                "https://files.sampleapp.example/terms/pmt_terms_and_conditions.html"
            )
            startActivity(intent)
        }

        icBack.setOnClickListener { onBackPressed() }

        // Reads the package from the intent extras, so this throws if the activity was started
        // without the extras that newIntent puts in.
        val packageMembership: Membership4W = getDetail()

        // The confirmation event is sent only when a profile is logged in. Its email attribute is
        // filled from the username.
        if (LibextSDK.instance.userProfile != null) {
            val properties = Properties()
            properties.addAttribute("id", LibextSDK.instance.userProfile!!.id)
            properties.addAttribute("fullname", LibextSDK.instance.userProfile!!.fullName)
            properties.addAttribute("phone", LibextSDK.instance.userProfile!!.phone)
            properties.addAttribute("username", LibextSDK.instance.userProfile!!.username)
            properties.addAttribute("email", LibextSDK.instance.userProfile!!.username)
            properties.addAttribute(
                "userVehicle",
                LibextSDK.instance.userProfile!!.userVehicleString
            )
            properties.addAttribute("packet_name", packageMembership.packageName)
            // The vehicle flags come from case-sensitive substring checks on userVehicleType. A
            // value containing both Motor and Mobil sets both flags to true, while a null type
            // sets both to false.
            if (LibextSDK.instance.userProfile?.userVehicleType != null) {
                val vehicle: Boolean? =
                    LibextSDK.instance.userProfile?.userVehicleType?.contains("Motor", false)
                if (vehicle!!) {
                    properties.addAttribute("vehicle_type_2W", true)
                } else {
                    properties.addAttribute("vehicle_type_2W", false)
                }
                val carVehicle: Boolean? =
                    LibextSDK.instance.userProfile?.userVehicleType?.contains("Mobil", false)
                if (carVehicle!!) {
                    properties.addAttribute("vehicle_type_4W", true)
                } else {
                    properties.addAttribute("vehicle_type_4W", false)
                }
            } else {
                properties.addAttribute("vehicle_type_2W", false)
                properties.addAttribute("vehicle_type_4W", false)
            }

            // Sent once per onBindView, with the package name from the intent.
            MoEHelper.getInstance(this).trackEvent("Mobipass_Konfirmasipembelian", properties)
        }

        // Installs touch listeners on the scroll view and the three method lists.
        checkScroll()
    }

    /**
     * Resuming calls getAdId, which fetches the advertising id and issues the order or
     * change-payment request only once per activity instance. Back from the AstraPay link page,
     * the wallet's state is read again.
     */
    override fun onResume() {
        super.onResume()
        if (astraPayLinkOpened) {
            astraPayLinkOpened = false
            // The status check ends, through the AstraPay and balance callbacks, in a fresh
            // paymentMethod.initData.
            presenter.checkRegisterUrlAstraPay()
        }
        getAdId(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes the teardown on to the presenter after the activity's own.
        presenter.onDestroy()
    }

    /**
     * Fetches the advertising id in doInBackground. On completion it builds the order from that
     * id, the device identifiers and the package id from the intent, then calls
     * changePaymentMobiPass or orderSubscription4w depending on the order type extra. After the
     * first call, orderRequested makes it return at once.
     */
    private fun getAdId(context: Context) {
        if (orderRequested) return
        orderRequested = true
        object : AsyncTask<Void?, Void?, String?>() {
            override fun onPostExecute(result: String?) {
                super.onPostExecute(result)
                // onPostExecute already runs on the main thread, so runOnUiThread executes this
                // block immediately.
                runOnUiThread {
                    val orderType = getOrderType()
                    val packageMembership: Membership4W = getDetail()
                    val androidId = Settings.Secure.getString(
                        contentResolver,
                        Settings.Secure.ANDROID_ID
                    )
                    // This local request shadows the PayMembershipRequest field and is used only
                    // by the change-payment call; the field is not touched here.
                    val request = Order4WRequest(
                        advertisingId!!,
                        "ANDROID",
                        androidId,
                        Helpers.getUniqueId(this@OrderMembership4WActivity),
                        Helpers.getSerialNumber(),
                        packageMembership.id.toString(),
                        "",
                        ""
                    )

                    // The order type is compared ignoring case. Any other value places a new
                    // subscription order through one of the two calls below, which differ only in
                    // the first flag.
                    if (orderType.equals("CHANGEPAYMENT", true)) {
                        presenter.changePaymentMobiPass(false, request)
                    } else {
                        // production builds and staging debug builds pass true as the first flag
                        if (BuildConfig.FLAVOR.equals("prod", true) ||
                            BuildConfig.FLAVOR.equals("staging", true) &&
                            BuildConfig.BUILD_TYPE.equals("debug", true)
                        ) {
                            presenter.orderSubscription4w(
                                true,
                                packageMembership.id!!,
                                advertisingId!!,
                                "ANDROID",
                                Helpers.getSerialNumber(),
                                androidId,
                                Helpers.getUniqueId(context)
                            )
                        } else {
                            presenter.orderSubscription4w(
                                false,
                                packageMembership.id!!,
                                advertisingId!!,
                                "ANDROID",
                                Helpers.getSerialNumber(),
                                androidId,
                                Helpers.getUniqueId(context)
                            )
                        }
                    }
                }
            }

            /**
             * A blocking lookup run off the main thread. An IOException is swallowed, so
             * advertisingId keeps the value it held before, which on a first run is its initial
             * value.
             */
            private fun getAdvertisingId(): Void? {
                try {
                    val advertisingIdClientInfo =
                        AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
                    // The id goes into the field so that onPostExecute can read it; doInBackground
                    // returns the same value.
                    advertisingId = advertisingIdClientInfo!!.id
                } catch (e: IOException) {
                }
                return null
            }

            override fun doInBackground(vararg params: Void?): String? {
                getAdvertisingId()
                return advertisingId
            }
        }.execute()
    }

    /**
     * Reads the order type that newIntent put in. The !! and the cast throw if the extra is
     * missing.
     */
    private fun getOrderType(): String {
        val extra: Bundle = intent.extras!!
        return extra.getString(IntentKey.ORDER_TYPE_MEMBERSHIP) as String
    }

    private fun getDetail(): Membership4W {
        val extras: Bundle = intent.extras!!
        return extras.getSerializable(IntentKey.DETAIL_MEMBERSHIP) as Membership4W
    }

    /**
     * Handles the created order. orderMembership4w is assigned before checkRegisterUrlAstraPay and
     * initAutoApliedPromo because their callbacks, and initValidatePromo, read it. The pay button
     * gets its click handler only here, so clicks do nothing until an order exists.
     */
    override fun successOrder(value: OrderMembership4W) {
        detailPayment(value)
        orderMembership4w = value
        viewOrder.initData(value)
        presenter.checkRegisterUrlAstraPay()
        totalMembership.text = convertToRp(value.results.subscription.price)

        // Stores the order id as the transaction id in the default preferences.
        this.applicationContext?.let { PreferenceHelper.defaultPrefs(it) }?.edit()
            ?.putString(KeyPrefs.TRANSACTION_ID, value.results.orderId)?.apply()

        // From here request carries the order's id and booking code; later steps add the method
        // and promo fields.
        request.id = value.results.orderId
        request.source = "MOBIPASS"
        request.transactionCode = value.results.bookingCode

        // Applies a promo from the intent, or asks the server for an auto-applied one.
        initAutoApliedPromo(value)

        btnPay.setOnClickListener {
            if (isInternetConnected) {

                // Checks run in this order: no method chosen, then a rejected promo, then the
                // account state. Only the last case opens a confirmation dialog.
                if (request.method.isNullOrEmpty()) {
                    Toast.makeText(
                        this,
                        "Silahkan pilih cara pembayaran anda",
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (failedValidatePromo) {
                    // The long toast explains that the promo does not fit the chosen method, and
                    // no payment starts.
                    Toast.makeText(
                        this,
                        "Promo ini tidak berlaku untuk metode pembayaran ini. Periksa T&C promo untuk info lengkap.",
                        Toast.LENGTH_LONG
                    ).show()
                    // Strips the promo fields so that a later payment, after the promo is changed
                    // or cleared, does not send the rejected one.
                    request.customer_email = ""
                    request.promo_id = ""
                    request.transaction_type = ""
                    request.package_id = ""
                    request.payment_method_id = ""
                    request.minimum_amount = 0
                } else {

                    // An account pending deletion cannot pay here. The first dialog offers
                    // recovery, and its confirm button opens a second dialog whose confirm calls
                    // recoverDeleteAccount. successCancelDeleteAccount then restarts this screen.
                    if (LibextSDK.instance.isDeleteAccountMode) {
                        val icon = R.drawable.ic_delete_account
                        val drawable = ContextCompat.getDrawable(this, icon)
                        val defDialogPayment = DialogPaymentConfirmation(
                            this,
                            drawable!!,
                            "Akun kamu dalam masa tenggang, penghapusan secara permanen",
                            "Kamu memiliki waktu selama 30 hari untuk dapat memulihkan akun dan melakukan transaksi di SampleApp",
                            "Kembali",
                            "Pulihkan"
                        )

                        val icClose: ImageView = defDialogPayment.findViewById(R.id.icClose)
                        val btnRefresh: AppCompatButton =
                            defDialogPayment.findViewById(R.id.btnRefresh)
                        val btnBatal: AppCompatButton = defDialogPayment.findViewById(R.id.btnBatal)

                        // With the close icon hidden, the dialog can be left only through its two
                        // buttons.
                        icClose.visibility = View.INVISIBLE

                        btnRefresh.setOnClickListener {
                            val icon = R.drawable.ic_recover_account
                            val drawable = ContextCompat.getDrawable(this, icon)
                            val defDialogRecover = DialogPaymentConfirmation(
                                this,
                                drawable!!,
                                "Kamu ingin memulihkan akun?",
                                "Dengan memulihkan akun maka kamu membatalkan penghapusan akun secara permanen",
                                "Kembali",
                                "Lanjutkan"
                            )

                            val icClose: ImageView = defDialogRecover.findViewById(R.id.icClose)
                            val btnRefresh: AppCompatButton =
                                defDialogRecover.findViewById(R.id.btnRefresh)
                            val btnBatal: AppCompatButton =
                                defDialogRecover.findViewById(R.id.btnBatal)

                            icClose.visibility = View.INVISIBLE

                            btnRefresh.setOnClickListener {
                                presenter.recoverDeleteAccount()
                                defDialogRecover.dismiss()
                            }

                            btnBatal.setOnClickListener {
                                defDialogRecover.dismiss()
                            }

                            defDialogRecover.show()
                            // The first dialog is dismissed only after the second one is shown.
                            defDialogPayment.dismiss()
                        }

                        btnBatal.setOnClickListener {
                            defDialogPayment.dismiss()
                        }

                        defDialogPayment.show()
                    } else {

                        val icon = R.drawable.undraw_forgot_password_gi_2_d
                        val drawable = ContextCompat.getDrawable(this, icon)
                        val defDialogPayment = DialogPaymentConfirmation(
                            this,
                            drawable!!,
                            "Konfirmasi Pembayaran?",
                            "Tidak berlaku pembatalan atau pengembalian dana setelah pembayaran selesai.",
                            "Batal",
                            "Bayar"
                        )

                        val btnRefresh: AppCompatButton = defDialogPayment.findViewById(R.id.btnRefresh)
                        val btnBatal: AppCompatButton = defDialogPayment.findViewById(R.id.btnBatal)
                        val icClose: ImageView = defDialogPayment.findViewById(R.id.icClose)

                        btnRefresh.setOnClickListener {

                            // Sends the payment-started event with the chosen bank name and the
                            // package price from the intent.
                            if (LibextSDK.instance.userProfile != null) {
                                val properties = Properties()
                                properties.addAttribute(
                                    "id",
                                    LibextSDK.instance.userProfile!!.id
                                )
                                properties.addAttribute(
                                    "fullname",
                                    LibextSDK.instance.userProfile!!.fullName
                                )
                                properties.addAttribute(
                                    "phone",
                                    LibextSDK.instance.userProfile!!.phone
                                )
                                properties.addAttribute(
                                    "username",
                                    LibextSDK.instance.userProfile!!.username
                                )
                                properties.addAttribute(
                                    "email",
                                    LibextSDK.instance.userProfile!!.username
                                )
                                properties.addAttribute(
                                    "userVehicle",
                                    LibextSDK.instance.userProfile!!.userVehicleString
                                )
                                properties.addAttribute(
                                    "packet_name",
                                    getDetail().packageName
                                )
                                properties.addAttribute(
                                    "metode_pembayaran",
                                    request.bankName
                                )
                                properties.addAttribute(
                                    "nominal_pembayaran",
                                    getDetail().price
                                )

                                MoEHelper.getInstance(this)
                                    .trackEvent("Mobipass_Payment_Started", properties)
                            }


                            // Branch order matters. Card and VA are matched on request.method and
                            // skipped whenever bankName is CASH. The installed-app checks come
                            // before the AstraPay and OVO branches, so those two run only when the
                            // wallet app is installed. Example: method VA with bankName CASH skips
                            // the first two branches, contains none of the wallet names and
                            // reaches the CASH branch.
                            if (!request.bankName.equals("CASH", true) && !request.method.isNullOrBlank() && request.method == "CREDITCARD") {
                                // Without a promo, the promo fields left by an earlier validation
                                // are blanked so that the plain payment call sends none of them.
                                if (promo == null) {
                                    request.customer_email = ""
                                    request.promo_id = ""
                                    request.transaction_type = ""
                                    request.package_id = ""
                                    request.payment_method_id = ""
                                    request.minimum_amount = 0
                                    request.promoCode = ""
                                    presenter.paySubscription4wEwallet(
                                        value,
                                        request.apply {
                                            // bankName is overwritten to CC before the call,
                                            // whatever the method pick had stored.
                                            bankCode
                                            bankName = "CC"
                                        },
                                        ""
                                    )
                                } else {
                                    presenter.paySubscription4wEwalletWithPromo(
                                        value,
                                        request.apply {
                                            bankCode
                                            bankName = "CC"
                                        },
                                        promo?.promoCode.toString()
                                    )
                                }
                            } else if (!request.bankName.equals("CASH", true) && !request.method.isNullOrBlank() && request.method == "VA") {
                                if (promo == null) {
                                    request.customer_email = ""
                                    request.promo_id = ""
                                    request.transaction_type = ""
                                    request.package_id = ""
                                    request.payment_method_id = ""
                                    request.minimum_amount = 0
                                    request.promoCode = ""
                                    // The VA call gets the request with bankName overwritten to
                                    // VA.
                                    presenter.paySubscription4wVa(
                                        value,
                                        request.apply { bankName = "VA" }
                                    )
                                } else {
                                    presenter.paySubscription4wVaWithPromo(
                                        value,
                                        request.apply { bankName = "VA" }
                                    )
                                }
                            } else if (request.bankName.contains(
                                    "astrapay",
                                    true
                                ) && !Helpers.isPackageInstalled(
                                    "com.ada.astrapay",
                                    this
                                )
                            ) {
                                // These name checks are case-insensitive substring matches; for
                                // example, any bank name containing the letters dana takes the
                                // DANA check. When the wallet app is missing, a not-available
                                // dialog opens and no payment starts.
                                DialogPaymentNotAvailable().show(supportFragmentManager, "astrapay")
                            } else if (request.bankName.contains(
                                    "gopay",
                                    true
                                ) && !Helpers.isPackageInstalled(
                                    "com.gojek.app",
                                    this
                                )
                            ) {
                                DialogPaymentNotAvailable().show(supportFragmentManager, "gopay")
                            } else if (request.bankName.contains("ovo", true) &&
                                !Helpers.isPackageInstalled("ovo.id", this)
                            ) {
                                DialogPaymentNotAvailable().show(supportFragmentManager, "ovo")
                            } else if (request.bankName.contains("SHOPEEPAY", true) &&
                                !Helpers.isPackageInstalled("com.shopee.id", this)
                            ) {
                                DialogPaymentNotAvailable().show(supportFragmentManager, "shopee")
                            } else if (request.bankName.contains("LINKAJA", true) &&
                                !Helpers.isPackageInstalled("com.telkom.mwallet", this)
                            ) {
                                DialogPaymentNotAvailable().show(supportFragmentManager, "linkaja")
                            } else if (request.bankName.contains("DANA", true) &&
                                !Helpers.isPackageInstalled("id.dana", this)
                            ) {
                                DialogPaymentNotAvailable().show(supportFragmentManager, "dana")
                            } else if (request.bankName.equals("ASTRAPAY", true)) {
                                // AstraPay payment starts by fetching a register URL.
                                // successGetRegisterAstraPay or failedRegisterAstraPay continue
                                // from the request and requestOrderMembership4W stored here.
                                request.price = value.results.subscription.price.toString()
                                request.transactionCode = value.results.bookingCode
                                requestOrderMembership4W = value
                                presenter.getRegisterUrlAstraPay()
                            } else if (request.bankName.equals("ovo", true)) {
                                // OVO is paid on its own screen, so the package details and
                                // success flags are stored before that screen starts. The stored
                                // price comes from request.price, which must be a numeric string
                                // for toLong.
                                request.source = "MOBIPASS"
                                request.price = value.results.subscription.price.toString()
                                request.transactionCode = value.results.bookingCode
                                request.promoCode = promo?.promoCode.toString()

                                LibextSDK.instance.successMobiPass = true
                                LibextSDK.instance.productName = "MobiPass"
                                val prefs = PreferenceHelper.defaultPrefs(this)
                                prefs?.edit()
                                    ?.putString(KeyPrefs.PACKET_NAME, getDetail().packageName)
                                    ?.apply()
                                prefs?.edit()
                                    ?.putString(KeyPrefs.PACKET_TYPE, getDetail().topTitle)
                                    ?.apply()
                                prefs?.edit()
                                    ?.putLong(KeyPrefs.PACKET_PRICE, request.price.toLong())
                                    ?.apply()
                                prefs?.edit()?.putString(KeyPrefs.PACKET_NAME_TYPE, "MobiPass")
                                    ?.apply()
                                startActivity(
                                    PaymentOVOActivity.newIntent(defDialogPayment.context, request)
                                )
                            } else if (request.bankName.equals("CASH", true)) {
                                // Reached, for example, when a promo brings the total to zero,
                                // because successCheckValidationPromo then sets bankName to CASH.
                                request.source = "MobiPass"
                                presenter.payMobiPassDefaultWithPromo(request)
                            } else {
                                // Any other method is paid as an e-wallet, with or without the
                                // promo code.
                                if (promo == null) {
                                    request.customer_email = ""
                                    request.promo_id = ""
                                    request.transaction_type = ""
                                    request.package_id = ""
                                    request.payment_method_id = ""
                                    request.minimum_amount = 0
                                    request.promoCode = ""
                                    presenter.paySubscription4wEwallet(
                                        value,
                                        request.apply { bankCode },
                                        ""
                                    )
                                } else {
                                    presenter.paySubscription4wEwalletWithPromo(
                                        value,
                                        request.apply { bankCode },
                                        promo?.promoCode.toString()
                                    )
                                }
                            }
                            // The confirmation dialog closes after whichever path was started.
                            defDialogPayment.dismiss()
                        }

                        btnBatal.setOnClickListener {
                            defDialogPayment.dismiss()
                        }

                        icClose.setOnClickListener {
                            defDialogPayment.dismiss()
                        }

                        defDialogPayment.show()

                    }
                }
            } else showConnLost()
        }
    }

    /**
     * Registers the promo button listener and fills autoAppliedRequest from the order. A promo
     * passed in the intent takes precedence; otherwise the server's auto-applied promo is
     * requested, and the answer arrives in successGetAutoAppliedPromo or
     * failedGetAutoAppliedPromo.
     */
    private fun initAutoApliedPromo(value: OrderMembership4W) {
        btnPromo.setPromoBottonKGListener(this)
        autoAppliedRequest.transactionAmount = value.results.subscription.price.toString()
        autoAppliedRequest.transactionType = "MobiPass"
        autoAppliedRequest.packageId = value.results.subscription.id.toString()
        autoAppliedRequest.orderCode = value.results.bookingCode
        autoAppliedRequest.paymentMethodId = ""
        autoAppliedRequest.minimumAmount = 0
        // With no profile, toString on the null chain gives the text null.
        autoAppliedRequest.customerEmail = LibextSDK.instance.userProfile?.username.toString()

        if (getPromo() != null) {
            initPromo()
        } else {
            presenter.autoApplied(autoAppliedRequest)
        }
    }

    /**
     * Shows the intent's promo on the button and validates it. Validation waits until a payment
     * method has been picked.
     */
    private fun initPromo() {
        promo = getPromo()
        if (promo != null) {
            btnPromo.initPromo(promo!!)
            isPromo = isPromo()
            initValidatePromo()
        }
    }

    /**
     * Returns the voucher extra, or null when the intent lacks it.
     */
    fun getPromo(): Promo? {
        if (getIntent() == null) {
            return null
        }
        return getIntent().getSerializableExtra(IntentKey.DETAIL_PROMO_VOUCHER) as Promo?
    }

    fun isPromo(): Boolean {
        return if (getIntent() == null) {
            false
        } else getIntent().getBooleanExtra(IntentKey.ISPROMO, false)
    }


    /**
     * Before any promo is applied, the price and total labels both show the package price.
     */
    private fun detailPayment(value: OrderMembership4W) {
        tvNamaPaketDetail4w.text = value.results.subscription.packageName
        etHargaPaket.text =
            convertToRp(value.results.subscription.price)
        etTotalPaket.text =
            convertToRp(value.results.subscription.price)
    }

    /**
     * When the order fails there is nothing to pay, so the screen closes.
     */
    override fun failedOrder() {
        finish()
    }

    /**
     * Runs on every method pick. Without a promo, the totals and request.price reset to the
     * package price; with a promo, the validation callbacks set them instead. The uuid is stored
     * before initValidatePromo because validation needs it.
     */
    override fun onClickPaymentMethodMembership(data: Merchant4W) {
        if (promo == null) {
            totalMembership.text =
                convertToRp(orderMembership4w.results!!.subscription!!.price)
            etTotalPaket.text =
                convertToRp(orderMembership4w.results!!.subscription!!.price)
            request.price = orderMembership4w.results!!.subscription!!.price.toString()
        }

        requestMerchant.uuid = data.uuid
        requestMerchant.minimumAmount = data.minimumAmount
        initValidatePromo()
        request.bankCode = data.bankCode
        request.method = data.paymentChannel
        request.bankName = data.bankName
        // The card method's display name is mapped to CC. successCheckValidationPromo checks for
        // CC to mark the discount as potential.
        if (data.bankName == "PEMBAYARAN KARTU KREDIT/DEBIT") {
            request.bankName = "CC"
            requestInvoiceOnlySave.bankName = "CC"
        } else {
            request.bankName = data.bankName
            requestInvoiceOnlySave.bankName = data.bankName
        }
    }

    /**
     * Called from the list when the user activates AstraPay. It prepares the same request fields
     * as the pay button's AstraPay branch and asks for a register URL.
     */
    override fun onClickActivatedAstrapay(item: Merchant4W) {
        request.price = orderMembership4w.results.subscription.price.toString()
        request.transactionCode = orderMembership4w.results.bookingCode
        requestOrderMembership4W = orderMembership4w
        presenter.getRegisterUrlAstraPay()
    }

    /**
     * The payment was accepted: the package and success flags are stored, the payment screen opens
     * with the server response, and this screen closes.
     */
    override fun successPay(value: MembershipsPay4W) {
        LibextSDK.instance.successMobiPass = true
        LibextSDK.instance.productName = "MobiPass"
        val prefs = PreferenceHelper.defaultPrefs(this)
        prefs?.edit()?.putString(KeyPrefs.PACKET_NAME, getDetail().packageName)?.apply()
        prefs?.edit()?.putString(KeyPrefs.PACKET_TYPE, getDetail().topTitle)?.apply()
        prefs?.edit()?.putLong(KeyPrefs.PACKET_PRICE, request.price.toLong())?.apply()
        prefs?.edit()?.putString(KeyPrefs.PACKET_NAME_TYPE, "MobiPass")?.apply()
        startActivity(PaymentMembership4WActivity.newIntent(this, value))

        finish()
    }

    /**
     * The VA payment screen receives a new MembershipsPay4W that carries only the order id taken
     * from request.id.
     */
    override fun successVa(value: MembershipsPay4W) {
        LibextSDK.instance.successMobiPass = true
        LibextSDK.instance.productName = "MobiPass"
        val prefs = PreferenceHelper.defaultPrefs(this)
        prefs?.edit()?.putString(KeyPrefs.PACKET_NAME, getDetail().packageName)?.apply()
        prefs?.edit()?.putString(KeyPrefs.PACKET_TYPE, getDetail().topTitle)?.apply()
        prefs?.edit()?.putLong(KeyPrefs.PACKET_PRICE, request.price.toLong())?.apply()
        prefs?.edit()?.putString(KeyPrefs.PACKET_NAME_TYPE, "MobiPass")?.apply()

        val data = MembershipsPay4W()
        data.results.id = request.id
        startActivity(PaymentMembership4WActivity.newIntent(this, data))

        finish()
    }

    /**
     * Handles a payment that continues at a URL. It stores the package and flags, sends the
     * completed-payment events to MoEngage and AppsFlyer, then opens the URL.
     */
    override fun goToUrl(string: String) {
        LibextSDK.instance.successMobiPass = true
        LibextSDK.instance.productName = "MobiPass"
        val prefs = PreferenceHelper.defaultPrefs(this)
        prefs?.edit()?.putString(KeyPrefs.PACKET_NAME, getDetail().packageName)?.apply()
        prefs?.edit()?.putString(KeyPrefs.PACKET_TYPE, getDetail().topTitle)?.apply()
        prefs?.edit()?.putLong(KeyPrefs.PACKET_PRICE, request.price.toLong())?.apply()
        prefs?.edit()?.putString(KeyPrefs.PACKET_NAME_TYPE, "MobiPass")?.apply()

        if (LibextSDK.instance.userProfile != null) {
            val properties = Properties()
            properties.addAttribute(
                "id",
                LibextSDK.instance.userProfile!!.id
            )
            properties.addAttribute(
                "fullname",
                LibextSDK.instance.userProfile!!.fullName
            )
            properties.addAttribute(
                "phone",
                LibextSDK.instance.userProfile!!.phone
            )
            properties.addAttribute(
                "username",
                LibextSDK.instance.userProfile!!.username
            )
            properties.addAttribute(
                "email",
                LibextSDK.instance.userProfile!!.username
            )
            properties.addAttribute(
                "userVehicle",
                LibextSDK.instance.userProfile!!.userVehicleString
            )
            properties.addAttribute(
                "packet_name",
                getDetail().packageName
            )
            properties.addAttribute(
                "metode_pembayaran",
                request.bankName
            )
            properties.addAttribute(
                "nominal_pembayaran",
                getDetail().price
            )

            MoEHelper.getInstance(this)
                .trackEvent("Mobipass_Payment_Completed", properties)
        }

        if (LibextSDK.instance.userProfile != null) {
            val eventValue: MutableMap<String, Any?> = HashMap()
            eventValue["user_id"] = LibextSDK.instance.userProfile!!.id
            eventValue["phone_number"] = LibextSDK.instance.userProfile!!.phone
            eventValue["email"] = LibextSDK.instance.userProfile!!.username
            eventValue["name_customer"] = LibextSDK.instance.userProfile!!.fullName
            eventValue["userVehicle"] = LibextSDK.instance.userProfile!!.userVehicleString
            eventValue["packet_name"] = getDetail().packageName
            eventValue["metode_pembayaran"] = request.bankName
            eventValue["nominal_pembayaran"] = getDetail().price

            AppsFlyerLib.getInstance().trackEvent(
                this,
                "MobiPass_Purchase",
                eventValue
            )

            val eventValuePurchase: MutableMap<String, Any?> = HashMap()
            // Revenue uses getDetail().price, the package price from the intent, with IDR as the
            // currency.
            eventValuePurchase[AFInAppEventParameterName.REVENUE] = getDetail().price
            eventValuePurchase[AFInAppEventParameterName.CURRENCY] = "IDR"
            eventValuePurchase[AFInAppEventParameterName.CUSTOMER_USER_ID] = LibextSDK.instance.userProfile!!.id
            eventValuePurchase[AFInAppEventParameterName.ORDER_ID] = request.id
            eventValuePurchase["phone_number"] = LibextSDK.instance.userProfile!!.phone
            eventValuePurchase["email"] = LibextSDK.instance.userProfile!!.username

            AppsFlyerLib.getInstance().trackEvent(
                applicationContext,
                AFInAppEventType.PURCHASE,
                eventValuePurchase
            )
        }

        // Only the gopay name, in any case, opens the URL outside the app; if no app handles it,
        // the wallet app's store page opens instead. Other methods load the URL in
        // WebViewNormalActivity under the extra key urlEspay.
        if (request.bankName.equals("gopay", true)) {
            val launchUrl: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(string))
            try {
                startActivity(launchUrl)
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.gojek.app")
                    )
                )
            }
            // This path leaves through onBackPressed, while the web-view path calls finish.
            onBackPressed()
        } else {
            val intent = Intent(this, WebViewNormalActivity::class.java).apply {
                putExtra("urlEspay", string)
            }
            startActivity(intent)
            finish()
        }
    }

    /**
     * The presenter's message is shown as given; a null message reaches Toast as null.
     */
    override fun failedpay(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Applies a valid promo. It shows the discount row with the server's promo and total amounts,
     * fills the promo fields on request and picks the payment name. Example: a reply with
     * totalPromo 50000 and totalAmount 0 shows a discount of 50000 and sets bankName to CASH. Any
     * non-zero total puts back the name saved in requestInvoiceOnlySave.
     */
    override fun successCheckValidationPromo(value: ValidatePromo) {
        validatePromo = value
        if (promo != null) {
            btnPromo.initPromo(promo)
            btnPay.setBackgroundResource(R.drawable.bg_rounded_black_solid)
            lyPromo.visibility = View.VISIBLE

            // For card payments the label gets an asterisk and the potential-discount note is
            // shown.
            if (request.bankName.equals("CC", true)) {
                tvPromo.text = "Promo (" + promo!!.promoCode + ")*"
                tvPotensiDiskon.visibility = View.VISIBLE
                etPromo.text =
                    "- " + convertToRp((value.results.totalPromo).toLong())
                etTotalPaket.text =
                    convertToRp((value.results.totalAmount).toLong())
                totalMembership.text =
                    convertToRp((value.results.totalAmount).toLong())
            } else {
                tvPromo.text = "Promo (" + promo!!.promoCode + ")"
                tvPotensiDiskon.visibility = View.GONE
                etPromo.text =
                    "- " + convertToRp((value.results.totalPromo).toLong())
                etTotalPaket.text =
                    convertToRp((value.results.totalAmount).toLong())
                totalMembership.text =
                    convertToRp((value.results.totalAmount).toLong())
            }
            // request.price keeps the undiscounted package price; the discount is conveyed through
            // promo_id and the other promo fields.
            request.price = orderMembership4w.results!!.subscription!!.price.toString()
            request.customer_email = LibextSDK.instance.userProfile!!.username
            request.promo_id = promo!!.id.toString()
            request.transaction_type = "MobiPass"
            request.package_id = orderMembership4w.results!!.subscription!!.id.toString()
            request.payment_method_id = requestMerchant.uuid
            request.minimum_amount = 0

            if (value.results.totalAmount.toInt() == 0) {
                request.bankName = "CASH"
            } else {
                request.bankName = requestInvoiceOnlySave.bankName
            }


            // Clears the failed state and hides the banner that failedCheckValidationPromo shows.
            failedValidatePromo = false
            top_coordinator.visibility = View.GONE
        }
    }

    /**
     * Marks the promo invalid. The labels fall back to the package price, the pay button turns
     * gray, the flag blocks paying, and the server's message stays in an indefinite snackbar.
     */
    override fun failedCheckValidationPromo(message: String?) {
        btnPromo.notValidPromo(promo)
        lyPromo.visibility = View.GONE
        btnPay.setBackgroundResource(R.drawable.bg_rounded_gray_solid)
        etHargaPaket.text =
            convertToRp(orderMembership4w.results!!.subscription!!.price)
        totalMembership.text =
            convertToRp(orderMembership4w.results!!.subscription!!.price)
        etTotalPaket.text =
            convertToRp(orderMembership4w.results!!.subscription!!.price)
        request.price = orderMembership4w.results!!.subscription!!.price.toString()

        failedValidatePromo = true
        top_coordinator.visibility = View.VISIBLE
        showSnackbar(message)
    }

    /**
     * An answer with both name and code empty means no promo applies. Otherwise the result itself
     * becomes the promo and is validated; the promo button shows it once validation succeeds,
     * which requires a picked method.
     */
    override fun successGetAutoAppliedPromo(value: AutoApliedPromo) {
        if (value.results.promoName == "" && value.results.promoCode == "") {
            promo = null
            validatePromo = null
        } else {
            promo = value.results
            initValidatePromo()
        }
    }

    /**
     * Falls back to the intent's promo. Along initAutoApliedPromo's path the intent had none, so
     * promo ends up null.
     */
    override fun failedGetAutoAppliedPromo() {
        initPromo()
    }

    /**
     * Success of the cash path. It also sets successPay, sends the completed-payment events, then
     * opens a screen looked up by class name, passing the order id. If that class is missing, the
     * stack trace is printed and this screen simply closes.
     */
    override fun onSuccesSendInvoiceDefault(result: Invoice?) {
        LibextSDK.instance.successMobiPass = true
        LibextSDK.instance.productName = "MobiPass"
        LibextSDK.instance.successPay = true
        val prefs = PreferenceHelper.defaultPrefs(this)
        prefs?.edit()?.putString(KeyPrefs.PACKET_NAME, getDetail().packageName)?.apply()
        prefs?.edit()?.putString(KeyPrefs.PACKET_TYPE, getDetail().topTitle)?.apply()
        prefs?.edit()?.putLong(KeyPrefs.PACKET_PRICE, request.price.toLong())?.apply()
        prefs?.edit()?.putString(KeyPrefs.PACKET_NAME_TYPE, "MobiPass")?.apply()

        if (LibextSDK.instance.userProfile != null) {
            val properties = Properties()
            properties.addAttribute(
                "id",
                LibextSDK.instance.userProfile!!.id
            )
            properties.addAttribute(
                "fullname",
                LibextSDK.instance.userProfile!!.fullName
            )
            properties.addAttribute(
                "phone",
                LibextSDK.instance.userProfile!!.phone
            )
            properties.addAttribute(
                "username",
                LibextSDK.instance.userProfile!!.username
            )
            properties.addAttribute(
                "email",
                LibextSDK.instance.userProfile!!.username
            )
            properties.addAttribute(
                "userVehicle",
                LibextSDK.instance.userProfile!!.userVehicleString
            )
            properties.addAttribute(
                "packet_name",
                getDetail().packageName
            )
            properties.addAttribute(
                "metode_pembayaran",
                request.bankName
            )
            properties.addAttribute(
                "nominal_pembayaran",
                getDetail().price
            )

            MoEHelper.getInstance(this)
                .trackEvent("Mobipass_Payment_Completed", properties)
        }

        if (LibextSDK.instance.userProfile != null) {
            val eventValue: MutableMap<String, Any?> = HashMap()
            eventValue["user_id"] = LibextSDK.instance.userProfile!!.id
            eventValue["phone_number"] = LibextSDK.instance.userProfile!!.phone
            eventValue["email"] = LibextSDK.instance.userProfile!!.username
            eventValue["name_customer"] = LibextSDK.instance.userProfile!!.fullName
            eventValue["userVehicle"] = LibextSDK.instance.userProfile!!.userVehicleString
            eventValue["packet_name"] = getDetail().packageName
            eventValue["metode_pembayaran"] = request.bankName
            eventValue["nominal_pembayaran"] = getDetail().price

            AppsFlyerLib.getInstance().trackEvent(
                this,
                "MobiPass_Purchase",
                eventValue
            )

            val eventValuePurchase: MutableMap<String, Any?> = HashMap()
            eventValuePurchase[AFInAppEventParameterName.REVENUE] = getDetail().price
            eventValuePurchase[AFInAppEventParameterName.CURRENCY] = "IDR"
            eventValuePurchase[AFInAppEventParameterName.CUSTOMER_USER_ID] =
                LibextSDK.instance.userProfile!!.id
            eventValuePurchase[AFInAppEventParameterName.ORDER_ID] = request.id
            eventValuePurchase["phone_number"] = LibextSDK.instance.userProfile!!.phone
            eventValuePurchase["email"] = LibextSDK.instance.userProfile!!.username

            AppsFlyerLib.getInstance().trackEvent(applicationContext, AFInAppEventType.PURCHASE, eventValuePurchase)
        }

        try {
            val nextIntent = Intent(this, Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity"))
            nextIntent.putExtra("transaction_id", orderMembership4w.results!!.orderId)
            startActivity(nextIntent)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        finish()
    }

    /**
     * The register URL has arrived. Without a promo the promo fields are blanked; the package and
     * flags are stored, and the link page opens with the request. astraPayLinkOpened makes
     * onResume re-check the status on return.
     */
    override fun successGetRegisterAstraPay(value: ResponseRegisterAstraPay) {
        request.source = "MOBIPASS"
        if (promo == null) {
            request.customer_email = ""
            request.promo_id = ""
            request.transaction_type = ""
            request.package_id = ""
            request.payment_method_id = ""
            request.minimum_amount = 0
            request.promoCode = ""
        }

        LibextSDK.instance.successMobiPass = true
        LibextSDK.instance.productName = "MobiPass"
        val prefs = PreferenceHelper.defaultPrefs(this)
        prefs?.edit()
            ?.putString(KeyPrefs.PACKET_NAME, getDetail().packageName)?.apply()
        prefs?.edit()
            ?.putString(KeyPrefs.PACKET_TYPE, getDetail().topTitle)?.apply()
        prefs?.edit()
            ?.putLong(KeyPrefs.PACKET_PRICE, request.price.toLong())?.apply()
        prefs?.edit()
            ?.putString(KeyPrefs.PACKET_NAME_TYPE, "MobiPass")?.apply()

        astraPayLinkOpened = true
        startActivity(WebviewRegisterAstraPay.newIntent(this, request, value.results.url))
    }

    /**
     * Reads the error text of the register call. An already-registered user is charged at once as
     * an e-wallet payment; a register-to-link message yields the link page to open; any other text
     * is shown as a toast.
     */
    override fun failedRegisterAstraPay(errorBodyMessage: String) {
        // requestOrderMembership4W is assigned in the pay button's ASTRAPAY branch and in
        // onClickActivatedAstrapay, so either call pays for this screen's order.
        if (errorBodyMessage.contains("User Already Registered", true)) {
            request.source = "MOBIPASS"
            if (promo == null) {
                request.customer_email = ""
                request.promo_id = ""
                request.transaction_type = ""
                request.package_id = ""
                request.payment_method_id = ""
                request.minimum_amount = 0
                request.promoCode = ""
                presenter.paySubscription4wEwallet(
                    requestOrderMembership4W,
                    request.apply { bankCode },
                    ""
                )
            } else {
                presenter.paySubscription4wEwalletWithPromo(
                    requestOrderMembership4W,
                    request.apply { bankCode },
                    promo?.promoCode.toString()
                )
            }
            // The success state is stored right after the pay call is issued, without waiting for
            // its result.
            LibextSDK.instance.successMobiPass = true
            LibextSDK.instance.productName = "MobiPass"
            val prefs = PreferenceHelper.defaultPrefs(this)
            prefs?.edit()?.putString(KeyPrefs.PACKET_NAME, getDetail().packageName)?.apply()
            prefs?.edit()?.putString(KeyPrefs.PACKET_TYPE, getDetail().topTitle)?.apply()
            prefs?.edit()?.putLong(KeyPrefs.PACKET_PRICE, request.price.toLong())?.apply()
            prefs?.edit()?.putString(KeyPrefs.PACKET_NAME_TYPE, "MobiPass")?.apply()

        } else if (errorBodyMessage.contains("Please Register to Link :", false)) {
            // The link starts two characters after the first colon, skipping the colon and a
            // space. For the message Please Register to Link : abc, the colon is at index 24 and
            // the substring from index 26 is abc.
            val indexStart = errorBodyMessage.indexOf(":")
            val urlAstra =
                errorBodyMessage.substring(indexStart + 2, errorBodyMessage.length)
            request.source = "MOBIPASS"
            if (promo == null) {
                request.customer_email = ""
                request.promo_id = ""
                request.transaction_type = ""
                request.package_id = ""
                request.payment_method_id = ""
                request.minimum_amount = 0
                request.promoCode = ""
            }
            LibextSDK.instance.successMobiPass = true
            LibextSDK.instance.productName = "MobiPass"
            val prefs = PreferenceHelper.defaultPrefs(this)
            prefs?.edit()
                ?.putString(KeyPrefs.PACKET_NAME, getDetail().packageName)?.apply()
            prefs?.edit()
                ?.putString(KeyPrefs.PACKET_TYPE, getDetail().topTitle)?.apply()
            prefs?.edit()
                ?.putLong(KeyPrefs.PACKET_PRICE, request.price.toLong())?.apply()
            prefs?.edit()
                ?.putString(KeyPrefs.PACKET_NAME_TYPE, "MobiPass")?.apply()

            // Same hand-off as successGetRegisterAstraPay, but with the link taken from the error
            // text.
            astraPayLinkOpened = true
            startActivity(WebviewRegisterAstraPay.newIntent(this, request, urlAstra))
        } else {
            Toast.makeText(this, errorBodyMessage, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Clears the SDK's delete-account state and shows a confirmation. Selesai finishes this screen
     * and relaunches it with the same intent, so a new instance, whose orderRequested starts
     * false, places the order again.
     */
    override fun successCancelDeleteAccount(value: Response) {
        LibextSDK.instance.isDeleteAccountMode = false
        LibextSDK.instance.deleteAccountModeRemaining = 0

        val icon = R.drawable.ic_recover_account
        val drawable = ContextCompat.getDrawable(this, icon)
        val defRestoreDialog = DefaultDialogWithClose(
            this,
            drawable!!,
            "Berhasil",
            "Kamu berhasil membatalkan penghapusan akun secara permanen",
            "Selesai"
        )

        val icClose: ImageView = defRestoreDialog.findViewById(R.id.icClose)
        val btnOkay: AppCompatButton = defRestoreDialog.findViewById(R.id.btnOkay)

        icClose.visibility = View.INVISIBLE

        btnOkay.setOnClickListener {
            this@OrderMembership4WActivity.finish()
            startActivity(intent)
            defRestoreDialog.dismiss()
        }

        defRestoreDialog.show()
    }

    override fun failedCancelDeleteAccount(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * A WAITING status fills the payment list with the flag true and no balance; any other status
     * fetches the AstraPay balance first. The list is filled only at the end of this chain.
     */
    override fun successCheckRegisterAstraPay(value: ResponseRegisterAstraPay) {
        if (value.results.status == "WAITING") {
            paymentMethod.initData(orderMembership4w, this, true, "")
        } else {
            val balance = RequestCheckBalance().apply {
                product = "ASTRAPAY"
            }
            presenter.checkBalance(balance)
        }
    }

    /**
     * A register-to-link error is handled like WAITING; any other error still tries the balance.
     */
    override fun failedCheckRegisterAstraPay(errorBodyMessage: String) {
        if (errorBodyMessage.contains("Please Register to Link :", false)) {
            paymentMethod.initData(orderMembership4w, this, true, "")
        } else {
            val balance = RequestCheckBalance().apply {
                product = "ASTRAPAY"
            }
            presenter.checkBalance(balance)
        }
    }

    /**
     * The balance text from the response goes to the list along with the flag false.
     */
    override fun successCheckBalance(value: ResponseCheckBalance) {
        paymentMethod.initData(orderMembership4w, this, false, value.results.balance)
    }

    /**
     * A failed balance read still fills the list, passing an empty balance.
     */
    override fun failedCheckBalance(message: String) {
        paymentMethod.initData(orderMembership4w, this, false, "")
    }

    /**
     * Shows the message in an indefinite snackbar on top_coordinator, with black text in a rounded
     * background and up to four lines. toString turns a null message into the text null.
     */
    private fun showSnackbar(message: String?) {
        val snackbar = Snackbar.make(
            top_coordinator, message.toString(),
            Snackbar.LENGTH_INDEFINITE
        ).setAction("x") {} // tapping the action only dismisses the snackbar
            .setActionTextColor(ContextCompat.getColor(this, R.color.black))

        snackbar.view.background =
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.bg_rounded_corner_promo_snackbar,
                null
            )

        // The text view is looked up by the Material library's own snackbar_text id.
        snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).apply {
            setTextColor(ContextCompat.getColor(this@OrderMembership4WActivity, R.color.black))
            this.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                this@OrderMembership4WActivity.resources.getDimension(R.dimen.snackbar_textsize)
            )
            this.maxLines = 4
        }

        snackbar.show()
    }

    /**
     * Opens the promo picker for this order's subscription id. Choosing a voucher replaces promo,
     * validates it against the picked method and clears the failed flag.
     */
    override fun onClickPromoBotton() {
        val fragment =
            BasePromoFragment.newInstance(
                "", 7,
                orderMembership4w.results!!.subscription.id.toString(), false
            )
        fragment.setBasePromoFragmentListener(object : BasePromoFragment.BasePromoFragmentListener {
            override fun onClickUsePromoVoucher(promo_: Promo, isPromo: Boolean) {
                promo = promo_
                initValidatePromo()
                failedValidatePromo = false
            }
        })
        fragment.show(supportFragmentManager, "promo_voucher_dialog")
    }

    /**
     * Sends a validation request only when a promo and a method uuid both exist, so a promo chosen
     * before any method is validated on the first method pick. Amount, package id and booking code
     * come from the order, and a missing part becomes the text null through toString.
     */
    private fun initValidatePromo() {
        if (promo != null && requestMerchant.uuid != "") {
            validatePromoRequest = ValidateRequest()
            validatePromoRequest.customerEmail = LibextSDK.instance.userProfile!!.username
            validatePromoRequest.promoId = promo!!.id.toString()
            validatePromoRequest.transactionType = "MobiPass"
            validatePromoRequest.transactionAmount =
                orderMembership4w.results?.subscription?.price.toString()
            validatePromoRequest.packageId =
                orderMembership4w.results?.subscription?.id.toString()
            validatePromoRequest.minimumAmount = 0
            validatePromoRequest.orderCode = orderMembership4w.results?.bookingCode.toString()
            validatePromoRequest.paymentMethodId = requestMerchant.uuid
            presenter.checkValidOfPromo(validatePromoRequest)
        }
    }

    /**
     * Removes the promo and restores the base-price labels and request.price. The promo fields
     * already on request stay until a pay path that runs with promo null blanks them.
     */
    override fun onClickClearPromoBotton() {
        promo = null
        validatePromo = null
        failedValidatePromo = false
        totalMembership.text =
            convertToRp(orderMembership4w.results!!.subscription!!.price)
        etTotalPaket.text =
            convertToRp(orderMembership4w.results!!.subscription!!.price)
        request.price = orderMembership4w.results!!.subscription!!.price.toString()
        top_coordinator.visibility = View.GONE
        btnPay.setBackgroundResource(R.drawable.bg_rounded_black_solid)
        lyPromo.visibility = View.GONE
    }

    /**
     * Each listener returns false, so the scroll view and the lists still handle the touch
     * themselves; the listeners only toggle the promo button.
     */
    fun checkScroll() {
        scrollviewMobi.setOnTouchListener { v, event ->
            touchEvent(event)
            false
        }

        listMethodEwallet.setOnTouchListener { v, event ->
            touchEvent(event)
            false
        }

        listMethod.setOnTouchListener { v, event ->
            touchEvent(event)
            false
        }

        listMethodVA.setOnTouchListener { v, event ->
            touchEvent(event)
            false
        }
    }

    /**
     * Hides the promo button while a finger is down, moving or scrolling, and shows it again on
     * lift or cancel; other actions leave it unchanged.
     */
    private fun touchEvent(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                btnPromo.visibility = View.GONE
            }
            MotionEvent.ACTION_UP -> {
                btnPromo.visibility = View.VISIBLE
            }
            MotionEvent.ACTION_MOVE -> {
                btnPromo.visibility = View.GONE
            }
            MotionEvent.ACTION_CANCEL -> {
                btnPromo.visibility = View.VISIBLE
            }
            MotionEvent.ACTION_SCROLL -> {
                btnPromo.visibility = View.GONE
            }
        }
    }

    companion object {
        private const val TAG = "OrderMembership4W"

        /**
         * Builds an intent with the two extras that getDetail and getOrderType require. The cast
         * selects the Serializable overload of putExtra.
         */
        @JvmStatic
        fun newIntent(context: Context, membership: Membership4W, orderType: String): Intent {
            return Intent(context, OrderMembership4WActivity::class.java).apply {
                putExtra(IntentKey.DETAIL_MEMBERSHIP, membership as Serializable)
                putExtra(IntentKey.ORDER_TYPE_MEMBERSHIP, orderType)
            }
        }
    }
}
