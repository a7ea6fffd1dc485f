/*
 * Runs the payment screen for a reserved CariPromo voucher order, from showing its total to
 * starting the chosen payment. onBindView reads the order, the voucher quantity and any pending
 * deep link, then asks the presenter for the transaction and its product list; the presenter
 * answers through the View callbacks further down. Loading the product list fills listProductAll
 * and starts promo handling, and promo validation writes discounts and promo fields into the
 * shared request. Picking a payment method writes the method and bank name into request and
 * requestInvoiceOnlySave. The pay button opens a confirmation dialog that branches on
 * request.bankName, and payment paths set LibextSDK's successCariPromo so that onResume sends the
 * user home.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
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
import androidx.recyclerview.widget.RecyclerView

import com.appsflyer.AppsFlyerLib
import com.google.android.material.snackbar.Snackbar
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.membership.order_2w.WebViewNormalActivity
import com.ixvevio.libext.activity.payment.ovo.PaymentOVOActivity
import com.ixvevio.libext.adapter.lockey.ItemStatusNumberAdapter
import com.ixvevio.libext.fragment.promo.BasePromoFragment
import com.ixvevio.libext.model.request.CaripromoId
import com.ixvevio.libext.model.request.PayCariPromoReserveRequest
import com.ixvevio.libext.model.request.RequestCheckBalance
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.StringResponse
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import com.ixvevio.libext.model.response.lockey.ItemNumberStatus
import com.ixvevio.libext.model.response.order.Invoice
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.model.response.validate.ValidatePromo
import com.ixvevio.libext.ui.astrapay.WebviewRegisterAstraPay
import com.ixvevio.libext.ui.dialog.DialogPaymentConfirmation
import com.ixvevio.libext.ui.dialog.DialogPaymentNotAvailable
import com.ixvevio.libext.ui.info.SyaratKetentuanActivity
import com.ixvevio.libext.ui.payment.PromoBottonViewKG
import com.ixvevio.libext.utils.DeepLinkConstant
import com.ixvevio.libext.utils.convertToRp
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import com.ixvevio.libext.utils.dialog.DefaultDialogWithClose
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.UserManual
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterProductPaymentCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.AddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoPayVa
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoTransOrderMulti
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoTransOrderSingle
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemCariPromoOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemListPaymentProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.MerchantCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ResultListPaymentProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.AutoAppliedCariPromoRequest
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.CaripromoIds
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestGetOrdersCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestListProductPayment
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.ValidateRequestCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.presenter.CariPromoPaymentPresenter
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoPaymentContract
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository

import io.realm.Realm

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_payment_caripromo.*

import org.jetbrains.anko.toast

/**
 * Presenter results arrive through the CariPromoPaymentContract.View overrides, taps in the
 * payment-method list through CariPromoPaymentMethodAdapterListener, and promo-button taps through
 * PayementViewKGListener. All mutable screen state sits in the private fields at the end of the
 * class.
 */
class CariPromoPaymentActivity : BaseActivity(), CariPromoPaymentContract.View,
    PaymentMethodCariPromoOrderViewKG.CariPromoPaymentMethodAdapterListener,
    PromoBottonViewKG.PayementViewKGListener {

    /**
     * Property initializers run in declaration order, so this must stay above presenter; declared
     * below it, the presenter would receive an uninitialized helper.
     */
    private var apiHelper: ApiHelper = ApiHelper.getInstance(this)
    /**
     * Supplies the layout resource; the synthetic view references used throughout come from
     * activity_payment_caripromo.
     */
    override fun getActivityView():Int{
        return R.layout.activity_payment_caripromo
    }

    /**
     * The presenter gets this activity as its view, so every request it sends comes back through
     * one of the success or failed overrides below.
     */
    private val presenter: CariPromoPaymentPresenter = CariPromoPaymentPresenter(this, apiHelper)

    /**
     * Order matters here: the order and quantity must be loaded before initAPI and initDetail,
     * because both dereference modelOrder with !! and read totalQuantity. If the intent has no
     * order extra, modelOrder keeps its default empty instance and the later !! calls throw.
     */
    override fun onBindView() {
        // Reading the deep link consumes the value stored in preferences, so this is the one place
        // the stored link is taken; a second call would fall back to the intent extra.
        dataDeeplink = getDataDeepLink()
        deepLinkId = getIdDeepLink()

        // Each getReserveOrder call reads the intent again; a null result leaves the field
        // initializer's value in place.
        if (getReserveOrder() != null){
            modelOrder = getReserveOrder()
        }

        if (getTotalQuantityCariPromo() != null){
            totalQuantity = getTotalQuantityCariPromo()
        }

        // Three step entries numbered 0 to 2. Only the middle one has status true, and initData
        // receives 1, the same position, as the current step.
        itemStatusNumbers.add(ItemNumberStatus().apply {
            number = 0
            status = false
            wording = "Pembayaran"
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
        adapterNumberStatus.initData(itemStatusNumbers, 1)
        // The step indicator scrolls horizontally.
        rvStatusNumber.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvStatusNumber.adapter = adapterNumberStatus

        // initAPI starts the network loads before initDetail builds the rest of the screen and may
        // handle a confirm deep link.
        initAPI()

        initDetail()
        checkScroll()
    }

    /**
     * Attaches the same handler to the scroll view and the five lists. Each lambda returns false,
     * so the touch is not consumed and the view still scrolls and takes clicks as usual.
     */
    fun checkScroll(){
        scrollviewCariPromo.setOnTouchListener { _, event -> touchEvent(event); false }
        rvListProduct.setOnTouchListener { _, event -> touchEvent(event); false }
        rvStatusNumber.setOnTouchListener { _, event -> touchEvent(event); false }
        listMethodEwallet.setOnTouchListener { _, event -> touchEvent(event); false }
        listMethod.setOnTouchListener { _, event -> touchEvent(event); false }
        listMethodVA.setOnTouchListener { _, event -> touchEvent(event); false }
    }

    // Hides the promo button while the user touches or scrolls, shows it again on release
    private fun touchEvent(event: MotionEvent) {
        when (event.action) {
            // Actions not listed in either branch leave the button's visibility unchanged.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, 8 -> btnPromo.visibility = View.GONE
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                btnPromo.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A value stored in LibextSDK preferences wins over the intent. It is returned once and then
     * blanked, so the next call reads the DEEPLINK intent extra. With neither present the result
     * is DeepLinkConstant.NOTHING. Example: stored value X gives X now, and after that the intent
     * extra or NOTHING.
     */
    fun getDataDeepLink(): String {
        if (!LibextSDK.getInstance().localPreferences?.dataDeepLink.isNullOrEmpty()){
            val data = LibextSDK.getInstance().localPreferences?.dataDeepLink
            LibextSDK.getInstance().localPreferences?.dataDeepLink = ""
            return data.toString()
        }
        val intent = intent ?: return DeepLinkConstant.NOTHING
        return intent.getStringExtra(IntentKey.DEEPLINK) ?: DeepLinkConstant.NOTHING

    }
    /**
     * Same consume-once rule as getDataDeepLink, for the deep-link id; falls back to the
     * ID_DEEP_LINk extra and then to the empty string.
     */
    fun getIdDeepLink(): String{
        if (!LibextSDK.getInstance().localPreferences?.idDeepLink.isNullOrEmpty()){
            val data = LibextSDK.getInstance().localPreferences?.idDeepLink
            LibextSDK.getInstance().localPreferences?.idDeepLink = ""
            return data.toString()
        }
        val intent = intent ?: return ""
        return intent.getStringExtra(IntentKey.ID_DEEP_LINk) ?: ""
    }

    /**
     * A quantity of exactly 1 loads the single transaction; any other value, including null or the
     * default 0, loads through the multi request. Both branches then request the payment product
     * list for the same order id, and that response drives the promo flow. The !! on results.id
     * throws when the order has no id.
     */
    private fun initAPI(){
        if (totalQuantity != null && totalQuantity == 1){
            presenter.getTransOrderSingle(modelOrder?.results?.id!!)
            listProductPaymentRequest.transactionId = modelOrder?.results?.id!!
            presenter.getListProductPayment(listProductPaymentRequest)
        }else{
            // Fixed paging values passed with the multi request; they are set on every call
            // because ordersMulti is a shared field.
            ordersMulti.limit = 50
            ordersMulti.offset = 1
            presenter.getTransOrderMulti(ordersMulti)

            val listUuid: MutableList<String?> = mutableListOf()
            // products!! throws if the order carries no product list.
            for (i in 0..modelOrder?.results?.products!!.size - 1) {
                listUuid.add(modelOrder?.results?.products?.get(i)?.id)
            }
            TextUtils.join(",", listUuid)

            // Same product-list request as the single branch; succesgetListProductPayment handles
            // the reply.
            listProductPaymentRequest.transactionId = modelOrder?.results?.id!!
            presenter.getListProductPayment(listProductPaymentRequest)


        }
    }

    /**
     * Builds the static part of the screen, sets all totals to the full order amount, and sets
     * transactionCode on request. The promo callbacks later overwrite these amounts. It also
     * handles a confirm deep link by paying right away.
     */
    private fun initDetail(){
        // Its result decides how the payment-method list is filled: a WAITING status or a "Please
        // Register to Link :" error fills it directly, and any other outcome first runs
        // checkBalance and then fills it.
        presenter.checkRegisterUrlAstraPay()

        // Only part of the text is colored and underlined, but the click listener is on the whole
        // TextView.
        syarat_dan_ketentuan_4w.text = Html.fromHtml(
            "Dengan melanjutkan, saya telah membaca dan menyetujui <font color='#ff9400'><u>Syarat & Ketentuan Pembayaran</u></font> di CariParkir."
        )
        // Opens the terms screen, passing the page address as the "url" extra.
        syarat_dan_ketentuan_4w.setOnClickListener {
            var intent = Intent(this, SyaratKetentuanActivity::class.java)
            intent.putExtra("url",  "https://file.cariparkir.co.id/cari-parkir/pmt_terms_and_conditions.html")
            startActivity(intent)
        }

        icBack.setOnClickListener {
            onBackPressed()
        }
        // Example: a quantity of 3 reads "Voucher Value (3 Voucher)"; a null quantity prints
        // "null".
        tvVoucherValue.text = "Voucher Value (${totalQuantity} Voucher)"
        // Voucher value, promo and total all start at the undiscounted order amount; amount!!
        // throws when the order has no amount.
        etVoucherValue.text = convertToRp(modelOrder?.results?.amount!!.toLong())
        etPromo.text = convertToRp(modelOrder!!.results.amount.toLong())
        etTotalPembayaran.text = convertToRp(modelOrder!!.results.amount.toLong())
        totalCariPromo.text = convertToRp(modelOrder?.results?.amount!!.toLong())

        // toString on a null order_id yields the text "null", not an empty code.
        request.transactionCode = modelOrder?.results?.order_id.toString()

        // The payment-page link only clears the stored deep link. The confirm link also starts
        // payment with the first merchant as the payment method, so merchantList must not be empty. Both
        // branches clear the stored link whether or not the device is online, so the link is not
        // replayed.
        if (dataDeeplink == DeepLinkConstant.CARIPROMO_PAYMENT_PAGE){
            LibextSDK.getInstance().localPreferences?.dataDeepLink = ""
            LibextSDK.getInstance().localPreferences?.idDeepLink = ""

        }else if (dataDeeplink == DeepLinkConstant.CARIPROMO_PAYMENT_CONFIRM){
            if (isInternetConnected()){
                onClickPaymentMethodCariPromo(modelOrder?.merchantList!![0]) //set payment
                orderCariPromo()

                LibextSDK.getInstance().localPreferences?.dataDeepLink = ""
                LibextSDK.getInstance().localPreferences?.idDeepLink = ""
            }
            else{
                showConnLost()

                LibextSDK.getInstance().localPreferences?.dataDeepLink = ""
                LibextSDK.getInstance().localPreferences?.idDeepLink = ""
            }
        }
        // Connectivity is checked at each tap, so a tap while offline shows the connection-lost
        // view and sends nothing.
        btnPay.setOnClickListener {
            if (isInternetConnected()){
                orderCariPromo()
            }
            else{
                showConnLost()
            }
        }
    }

    /**
     * Must run after listProductAll is filled, because each product in it becomes one caripromo
     * entry. Each entry's amount is caripromo_price converted with toInt times quantity; for
     * example a price of 25000 with quantity 2 gives 50000. A promo passed in the intent is used
     * instead of asking the server for an auto-applied one.
     */
    private fun initAutoApliedPromo(modelOrder : AddTransactionOrder, modelTransaction : ItemCariPromoOrder?) {
        // The promo button listener is registered only here, so promo-button taps reach this
        // activity only after the product list has loaded.
        btnPromo.setPromoBottonKGListener(this)
        autoAppliedRequest.transactionAmount = modelOrder?.results?.amount!!
        autoAppliedRequest.transactionType = "CARIPROMO"
        autoAppliedRequest.packageId = ""
        autoAppliedRequest.orderCode = modelOrder?.results?.order_id.toString()
        autoAppliedRequest.paymentMethodId = ""
        autoAppliedRequest.minimumAmount = 0
        autoAppliedRequest.customerEmail = LibextSDK.getInstance().userProfile?.username.toString()

        // Cleared before refilling so that a repeated call does not send each product twice.
        autoAppliedRequest.caripromoIds.clear()
        for (i in 0..listProductAll.size -1){
            var caripromoId = CaripromoIds()
            caripromoId.caripromoId = listProductAll[i].id
            caripromoId.caripromoTransactionAmount = listProductAll[i].caripromo_price.toInt()*listProductAll[i].quantity
            autoAppliedRequest.caripromoIds.add(caripromoId)
        }


        if (getPromo() != null){
            initPromo()
        }else{
            // The reply arrives in successGetAutoAppliedPromo or failedGetAutoAppliedPromo.
            presenter.autoApplied(autoAppliedRequest)
        }
    }

    /**
     * Takes the promo from the intent, shows it on the button and validates it; without a promo
     * extra nothing changes.
     */
    private fun initPromo(){
        promo = getPromo()
        if(promo != null){
            btnPromo.initPromo(promo!!)
            isPromo = isPromo()
            initValidatePromo()
        }
    }

    /**
     * Called on every event that can change the discount: promo from the intent or the server, a
     * method tap, and a pick in the promo sheet. It is skipped while no promo is held or while
     * requestMerchant.uuid equals the empty string, since paymentMethodId comes from that uuid.
     * Each call builds a fresh request, and the reply goes to successCheckValidationPromo or
     * failedCheckValidationPromo.
     */
    private fun initValidatePromo(){
        if (promo != null && requestMerchant.uuid != ""){
            // The customer email is taken from the Realm user profile rather than from LibextSDK
            // as in the auto-applied request.
            val realm = Realm.getDefaultInstance()
            val userProfileRepository = UserProfileRepository(realm)
            val userProfile = userProfileRepository.userProfile
            validatePromoRequest = ValidateRequestCariPromo()
            validatePromoRequest?.customerEmail = userProfile.username
            validatePromoRequest?.promoId = promo!!.id.toString()
            validatePromoRequest?.transactionType = "CARIPROMO"
            // Sent as text, so a null amount is sent as "null".
            validatePromoRequest?.transactionAmount = modelOrder?.results?.amount.toString()
            validatePromoRequest?.packageId = ""
            validatePromoRequest?.minimumAmount = 0
            validatePromoRequest?.orderCode = modelOrder?.results?.order_id.toString()
            validatePromoRequest?.paymentMethodId = requestMerchant.uuid

            validatePromoRequest?.caripromoIds?.clear()

            // Same per-product entries as the auto-applied request: price times quantity. An empty
            // listProductAll gives the empty range 0..-1 and so no entries.
            for (i in 0..listProductAll.size -1){
                var caripromoId = CaripromoIds()
                caripromoId.caripromoId = listProductAll[i].id
                caripromoId.caripromoTransactionAmount = listProductAll[i].caripromo_price.toInt()*listProductAll[i].quantity
                validatePromoRequest?.caripromoIds?.add(caripromoId)
            }
            presenter.checkValidOfPromo(validatePromoRequest!!)
        }
    }

    /**
     * False when the extra is absent.
     */
    fun isPromo(): Boolean {
        val intent = intent ?: return false
        return intent.getBooleanExtra(IntentKey.ISPROMO, false)
    }

    /**
     * Null when the intent has no promo extra; a present value is cast to Promo.
     */
    fun getPromo(): Promo? {
        val intent = intent ?: return null
        return intent.getSerializableExtra(IntentKey.DETAIL_PROMO_VOUCHER) as Promo?
    }

    /**
     * request.method is set only by onClickPaymentMethodCariPromo, so until a method is tapped the
     * user sees only a prompt toast. In delete-account mode no payment starts and only the
     * account-recovery dialogs appear.
     */
    private fun orderCariPromo(){
        if (request.method.isNullOrEmpty()){
            Toast.makeText(this,"Silahkan pilih cara pembayaran anda",Toast.LENGTH_SHORT).show()
        }else{
            // successCancelDeleteAccount clears this flag, so after a recovery the normal
            // confirmation path is used.
            if (LibextSDK.getInstance().isDeleteAccountMode){
                val dialog = DialogPaymentConfirmation(
                    this,
                    ContextCompat.getDrawable(this, R.drawable.ic_delete_account)!!,
                    "Akun kamu dalam masa tenggang, penghapusan secara permanen",
                    "Kamu memiliki waktu selama 30 hari untuk dapat memulihkan akun dan melakukan transaksi di CariParkir",
                    "Kembali",
                    "Pulihkan",
                    )
                // The close icon is hidden, so only the two buttons are offered for leaving this
                // dialog.
                val imgClose = dialog.findViewById<ImageView>(R.id.icClose)!!.apply {
                    visibility = View.INVISIBLE
                }
                val btnBack = dialog.findViewById<AppCompatButton>(R.id.btnBatal)!!
                val btnContinue = dialog.findViewById<AppCompatButton>(R.id.btnRefresh)!!

                // This button opens a second dialog and dismisses the first. In the second dialog,
                // the btnBatal button calls recoverDeleteAccount, whose reply goes to
                // successCancelDeleteAccount or failedCancelDeleteAccount; the other button only
                // closes it.
                btnBack.setOnClickListener {
                    val dialogRecovery = DialogPaymentConfirmation(
                        this,
                        ContextCompat.getDrawable(this, R.drawable.back_account)!!,
                        "Kamu ingin memulihkan akun?",
                        "Dengan memulihkan akun maka kamu membatalkan penghapusan akun secara permanen",
                        "Kembali",
                        "Lanjutkan"
                    )

                    val imgClose2 = dialogRecovery.findViewById<ImageView>(R.id.icClose)!!.apply {
                        visibility = View.INVISIBLE
                    }
                    val btnBack2 = dialogRecovery.findViewById<AppCompatButton>(R.id.btnBatal)!!
                    val btnContinue2 = dialogRecovery.findViewById<AppCompatButton>(R.id.btnRefresh)!!


                    btnBack2.setOnClickListener {
                        presenter.recoverDeleteAccount()
                        dialogRecovery.dismiss()
                    }
                    btnContinue2.setOnClickListener {
                        dialogRecovery.dismiss()
                    }

                    dialogRecovery.show()
                    dialog.dismiss()
                }

                btnContinue.setOnClickListener {
                    dialog.dismiss()
                }

                dialog.show()
            }else{
                // The btnRefresh handler below starts the payment; btnBatal and the close icon
                // only log an event and dismiss.
                val dialog = DialogPaymentConfirmation(
                    this,
                    ContextCompat.getDrawable(this, R.drawable.undraw_forgot_password_gi_2_d)!!,
                    "Konfirmasi Pembayaran?",
                    "Tidak berlaku pembatalan atau pengembalian dana setelah pembayaran selesai.",
                    "Batal",
                    "Bayar"
                )

                val btnBack = dialog.findViewById<AppCompatButton>(R.id.btnBatal)!!
                val btnContinue = dialog.findViewById<AppCompatButton>(R.id.btnRefresh)!!

                // Logs a "Klik_Bayar" event to AppsFlyer and MoEngage with the profile fields,
                // then picks a payment path from request.bankName. The request is read at the
                // moment of the tap, so it carries whatever the method tap and the latest promo
                // validation last wrote.
                btnContinue.setOnClickListener {
                    val realm = Realm.getDefaultInstance()
                    val userProfileRepository = UserProfileRepository(realm)
                    val userProfile = userProfileRepository.userProfile


                    var map = HashMap<String,Any?>()
                    map["user_id"] = userProfile.id
                    map["phone_number"] = userProfile.phone
                    // The profile username is sent as the email in both analytics events.
                    map["email"] = userProfile.username
                    map["fullname"] = userProfile.fullName
                    AppsFlyerLib.getInstance().trackEvent(this, "Klik_Bayar", map)

                    var properties = Properties()
                    properties.addAttribute("id", userProfile.id)
                    properties.addAttribute("fullname", userProfile.fullName)
                    properties.addAttribute("phone", userProfile.phone)
                    properties.addAttribute("username", userProfile.username)
                    properties.addAttribute("email", userProfile.username)
                    properties.addAttribute("platform_type", "Android")
                    MoEHelper.getInstance(this).trackEvent("Klik_Bayar", properties)


                    // Six keyword checks run in order, each matched case-insensitively against the
                    // bank name. The first one whose matching package is not installed shows
                    // DialogPaymentNotAvailable, and no payment request is sent. Only when none of
                    // them applies does the else branch below run.
                    if(request.bankName.contains("astrapay",true) && !com.ixvevio.libext.utils.Helpers.isPackageInstalled("com.ada.astrapay", this)){
                        val details = DialogPaymentNotAvailable()
                        details.show(supportFragmentManager, "astrapay")
                    }
                    else if(request.bankName.contains("gopay",true) && !com.ixvevio.libext.utils.Helpers.isPackageInstalled("com.gojek.app", this)){
                        val details = DialogPaymentNotAvailable()
                        details.show(supportFragmentManager, "gopay")
                    }
                    else if(request.bankName.contains("ovo",true) && !com.ixvevio.libext.utils.Helpers.isPackageInstalled("ovo.id", this)){
                        val details = DialogPaymentNotAvailable()
                        details.show(supportFragmentManager, "ovo")
                    }
                    else if(request.bankName.contains("SHOPEEPAY",true) && !com.ixvevio.libext.utils.Helpers.isPackageInstalled("com.shopee.id", this)){
                        val details = DialogPaymentNotAvailable()
                        details.show(supportFragmentManager, "shopee")
                    }else if(request.bankName.contains("LINKAJA",true) && !com.ixvevio.libext.utils.Helpers.isPackageInstalled("com.telkom.mwallet", this)){
                        val details = DialogPaymentNotAvailable()
                        details.show(supportFragmentManager, "linkaja")
                    }else if(request.bankName.contains("DANA",true) && !com.ixvevio.libext.utils.Helpers.isPackageInstalled("id.dana", this)){
                        val details = DialogPaymentNotAvailable()
                        details.show(supportFragmentManager, "dana")
                    }else{
                        // With no promo, every promo field is blanked before the request goes out.
                        // With a promo, the ids are cleared first and then appended once.
                        request.caripromoIds.clear()
                        // This check is case-sensitive, unlike the others; the value "CC" is what
                        // onClickPaymentMethodCariPromo writes for the CREDITCARD channel.
                        if(request.bankName=="CC"){
                            if (promo == null){
                                request.customer_email = ""
                                request.promo_id = ""
                                request.transaction_type = ""
                                request.package_id = ""
                                request.payment_method_id = ""
                                request.minimum_amount = 0

                                request.caripromoIds.clear()
                                request.promoCode = ""

                                request.source = "CARIPROMO"

                                // The promo code argument is empty here; the promo branch below
                                // passes the promo's code.
                                presenter.paySubscriptionCariPromoEwallet(request, "")
                            }else{
                                for (i in 0..listProductAll.size -1){
                                    var caripromoId = CaripromoId()
                                    caripromoId.caripromoId = listProductAll[i].id
                                    caripromoId.caripromoTransactionAmount = listProductAll[i].caripromo_price.toInt()*listProductAll[i].quantity
                                    request.caripromoIds.add(caripromoId)
                                }
                                request.source = "CARIPROMO"
                                presenter.paySubscriptionCariPromoEwalletWithPromo(request, promo?.promoCode.toString())
                            }
                        }
                        else if(request.bankName.equals("ASTRAPAY", true)){
                            // No payment is sent yet. The register-URL reply, in
                            // successGetRegisterAstraPay or failedRegisterAstraPay, fills the
                            // promo fields and either opens registration or pays. The caripromoIds
                            // cleared just above are refilled there.
                            presenter.getRegisterUrlAstraPay()
                        }else if(request.bankName.equals("ovo", true)){
                            // For this bank name the request goes to PaymentOVOActivity instead of
                            // the presenter. The dialog is dismissed first, and its context is
                            // used to build the intent.
                            request.source = "CARIPROMO"
                            if (promo == null){
                                request.customer_email = ""
                                request.promo_id = ""
                                request.transaction_type = ""
                                request.package_id = ""
                                request.payment_method_id = ""
                                request.minimum_amount = 0

                                request.caripromoIds.clear()
                                request.promoCode = ""
                            }else{
                                for (i in 0..listProductAll.size -1){
                                    var caripromoId = CaripromoId()
                                    caripromoId.caripromoId = listProductAll[i].id
                                    caripromoId.caripromoTransactionAmount = listProductAll[i].caripromo_price.toInt()*listProductAll[i].quantity
                                    request.caripromoIds.add(caripromoId)
                                }
                            }
                            dialog?.dismiss()
                            startActivity(PaymentOVOActivity.newIntent(dialog.context, request))
                        }else{
                            // CASH always goes through the with-promo call with every product
                            // entry, with or without a promo. successCheckValidationPromo sets
                            // this bank name when the validated total is 0, for example a 100000
                            // order with a 100000 discount.
                            if (request.bankName.equals("CASH", true)){
                                for (i in 0..listProductAll.size -1){
                                    var caripromoId = CaripromoId()
                                    caripromoId.caripromoId = listProductAll[i].id
                                    caripromoId.caripromoTransactionAmount = listProductAll[i].caripromo_price.toInt()*listProductAll[i].quantity
                                    request.caripromoIds.add(caripromoId)
                                }
                                request.source = "CARIPROMO"
                                presenter.payCariPromoDefaultWithPromo(request)
                            }else{
                                // Virtual-account payments: the result arrives in successVa.
                                if (request.bankName.equals("VA", true)){
                                    if(promo == null){
                                        request.customer_email = ""
                                        request.promo_id = ""
                                        request.transaction_type = ""
                                        request.package_id = ""
                                        request.payment_method_id = ""
                                        request.minimum_amount = 0

                                        request.caripromoIds.clear()
                                        request.promoCode = ""
                                        request.source = "CARIPROMO"
                                        presenter.paySubscriptionCariPromoVa(request)
                                    }else{
                                        for (i in 0..listProductAll.size -1){
                                            var caripromoId = CaripromoId()
                                            caripromoId.caripromoId = listProductAll[i].id
                                            caripromoId.caripromoTransactionAmount = listProductAll[i].caripromo_price.toInt()*listProductAll[i].quantity
                                            request.caripromoIds.add(caripromoId)
                                        }
                                        request.source = "CARIPROMO"
                                        presenter.paySubscriptionCariPromoVaWithPromo(request, promo?.promoCode.toString())
                                    }
                                }else{
                                    // Any other bank name is paid through the e-wallet call, like
                                    // the credit-card path.
                                    if(promo == null){
                                        request.customer_email = ""
                                        request.promo_id = ""
                                        request.transaction_type = ""
                                        request.package_id = ""
                                        request.payment_method_id = ""
                                        request.minimum_amount = 0

                                        request.caripromoIds.clear()
                                        request.promoCode = ""
                                        request.source = "CARIPROMO"
                                        presenter.paySubscriptionCariPromoEwallet(request, "")
                                    }else{
                                        for (i in 0..listProductAll.size -1){
                                            var caripromoId = CaripromoId()
                                            caripromoId.caripromoId = listProductAll[i].id
                                            caripromoId.caripromoTransactionAmount = listProductAll[i].caripromo_price.toInt()*listProductAll[i].quantity
                                            request.caripromoIds.add(caripromoId)
                                        }
                                        request.source = "CARIPROMO"
                                        presenter.paySubscriptionCariPromoEwalletWithPromo(request, promo?.promoCode.toString())
                                    }
                                }
                            }
                        }
                    }
                    // Runs after every branch, including the not-available case, so the
                    // confirmation dialog always closes once the pay button is handled.
                    dialog?.dismiss()
                }

                // Cancel only logs a "Klik_Batal" event to both analytics libraries and closes the
                // dialog; request is left untouched.
                btnBack.setOnClickListener {
                    val realm = Realm.getDefaultInstance()
                    val userProfileRepository = UserProfileRepository(realm)
                    val userProfile = userProfileRepository.userProfile


                    var map = HashMap<String,Any?>()
                    map["user_id"] = userProfile.id
                    map["phone_number"] = userProfile.phone
                    map["email"] = userProfile.username
                    map["fullname"] = userProfile.fullName
                    AppsFlyerLib.getInstance().trackEvent(this, "Klik_Batal", map)

                    var properties = Properties()
                    properties.addAttribute("id", userProfile.id)
                    properties.addAttribute("fullname", userProfile.fullName)
                    properties.addAttribute("phone", userProfile.phone)
                    properties.addAttribute("username", userProfile.username)
                    properties.addAttribute("email", userProfile.username)
                    properties.addAttribute("platform_type", "Android")
                    MoEHelper.getInstance(this).trackEvent("Klik_Batal", properties)
                    dialog?.dismiss()
                }

                // Same as cancel, logged as "Klik_Close".
                dialog.findViewById<ImageView>(R.id.icClose)!!.setOnClickListener { view ->
                    val realm = Realm.getDefaultInstance()
                    val userProfileRepository = UserProfileRepository(realm)
                    val userProfile = userProfileRepository.userProfile


                    var map = HashMap<String,Any?>()
                    map["user_id"] = userProfile.id
                    map["phone_number"] = userProfile.phone
                    map["email"] = userProfile.username
                    map["fullname"] = userProfile.fullName
                    AppsFlyerLib.getInstance().trackEvent(this, "Klik_Close", map)

                    var properties = Properties()
                    properties.addAttribute("id", userProfile.id)
                    properties.addAttribute("fullname", userProfile.fullName)
                    properties.addAttribute("phone", userProfile.phone)
                    properties.addAttribute("username", userProfile.username)
                    properties.addAttribute("email", userProfile.username)
                    properties.addAttribute("platform_type", "Android")
                    MoEHelper.getInstance(this).trackEvent("Klik_Close", properties)

                    dialog?.dismiss()
                }
                dialog.show()
            }
        }
    }

    /**
     * Null when the extra is missing; the value comes from newIntent.
     */
    fun getReserveOrder(): AddTransactionOrder? {
        val intent = intent ?: return null
        return intent.getSerializableExtra(IntentKey.PAY_CARIPROMO_RESERVE) as AddTransactionOrder?
    }

    /**
     * newIntent stores the quantity as an Int, which is boxed as an Integer; Integer is
     * Serializable, so getSerializableExtra returns it and the cast succeeds.
     */
    fun getTotalQuantityCariPromo(): Int? {
        val intent = intent ?: return null
        return intent.getSerializableExtra(IntentKey.TOTAL_QUANTITY_CARIPROMO) as Int?
    }


    override fun succesAddTransactionOrder(value: AddTransactionOrder) {
        TODO("Not yet implemented")
    }

    override fun failedAddTransactionOrder(message: String?) {
        TODO("Not yet implemented")
    }

    /**
     * Keeps the transaction and saves its id in default preferences under TRANSACTION_ID; the !!
     * throws if the response has no results.
     */
    override fun successGetTransSingle(value: CariPromoTransOrderSingle) {
        modelTransaction = value?.results
        this?.applicationContext?.let { PreferenceHelper.defaultPrefs(it) }?.edit()?.putString(KeyPrefs.TRANSACTION_ID, modelTransaction!!.id)?.apply()
    }

    override fun failedGetTransSingle(message: String?) {
        this@CariPromoPaymentActivity?.toast("$message")
    }

    /**
     * The response body is not read; the id saved comes from the order in the intent.
     */
    override fun successGetTransMulti(value: CariPromoTransOrderMulti) {
        this?.applicationContext?.let { PreferenceHelper.defaultPrefs(it) }?.edit()?.putString(KeyPrefs.TRANSACTION_ID, getReserveOrder()?.results?.id)?.apply()
    }

    override fun failedGetTransMulti(message: String?) {
        this@CariPromoPaymentActivity?.toast("$message")
    }

    /**
     * Logs a "Pembayaran_Page" event with the voucher names, fills the product list, then starts
     * the promo flow with the loaded products.
     */
    override fun succesgetListProductPayment(value: ResultListPaymentProduct) {
        // This assignment is what makes listProductAll available to the promo and payment code,
        // which is why the auto-applied promo is started only from here.
        listProductAll = value.results
        //track pagePayment (Moengage)
        var promo = listOf<String?>()
        // This local promo hides the promo field inside this method; it holds only the names for
        // the analytics events, for example "[A, B]" after toString.
        promo = listProductAll.map { it.promoName }

        val realm = Realm.getDefaultInstance()
        val userProfileRepository = UserProfileRepository(realm)
        val userProfile = userProfileRepository.userProfile

        var map = HashMap<String,Any?>()
        map["user_id"] = userProfile.id
        map["phone_number"] = userProfile.phone
        map["email"] = userProfile.username
        map["fullname"] = userProfile.fullName
        map["voucher_name"] = promo.toString()
        AppsFlyerLib.getInstance().trackEvent(this@CariPromoPaymentActivity, "Pembayaran_Page", map)

        var properties = Properties()
        properties.addAttribute("id", userProfile.id)
        properties.addAttribute("fullname", userProfile.fullName)
        properties.addAttribute("phone", userProfile.phone)
        properties.addAttribute("username", userProfile.username)
        properties.addAttribute("email", userProfile.username)
        properties.addAttribute("voucher_name", promo.toString())
        properties.addAttribute("platform_type", "Android")
        MoEHelper.getInstance(this@CariPromoPaymentActivity).trackEvent("Pembayaran_Page", properties)

        // The adapter gets value.results, the same list now held in listProductAll.
        val listProductPayment = AdapterProductPaymentCariPromo(this, value.results)
        rvListProduct.adapter = listProductPayment
        rvListProduct.layoutManager = LinearLayoutManager(this@CariPromoPaymentActivity, RecyclerView.VERTICAL, false)
        // modelOrder!! throws if no order was loaded; modelTransaction may still be its default,
        // or absent if the single-transaction reply has not arrived yet.
        initAutoApliedPromo(modelOrder!!,modelTransaction)
    }

    override fun failedgetListProductPayment(message: String?) {
        this@CariPromoPaymentActivity?.toast("$message")
    }

    /**
     * Called with the payment result. The cart is always marked paid and successCariPromo is
     * always set, so returning to this screen later sends the user home through onResume. A status
     * of -1 or a MEMBERSHIP method only finishes. Otherwise CASH goes to the home screen, one
     * wallet bank name opens the result as a link, and every other bank name opens the result in
     * WebViewNormalActivity.
     */
    override fun goToUrl(string: StringResponse) {
        presenter.putPaidCart("paid")
        LibextSDK.getInstance().successCariPromo = true
        if (string.status != -1 && request.method != "MEMBERSHIP") {
            if(request.bankName.equals("CASH", true)) {
                try {
                    // The home screen class is looked up by name; if lookup fails, the error is
                    // only printed and finish still runs.
                    startActivity(Intent(this, Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity")))
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                }
                finish()
            }else if(request.bankName.equals("gopay", true)) {
                // The result string is opened with ACTION_VIEW; when no activity handles it, the
                // store listing for the wallet's package is opened instead.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(string.results))
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.gojek.app")
                        )
                    )
                }
                onBackPressed()
            }else{
                // The payment page address goes in the "urlEspay" extra.
                val intent = Intent(this, WebViewNormalActivity::class.java)
                intent.putExtra("urlEspay", string.results)
                startActivity(intent)
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * Two server messages are replaced by local texts, one by exact match and one by a
     * case-insensitive contains; any other message is shown as it came.
     */
    override fun failedpay(e: String) {
        if (e.toString() == "INVALID_ARGUMENT: Bad Request - anda belum menyelesaikan transaksi sebelumnya") {
            Toast.makeText(this, "Gagal pesan lockey, masih ada e-tiket berlangsung", Toast.LENGTH_SHORT).show()
        }else if(e.toString().contains("Lockey telah dipesan",true)){
            Toast.makeText(this, "Lockey telah dipesan, Silakan pilih lockey lain", Toast.LENGTH_SHORT).show()
        }else{
            Toast.makeText(this, e, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Nothing follows a successful paid-cart update.
     */
    override fun successPutPaidCart(message: String) {

    }

    /**
     * A result whose promoName and promoCode are both empty means no promo applies, so any held
     * promo is dropped. Otherwise the returned promo becomes current and is validated, which only
     * goes out once a payment method has set requestMerchant.uuid.
     */
    override fun successGetAutoAppliedPromo(value: AutoApliedPromo) {
        if(value.results.promoName == "" && value.results.promoCode  == ""){
            promo = null
            validatePromo = null
        }else{
            promo = value.results
            initValidatePromo()
        }
    }

    /**
     * successCariPromo is set by the payment and registration paths before they leave this screen.
     * When the user comes back, this sends them to the home screen instead of showing the paid
     * order again. The flag is not reset here, so a new instance resumed while it is still true
     * closes at once.
     */
    override fun onResume() {
        super.onResume()
        if (LibextSDK.getInstance().successCariPromo){
            startActivity(Intent(this, NewHomeActivity::class.java))
            finish()
        }
    }

    /**
     * initPromo acts only if the intent carries a promo extra; otherwise the screen stays without
     * a promo.
     */
    override fun failedGetAutoAppliedPromo() {
        initPromo()
    }

    /**
     * Shows the server's discount and total; for example an order of 100000 with totalPromo 20000
     * shows a promo of minus 20000 and a total of 80000, each formatted by convertToRp.
     * request.price keeps the full order amount while the promo fields are filled in. A total of 0
     * switches the bank name to CASH so the confirmation uses the CASH path; any other total
     * restores the saved bank name.
     */
    override fun successCheckValidationPromo(value: ValidatePromo) {
        validatePromo = value
        if (promo != null){
            btnPromo.initPromo(promo!!)
            btnPay.setBackgroundResource(R.drawable.bg_rounded_black_solid)
            lyPromo.visibility = View.VISIBLE
            // With the credit-card method the promo label gets an asterisk and the
            // potential-discount note is shown; otherwise the note is hidden.
            if (request.bankName.equals("CC", true)){
                tvPromo.text = "Promo (${promo!!.promoCode})*"
                tvPotensiDiskon.visibility = View.VISIBLE
                etPromo.text = "- ${convertToRp(value?.results?.totalPromo!!.toLong())}"
                etTotalPembayaran.text = convertToRp(value?.results?.totalAmount!!.toLong())
                totalCariPromo.text = convertToRp(value?.results?.totalAmount!!.toLong())
            }else{
                tvPromo.text = "Promo (${promo!!.promoCode})"
                tvPotensiDiskon.visibility = View.GONE
                etPromo.text = "- ${convertToRp(value?.results?.totalPromo!!.toLong())}"
                etTotalPembayaran.text = convertToRp(value?.results?.totalAmount!!.toLong())
                totalCariPromo.text = convertToRp(value?.results?.totalAmount!!.toLong())
            }
            val realm = Realm.getDefaultInstance()
            val userProfileRepository = UserProfileRepository(realm)
            val userProfile = userProfileRepository.userProfile

            request.price = modelOrder?.results?.amount!!.toInt()
            request.customer_email = userProfile.username
            request.promo_id = promo!!.id.toString()
            request.transaction_type = "CARIPROMO"
            request.package_id = ""
            request.payment_method_id = requestMerchant.uuid
            request.minimum_amount = 0
            if (value?.results?.totalAmount!!.toInt() == 0){
                request.bankName = "CASH"
            }else{
                request.bankName = requestInvoiceOnlySave.bankName
            }


            // top_coordinator is the area shown only after a failed validation; a success hides it
            // again.
            failedValidatePromo = false
            top_coordinator.visibility = View.GONE
        }
    }

    /**
     * The total goes back to the full order amount and the pay button is shown gray. The promo
     * is dropped and the bank name of the chosen method is restored.
     */
    override fun failedCheckValidationPromo(message: String) {
        // The button is told about the rejected promo before the field is cleared.
        btnPromo.notValidPromo(promo)
        promo = null
        validatePromo = null
        request.bankName = requestInvoiceOnlySave.bankName
        lyPromo.visibility = View.GONE
        btnPay.setBackgroundResource(R.drawable.bg_rounded_gray_solid)
        etVoucherValue.text = convertToRp(modelOrder?.results?.amount!!.toLong())
        etTotalPembayaran.text = convertToRp(modelOrder?.results?.amount!!.toLong())

        totalCariPromo.text = convertToRp(modelOrder?.results?.amount!!.toLong())
        request.price = modelOrder?.results?.amount!!.toInt()

        failedValidatePromo = true
        top_coordinator.visibility = View.VISIBLE
        showSnackbar(message)

    }

    /**
     * The snackbar stays until dismissed; its "x" action has an empty handler, and tapping a
     * Snackbar action dismisses it. The text is black, sized from snackbar_textsize in pixels, and
     * wraps to at most four lines.
     */
    private fun showSnackbar(message: String){

        val snackbar = Snackbar
            .make(findViewById(R.id.cLayout), message.toString(), Snackbar.LENGTH_INDEFINITE)
            .setAction("x") {}
            .setActionTextColor(ContextCompat.getColor(this, R.color.black))

        val snackView: View = snackbar.view
        snackView.background = ResourcesCompat.getDrawable(getResources(), R.drawable.bg_rounded_corner_promo_snackbar, null);

        val textView: TextView = snackView.findViewById(R.id.snackbar_text)
        textView.setTextColor(ContextCompat.getColor(this, R.color.black))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimension(R.dimen.snackbar_textsize));
        textView.maxLines = 4
        snackbar.show()
    }

    /**
     * Fills the promo fields the same way as the confirmation's other wallet paths, sets
     * successCariPromo, and opens the registration web view with the request and the returned
     * address. Because the flag is set first, coming back here goes to the home screen.
     */
    override fun successGetRegisterAstraPay(value: ResponseRegisterAstraPay) {
        request.source = "CARIPROMO"
        if (promo == null){
            request.customer_email = ""
            request.promo_id = ""
            request.transaction_type = ""
            request.package_id = ""
            request.payment_method_id = ""
            request.minimum_amount = 0

            request.caripromoIds.clear()
            request.promoCode = ""
        }else{
            for (i in 0..listProductAll.size -1){
                var caripromoId = CaripromoId()
                caripromoId.caripromoId = listProductAll[i].id
                caripromoId.caripromoTransactionAmount = listProductAll[i].caripromo_price.toInt()*listProductAll[i].quantity
                request.caripromoIds.add(caripromoId)
            }
        }
        LibextSDK.getInstance().successCariPromo = true
        startActivity(WebviewRegisterAstraPay.newIntent(this@CariPromoPaymentActivity,request, value.results.url))

    }

    /**
     * Three outcomes: an already-registered message pays right away through the e-wallet calls; a
     * "Please Register to Link :" message opens registration at the address after it; anything
     * else is shown as a toast. Both success-like outcomes set successCariPromo.
     */
    override fun failedRegisterAstraPay(errorBodyMessage: String) {
        if (errorBodyMessage.contains("User Already Registered", true)){
            request.source = "CARIPROMO"
            if (promo == null){
                request.customer_email = ""
                request.promo_id = ""
                request.transaction_type = ""
                request.package_id = ""
                request.payment_method_id = ""
                request.minimum_amount = 0

                request.caripromoIds.clear()
                request.promoCode = ""

                request.source = "CARIPROMO"

                presenter.paySubscriptionCariPromoEwallet(request, "")
            }else{
                for (i in 0..listProductAll.size -1){
                    var caripromoId = CaripromoId()
                    caripromoId.caripromoId = listProductAll[i].id
                    caripromoId.caripromoTransactionAmount = listProductAll[i].caripromo_price.toInt()*listProductAll[i].quantity
                    request.caripromoIds.add(caripromoId)
                }
                request.source = "CARIPROMO"
                presenter.paySubscriptionCariPromoEwalletWithPromo(request, promo?.promoCode.toString())
            }
            LibextSDK.getInstance().successCariPromo = true
        }else if(errorBodyMessage.contains("Please Register to Link :")){
            // Takes everything from two characters past the first colon, skipping the colon and
            // the space. Example: "Please Register to Link : abc" gives "abc".
            var errorUrl = errorBodyMessage.substring(errorBodyMessage.indexOf(":",startIndex = 0)+2, errorBodyMessage.length)
            // This path marks the source CARIPROMO, like every other AstraPay path.
            request.source = "CARIPROMO"
            if (promo == null){
                request.customer_email = ""
                request.promo_id = ""
                request.transaction_type = ""
                request.package_id = ""
                request.payment_method_id = ""
                request.minimum_amount = 0

                request.caripromoIds.clear()
                request.promoCode = ""
            }else{
                for (i in 0..listProductAll.size -1){
                    var caripromoId = CaripromoId()
                    caripromoId.caripromoId = listProductAll[i].id
                    caripromoId.caripromoTransactionAmount = listProductAll[i].caripromo_price.toInt()*listProductAll[i].quantity
                    request.caripromoIds.add(caripromoId)
                }
            }
            LibextSDK.getInstance().successCariPromo = true

            startActivity(WebviewRegisterAstraPay.newIntent(this@CariPromoPaymentActivity,request, errorUrl))
        }else{
            Toast.makeText(this,errorBodyMessage,Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sets both LibextSDK success flags, then opens the home screen by class name with the order
     * id as "transaction_id" and finishes. Both branches do the same thing, and a failed class
     * lookup is only printed before finish.
     */
    override fun onSuccesSendInvoiceDefault(result: Invoice?) {
        LibextSDK.getInstance().successCariPromo = true
        LibextSDK.getInstance().successPay = true

        if(request.method == "MEMBERSHIP"){
            try {
                var intent = Intent(this, Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity"))
                intent.putExtra("transaction_id", modelOrder?.results?.id)
                startActivity(intent)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
            finish()
        }else{
            try {
                var intent = Intent(this, Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity"))
                intent.putExtra("transaction_id", modelOrder?.results?.id)
                startActivity(intent)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
            finish()
        }
    }

    /**
     * Shows the failure message as a toast; the screen stays open.
     */
    override fun failedPutPaidCart(message: String?) {
        this@CariPromoPaymentActivity?.toast("$message")
    }

    /**
     * Marks the cart paid and opens the virtual-account screen with the order, the returned
     * account data and the request; modelOrder!! throws if the order is missing.
     */
    override fun successVa(value: CariPromoPayVa) {
        presenter.putPaidCart("paid")
        LibextSDK.getInstance().successCariPromo = true

        startActivity(PaymentCariPromoVa.newIntent(this@CariPromoPaymentActivity,modelOrder!!, value.results, request))
        finish()
    }

    override fun successGetUserManual(userManuals: List<UserManual>) {
        TODO("Not yet implemented")
    }

    /**
     * Leaves delete-account mode and zeroes the remaining time. The dialog's button finishes and
     * restarts this activity with the same intent, so onBindView runs again and the normal
     * confirmation dialog is used from then on.
     */
    override fun successCancelDeleteAccount(value: Response) {
        LibextSDK.getInstance().isDeleteAccountMode = false
        LibextSDK.getInstance().deleteAccountModeRemaining = 0
        val dialog = DefaultDialogWithClose(
            this,
            ContextCompat.getDrawable(this, R.drawable.ic_recover_account)!!,
            "Berhasil",
            "Kamu berhasil membatalkan penghapusan akun secara permanen",
            "Selesai"
        )
        val imgClose = dialog.findViewById<ImageView>(R.id.icClose)!!.apply {
            visibility = View.INVISIBLE
        }
        val btnFinish = dialog.findViewById<AppCompatButton>(R.id.btnOkay)!!
        btnFinish.setOnClickListener {
            finish()
            startActivity(this.intent)
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun failedCancelDeleteAccount(message: String) {
        this@CariPromoPaymentActivity?.toast(message)
    }

    /**
     * A WAITING status fills the method list with the flag true and no balance; any other status
     * first asks for the balance, and the list is filled in successCheckBalance or
     * failedCheckBalance.
     */
    override fun successCheckRegisterAstraPay(value: ResponseRegisterAstraPay) {
        if (value.results.status == "WAITING"){
            modelOrder?.merchantList?.let { paymentMethod.initData(it, this, true, "") }
        }else{
            val requestBody = RequestCheckBalance()
            requestBody.product = "ASTRAPAY"
            presenter.checkBalance(requestBody)
        }
    }

    /**
     * The registration-link message is treated like WAITING; any other error still goes on to the
     * balance check.
     */
    override fun failedCheckRegisterAstraPay(errorBodyMessage: String) {
        if (errorBodyMessage.contains("Please Register to Link :")){
            modelOrder?.merchantList?.let { paymentMethod.initData(it, this, true, "") }
        }else{
            val requestBody = RequestCheckBalance()
            requestBody.product = "ASTRAPAY"
            presenter.checkBalance(requestBody)
        }
    }

    /**
     * The list is filled with the flag false and the returned balance text.
     */
    override fun successCheckBalance(value: ResponseCheckBalance) {
        modelOrder?.merchantList?.let { paymentMethod.initData(it, this, false, value.results.balance) }
    }

    /**
     * On failure the list is still filled, with an empty balance.
     */
    override fun failedCheckBalance(message: String) {
        modelOrder?.merchantList?.let { paymentMethod.initData(it, this, false, "") }
    }


    /**
     * Also called from initDetail with the first merchant for a confirm deep link. Without a
     * promo, totals and request.price reset to the full order amount. The method's uuid goes into
     * requestMerchant, and the promo is validated again because the validation request carries
     * that uuid as paymentMethodId. Note that validation is sent before this method updates the
     * bank name.
     */
    override fun onClickPaymentMethodCariPromo(data: MerchantCariPromo) {
        if(modelOrder!=null){
            if(promo==null) {
                totalCariPromo.text = convertToRp(modelOrder!!.results?.amount!!.toLong())
                etTotalPembayaran.text = convertToRp(modelOrder?.results?.amount!!.toLong())
                request.price = modelOrder?.results?.amount!!.toInt()
            }

            requestMerchant.uuid = data.uuid
            requestMerchant.minimum_amount = data.minimum_amount
            initValidatePromo()
        }

        request.method = data.payment_channel
        request.bankCode = data.bank_code
        request.paymentType = data.product_name
        // The credit-card channel becomes "CC", the VA channel "VA", and any other channel its own
        // bank_name. The same value is saved in requestInvoiceOnlySave so that clearing or failing
        // a promo can put it back after validation set request.bankName to CASH.
        if (data.payment_channel == "CREDITCARD"){
            request.bankName = "CC"
            requestInvoiceOnlySave.bankName = "CC"
        }else if(data.payment_channel == "VA"){
            request.bankName = "VA"
            requestInvoiceOnlySave.bankName = "VA"
        }else{
            request.bankName = data.bank_name
            requestInvoiceOnlySave.bankName = data.bank_name
        }
        request.membershipId = ""
    }

    /**
     * Starts registration from the method list; the reply is handled by the same callbacks as the
     * ASTRAPAY pay path, which fill the promo fields and may start payment.
     */
    override fun onClickActivatedAstrapay(item: MerchantCariPromo) {
        presenter.getRegisterUrlAstraPay()
    }

    /**
     * The chosen promo replaces any held one and is validated against the current payment method.
     */
    override fun onClickPromoBotton() {
        val bottomSheetFragment = BasePromoFragment.newInstance("", 8,"", false)
        bottomSheetFragment.setBasePromoFragmentListener(object : BasePromoFragment.BasePromoFragmentListener{
            override fun onClickUsePromoVoucher(promo_: Promo, isPromo: Boolean) {
                promo = promo_
                initValidatePromo()
                failedValidatePromo = false
            }
        })
        bottomSheetFragment.show(supportFragmentManager, "promo_voucher_dialog")
    }

    /**
     * Returns the screen to the no-promo state: full order amount, no promo row, black pay button,
     * and the bank name saved at method selection.
     */
    override fun onClickClearPromoBotton() {
        promo = null
        validatePromo = null
        failedValidatePromo = false
        top_coordinator.visibility = View.GONE
        btnPay.setBackgroundResource(R.drawable.bg_rounded_black_solid)
        lyPromo.visibility = View.GONE
        totalCariPromo.text = convertToRp(modelOrder?.results?.amount!!.toLong())
        etTotalPembayaran.text = convertToRp(modelOrder?.results?.amount!!.toLong())
        request.price = modelOrder?.results?.amount!!.toInt()
        request.bankName = requestInvoiceOnlySave.bankName
    }

    /**
     * newIntent is the entry point. It puts the order and the quantity under the keys that
     * getReserveOrder and getTotalQuantityCariPromo read.
     */
    companion object {
        private const val TAG = "CariPromoPaymentActivity"
        @JvmStatic
        fun newIntent(context: Context, valueOrder: AddTransactionOrder, quantity : Int) =
            Intent(context, CariPromoPaymentActivity::class.java).apply {
                    // The order is cast to Serializable so it is stored with the Serializable
                    // putExtra overload.
                    putExtra(IntentKey.PAY_CARIPROMO_RESERVE, valueOrder as Serializable)
                    putExtra(IntentKey.TOTAL_QUANTITY_CARIPROMO, quantity)
            }

    }

    /**
     * True after a failed validation; set false by a successful validation, a new pick in the
     * promo sheet, and a clear.
     */
    private var failedValidatePromo = false
    private var isPromo = false
    /**
     * The promo in effect, from the intent, the auto-applied reply or the promo sheet; null means
     * no promo, and every pay branch tests it to decide which request fields to blank.
     */
    private var promo : Promo? = null
    /**
     * The last successful validation result; cleared together with promo.
     */
    private var validatePromo : ValidatePromo? = null
    private var validatePromoRequest : ValidateRequestCariPromo? = null

    /**
     * Set once in onBindView; compared with the payment-page and confirm link values in
     * initDetail.
     */
    private var dataDeeplink : String = DeepLinkConstant.NOTHING
    private var deepLinkId : String = ""
    private val adapterNumberStatus: ItemStatusNumberAdapter = ItemStatusNumberAdapter()
    private val itemStatusNumbers = ArrayList<ItemNumberStatus>()
    /**
     * Starts as an empty instance and is replaced by the order extra when present.
     */
    private var modelOrder : AddTransactionOrder? = AddTransactionOrder()
    /**
     * Replaced by the single-transaction reply; the multi path leaves the default.
     */
    private var modelTransaction : ItemCariPromoOrder? = ItemCariPromoOrder()
    private val listProductPaymentRequest = RequestListProductPayment()
    /**
     * From the intent extra; initAPI selects the single path only when this is exactly 1.
     */
    private var totalQuantity : Int? = 0
    /**
     * The one payment request for the whole screen. Method taps, promo validation, promo clearing
     * and the confirmation branches all write into it, and the presenter, PaymentOVOActivity and
     * the registration web view receive it.
     */
    private val request = PayCariPromoReserveRequest()

    /**
     * Empty until the product list loads; every promo and payment loop over it then builds no
     * entries.
     */
    private var listProductAll: ArrayList<ItemListPaymentProduct> = arrayListOf()

    private val ordersMulti = RequestGetOrdersCariPromo()
    /**
     * Reused for every auto-applied request; its caripromoIds are cleared before each refill.
     */
    private val autoAppliedRequest = AutoAppliedCariPromoRequest()

    /**
     * Holds only the chosen method's uuid and minimum_amount, for promo validation.
     */
    private val requestMerchant = MerchantCariPromo()

    /**
     * Only its bankName is used, as the saved method choice to restore after promo changes.
     */
    private val requestInvoiceOnlySave = PayCariPromoReserveRequest()
}
