/*
 * Runs the checkout screen for a two-wheel membership package: it creates or re-prices an order,
 * lists payment methods, applies and validates promos, and then starts the matching payment route.
 * Control begins in onBindView, which fetches the advertising id in the background and then asks
 * the presenter to create the order. Every server result comes back through the
 * OrderMembershipContract.View callbacks. Those callbacks share one mutable PayMembershipRequest,
 * which method selection, promo validation and the pay button fill in turn. Every success path
 * stores package details in default preferences, sends analytics events and moves to the next
 * screen or the host home screen.
 */
package com.ixvevio.libext.activity.membership.order_2w

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.provider.Settings
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.material.snackbar.Snackbar
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.payment.membership2w.PaymentMembership2WActivity
import com.ixvevio.libext.activity.payment.ovo.PaymentOVOActivity
import com.ixvevio.libext.adapter.membership.membership2w.StatusNumberAdapter
import com.ixvevio.libext.fragment.promo.BasePromoFragment
import com.ixvevio.libext.model.request.AutoAppliedRequest
import com.ixvevio.libext.model.request.Order2wRequest
import com.ixvevio.libext.model.request.PayMembershipRequest
import com.ixvevio.libext.model.request.RequestCheckBalance
import com.ixvevio.libext.model.request.ValidateMembershipRequest
import com.ixvevio.libext.model.request.ValidateRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import com.ixvevio.libext.model.response.lockey.ItemNumberStatus
import com.ixvevio.libext.model.response.membership.Membership
import com.ixvevio.libext.model.response.membership.MembershipsPay2W
import com.ixvevio.libext.model.response.membership.Merchant
import com.ixvevio.libext.model.response.membership.OrderMembership
import com.ixvevio.libext.model.response.order.Invoice
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.model.response.validate.ValidateLocation
import com.ixvevio.libext.model.response.validate.ValidatePromo
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.ui.astrapay.WebviewRegisterAstraPay
import com.ixvevio.libext.ui.dialog.DialogPaymentConfirmation
import com.ixvevio.libext.ui.dialog.DialogPaymentNotAvailable
import com.ixvevio.libext.ui.dialog.DialogSpecialPaketLocation
import com.ixvevio.libext.ui.info.SyaratKetentuanActivity
import com.ixvevio.libext.ui.membership.PaymentMethodMembershipOrderViewKG
import com.ixvevio.libext.ui.payment.PromoBottonViewKG
import com.ixvevio.libext.utils.Helpers
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import com.ixvevio.libext.utils.convertToRp
import com.ixvevio.libext.utils.dialog.DefaultDialogWithClose
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import kotlinx.android.synthetic.main.activity_order_membership.*
import java.io.IOException
import java.io.Serializable

/**
 * Serves as the MVP view for OrderMembershipPresenter and as the listener for the payment-method
 * list and the promo button. Network calls are started by the presenter, and their outcomes arrive
 * in the success and failed overrides below. Most of those overrides then read or change the
 * shared fields instead of receiving everything they need as arguments.
 */
class OrderMembershipActivity : BaseActivity(), OrderMembershipContract.View,
    PaymentMethodMembershipOrderViewKG.MembershipPaymentMethodAdapterListener,
    PromoBottonViewKG.PayementViewKGListener {
    /**
     * Holds the ISPROMO intent flag, which initPromo copies from the intent; the rest of this
     * class never reads it.
     */
    private var isPromo = false

    /**
     * Built at construction with this activity as its view and the shared ApiLibextHelper
     * instance, so every presenter call reports back to this object's overrides.
     */
    private val presenter: OrderMembershipContract.Presenter =
        OrderMembershipPresenter(this, ApiLibextHelper.getInstance())
    /**
     * Holds the membership passed in the launch intent. onBindView and onResume reload it through
     * getDetail, and the prefs and analytics code reads its title, topTitle and price.
     */
    private lateinit var detail: Membership
    /**
     * Starts as an empty OrderMembership and is replaced by the server order in successOrder.
     * After that, totals, promo validation and the wallet check read the subscription and booking
     * code from it.
     */
    private lateinit var orderMembsership: OrderMembership
    /**
     * Holds the promo in effect. It can come from the intent, from the auto-applied lookup or from
     * the promo picker. When it is null, the pay paths blank every promo field on request before
     * calling the presenter.
     */
    private var promo: Promo? = null
    /**
     * Keeps the most recent validation result; onClickClearPromoBotton and an empty auto-apply
     * result reset it to null.
     */
    private var validatePromo: ValidatePromo? = null
    private var validatePromoRequest: ValidateRequest? = null
    /**
     * Turns true when validation of the chosen promo fails, and false again when a promo
     * validates, is picked anew or is cleared.
     */
    private var failedValidatePromo: Boolean = false
    /**
     * Starts as an empty string. If the background lookup throws IOException, this value is what
     * the order request gets.
     */
    private var advertisingId: String? = ""
    /**
     * Remembers the uuid and minimum amount of the payment method the user tapped.
     * initValidatePromo does not send a validation while this uuid is still the empty string.
     */
    private val requestMerchant = Merchant()
    private val validateMembershipRequest = ValidateMembershipRequest()
    private val autoAppliedRequest = AutoAppliedRequest()
    /**
     * The single payment request for the whole screen. successOrder sets its id and source, method
     * selection sets its method and bank fields, promo validation sets its promo fields and price,
     * and then the pay button passes it to the presenter or to a payment activity.
     */
    private val request = PayMembershipRequest()
    /**
     * Holds the order that failedRegisterAstraPay pays with once the wallet account turns out to
     * be linked already. The pay button and onClickActivatedAstrapay set it just before they
     * request the registration url.
     */
    private var requestOrderMembership = OrderMembership()
    /**
     * Blocks a second order request. getAdId sets it before its async work starts, so an onResume
     * during the lookup does not order twice.
     */
    private var isOrderRequested = false
    /**
     * Keeps the bank name the user really chose. When a promo brings the total to zero,
     * request.bankName becomes "CASH", and successCheckValidationPromo restores the real name from
     * here if a later validation gives a non-zero total. Its price is also sent as the "amount"
     * extra to the host home screen.
     */
    private val requestInvoiceOnlySave = PayMembershipRequest()
    private val adapterNumberStatus = StatusNumberAdapter()
    private val itemStatusNumbers = ArrayList<ItemNumberStatus>()

    override fun getActivityView(): Int = R.layout.activity_order_membership

    /**
     * Sets up the step indicator and the terms link, then starts the order. The order request
     * itself is sent from getAdId after the advertising id lookup finishes.
     */
    override fun onBindView() {
        // Only shows the connection-lost notice. The order request below is still attempted while
        // offline.
        if (!isInternetConnected){
            showConnLost()
        }


        // Three steps are built in order: an unlabeled one, a payment step marked true and a
        // payment status step. The payment step is the only one whose status is true.
        itemStatusNumbers.add(ItemNumberStatus().apply {
            number = 0
            status = false
            wording = ""
        })
        itemStatusNumbers.add(ItemNumberStatus().apply {
            number = 1
            status = true
            wording = "Pembayaran"
        })
        itemStatusNumbers.add(ItemNumberStatus().apply {
            number = 2
            status = false
            wording = "Status Pembayaran"
        })

        // The adapter gets the step list together with 1, which is the number of the payment step
        // whose status is true.
        adapterNumberStatus.initData(itemStatusNumbers, 1)
        rvStatusNumber.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvStatusNumber.adapter = adapterNumberStatus


        // Gives onResume an order object whose booking code it can read before successOrder
        // replaces this placeholder.
        orderMembsership = OrderMembership()
        icBack.setOnClickListener {
            onBackPressed()
        }
        // getDetail fails with an exception when the intent was not built by newIntent, so this
        // screen can only be opened through that factory.
        detail = getDetail()
        getAdId(this, detail)
        // Html.fromHtml renders the terms sentence with its underlined colored part. Tapping
        // anywhere on the text opens SyaratKetentuanActivity with the terms page passed as the
        // "url" extra.
        tvDescPackage.text = Html.fromHtml(
            "Dengan melanjutkan, saya telah membaca dan menyetujui " +
                    "<font color='#ff9400'><u>Syarat & Ketentuan Pembayaran</u></font> " +
                    "di Lotara."
        )
        tvDescPackage.setOnClickListener {
            val intent =
                Intent(this, SyaratKetentuanActivity::class.java).apply {
                    putExtra(
                        "url",
                        "https://files.lotara.example/docs/pmt_terms_and_conditions.html"
                    )
                }
            startActivity(intent)
        }
        // Kept hidden until successValidationLocation reports that the promo applies only to
        // certain locations.
        lyPaketSpecial.visibility = View.GONE

        // Hooks the promo-button hiding into the scroll view and the lists, so the floating button
        // does not cover content while the user is scrolling.
        checkScroll()
    }

    /**
     * Fetches the advertising id off the main thread, then sends the order request on the main
     * thread. Which request goes out depends on the order type extra. successOrder or failedOrder
     * receives the result.
     */
    private fun getAdId(mActivity: Context, detail: Membership) {
        // Set before the task starts, so the guard in onResume already sees it during the async
        // lookup.
        isOrderRequested = true
        // getAdvertisingIdInfo is a blocking call, so it runs in doInBackground, and the presenter
        // call waits for onPostExecute.
        object : AsyncTask<Void, Void, String>() {
            override fun doInBackground(vararg params: Void?): String? {
                // Only IOException is caught. In that case advertisingId keeps its earlier value,
                // which is the empty string on the first run.
                try {
                    val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
                    advertisingId = adInfo!!.id
                } catch (e: IOException) {
                    // keep the previous advertising id
                }
                return advertisingId
            }

            override fun onPostExecute(result: String?) {
                super.onPostExecute(result)
                // onPostExecute already runs on the main thread, so runOnUiThread runs this block
                // at once. Each branch reads the intent again through getDetail.
                runOnUiThread {

                    // "CHANGEPAYMENT" in any letter case re-prices an existing subscription using
                    // subscriptionUserId. Any other value orders the package using its id.
                    val orderType: String = getOrderType()
                    if (orderType.equals("CHANGEPAYMENT", true)) {

                        // Both branches send the same device fingerprint: the advertising id, the
                        // platform "ANDROID", the Settings.Secure ANDROID_ID, a Helpers unique id
                        // and a serial number. The advertisingId!! assertion needs the field to be
                        // non-null at this point.
                        presenter.changePaymentMotoPass(
                            getDetail().subscriptionUserId!!, false, Order2wRequest(
                                advertisingId!!,
                                "ANDROID",
                                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID),
                                Helpers.getUniqueId(mActivity),
                                Helpers.getSerialNumber()
                            )
                        )
                    } else {
                        presenter.orderSubscription2w(
                            getDetail().id!!, false, Order2wRequest(
                                advertisingId!!,
                                "ANDROID",
                                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID),
                                Helpers.getUniqueId(mActivity),
                                Helpers.getSerialNumber()
                            )
                        )
                    }

                }
            }

        }.execute()


    }

    /**
     * The order request is sent only if none has been requested yet, because getAdId ends in the
     * presenter order call. Once the order is loaded, a resume runs the wallet link check again,
     * so a wallet linked meanwhile is listed as payable.
     */
    override fun onResume() {
        super.onResume()
        detail = getDetail()
        if (!isOrderRequested) {
            getAdId(this, detail)
        } else if (orderMembsership.results.bookingCode.isNotEmpty()) {
            presenter.checkRegisterUrlAstraPay()
        }

    }

    /**
     * Fills the auto-apply and location-validation requests from the package and the new order,
     * then chooses where the promo comes from. For a package priced 50000, transactionAmount
     * becomes "50000" and orderCode becomes the order's booking code.
     */
    private fun initAutoApliedPromo(membership: Membership, orderMembership: OrderMembership) {
        btnPromo.setPromoBottonKGListener(this)
        autoAppliedRequest.transactionAmount = membership.price.toString()
        autoAppliedRequest.transactionType = "MotoPass"
        autoAppliedRequest.packageId = membership.id!!
        autoAppliedRequest.orderCode = orderMembership.results.bookingCode
        autoAppliedRequest.paymentMethodId = ""
        autoAppliedRequest.minimumAmount = 0
        // userProfile?.username.toString() gives the text "null" rather than failing when no
        // profile is loaded.
        autoAppliedRequest.customerEmail = LibextSDK.getInstance().userProfile?.username.toString()
        validateMembershipRequest.search = membership.locationId
        validateMembershipRequest.type = "MotoPass"


        // A promo passed in the intent wins. The server's auto-applied promo is requested only
        // when the intent has none, and its answer arrives in successGetAutoAppliedPromo or
        // failedGetAutoAppliedPromo.
        if (getPromo() != null) {
            initPromo()
        } else {
            presenter.autoApplied(autoAppliedRequest)
        }
    }

    /**
     * Handles a completed cash or zero-total payment. It saves package details to prefs, raises
     * the success flags on LibextSDK, sends one MoEngage and two AppsFlyer events, opens the host
     * app's home screen with the transaction id and amount, and finishes.
     */
    override fun onSuccesSendInvoiceDefault(result: Invoice?) {
        // Each pref is written with its own edit and apply. When defaultPrefs returns null, the
        // safe calls skip the write without an error.
        PreferenceHelper.defaultPrefs(this)?.edit()?.putString(KeyPrefs.PACKET_NAME, detail.title)?.apply()
        PreferenceHelper.defaultPrefs(this)?.edit()?.remove(KeyPrefs.CHECKINTIME)?.apply()
        PreferenceHelper.defaultPrefs(this)?.edit()?.putString(KeyPrefs.PACKET_NAME_TYPE, "MotoPass")
            ?.apply()
        PreferenceHelper.defaultPrefs(this)?.edit()?.putString(KeyPrefs.PACKET_TYPE, detail.topTitle)
            ?.apply()
            // request.price must be a whole-number string such as "50000" here, because toLong
            // throws on anything else.
            PreferenceHelper.defaultPrefs(this)?.edit()?.putLong(KeyPrefs.PACKET_PRICE, request.price.toLong())
                ?.apply()
            PreferenceHelper.defaultPrefs(this)?.edit()?.putString(KeyPrefs.PAYMENT_TYPE, request.bankName)
                ?.apply()

        LibextSDK.getInstance().successMotoPass = true
        LibextSDK.getInstance().successPay = true

        // The MoEngage block runs only when a user profile is loaded. Each analytics block checks
        // the profile again on its own, so a null profile skips all three events.
        if (LibextSDK.getInstance().userProfile != null) {
            val properties = Properties()
            properties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
            properties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
            properties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
            properties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
            properties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
            properties.addAttribute(
                "userVehicle",
                LibextSDK.getInstance().userProfile!!.userVehicleString
            )
            properties.addAttribute("vehicle_type", "2W")
            properties.addAttribute("packet_name", detail.title)
            properties.addAttribute("metode_pembayaran", request.bankName)
            properties.addAttribute("nominal_pembayaran", detail.price)

            properties.addAttribute("nominal_pembayaran", getDetail().price)


            // The vehicle flags come from substring checks on userVehicleType. For example,
            // "Motor, Mobil" sets both flags true, "Motor" sets only the 2W flag, and a null type
            // sets both false.
            if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                    properties.addAttribute("vehicle_type_2W", true)
                } else {
                    properties.addAttribute("vehicle_type_2W", false)
                }
                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                    properties.addAttribute("vehicle_type_4W", true)
                } else {
                    properties.addAttribute("vehicle_type_4W", false)
                }
            } else {
                properties.addAttribute("vehicle_type_2W", false)
                properties.addAttribute("vehicle_type_4W", false)
            }


            MoEHelper.getInstance(this).trackEvent("MotoPass_Payment_Success", properties)
        }

        // Sends a custom AppsFlyer purchase event. Its amount is the price that was actually
        // requested, not the package list price.
        if (LibextSDK.getInstance().userProfile != null) {
            val properties = HashMap<String, Any?>()
            properties["user_id"] = LibextSDK.getInstance().userProfile!!.id
            properties["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
            properties["email"] = LibextSDK.getInstance().userProfile!!.username
            properties["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
            properties["userVehicle"] = LibextSDK.getInstance().userProfile!!.userVehicleString
            properties["vehicle_type"] = "2W"
            properties["packet_name"] = detail.title
            properties["metode_pembayaran"] = request.bankName
            properties["nominal_pembayaran"] = request.price

            //AppsFlyer
            AppsFlyerLib.getInstance()
                .trackEvent(this@OrderMembershipActivity, "MotoPass_Purchase", properties)
        }


        // Sends the standard AppsFlyer purchase event with revenue in IDR. The order id is the
        // orderId that successOrder copied into request.id.
        if (LibextSDK.getInstance().userProfile != null) {
            val properties = HashMap<String, Any>()
            properties[AFInAppEventParameterName.REVENUE] = request.price
            properties[AFInAppEventParameterName.CURRENCY] = "IDR"
            properties[AFInAppEventParameterName.CUSTOMER_USER_ID] =
                LibextSDK.getInstance().userProfile!!.id
            properties[AFInAppEventParameterName.ORDER_ID] = request.id
            properties["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
            properties["email"] = LibextSDK.getInstance().userProfile!!.username

            AppsFlyerLib.getInstance().trackEvent(
                applicationContext,
                AFInAppEventType.PURCHASE,
                properties
            )
        }

        // The host home screen is found by class name at runtime. If that class is missing, the
        // exception is printed and the activity still finishes below.
        try {
            val intent = Intent(this, Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity"))
            intent.putExtra("transaction_id", request.id)
            intent.putExtra("amount", requestInvoiceOnlySave.price)
            this.startActivity(intent)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }

        finish()
    }

    /**
     * Handles the case where the wallet account still has to be linked. It prepares the request,
     * stores the package prefs and opens WebviewRegisterAstraPay with the request and the
     * registration url from the response.
     */
    override fun successGetRegisterAstraPay(value: ResponseRegisterAstraPay) {
        request.source = "MOTOPASS"
        // Without a promo, the promo fields are blanked so that none from an earlier validation
        // are sent. With a promo, the fields that successCheckValidationPromo set stay as they
        // are.
        if (promo == null) {
            request.customer_email = ""
            request.promo_id = ""
            request.transaction_type = ""
            request.package_id = ""
            request.payment_method_id = ""
            request.minimum_amount = 0
            request.promoCode = ""
        }

        LibextSDK.getInstance().successMotoPass = true

        PreferenceHelper.defaultPrefs(this)?.edit()?.putString(KeyPrefs.PACKET_NAME, detail.title)?.apply()
        PreferenceHelper.defaultPrefs(this)?.edit()?.remove(KeyPrefs.CHECKINTIME)?.apply()
        PreferenceHelper.defaultPrefs(this)?.edit()?.putString(KeyPrefs.PACKET_NAME_TYPE, "MotoPass")
            ?.apply()
        PreferenceHelper.defaultPrefs(this)?.edit()?.putString(KeyPrefs.PACKET_TYPE, detail.topTitle)
            ?.apply()
        PreferenceHelper.defaultPrefs(this)?.edit()?.putLong(KeyPrefs.PACKET_PRICE, request.price.toLong())
            ?.apply()
        PreferenceHelper.defaultPrefs(this)?.edit()?.putString(KeyPrefs.PAYMENT_TYPE, request.bankName)
            ?.apply()

        startActivity(
            WebviewRegisterAstraPay.newIntent(
                this,
                request,
                value.results.url
            )
        )
    }

    /**
     * Sorts the registration error by its message text. "User Already Registered", matched in any
     * case, pays at once. "Please Register to Link :", matched case-sensitively, opens the link
     * page. Any other message is shown as a toast.
     */
    override fun failedRegisterAstraPay(errorBodyMessage: String) {

        if (errorBodyMessage.contains("User Already Registered", true)) {
            request.source = "MOTOPASS"
            if (promo == null) {
                request.customer_email = ""
                request.promo_id = ""
                request.transaction_type = ""
                request.package_id = ""
                request.payment_method_id = ""
                request.minimum_amount = 0
                request.promoCode = ""

                // Pays with the order saved in requestOrderMembership. An empty promo code goes to
                // the plain e-wallet call, and the promo's code goes to the promo variant.
                presenter.paySubscription2wEwallet(requestOrderMembership, request, "")
            } else {

                presenter.paySubscription2wEwalletPromo(
                    requestOrderMembership, request, promo?.promoCode.toString()
                )

            }

            LibextSDK.getInstance().successMotoPass = true


            PreferenceHelper.defaultPrefs(this)?.edit()?.putString(KeyPrefs.PACKET_NAME, detail.title)
                ?.apply()
            PreferenceHelper.defaultPrefs(this)?.edit()?.remove(KeyPrefs.CHECKINTIME)?.apply()
            PreferenceHelper.defaultPrefs(this)?.edit()?.putString(KeyPrefs.PACKET_NAME_TYPE, "MotoPass")
                ?.apply()
            PreferenceHelper.defaultPrefs(this)?.edit()?.putString(KeyPrefs.PACKET_TYPE, detail.topTitle)
                ?.apply()
            PreferenceHelper.defaultPrefs(this)?.edit()?.putLong(KeyPrefs.PACKET_PRICE, request.price.toLong())
                ?.apply()
            PreferenceHelper.defaultPrefs(this)?.edit()?.putString(KeyPrefs.PAYMENT_TYPE, request.bankName)
                ?.apply()


        } else if (errorBodyMessage.contains("Please Register to Link :")) {
            // the registration url follows the first ": " in the message
            val index = errorBodyMessage.indexOf(":")
            // For "Please Register to Link : abc", the first colon is at index 24, so the
            // substring starts at 26 and the url is "abc".
            val length = (errorBodyMessage.length)
            val url = errorBodyMessage.substring(index + 2, length)

            request.source = "MOTOPASS"

            if (promo == null) {
                request.customer_email = ""
                request.promo_id = ""
                request.transaction_type = ""
                request.package_id = ""
                request.payment_method_id = ""
                request.minimum_amount = 0
                request.promoCode = ""
            }

            LibextSDK.getInstance().successMotoPass = true

            PreferenceHelper.defaultPrefs(this)?.edit()?.putString(KeyPrefs.PACKET_NAME, detail.title)
                ?.apply()
            PreferenceHelper.defaultPrefs(this)?.edit()?.remove(KeyPrefs.CHECKINTIME)?.apply()
            PreferenceHelper.defaultPrefs(this)?.edit()?.putString(KeyPrefs.PACKET_NAME_TYPE, "MotoPass")
                ?.apply()
            PreferenceHelper.defaultPrefs(this)?.edit()?.putString(KeyPrefs.PACKET_TYPE, detail.topTitle)
                ?.apply()
            PreferenceHelper.defaultPrefs(this)?.edit()?.putLong(KeyPrefs.PACKET_PRICE, request.price.toLong())
                ?.apply()
            PreferenceHelper.defaultPrefs(this)?.edit()?.putString(KeyPrefs.PAYMENT_TYPE, request.bankName)
                ?.apply()

            startActivity(
                WebviewRegisterAstraPay.newIntent(
                    this,
                    request,
                    url
                )
            )
        } else {
            Toast.makeText(this, errorBodyMessage, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Clears the deletion grace mode locally, then shows a result dialog that cannot be closed by
     * its icon. Its button finishes this screen and starts it again with the same intent, so the
     * order flow runs again with the account restored.
     */
    override fun successCancelDeleteAccount(value: Response) {
        LibextSDK.getInstance().isDeleteAccountMode = false
        LibextSDK.getInstance().setDeleteAccountModeRemaining(0)
        val dialogSucces = DefaultDialogWithClose(
            this@OrderMembershipActivity,
            ContextCompat.getDrawable(this@OrderMembershipActivity, R.drawable.ic_recover_account)!!,
            "Berhasil", "Kamu berhasil membatalkan penghapusan akun secara permanen", "Selesai"
        )
        val btnClose = dialogSucces.findViewById<ImageView>(R.id.icClose)
        val btnOkay = dialogSucces.findViewById<AppCompatButton>(R.id.btnOkay)
        btnClose.visibility = View.INVISIBLE
        btnOkay.setOnClickListener {
            finish()
            startActivity(intent)
            dialogSucces.dismiss()
        }
        dialogSucces.show()
    }

    override fun failedCancelDeleteAccount(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * A "WAITING" status means the wallet is not activated yet: the method list is built with that
     * flag set and no balance. Any other status requests the wallet balance, and
     * successCheckBalance or failedCheckBalance then fill the list.
     */
    override fun successCheckRegisterAstraPay(value: ResponseRegisterAstraPay) {
        if (value.results.status == "WAITING") {
            paymentMethod.initData(orderMembsership, this, true, "")
        } else {
            val requestCheckBalance = RequestCheckBalance()
            requestCheckBalance.product = "ASTRAPAY"
            presenter.checkBalance(requestCheckBalance)
        }
    }

    /**
     * The link-required message is treated like a waiting status. Any other error still leads to a
     * balance check.
     */
    override fun failedCheckRegisterAstraPay(errorBodyMessage: String) {

        if (errorBodyMessage.contains("Please Register to Link :")) {
            paymentMethod.initData(orderMembsership, this, true, "")
        } else {
            val requestCheckBalance = RequestCheckBalance()
            requestCheckBalance.product = "ASTRAPAY"
            presenter.checkBalance(requestCheckBalance)
        }
    }

    /**
     * Builds the method list with the wallet marked as linked and shows its balance text.
     * failedCheckBalance builds the same list with an empty balance.
     */
    override fun successCheckBalance(value: ResponseCheckBalance) {
        paymentMethod.initData(orderMembsership, this, false, value.results.balance)
    }

    override fun failedCheckBalance(message: String) {
        paymentMethod.initData(orderMembsership, this, false, "")
    }


    /**
     * Only the exact message "All location" hides the notice. Otherwise the region names are
     * joined, for example ["A", "B"] becomes "A, B", and shown in DialogSpecialPaketLocation when
     * the area text is tapped.
     */
    override fun successValidationLocation(value: ValidateLocation) {
        if (value.message == "All location") {
            lyPaketSpecial.visibility = View.GONE
        } else {
            lyPaketSpecial.visibility = View.VISIBLE
            val regionName = TextUtils.join(", ", value.results)
            tvAreaTertentu.setOnClickListener {
                DialogSpecialPaketLocation(this, regionName).show()
            }
        }

    }

    override fun checkMembership() {
    }

    /**
     * Takes the promo from the intent. When there is one, it shows it on the promo button and
     * starts validation. When there is none, it does nothing.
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
     * Sends a promo validation and a location check only after a payment method has been picked
     * and a promo exists, because the server needs the method uuid. The request is built from the
     * server order, not from the intent membership, so the order must already be loaded.
     */
    private fun initValidatePromo() {
        if (!requestMerchant.uuid.equals("") && promo!= null){
            validatePromoRequest = ValidateRequest()
            // This needs a loaded user profile; when userProfile is null the assertion throws.
            validatePromoRequest!!.customerEmail = LibextSDK.getInstance().userProfile!!.username
            validatePromoRequest!!.promoId = promo!!.id.toString()
            validatePromoRequest!!.transactionType = "MotoPass"
            validatePromoRequest!!.packageId = orderMembsership.results.subscription.id.toString()
            validatePromoRequest!!.transactionAmount =
                orderMembsership.results.subscription.price.toString()
            validatePromoRequest!!.minimumAmount = 0
            validatePromoRequest!!.orderCode = orderMembsership.results.bookingCode
            validatePromoRequest!!.paymentMethodId = requestMerchant.uuid
            presenter.checkValidOfPromo(validatePromoRequest!!)

            // The special-location notice is hidden before each new check, so a notice left from
            // an earlier promo is not shown for the new one.
            lyPaketSpecial.visibility = View.GONE
            presenter.locationValidate(validatePromoRequest!!.promoId)
        }

        // Runs even when the guard skipped validation, so the loading state ends whether or not a
        // request was sent.
        dismissLoading()

    }

    /**
     * Returns null when there is no intent or no promo extra. The cast throws if the extra holds
     * an object of another type.
     */
    fun getPromo(): Promo? {
        if (intent == null) return null
        val detail =
            intent.getSerializableExtra(IntentKey.DETAIL_PROMO_VOUCHER) as Promo? ?: return null
        return detail
    }

    fun isPromo(): Boolean {
        if (intent == null) return false
        return intent.getBooleanExtra(IntentKey.ISPROMO, false)
    }

    /**
     * Needs the extras that newIntent puts in. Missing extras, or a missing membership under that
     * key, cause an exception.
     */
    private fun getDetail(): Membership {
        return intent.extras!!.getSerializable(IntentKey.DETAIL_MEMBERSHIP) as Membership
    }

    /**
     * Like getDetail, this throws when the order type extra is absent, because a null result
     * cannot be cast to String.
     */
    private fun getOrderType(): String {
        return intent.extras!!.getString(IntentKey.ORDER_TYPE_MEMBERSHIP) as String
    }

    /**
     * Records the tapped payment method on the shared request. Without a promo, it resets the
     * totals to the list price. With a promo, the totals stay as they are until the validation
     * result updates them.
     */
    override fun onClickPaymentMethodMembership(data: Merchant) {
        if (promo == null) {
            totalBiaya.text =
                orderMembsership.results.subscription.price.convertToRp()
            totalMembership.text =
                orderMembsership.results.subscription.price.convertToRp()
            request.price = orderMembsership.results.subscription.price.toString()
        }

        // Sets the method uuid and a zero minimum amount on the request. For a promo-free payment,
        // the pay button blanks both again before it sends the request.
        request.payment_method_id = data.uuid
        request.minimum_amount = 0

        requestMerchant.uuid = data.uuid
        requestMerchant.minimumAmount = data.minimumAmount

        // Validation starts before bankName is set below. The validation result reads
        // request.bankName when it arrives, so it sees the value assigned here.
        initValidatePromo()

        request.method = data.paymentChannel
        request.bankCode = data.bankCode
        // Turns the method into the bank name the pay routes check. The card label becomes "CC",
        // any "VA" channel in any case becomes "VA", and anything else keeps its own bank name.
        // requestInvoiceOnlySave gets the same value so that it can be restored later.
        if (data.bankName == "PEMBAYARAN KARTU KREDIT/DEBIT") {
            request.bankName = "CC"
            requestInvoiceOnlySave.bankName = "CC"
        } else {
            if (data.paymentChannel.equals("VA", true)) {
                request.bankName = "VA"
                requestInvoiceOnlySave.bankName = "VA"
            } else {
                request.bankName = data.bankName
                requestInvoiceOnlySave.bankName = data.bankName
            }
        }

        request.membershipId = ""


        // Sends the AppsFlyer method-choice event only when a profile is loaded; the event records
        // the label the user saw, not the mapped bank name.
        val properties = java.util.HashMap<String, Any>()
        if (LibextSDK.getInstance().userProfile != null) {

            properties["user_id"] = LibextSDK.getInstance().userProfile!!.id
            properties["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
            properties["email"] = LibextSDK.getInstance().userProfile!!.username
            properties["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
            properties["payment_method_dipilih"] = data.bankName
            //AppsFlyer
            AppsFlyerLib.getInstance()
                .trackEvent(this@OrderMembershipActivity, "motopass_metodepembayaran", properties)
        }


    }

    /**
     * Starts wallet activation from the method list, using the same request set-up as the pay
     * button's wallet branch. The outcome arrives in successGetRegisterAstraPay or
     * failedRegisterAstraPay.
     */
    override fun onClickActivatedAstrapay(item: Merchant) {
        request.price = orderMembsership.results.subscription.price.toString()
        request.transactionCode = orderMembsership.results.bookingCode
        requestOrderMembership = orderMembsership
        presenter.getRegisterUrlAstraPay()
    }

    private fun hidePromoCC() {
        lyPromo.visibility = View.GONE
        etBiayaPaket.text = orderMembsership.results.subscription.price.convertToRp()
        totalBiaya.text =
            orderMembsership.results.subscription.price.convertToRp()
        totalMembership.text =
            orderMembsership.results.subscription.price.convertToRp()
        request.price = orderMembsership.results.subscription.price.toString()
    }

    /**
     * Handles a result from the e-wallet pay calls. For a "CASH" bank name, it sends the success
     * analytics, opens the host home screen and marks the free promo on LibextSDK. For every other
     * bank name, it opens PaymentMembership2WActivity with the response. Both branches finish this
     * screen.
     */
    override fun successPay(value: MembershipsPay2W) {


        // This path writes only the package name and type prefs.
        PreferenceHelper.defaultPrefs(this@OrderMembershipActivity)?.edit()?.putString(KeyPrefs.PACKET_NAME, detail.title)?.apply()
        PreferenceHelper.defaultPrefs(this@OrderMembershipActivity)?.edit()?.putString(KeyPrefs.PACKET_NAME_TYPE, "MotoPass")?.apply()

        if (request.bankName.equals("CASH", true)) {
            if (LibextSDK.getInstance().userProfile != null) {
                val properties = Properties()
                properties.addAttribute(
                    "id",
                    LibextSDK.getInstance().userProfile!!.id
                )
                properties.addAttribute(
                    "fullname",
                    LibextSDK.getInstance().userProfile!!.fullName
                )
                properties.addAttribute(
                    "phone",
                    LibextSDK.getInstance().userProfile!!.phone
                )
                properties.addAttribute(
                    "username",
                    LibextSDK.getInstance().userProfile!!.username
                )
                properties.addAttribute(
                    "email",
                    LibextSDK.getInstance().userProfile!!.username
                )
                properties.addAttribute(
                    "userVehicle", LibextSDK.getInstance().userProfile!!
                        .userVehicleString
                )
                properties.addAttribute("vehicle_type", "2W")
                properties.addAttribute("packet_name", detail.title)
                properties.addAttribute("metode_pembayaran", request!!.bankName)
                properties.addAttribute("nominal_pembayaran", detail.price)

                properties.addAttribute("nominal_pembayaran", getDetail().price)


                if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                    if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                        properties.addAttribute("vehicle_type_2W", true)
                    } else {
                        properties.addAttribute("vehicle_type_2W", false)
                    }
                    if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                        properties.addAttribute("vehicle_type_4W", true)
                    } else {
                        properties.addAttribute("vehicle_type_4W", false)
                    }
                } else {
                    properties.addAttribute("vehicle_type_2W", false)
                    properties.addAttribute("vehicle_type_4W", false)
                }


                MoEHelper.getInstance(this@OrderMembershipActivity)
                    .trackEvent("MotoPass_Payment_Success", properties)
            }

            if (LibextSDK.getInstance().userProfile != null) {
                val properties = java.util.HashMap<String, Any?>()
                properties["user_id"] = LibextSDK.getInstance().userProfile!!.id
                properties["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                properties["email"] = LibextSDK.getInstance().userProfile!!.username
                properties["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                properties["userVehicle"] = LibextSDK.getInstance().userProfile!!.userVehicleString
                properties["vehicle_type"] = "2W"
                properties["packet_name"] = detail.title
                properties["metode_pembayaran"] = request.bankName
                properties["nominal_pembayaran"] = request.price

                //AppsFlyer
                AppsFlyerLib.getInstance()
                    .trackEvent(this@OrderMembershipActivity, "MotoPass_Purchase", properties)
            }

            if (LibextSDK.getInstance().userProfile != null) {
                val properties = HashMap<String, Any>()
                properties[AFInAppEventParameterName.REVENUE] = request.price
                properties[AFInAppEventParameterName.CURRENCY] = "IDR"
                properties[AFInAppEventParameterName.CUSTOMER_USER_ID] =
                    LibextSDK.getInstance().userProfile!!.id
                properties[AFInAppEventParameterName.ORDER_ID] = request.id
                properties["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                properties["email"] = LibextSDK.getInstance().userProfile!!.username

                AppsFlyerLib.getInstance().trackEvent(
                    applicationContext,
                    AFInAppEventType.PURCHASE,
                    properties
                )
            }

            // The host home screen is started here without the transaction id or amount extras
            // that the other success paths add.
            try {
                val intent = Intent(this, Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity"))

                startActivity(intent)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }

            LibextSDK.getInstance().setFreePromo100(true)
            finish()
        } else {
            LibextSDK.getInstance().successMotoPass = true
            startActivity(
                PaymentMembership2WActivity.newIntent(
                    this@OrderMembershipActivity, value
                )
            )
            finish()
        }
    }

    /**
     * Handles a result from the VA pay calls. It stores all package prefs first, then either
     * finishes a zero-total "CASH" payment the way onSuccesSendInvoiceDefault does, or sends the
     * success analytics and opens the payment instructions screen.
     */
    override fun successVa(value: MembershipsPay2W) {
        PreferenceHelper.defaultPrefs(this@OrderMembershipActivity)?.edit()?.putString(KeyPrefs.PACKET_NAME, detail.title)?.apply()
        PreferenceHelper.defaultPrefs(this@OrderMembershipActivity)?.edit()?.remove(KeyPrefs.CHECKINTIME)?.apply()
        PreferenceHelper.defaultPrefs(this@OrderMembershipActivity)?.edit()?.putString(KeyPrefs.PACKET_NAME_TYPE, "MotoPass")
            ?.apply()
        PreferenceHelper.defaultPrefs(this@OrderMembershipActivity)?.edit()?.putString(KeyPrefs.PACKET_TYPE, detail.topTitle)
            ?.apply()
        PreferenceHelper.defaultPrefs(this@OrderMembershipActivity)?.edit()?.putLong(KeyPrefs.PACKET_PRICE, request.price.toLong())
            ?.apply()
        PreferenceHelper.defaultPrefs(this@OrderMembershipActivity)?.edit()?.putString(KeyPrefs.PAYMENT_TYPE, request.bankName)
            ?.apply()

        if (request.bankName.equals("CASH", true)) {
            if (LibextSDK.getInstance().userProfile != null) {
                val properties = Properties()
                properties.addAttribute(
                    "id",
                    LibextSDK.getInstance().userProfile!!.id
                )
                properties.addAttribute(
                    "fullname",
                    LibextSDK.getInstance().userProfile!!.fullName
                )
                properties.addAttribute(
                    "phone",
                    LibextSDK.getInstance().userProfile!!.phone
                )
                properties.addAttribute(
                    "username",
                    LibextSDK.getInstance().userProfile!!.username
                )
                properties.addAttribute(
                    "email",
                    LibextSDK.getInstance().userProfile!!.username
                )
                properties.addAttribute(
                    "userVehicle", LibextSDK.getInstance().userProfile!!
                        .userVehicleString
                )
                properties.addAttribute("vehicle_type", "2W")
                properties.addAttribute("packet_name", detail.title)
                properties.addAttribute("metode_pembayaran", request!!.bankName)
                properties.addAttribute("nominal_pembayaran", detail.price)

                properties.addAttribute("nominal_pembayaran", getDetail().price)


                if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                    if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                        properties.addAttribute("vehicle_type_2W", true)
                    } else {
                        properties.addAttribute("vehicle_type_2W", false)
                    }
                    if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                        properties.addAttribute("vehicle_type_4W", true)
                    } else {
                        properties.addAttribute("vehicle_type_4W", false)
                    }
                } else {
                    properties.addAttribute("vehicle_type_2W", false)
                    properties.addAttribute("vehicle_type_4W", false)
                }


                MoEHelper.getInstance(this@OrderMembershipActivity)
                    .trackEvent("MotoPass_Payment_Success", properties)
            }

            if (LibextSDK.getInstance().userProfile != null) {
                val properties = java.util.HashMap<String, Any?>()
                properties["user_id"] = LibextSDK.getInstance().userProfile!!.id
                properties["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                properties["email"] = LibextSDK.getInstance().userProfile!!.username
                properties["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                properties["userVehicle"] = LibextSDK.getInstance().userProfile!!.userVehicleString
                properties["vehicle_type"] = "2W"
                properties["packet_name"] = detail.title
                properties["metode_pembayaran"] = request.bankName
                properties["nominal_pembayaran"] = request.price

                //AppsFlyer
                AppsFlyerLib.getInstance()
                    .trackEvent(this@OrderMembershipActivity, "MotoPass_Purchase", properties)
            }

            if (LibextSDK.getInstance().userProfile != null) {
                val properties = HashMap<String, Any>()
                properties[AFInAppEventParameterName.REVENUE] = request.price
                properties[AFInAppEventParameterName.CURRENCY] = "IDR"
                properties[AFInAppEventParameterName.CUSTOMER_USER_ID] =
                    LibextSDK.getInstance().userProfile!!.id
                properties[AFInAppEventParameterName.ORDER_ID] = request.id
                properties["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                properties["email"] = LibextSDK.getInstance().userProfile!!.username

                AppsFlyerLib.getInstance().trackEvent(
                    applicationContext,
                    AFInAppEventType.PURCHASE,
                    properties
                )
            }

            try {
                val intent = Intent(this, Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity"))
                intent.putExtra("transaction_id", request.id)
                intent.putExtra("amount", requestInvoiceOnlySave.price)
                this@OrderMembershipActivity.startActivity(intent)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }


            LibextSDK.getInstance().successMotoPass = true
            LibextSDK.getInstance().successPay = true
            finish()
        } else {
            LibextSDK.getInstance().successMotoPass = true

            if (LibextSDK.getInstance().userProfile != null) {
                val properties = Properties()
                properties.addAttribute(
                    "id",
                    LibextSDK.getInstance().userProfile!!.id
                )
                properties.addAttribute(
                    "fullname",
                    LibextSDK.getInstance().userProfile!!.fullName
                )
                properties.addAttribute(
                    "phone",
                    LibextSDK.getInstance().userProfile!!.phone
                )
                properties.addAttribute(
                    "username",
                    LibextSDK.getInstance().userProfile!!.username
                )
                properties.addAttribute(
                    "email",
                    LibextSDK.getInstance().userProfile!!.username
                )
                properties.addAttribute(
                    "userVehicle", LibextSDK.getInstance().userProfile!!
                        .userVehicleString
                )
                properties.addAttribute("vehicle_type", "2W")
                properties.addAttribute("packet_name", detail.title)
                properties.addAttribute("metode_pembayaran", request!!.bankName)
                properties.addAttribute("nominal_pembayaran", detail.price)

                properties.addAttribute("nominal_pembayaran", getDetail().price)


                if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                    if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                        properties.addAttribute("vehicle_type_2W", true)
                    } else {
                        properties.addAttribute("vehicle_type_2W", false)
                    }
                    if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                        properties.addAttribute("vehicle_type_4W", true)
                    } else {
                        properties.addAttribute("vehicle_type_4W", false)
                    }
                } else {
                    properties.addAttribute("vehicle_type_2W", false)
                    properties.addAttribute("vehicle_type_4W", false)
                }


                MoEHelper.getInstance(this@OrderMembershipActivity)
                    .trackEvent("MotoPass_Payment_Success", properties)
            }

            if (LibextSDK.getInstance().userProfile != null) {
                val properties = java.util.HashMap<String, Any?>()
                properties["user_id"] = LibextSDK.getInstance().userProfile!!.id
                properties["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                properties["email"] = LibextSDK.getInstance().userProfile!!.username
                properties["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                properties["userVehicle"] = LibextSDK.getInstance().userProfile!!.userVehicleString
                properties["vehicle_type"] = "2W"
                properties["packet_name"] = detail.title
                properties["metode_pembayaran"] = request.bankName
                properties["nominal_pembayaran"] = request.price

                //AppsFlyer
                AppsFlyerLib.getInstance()
                    .trackEvent(this@OrderMembershipActivity, "MotoPass_Purchase", properties)
            }

            if (LibextSDK.getInstance().userProfile != null) {
                val properties = HashMap<String, Any>()
                properties[AFInAppEventParameterName.REVENUE] = request.price
                properties[AFInAppEventParameterName.CURRENCY] = "IDR"
                properties[AFInAppEventParameterName.CUSTOMER_USER_ID] =
                    LibextSDK.getInstance().userProfile!!.id
                properties[AFInAppEventParameterName.ORDER_ID] = request.id
                properties["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                properties["email"] = LibextSDK.getInstance().userProfile!!.username

                AppsFlyerLib.getInstance().trackEvent(
                    applicationContext,
                    AFInAppEventType.PURCHASE,
                    properties
                )
            }

            // The instructions screen gets a new MembershipsPay2W whose only field set here is
            // results.id, taken from request.id; the value passed in is not forwarded.
            val m =MembershipsPay2W()
            m.results.id = request.id

            startActivity(
                PaymentMembership2WActivity.newIntent(
                    this@OrderMembershipActivity, m
                )
            )
            finish()
        }

    }

    /**
     * Receives a payment url, stores the package prefs and sends the success analytics. A "CASH"
     * bank name then goes to the host home screen. Other bank names open the url, either in a
     * wallet app or in WebViewNormalActivity.
     */
    override fun goToUrl(string: String) {
        PreferenceHelper.defaultPrefs(this@OrderMembershipActivity)?.edit()?.putString(KeyPrefs.PACKET_NAME, detail.title)?.apply()
        PreferenceHelper.defaultPrefs(this@OrderMembershipActivity)?.edit()?.remove(KeyPrefs.CHECKINTIME)?.apply()
        PreferenceHelper.defaultPrefs(this@OrderMembershipActivity)?.edit()?.putString(KeyPrefs.PACKET_NAME_TYPE, "MotoPass")
            ?.apply()
        PreferenceHelper.defaultPrefs(this@OrderMembershipActivity)?.edit()?.putString(KeyPrefs.PACKET_TYPE, detail.topTitle)
            ?.apply()
        PreferenceHelper.defaultPrefs(this@OrderMembershipActivity)?.edit()?.putLong(KeyPrefs.PACKET_PRICE, request.price.toLong())
            ?.apply()
        PreferenceHelper.defaultPrefs(this@OrderMembershipActivity)?.edit()?.putString(KeyPrefs.PAYMENT_TYPE, request.bankName)?.apply()

        LibextSDK.getInstance().successMotoPass = true

        if (request.bankName.equals("CASH", true)) {
            if (LibextSDK.getInstance().userProfile != null) {
                val properties = Properties()
                properties.addAttribute(
                    "id",
                    LibextSDK.getInstance().userProfile!!.id
                )
                properties.addAttribute(
                    "fullname",
                    LibextSDK.getInstance().userProfile!!.fullName
                )
                properties.addAttribute(
                    "phone",
                    LibextSDK.getInstance().userProfile!!.phone
                )
                properties.addAttribute(
                    "username",
                    LibextSDK.getInstance().userProfile!!.username
                )
                properties.addAttribute(
                    "email",
                    LibextSDK.getInstance().userProfile!!.username
                )
                properties.addAttribute(
                    "userVehicle", LibextSDK.getInstance().userProfile!!
                        .userVehicleString
                )
                properties.addAttribute("vehicle_type", "2W")
                properties.addAttribute("packet_name", detail.title)
                properties.addAttribute("metode_pembayaran", request!!.bankName)
                properties.addAttribute("nominal_pembayaran", detail.price)

                properties.addAttribute("nominal_pembayaran", getDetail().price)


                if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                    if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                        properties.addAttribute("vehicle_type_2W", true)
                    } else {
                        properties.addAttribute("vehicle_type_2W", false)
                    }
                    if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                        properties.addAttribute("vehicle_type_4W", true)
                    } else {
                        properties.addAttribute("vehicle_type_4W", false)
                    }
                } else {
                    properties.addAttribute("vehicle_type_2W", false)
                    properties.addAttribute("vehicle_type_4W", false)
                }


                MoEHelper.getInstance(this@OrderMembershipActivity)
                    .trackEvent("MotoPass_Payment_Success", properties)
            }

            if (LibextSDK.getInstance().userProfile != null) {
                val properties = java.util.HashMap<String, Any?>()
                properties["user_id"] = LibextSDK.getInstance().userProfile!!.id
                properties["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                properties["email"] = LibextSDK.getInstance().userProfile!!.username
                properties["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                properties["userVehicle"] = LibextSDK.getInstance().userProfile!!.userVehicleString
                properties["vehicle_type"] = "2W"
                properties["packet_name"] = detail.title
                properties["metode_pembayaran"] = request.bankName
                properties["nominal_pembayaran"] = request.price

                //AppsFlyer
                AppsFlyerLib.getInstance()
                    .trackEvent(this@OrderMembershipActivity, "MotoPass_Purchase", properties)
            }

            if (LibextSDK.getInstance().userProfile != null) {
                val properties = HashMap<String, Any>()
                properties[AFInAppEventParameterName.REVENUE] = request.price
                properties[AFInAppEventParameterName.CURRENCY] = "IDR"
                properties[AFInAppEventParameterName.CUSTOMER_USER_ID] =
                    LibextSDK.getInstance().userProfile!!.id
                properties[AFInAppEventParameterName.ORDER_ID] = request.id
                properties["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                properties["email"] = LibextSDK.getInstance().userProfile!!.username

                AppsFlyerLib.getInstance().trackEvent(
                    applicationContext,
                    AFInAppEventType.PURCHASE,
                    properties
                )
            }

            try {
                val i = Intent(this, Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity"))
                startActivity(i)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }

            finish()
        } else {

            if (LibextSDK.getInstance().userProfile != null) {
                val properties = Properties()
                properties.addAttribute(
                    "id",
                    LibextSDK.getInstance().userProfile!!.id
                )
                properties.addAttribute(
                    "fullname",
                    LibextSDK.getInstance().userProfile!!.fullName
                )
                properties.addAttribute(
                    "phone",
                    LibextSDK.getInstance().userProfile!!.phone
                )
                properties.addAttribute(
                    "username",
                    LibextSDK.getInstance().userProfile!!.username
                )
                properties.addAttribute(
                    "email",
                    LibextSDK.getInstance().userProfile!!.username
                )
                properties.addAttribute(
                    "userVehicle", LibextSDK.getInstance().userProfile!!
                        .userVehicleString
                )
                properties.addAttribute("vehicle_type", "2W")
                properties.addAttribute("packet_name", detail.title)
                properties.addAttribute("metode_pembayaran", request!!.bankName)
                properties.addAttribute("nominal_pembayaran", detail.price)

                properties.addAttribute("nominal_pembayaran", getDetail().price)


                if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                    if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                        properties.addAttribute("vehicle_type_2W", true)
                    } else {
                        properties.addAttribute("vehicle_type_2W", false)
                    }
                    if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                        properties.addAttribute("vehicle_type_4W", true)
                    } else {
                        properties.addAttribute("vehicle_type_4W", false)
                    }
                } else {
                    properties.addAttribute("vehicle_type_2W", false)
                    properties.addAttribute("vehicle_type_4W", false)
                }


                MoEHelper.getInstance(this@OrderMembershipActivity)
                    .trackEvent("MotoPass_Payment_Success", properties)
            }

            if (LibextSDK.getInstance().userProfile != null) {
                val properties = java.util.HashMap<String, Any?>()
                properties["user_id"] = LibextSDK.getInstance().userProfile!!.id
                properties["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                properties["email"] = LibextSDK.getInstance().userProfile!!.username
                properties["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                properties["userVehicle"] = LibextSDK.getInstance().userProfile!!.userVehicleString
                properties["vehicle_type"] = "2W"
                properties["packet_name"] = detail.title
                properties["metode_pembayaran"] = request.bankName
                properties["nominal_pembayaran"] = request.price

                //AppsFlyer
                AppsFlyerLib.getInstance()
                    .trackEvent(this@OrderMembershipActivity, "MotoPass_Purchase", properties)
            }

            if (LibextSDK.getInstance().userProfile != null) {
                val properties = HashMap<String, Any>()
                properties[AFInAppEventParameterName.REVENUE] = request.price
                properties[AFInAppEventParameterName.CURRENCY] = "IDR"
                properties[AFInAppEventParameterName.CUSTOMER_USER_ID] =
                    LibextSDK.getInstance().userProfile!!.id
                properties[AFInAppEventParameterName.ORDER_ID] = request.id
                properties["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                properties["email"] = LibextSDK.getInstance().userProfile!!.username

                AppsFlyerLib.getInstance().trackEvent(
                    applicationContext,
                    AFInAppEventType.PURCHASE,
                    properties
                )
            }

            // For this wallet, the url is opened with ACTION_VIEW so the installed app can handle
            // it. If no activity accepts it, the store listing for the app opens instead.
            // onBackPressed then leaves this screen without an explicit finish.
            if (request.bankName.equals("gopay", true)) {
                val intent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(string))
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.gojek.app")
                        )
                    )
                }
                onBackPressed()
            } else {
                // Every other wallet opens the url in the in-app web view under the "urlEspay"
                // extra, and this screen finishes.
                val i = Intent(this, WebViewNormalActivity::class.java).apply {
                    putExtra("urlEspay", string)
                }
                startActivity(i)
                finish()
            }

        }

    }

    /**
     * Stores the result and, when a promo is set, shows the price breakdown and copies the promo
     * into the request. request.price keeps the list price, while the displayed totals come from
     * the validation result.
     */
    override fun successCheckValidationPromo(value: ValidatePromo) {
        validatePromo = value
        if (promo == null) {

        } else {
            lyPromo.visibility = View.VISIBLE
            lyBiayaPaket.visibility = View.VISIBLE
            totalBiayaD.visibility = View.VISIBLE
            btnPromo.initPromo(promo!!)
            btnPay.setBackgroundResource(R.drawable.bg_rounded_black_solid)
            lyPromo.visibility = View.VISIBLE
            etBiayaPaket.text =
                orderMembsership.results.subscription.price.convertToRp().toString()
            // For a "CC" bank name, the promo label gets an asterisk and the potential-discount
            // note is shown. Other methods show the same totals without the note.
            if (request.bankName.equals("CC", true)) {
                tvPromo.text = "Promo (${promo!!.promoCode})*"
                tvPotensiDiskon.visibility = View.VISIBLE
                etPromo.text = "- ${value.results.totalPromo.toLong().convertToRp()}"
                totalBiaya.text = value.results.totalAmount.toLong().convertToRp()
                totalMembership.text = value.results.totalAmount.toLong().convertToRp()
            } else {
                tvPromo.text = "Promo (${promo!!.promoCode})"
                tvPotensiDiskon.visibility = View.GONE
                etPromo.text = "- ${value.results.totalPromo.toLong().convertToRp()}"
                totalBiaya.text = value.results.totalAmount.toLong().convertToRp()
                totalMembership.text = value.results.totalAmount.toLong().convertToRp()
            }
            request.price = orderMembsership.results.subscription.price.toString()

            request.customer_email = LibextSDK.getInstance().userProfile!!.username
            request.promo_id = promo!!.id.toString()
            request.transaction_type = "MotoPass"
            request.package_id = orderMembsership.results.subscription.id!!
            request.payment_method_id = requestMerchant.uuid
            request.minimum_amount = 0
            // A promo that covers the full price switches the route to cash. For example, a price
            // of 50000 with totalPromo 50000 gives totalAmount 0, so the bank name becomes "CASH"
            // and the pay button calls payMotoPassDefaultWithPromo. A non-zero total restores the
            // bank name the user chose.
            if (value.results.totalAmount.toInt() == 0) {
                request.bankName = "CASH"
                requestInvoiceOnlySave.price = "0"
            } else {
                request.bankName = requestInvoiceOnlySave.bankName
            }


            failedValidatePromo = false
            top_coordinator.visibility = View.GONE
        }
    }

    /**
     * Reverts the displayed totals and request.price to the list price and shows the server
     * message in a snackbar. The promo field stays set; only onClickClearPromoBotton or an empty
     * auto-apply result set it to null.
     */
    override fun failedCheckValidationPromo(message: String?) {
        btnPromo.notValidPromo(promo)
        lyPromo.visibility = View.GONE
        lyPaketSpecial.visibility = View.GONE
        etBiayaPaket.text = orderMembsership.results.subscription.price.convertToRp()
        totalBiaya.text = orderMembsership.results.subscription.price.convertToRp()
        totalMembership.text = orderMembsership.results.subscription.price.convertToRp()
        request.price = orderMembsership.results.subscription.price.toString()
        failedValidatePromo = true
        top_coordinator.visibility = View.VISIBLE
        showSnackbar(message)
    }

    /**
     * The snackbar stays until the user taps its "x" action, because a Material snackbar dismisses
     * itself when its action is clicked. The text is black, sized in pixels from a dimension
     * resource, and can wrap to four lines.
     */
    private fun showSnackbar(message: String?) {
        val snackbar =
            Snackbar.make(top_coordinator, message.toString(), Snackbar.LENGTH_INDEFINITE).setAction("x") {}
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.black))
        snackbar.view?.background = ResourcesCompat.getDrawable(
            resources,
            R.drawable.bg_rounded_corner_promo_snackbar,
            null
        )
        val textView =
            snackbar.view.findViewById(com.google.android.material.R.id.snackbar_text) as TextView
        textView.setTextColor(ContextCompat.getColor(this, R.color.black))
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            this.resources.getDimension(R.dimen.snackbar_textsize)
        )
        textView.maxLines = 4
        snackbar.show()
    }

    /**
     * A result with both promoName and promoCode empty counts as no promo and ends the loading
     * state. Otherwise the result becomes the promo, and it is validated once a payment method
     * supplies a uuid.
     */
    override fun successGetAutoAppliedPromo(value: AutoApliedPromo) {
        if (value.results.promoName == "" && value.results.promoCode == "") {
            this.promo=null
            validatePromo = null
            dismissLoading()
        } else {
            this.promo = value.results

            initValidatePromo()
        }
    }

    /**
     * Falls back to the intent promo. Because autoApplied is requested only when the intent had no
     * promo, this usually finds none and does nothing.
     */
    override fun failedGetAutoAppliedPromo() {
        initPromo()
    }

    /**
     * Opens the promo picker for this subscription. A picked promo replaces the current one and is
     * validated at once if a payment method is already chosen.
     */
    override fun onClickPromoBotton() {
        val dialog = BasePromoFragment.newInstance(
            "",
            6,
            orderMembsership.results.subscription.id!!,
            false
        )
        dialog.setBasePromoFragmentListener(object : BasePromoFragment.BasePromoFragmentListener {
            override fun onClickUsePromoVoucher(promo_: Promo, isPromo: Boolean) {
                promo = promo_
                initValidatePromo()
                // The flag is reset right after the request is sent. The validation result arrives
                // later and may set it to true again.
                failedValidatePromo = false
            }

        })

        dialog.show(this.supportFragmentManager, "promo_voucher_dialog")
    }

    /**
     * Removes the promo and returns the totals and request.price to the list price. The request's
     * promo fields keep their values here, and the pay button blanks them when promo is null.
     */
    override fun onClickClearPromoBotton() {
        promo = null
        validatePromo = null
        failedValidatePromo = false
        top_coordinator.visibility = View.GONE
        btnPay.setBackgroundResource(R.drawable.bg_rounded_black_solid)
        lyPromo.visibility = View.GONE
        lyPaketSpecial.visibility = View.GONE
        totalBiaya.text = orderMembsership.results.subscription.price.convertToRp()
        totalMembership.text = orderMembsership.results.subscription.price.convertToRp()
        request.price = orderMembsership.results.subscription.price.toString()

    }

    /**
     * Attaches the same touch handler to the scroll view and to each list. Returning false leaves
     * normal scrolling and clicks to the views themselves.
     */
    fun checkScroll() {
        scrollviewMoto.setOnTouchListener { _, event ->
            touchEvent(event)
            false
        }


        rvStatusNumber.setOnTouchListener { _, event ->
            touchEvent(event)
            false
        }
        listMethodEwallet.setOnTouchListener { _, event ->
            touchEvent(event)
            false
        }
        listMethod.setOnTouchListener { _, event ->
            touchEvent(event)
            false
        }

        listMethodVA.setOnTouchListener { _, event ->
            touchEvent(event)
            false
        }
    }

    // hides the promo button while the user scrolls and shows it again when the touch ends
    private fun touchEvent(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_SCROLL -> btnPromo.visibility =
                View.GONE
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> btnPromo.visibility = View.VISIBLE
            else -> {
            }
        }

    }

    /**
     * Builds the only intent this screen accepts. The cast to Serializable picks the Serializable
     * putExtra overload that getDetail reads back.
     */
    companion object {
        @JvmStatic
        fun newIntent(context: Context, membership: Membership, orderType: String): Intent {
            val intent = Intent(context, OrderMembershipActivity::class.java)
            intent.putExtra(IntentKey.DETAIL_MEMBERSHIP, membership as Serializable)
            intent.putExtra(IntentKey.ORDER_TYPE_MEMBERSHIP, orderType)
            return intent
        }

        private const val TAG = "OrderMembership"
    }

    override fun failedpay(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun failedValidationLocation() {
    }

    /**
     * A failed order leaves nothing to pay, so the screen closes.
     */
    override fun failedOrder() {
        finish()
    }

    /**
     * Takes the created order and drives the rest of the set-up. It starts the wallet check that
     * fills the method list, starts the promo flow, fills the labels, saves the order id, and only
     * then wires the pay button, which uses this order value.
     */
    override fun successOrder(value: OrderMembership) {
        this.orderMembsership = value
        viewOrder.initData(orderMembsership)
        // The payment method list is filled only through the wallet check callbacks, so the user
        // cannot pick a method until this check has answered.
        presenter.checkRegisterUrlAstraPay()
        initAutoApliedPromo(value.results.subscription, value)
        titleBase.text = orderMembsership.results.subscription.title
        tvNamaPaket.text = orderMembsership.results.subscription.title.toString()
        etBiayaPaket.text = orderMembsership.results.subscription.price.convertToRp()
        totalBiaya.text = value.results.subscription.price.convertToRp()

        tvDescPackage.text = Html.fromHtml(
            "Dengan melanjutkan, saya telah membaca dan menyetujui " +
                    "<font color='#ff9400'><u>Syarat & Ketentuan Pembayaran</u></font> " +
                    "di Lotara."
        )
        tvDescPackage.setOnClickListener {
            val intent =
                Intent(this, SyaratKetentuanActivity::class.java).apply {
                    putExtra(
                        "url",
                        "https://files.lotara.example/docs/pmt_terms_and_conditions.html"
                    )
                }
            startActivity(intent)
        }
        totalMembership.text = value.results.subscription.price.convertToRp()

        // Saves the order id under TRANSACTION_ID, and request.id carries the same id into the pay
        // calls and the analytics.
        applicationContext?.apply {
            PreferenceHelper.defaultPrefs(this)?.edit()
                ?.putString(KeyPrefs.TRANSACTION_ID, value.results.orderId)?.apply()
        }
        request.id = value.results.orderId
        request.source = "MOTOPASS"

        // Tapping pay needs a connection and a chosen payment method. Accounts waiting for
        // deletion get a recovery prompt instead of a payment, and all other accounts get a
        // confirmation dialog whose pay button routes the payment.
        btnPay.setOnClickListener {
            if (isInternetConnected){
                // A null method and an empty method both show the choose-a-method toast. For
                // example, tapping pay before any method is picked leaves method unset, so nothing
                // is sent.
                if (if (request.method != null) request.method.isEmpty() else true) {
                    Toast.makeText(this@OrderMembershipActivity, "Silahkan pilih cara pembayaran anda", Toast.LENGTH_SHORT).show()
                } else {

                // During the deletion grace period, "Pulihkan" opens a second confirmation, and
                // "Lanjutkan" there calls recoverDeleteAccount. successCancelDeleteAccount then
                // restarts the screen, and no payment is made on this path.
                if (LibextSDK.getInstance().isDeleteAccountMode) {
                    val dialog = DialogPaymentConfirmation(
                        this@OrderMembershipActivity,
                        ContextCompat.getDrawable(this@OrderMembershipActivity, R.drawable.ic_delete_account)!!,
                        "Akun kamu dalam masa tenggang, penghapusan secara permanen",
                        "Kamu memiliki waktu selama 30 hari untuk dapat memulihkan akun dan melakukan transaksi di Lotara",
                        "Kembali",
                        "Pulihkan"
                    )
                    val btnClose = dialog.findViewById<ImageView>(R.id.icClose)
                    val btnRefresh = dialog.findViewById<AppCompatButton>(R.id.btnRefresh)
                    val btnCancel = dialog.findViewById<AppCompatButton>(R.id.btnBatal)
                    btnClose.visibility = View.INVISIBLE
                    btnRefresh.setOnClickListener {
                        val dialogRecover = DialogPaymentConfirmation(
                            this@OrderMembershipActivity,
                            ContextCompat.getDrawable(this@OrderMembershipActivity, R.drawable.ic_recover_account)!!,
                            "Kamu ingin memulihkan akun?",
                            "Dengan memulihkan akun maka kamu membatalkan penghapusan akun secara permanen",
                            "Kembali",
                            "Lanjutkan"
                        )
                        val btnCloseRecover = dialogRecover.findViewById<ImageView>(R.id.icClose)
                        val btnRefreshRecover = dialogRecover.findViewById<AppCompatButton>(R.id.btnRefresh)
                        val btnCancelRecover = dialogRecover.findViewById<AppCompatButton>(R.id.btnBatal)
                        btnCloseRecover.visibility = View.INVISIBLE
                        btnRefreshRecover.setOnClickListener {
                            presenter.recoverDeleteAccount()
                            dialogRecover.dismiss()
                        }
                        btnCancelRecover.setOnClickListener {
                            dialogRecover.dismiss()
                        }
                        dialogRecover.show()
                        dialog.dismiss()
                    }
                    btnCancel.setOnClickListener {
                        dialog.dismiss()
                    }
                    dialog.show()
                }else{
                    // The normal path: Batal and the close icon only dismiss the dialog, and the
                    // pay button routes the request by method and bank name.
                    val dialog = DialogPaymentConfirmation(
                        this@OrderMembershipActivity,
                        ContextCompat.getDrawable(this@OrderMembershipActivity, R.drawable.undraw_forgot_password_gi_2_d)!!,
                        "Konfirmasi Pembayaran?",
                        "Tidak berlaku pembatalan atau pengembalian dana setelah pembayaran selesai.",
                        "Batal",
                        "Bayar"
                    )
                    dialog.findViewById<AppCompatButton>(R.id.btnBatal)
                        .setOnClickListener { dialog.dismiss() }
                    dialog.findViewById<ImageView>(R.id.icClose)
                        .setOnClickListener { dialog.dismiss() }
                    dialog.findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener {

                        // Only the exact method "CREDITCARD" takes this route, and it goes through
                        // the e-wallet pay calls. A zero total ("CASH") skips the card and VA routes.
                        if (!request.bankName.equals("CASH", true) && !request.method.isNullOrBlank() && request.method.equals("CREDITCARD")) {
                            if (promo == null) {
                                request.customer_email = ""
                                request.promo_id = ""
                                request.transaction_type = ""
                                request.package_id = ""
                                request.payment_method_id = ""
                                request.minimum_amount = 0
                                request.promoCode = ""

                                presenter.paySubscription2wEwallet(
                                    value, request,
                                    ""

                                )
                            } else {
                                presenter.paySubscription2wEwalletPromo(
                                    value, request,
                                    promo?.promoCode.toString()
                                )

                            }
                        } else if (!request.bankName.equals("CASH", true) && !request.method.isNullOrBlank() && request.method.equals("VA")) {
                            // Only a method equal to "VA" takes this route. Without a promo, the
                            // promo fields are blanked and the plain VA call runs; with a promo,
                            // the promo variant runs. Both answer in successVa.
                            if (promo == null) {
                                request.customer_email = ""
                                request.promo_id = ""
                                request.transaction_type = ""
                                request.package_id = ""
                                request.payment_method_id = ""
                                request.minimum_amount = 0
                                request.promoCode = ""
                                presenter.paySubscription2wVa(value, request)
                            } else {
                                presenter.paySubscription2wVaPromo(
                                    value,
                                    request
                                )
                            }
                        } else {
                            // Every remaining method is routed by bank name. First, a missing
                            // wallet app shows DialogPaymentNotAvailable, tagged with the wallet,
                            // and no payment is sent. Most checks match the name as a
                            // case-insensitive substring, but one wallet needs an exact match.
                            if (request.bankName.contains(
                                    "astrapay", true
                                ) && !Helpers.isPackageInstalled(
                                    "com.ada.astrapay", this@OrderMembershipActivity
                                )
                            ) {
                                val dialog = DialogPaymentNotAvailable()
                                dialog.show(this@OrderMembershipActivity.supportFragmentManager, "astrapay")
                            } else if (request.bankName.contains("gopay", true)
                                && !Helpers.isPackageInstalled("com.gojek.app", this@OrderMembershipActivity)
                            ) {
                                val dialog = DialogPaymentNotAvailable()
                                dialog.show(this@OrderMembershipActivity.supportFragmentManager, "gopay")
                            } else if (request.bankName.contains("ovo", true)
                                && !Helpers.isPackageInstalled("ovo.id", this@OrderMembershipActivity)
                            ) {
                                val dialog = DialogPaymentNotAvailable()
                                dialog.show(this@OrderMembershipActivity.supportFragmentManager, "ovo")
                            } else if (request.bankName.contains("SHOPEEPAY", true)
                                && !Helpers.isPackageInstalled("com.shopee.id", this@OrderMembershipActivity)
                            ) {
                                val dialog = DialogPaymentNotAvailable()
                                dialog.show(this@OrderMembershipActivity.supportFragmentManager, "shopee")
                            } else if (request.bankName.equals("LINKAJA", true)
                                && !Helpers.isPackageInstalled("com.telkom.mwallet", this@OrderMembershipActivity)
                            ) {
                                val dialog = DialogPaymentNotAvailable()
                                dialog.show(this@OrderMembershipActivity.supportFragmentManager, "linkaja")
                            } else if (request.bankName.contains("DANA", true)
                                && !Helpers.isPackageInstalled("id.dana", this@OrderMembershipActivity)
                            ) {
                                val dialog = DialogPaymentNotAvailable()
                                dialog.show(this@OrderMembershipActivity.supportFragmentManager, "dana")
                            } else if (request.bankName.equals("ASTRAPAY", true)) {
                                request.price = value.results.subscription.price.toString()
                                request.transactionCode = value.results.bookingCode
                                requestOrderMembership = value;
                                presenter.getRegisterUrlAstraPay()
                            } else if (request.bankName.equals("ovo", true)) {
                                request.source = "MOTOPASS"
                                request.price = value.results.subscription.price.toString()
                                request.transactionCode = value.results.bookingCode
                                if (promo == null) {
                                    request.customer_email = ""
                                    request.promo_id = ""
                                    request.transaction_type = ""
                                    request.package_id = ""
                                    request.payment_method_id = ""
                                    request.minimum_amount = 0
                                    request.promoCode = ""
                                }

                                LibextSDK.getInstance().successMotoPass = true

                                PreferenceHelper.defaultPrefs(this@OrderMembershipActivity)?.edit()?.putString(KeyPrefs.PACKET_NAME, detail.title)
                                    ?.apply()
                                PreferenceHelper.defaultPrefs(this@OrderMembershipActivity)?.edit()?.remove(KeyPrefs.CHECKINTIME)?.apply()
                                PreferenceHelper.defaultPrefs(this@OrderMembershipActivity)?.edit()?.putString(KeyPrefs.PACKET_NAME_TYPE, "MotoPass")
                                    ?.apply()
                                PreferenceHelper.defaultPrefs(this@OrderMembershipActivity)?.edit()?.putString(KeyPrefs.PACKET_TYPE, detail.topTitle)
                                    ?.apply()
                                PreferenceHelper.defaultPrefs(this@OrderMembershipActivity)?.edit()?.putLong(KeyPrefs.PACKET_PRICE, request.price.toLong())
                                    ?.apply()
                                PreferenceHelper.defaultPrefs(this@OrderMembershipActivity)?.edit()?.putString(KeyPrefs.PAYMENT_TYPE, request.bankName)
                                    ?.apply()

                                dialog.dismiss()

                                startActivity(
                                    PaymentOVOActivity.newIntent(dialog.context, request)
                                )
                            } else if (request.bankName.equals("CASH", true)) {
                                // Used when a promo has brought the total to zero and the bank
                                // name is "CASH". The zero-total result is handled without a
                                // wallet or VA call.
                                presenter.payMotoPassDefaultWithPromo(
                                    value, request
                                )
                            } else {


                                // Any other method with its app installed goes through the
                                // e-wallet calls. Without a promo, the fields are blanked and the
                                // code is empty; with a promo, its code is sent.
                                if (promo == null) {
                                    request.customer_email = ""
                                    request.promo_id = ""
                                    request.transaction_type = ""
                                    request.package_id = ""
                                    request.payment_method_id = ""
                                    request.minimum_amount = 0
                                    request.promoCode = ""

                                    presenter.paySubscription2wEwallet(
                                        value, request,
                                        ""
                                    )
                                } else {
                                    presenter.paySubscription2wEwalletPromo(
                                        value, request,
                                        promo?.promoCode.toString()
                                    )

                                }
                            }
                        }


                        if (LibextSDK.getInstance().userProfile != null) {
                            val properties = Properties()
                            properties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                            properties.addAttribute(
                                "fullname",
                                LibextSDK.getInstance().userProfile!!.fullName
                            )
                            properties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                            properties.addAttribute(
                                "username",
                                LibextSDK.getInstance().userProfile!!.username
                            )
                            properties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                            properties.addAttribute(
                                "userVehicle",
                                LibextSDK.getInstance().userProfile!!.userVehicleString
                            )
                            properties.addAttribute("metode_pembayaran", request!!.bankName)
                            properties.addAttribute(
                                "nominal_pembayaran",
                                value.results.subscription.price.toString()
                            )

                        }

                        // Sends the purchase-confirmation event after every routing branch,
                        // including the ones that only showed the app-missing dialog.
                        if (LibextSDK.getInstance().userProfile != null) {
                            val properties = Properties()
                            properties.addAttribute(
                                "id",
                                LibextSDK.getInstance().userProfile!!.id
                            )
                            properties.addAttribute(
                                "fullname",
                                LibextSDK.getInstance().userProfile!!.fullName
                            )
                            properties.addAttribute(
                                "phone",
                                LibextSDK.getInstance().userProfile!!.phone
                            )
                            properties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                            properties.addAttribute(
                                "email",
                                LibextSDK.getInstance().userProfile!!.username
                            )
                            properties.addAttribute(
                                "userVehicle", LibextSDK.getInstance().userProfile!!
                                    .userVehicleString
                            )
                            properties.addAttribute("metode_pembayaran", request!!.bankName)
                            properties.addAttribute(
                                "nominal_pembayaran",
                                value.results.subscription.price.toString()
                            )

                            if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                                    properties.addAttribute("vehicle_type_2W", true)
                                } else {
                                    properties.addAttribute("vehicle_type_2W", false)
                                }
                                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                                    properties.addAttribute("vehicle_type_4W", true)
                                } else {
                                    properties.addAttribute("vehicle_type_4W", false)
                                }
                            } else {
                                properties.addAttribute("vehicle_type_2W", false)
                                properties.addAttribute("vehicle_type_4W", false)
                            }


                            MoEHelper.getInstance(this@OrderMembershipActivity)
                                .trackEvent("Motopass_konfirmasi_pembelian", properties)
                        }

                        // Sends the payment-started event with the list price, whatever total a
                        // promo may have produced.
                        if (LibextSDK.getInstance().userProfile != null) {
                            val properties = Properties()
                            properties.addAttribute(
                                "id", LibextSDK.getInstance().userProfile!!
                                    .id
                            )
                            properties.addAttribute(
                                "fullname",
                                LibextSDK.getInstance().userProfile!!.fullName
                            )
                            properties.addAttribute(
                                "phone",
                                LibextSDK.getInstance().userProfile!!.phone
                            )
                            properties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                            properties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                            properties.addAttribute(
                                "userVehicle", LibextSDK.getInstance().userProfile!!
                                    .userVehicleString
                            )
                            properties.addAttribute("vehicle_type", "2W")
                            properties.addAttribute("packet_name", detail.title)
                            properties.addAttribute("metode_pembayaran", request.bankName)
                            properties.addAttribute(
                                "nominal_pembayaran",
                                value.results.subscription.price.toString()
                            )

                            if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                                    properties.addAttribute("vehicle_type_2W", true)
                                } else {
                                    properties.addAttribute("vehicle_type_2W", false)
                                }
                                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                                    properties.addAttribute("vehicle_type_4W", true)
                                } else {
                                    properties.addAttribute("vehicle_type_4W", false)
                                }
                            } else {
                                properties.addAttribute("vehicle_type_2W", false)
                                properties.addAttribute("vehicle_type_4W", false)
                            }


                            MoEHelper.getInstance(this@OrderMembershipActivity)
                                .trackEvent("MotoPass_Payment_Started", properties)
                        }


                        // Closes the confirmation dialog after routing; the wallet branch that
                        // starts PaymentOVOActivity has already dismissed it.
                        dialog.dismiss()
                    }
                    dialog.show()
                }}

            }else{
                // When offline, only the connection-lost notice is shown, and the payment state is
                // left unchanged.
                showConnLost()
            }
        }
    }


}
