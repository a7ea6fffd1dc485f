/*
 * Shows a checkout screen for one promo voucher read from the launching intent, where the user
 * picks a quantity and sees the price, discount, outlet, validity dates and terms before ordering.
 * onBindView logs a page-view event to AppsFlyer and MoEngage using the Realm-stored user profile,
 * then initDetail fills the views and builds the single line item held in requestToAdd. Pressing
 * Bayar, or arriving through either of two payment deep-link values, sends that request through
 * CariPromoPaymentPresenter, and a successful response opens CariPromoPaymentActivity. When
 * LibextSDK reports delete-account mode, the pay button instead leads through a two-dialog account
 * recovery, and a successful recovery relaunches this activity with its original intent. onResume
 * sends the user to the home screen once LibextSDK's successCariPromo flag is set.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.StringResponse
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import com.ixvevio.libext.model.response.order.Invoice
import com.ixvevio.libext.model.response.validate.ValidatePromo
import com.ixvevio.libext.ui.dialog.DialogPaymentConfirmation
import com.ixvevio.libext.utils.DeepLinkConstant
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.convertToRp
import com.ixvevio.libext.utils.dialog.DefaultDialogWithClose
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.UserManual
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.dialog.DialogListPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.AddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoPayVa
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoTransOrderMulti
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoTransOrderSingle
import id.quadador.cariparkir.consumer.modules.caripromo.model.ModelDetailCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ResultListPaymentProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.ItemRequestAddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.presenter.CariPromoPaymentPresenter
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoPaymentContract
import id.quadador.cariparkir.consumer.modules.home.DetailUsersManual
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import io.realm.Realm
import org.jetbrains.anko.toast
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * Of the contract callbacks, the add-order, user-manual and account-recovery ones are the ones
 * that drive this screen.
 */
class CariPromoPaymentConfirm : BaseActivity(), CariPromoPaymentContract.View {
    private val apiHelper = ApiHelper.getInstance(this)
    /**
     * The presenter receives this activity as its view, so its results come back through the
     * CariPromoPaymentContract.View overrides below.
     */
    private val presenter = CariPromoPaymentPresenter(this, apiHelper)
    /**
     * Selected quantity, starting at 1; minus is disabled at 1 and plus once the value reaches
     * modelDetail.min_quota, so clicks keep it between 1 and the larger of 1 and min_quota.
     */
    private var countFinalPromo = 1
    /**
     * Replaced in onBindView by the intent's serialized model when present; initDetail reads
     * min_quota, normal_price and caripromo_price from it with !!, so missing values there throw.
     */
    private var modelDetail: ModelDetailCariPromo? = ModelDetailCariPromo()
    /**
     * The single line item ordered; id and price are set once in initDetail, while qty is
     * rewritten on each plus or minus click instead of building a new item.
     */
    private val requestAddOrder = ItemRequestAddTransactionOrder()
    /**
     * Holds requestAddOrder and is assigned to requestToAdd.products, the body that
     * presenter.addTransactionOrder is given.
     */
    private val listAddOrder = arrayListOf<ItemRequestAddTransactionOrder>()

    private val requestToAdd = RequestAddTransactionOrder()

    /**
     * Filled from the intent extras; a missing extra becomes the text "null" through toString,
     * which matches neither deep-link constant.
     */
    private var dataDeeplink = ""
    private var deepLinkId = ""

    override fun onBindView() {
        dataDeeplink = getDataDeepLink().toString()
        deepLinkId = getIdDeepLink().toString()
        if (resultOrder != null) {
            modelDetail = resultOrder as ModelDetailCariPromo
        }

        // The Realm instance is used here to read the stored user profile that feeds both
        // analytics events.
        val realm = Realm.getDefaultInstance()!!
        //Initialize User Profile
        val realmUserProfileRepository = UserProfileRepository(realm)
        val userProfile = realmUserProfileRepository.getUserProfile()

        // AppsFlyer properties; email is filled from the profile's username, and voucher_name
        // becomes the text "null" when the model has no name.
        val prop = hashMapOf<String, Any?>()

        prop["user_id"] = userProfile.id
        prop["phone_number"] = userProfile.phone
        prop["email"] = userProfile.username
        prop["fullname"] = userProfile.fullName
        prop["voucher_name"] = modelDetail?.name.toString()
        AppsFlyerLib.getInstance().trackEvent(this@CariPromoPaymentConfirm, "KonfirmasiPembayaran_Page", prop)

        // The MoEngage event carries the same profile data plus platform_type, with username sent
        // under both username and email.
        val moengageProp = Properties()
        moengageProp.addAttribute("id", userProfile.id)
        moengageProp.addAttribute("fullname", userProfile.fullName)
        moengageProp.addAttribute("phone", userProfile.phone)
        moengageProp.addAttribute("username", userProfile.username)
        moengageProp.addAttribute("email", userProfile.username)
        moengageProp.addAttribute("voucher_name", modelDetail?.name)
        moengageProp.addAttribute("platform_type", "Android")


        MoEHelper.getInstance(this@CariPromoPaymentConfirm)
            .trackEvent("KonfirmasiPembayaran_Page", moengageProp)

        // initDetail must run before the deep-link branch, because it fills requestToAdd.products,
        // which the automatic order below sends.
        initDetail()
        //check if from deeplink or not
        if (dataDeeplink == DeepLinkConstant.CARIPROMO_PAYMENT_CONFIRM || dataDeeplink == DeepLinkConstant.CARIPROMO_PAYMENT_PAGE) {
            LibextSDK.getInstance().localPreferences!!.dataDeepLink = dataDeeplink
            LibextSDK.getInstance().localPreferences!!.idDeepLink = deepLinkId
            presenter.addTransactionOrder(requestToAdd)
        }
    }

    /**
     * Both getters read the extras written by newIntent and return null when the intent or the
     * extra is absent.
     */
    fun getDataDeepLink() = intent?.getStringExtra(IntentKey.DEEPLINK)

    fun getIdDeepLink() = intent?.getStringExtra(IntentKey.ID_DEEP_LINk)

    override fun getActivityView(): Int = R.layout.activity_caripromo_payment_confirm

    private fun initDetail() {
        findViewById<ImageView>(R.id.icBack).setOnClickListener { onBackPressed() }

        // Plus click raises the quantity, then recomputes both button states and the total.
        // Example: with min_quota 3 and caripromo_price 10000, two clicks take the quantity from 1
        // to 3, the total shows 30000 through convertToRp, and plus is disabled at 3.
        findViewById<ImageView>(R.id.addCart).setOnClickListener {
            countFinalPromo++
            if (countFinalPromo <= 1) {
                findViewById<ImageView>(R.id.minusCart).isEnabled = false
                findViewById<ImageView>(R.id.minusCart).setImageResource(R.drawable.remove_circle_outline_black_24_dp)
            } else {
                findViewById<ImageView>(R.id.minusCart).isEnabled = true
                findViewById<ImageView>(R.id.minusCart).setImageResource(R.drawable.remove_circle_outline_black_active_24_dp)
            }

            // min_quota serves as the upper limit here; the !! throws if the model has no quota
            // value.
            if (countFinalPromo >= modelDetail?.min_quota!!) {
                findViewById<ImageView>(R.id.addCart)?.isEnabled = false
                findViewById<ImageView>(R.id.addCart)?.setImageResource(R.drawable.add_circle_outline_inactive_black_24_dp)
            } else {
                findViewById<ImageView>(R.id.addCart)?.isEnabled = true
                findViewById<ImageView>(R.id.addCart)?.setImageResource(R.drawable.add_circle_outline_black_24_dp)
            }

            findViewById<TextView>(R.id.countPromo).text = countFinalPromo.toString()
            findViewById<TextView>(R.id.tvTotalBayar).text = (countFinalPromo * modelDetail!!.caripromo_price).convertToRp()
            requestAddOrder.qty = countFinalPromo
        }

        // Minus click mirrors the plus handler: minus is disabled again once the quantity is back
        // at 1, and plus re-enables as soon as the quantity falls below min_quota.
        findViewById<ImageView>(R.id.minusCart).setOnClickListener {
            countFinalPromo--
            if (countFinalPromo <= 1) {
                findViewById<ImageView>(R.id.minusCart).isEnabled = false
                findViewById<ImageView>(R.id.minusCart).setImageResource(R.drawable.remove_circle_outline_black_24_dp)
            } else {
                findViewById<ImageView>(R.id.minusCart).isEnabled = true
                findViewById<ImageView>(R.id.minusCart).setImageResource(R.drawable.remove_circle_outline_black_active_24_dp)
            }
            if (countFinalPromo >= modelDetail?.min_quota!!) {
                findViewById<ImageView>(R.id.addCart)?.isEnabled = false
                findViewById<ImageView>(R.id.addCart)?.setImageResource(R.drawable.add_circle_outline_inactive_black_24_dp)
            } else {
                findViewById<ImageView>(R.id.addCart)?.isEnabled = true
                findViewById<ImageView>(R.id.addCart)?.setImageResource(R.drawable.add_circle_outline_black_24_dp)
            }

            findViewById<TextView>(R.id.countPromo).text = countFinalPromo.toString()
            findViewById<TextView>(R.id.tvTotalBayar).text = (countFinalPromo * modelDetail!!.caripromo_price).convertToRp()
            requestAddOrder.qty = countFinalPromo
        }

        // Initial button states for the starting quantity of 1; if min_quota is 1 or less, plus
        // starts disabled and the quantity cannot change.
        if (countFinalPromo >= modelDetail?.min_quota!!) {
            findViewById<ImageView>(R.id.addCart)?.isEnabled = false
            findViewById<ImageView>(R.id.addCart)?.setImageResource(R.drawable.add_circle_outline_inactive_black_24_dp)
        } else {
            findViewById<ImageView>(R.id.addCart)?.isEnabled = true
            findViewById<ImageView>(R.id.addCart)?.setImageResource(R.drawable.add_circle_outline_black_24_dp)
        }

        if (countFinalPromo <= 1) {
            findViewById<ImageView>(R.id.minusCart).isEnabled = false
            findViewById<ImageView>(R.id.minusCart).setImageResource(R.drawable.remove_circle_outline_black_24_dp)
        } else {
            findViewById<ImageView>(R.id.minusCart).isEnabled = true
            findViewById<ImageView>(R.id.minusCart).setImageResource(R.drawable.remove_circle_outline_black_active_24_dp)
        }
        findViewById<TextView>(R.id.countPromo).text = countFinalPromo.toString()
        findViewById<TextView>(R.id.tvTitleProduct).text = modelDetail?.name
        findViewById<TextView>(R.id.tvMerchantName).text = modelDetail?.merchantName
        // FINAL benefits show a rupiah saving line, hidden when user_benefit_price is zero; any
        // other type shows the value as a percentage in tvDiscount, also hidden at zero. Example:
        // 5000 under FINAL shows Hemat with 5000 in convertToRp form, while 20 under another type
        // shows 20%.
        if (modelDetail?.user_benefit_type == "FINAL") {
            findViewById<TextView>(R.id.tvDiscount).visibility = View.GONE
            if (modelDetail!!.user_benefit_price.toInt() != 0) {
                findViewById<LinearLayout>(R.id.lyRupiahDiscount).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.lyRupiahDiscount).visibility = View.GONE
            }
            findViewById<TextView>(R.id.tvRupiahDiscount).text =
                "Hemat ${modelDetail!!.user_benefit_price.convertToRp()}"
        } else {
            findViewById<LinearLayout>(R.id.lyRupiahDiscount).visibility = View.GONE
            findViewById<TextView>(R.id.tvDiscount).visibility = View.VISIBLE
            if (modelDetail!!.user_benefit_price.toInt() != 0) {
                findViewById<TextView>(R.id.tvDiscount).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvDiscount).visibility = View.GONE
            }
            findViewById<TextView>(R.id.tvDiscount).text = "${modelDetail?.user_benefit_price}%"
        }
        // The normal price is struck through and shown only when statusPrice is true, so the old
        // price sits beside the discounted one.
        findViewById<TextView>(R.id.tvNormalPrice).text = modelDetail?.normal_price!!.convertToRp()
        findViewById<TextView>(R.id.tvNormalPrice).paintFlags =
            findViewById<TextView>(R.id.tvNormalPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        if (modelDetail != null && modelDetail!!.statusPrice) {
            findViewById<TextView>(R.id.tvNormalPrice).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvNormalPrice).visibility = View.GONE
        }

        findViewById<TextView>(R.id.tvDiscountPrice).text =
            modelDetail?.caripromo_price!!.convertToRp()
        // With more than one outlet, tvMallDetail becomes an underlined blue link that opens
        // DialogListPoi with the whole model; with one or no outlet it shows plain black text.
        if (modelDetail!!.poiMerchant.size > 1) {
            findViewById<TextView>(R.id.tvMallDetail).text = "Lihat Outlet yang tersedia"
            findViewById<TextView>(R.id.tvMallDetail).paintFlags =
                findViewById<TextView>(R.id.tvMallDetail).paintFlags or Paint.UNDERLINE_TEXT_FLAG
            findViewById<TextView>(R.id.tvMallDetail)
                .setTextColor(ContextCompat.getColor(this@CariPromoPaymentConfirm, R.color.lightBlue))
            findViewById<TextView>(R.id.tvMallDetail).setOnClickListener {
                val dialog = DialogListPoi(this, modelDetail!!)
                dialog.show()
            }

        } else {
            findViewById<TextView>(R.id.tvMallDetail)
                .setTextColor(ContextCompat.getColor(this@CariPromoPaymentConfirm, R.color.black))

            // With exactly one outlet, the first non-empty value of mall_name and mall_floor is
            // shown, mall_name first; when both are empty lyMallInfo is hidden, and with no outlet
            // the text is also cleared.
            if(!modelDetail!!.poiMerchant.isEmpty()){
                if(modelDetail!!.poiMerchant[0].mall_name != ""){
                    findViewById<LinearLayout>(R.id.lyMallInfo).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvMallDetail).text =
                        modelDetail!!.poiMerchant[0].mall_name.toString()
                }else if(modelDetail!!.poiMerchant[0].mall_floor != ""){
                    findViewById<LinearLayout>(R.id.lyMallInfo).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvMallDetail).text =
                        modelDetail!!.poiMerchant[0].mall_floor.toString()
                }else if(modelDetail!!.poiMerchant[0].mall_name != "" && modelDetail!!.poiMerchant[0].mall_floor != ""){
                    findViewById<LinearLayout>(R.id.lyMallInfo).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvMallDetail).text =
                        "${modelDetail!!.poiMerchant[0].mall_floor}, ${modelDetail!!.poiMerchant[0].mall_name}"
                }else{
                    findViewById<LinearLayout>(R.id.lyMallInfo).visibility = View.GONE
                }
            }else{
                findViewById<LinearLayout>(R.id.lyMallInfo).visibility = View.GONE
                findViewById<TextView>(R.id.tvMallDetail).text = ""
            }
        }

        // Validity line: start_date and end_date are inserted into the HTML as they are and
        // coloured through font tags.
        findViewById<TextView>(R.id.tvDateProduct).text =
            HtmlCompat.fromHtml(
                "Tukarkan voucher dari tanggal <font color='#FF0071'>" + modelDetail!!.start_date + "</font> sampai <font color='#FF0071'>" + modelDetail!!.end_date + "</font>",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )

        findViewById<TextView>(R.id.tvInfoVoucher).text = HtmlCompat.fromHtml(
            "Lihat <font color='#0a7bc0'>Informasi Penukaran Voucher</font>",
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        // Description and terms come from the model as HTML and are rendered by HtmlTextView.
        findViewById<HtmlTextView>(R.id.tvDescProduct).setHtml(modelDetail!!.description)
        findViewById<HtmlTextView>(R.id.tvTncProduct).setHtml(modelDetail!!.tnc)

        // The spanned built by HtmlCompat replaces the text that setHtml just put on tvTncProduct,
        // and LinkMovementMethod makes links in the terms tappable.
        val spanned = HtmlCompat.fromHtml(modelDetail!!.tnc, HtmlCompat.FROM_HTML_MODE_LEGACY)
        findViewById<HtmlTextView>(R.id.tvTncProduct).text = spanned
        findViewById<HtmlTextView>(R.id.tvTncProduct)
            .movementMethod = LinkMovementMethod.getInstance()

        // Glide loads the product image from the model's image value, fitted centred into
        // ivImgProduct.
        Glide.with(this!!).load(modelDetail!!.image).fitCenter()
            .into(findViewById<ImageView>(R.id.ivImgProduct))

        // Builds the order body once per initDetail call: one line item with the model id, the
        // current quantity and caripromo_price as unit price, with the total shown as price times
        // quantity.
        findViewById<TextView>(R.id.tvTotalBayar).text = (modelDetail!!.caripromo_price * countFinalPromo).convertToRp()
        requestAddOrder.id = modelDetail!!.id
        requestAddOrder.qty = countFinalPromo
        requestAddOrder.price = modelDetail!!.caripromo_price
        listAddOrder.add(requestAddOrder)
        requestToAdd.products = listAddOrder

        // In delete-account mode the order is not sent and a recovery dialog opens instead;
        // otherwise the current requestToAdd goes to the presenter.
        findViewById<MaterialButton>(R.id.btnBayar).setOnClickListener {
            if(LibextSDK.getInstance().isDeleteAccountMode){
                val dialog = DialogPaymentConfirmation(
                    this,
                    ContextCompat.getDrawable(this, R.drawable.ic_delete_account)!!,
                    "Akun kamu dalam masa tenggang, penghapusan secara permanen",
                    "Kamu memiliki waktu selama 30 hari untuk dapat memulihkan akun dan melakukan transaksi di CariParkir",
                    "Kembali",
                    "Pulihkan"
                )

                val imgCloseDialogConfirmation =
                    dialog.findViewById<ImageView>(id.quadador.cariparkir.consumer.R.id.icClose)
                val btnSubmitDialogConfirmation =
                    dialog.findViewById<AppCompatButton>(id.quadador.cariparkir.consumer.R.id.btnRefresh)
                val btnCancelDialogConfirmation =
                    dialog.findViewById<AppCompatButton>(id.quadador.cariparkir.consumer.R.id.btnBatal)

                // The close icon is hidden, so the two buttons are the visible ways to leave this
                // dialog.
                imgCloseDialogConfirmation.visibility = View.INVISIBLE

                // The confirm button opens a second confirmation, which is shown before the first
                // dialog is dismissed, so one of them stays on screen throughout.
                btnSubmitDialogConfirmation.setOnClickListener {
                    val dialogInner = DialogPaymentConfirmation(
                        this,
                        ContextCompat.getDrawable(this, R.drawable.back_account)!!,
                        "Kamu ingin memulihkan akun?",
                        "Dengan memulihkan akun maka kamu membatalkan penghapusan akun secara permanen",
                        "Kembali",
                        "Lanjutkan"
                    )

                    val imgCloseDialogInner =
                        dialogInner.findViewById<ImageView>(id.quadador.cariparkir.consumer.R.id.icClose)
                    val btnSubmitDialogInner =
                        dialogInner.findViewById<AppCompatButton>(id.quadador.cariparkir.consumer.R.id.btnRefresh)
                    val btnCancelDialogInner =
                        dialogInner.findViewById<AppCompatButton>(id.quadador.cariparkir.consumer.R.id.btnBatal)

                    imgCloseDialogInner.visibility = View.INVISIBLE

                    // Only this inner confirm button starts the recovery request; the dialog
                    // closes without waiting for the response.
                    btnSubmitDialogInner.setOnClickListener {
                        presenter.recoverDeleteAccount()
                        dialogInner.dismiss()
                    }

                    btnCancelDialogInner.setOnClickListener {
                        dialogInner.dismiss()
                    }

                    dialogInner.show()
                    dialog.dismiss()
                }

                btnCancelDialogConfirmation.setOnClickListener {
                    dialog.dismiss()
                }

                dialog.show()
            }else{
                presenter.addTransactionOrder(requestToAdd)
            }
        }
        // The voucher info link requests the user manual list; successGetUserManual opens one
        // entry from the result.
        findViewById<TextView>(R.id.tvInfoVoucher).setOnClickListener {
            presenter.getUserManual()
        }
    }

    /**
     * Read from the intent on each access; null when the extra is missing, and a value of another
     * type fails the cast.
     */
    val resultOrder: ModelDetailCariPromo?
        get() = intent?.getSerializableExtra(IntentKey.ORDER_NOW_CARIPROMO) as ModelDetailCariPromo?

    companion object {
        private const val TAG = "CariPromoPaymentConfirm"

        // Builds the launch intent under the same IntentKey names that resultOrder,
        // getDataDeepLink and getIdDeepLink read back; the model travels as the serializable
        // extra.
        @JvmStatic
        fun newIntent(
            context: Context,
            value: ModelDetailCariPromo,
            dataDeeplink: String,
            deepLinkId: String
        ) =
            Intent(
                context, CariPromoPaymentConfirm::class.java
            ).apply {
                putExtra(IntentKey.ORDER_NOW_CARIPROMO, value)
                putExtra(IntentKey.DEEPLINK, dataDeeplink)
                putExtra(IntentKey.ID_DEEP_LINk, deepLinkId)
            }
    }

    /**
     * Opens the payment screen with the created order and the quantity current at response time;
     * this screen stays in the back stack.
     */
    override fun succesAddTransactionOrder(value: AddTransactionOrder) {
        startActivity(CariPromoPaymentActivity.newIntent(this, value, requestAddOrder.qty))
    }

    /**
     * A null message is shown as the text "null".
     */
    override fun failedAddTransactionOrder(message: String?) {
        toast(message.toString())
    }

    override fun successGetTransSingle(value: CariPromoTransOrderSingle) {
        TODO("Not yet implemented")
    }

    override fun failedGetTransSingle(message: String?) {
        TODO("Not yet implemented")
    }

    override fun successGetTransMulti(value: CariPromoTransOrderMulti) {
        TODO("Not yet implemented")
    }

    override fun failedGetTransMulti(message: String?) {
        TODO("Not yet implemented")
    }

    override fun succesgetListProductPayment(value: ResultListPaymentProduct) {
        TODO("Not yet implemented")
    }

    override fun failedgetListProductPayment(message: String?) {
        TODO("Not yet implemented")
    }

    override fun goToUrl(value: StringResponse) {
        TODO("Not yet implemented")
    }

    override fun failedpay(errorBodyMessage: String) {
        TODO("Not yet implemented")
    }

    override fun successGetAutoAppliedPromo(value: AutoApliedPromo) {
        TODO("Not yet implemented")
    }

    override fun failedGetAutoAppliedPromo() {
        TODO("Not yet implemented")
    }

    override fun successCheckValidationPromo(value: ValidatePromo) {
        TODO("Not yet implemented")
    }

    override fun failedCheckValidationPromo(errorBodyMessage: String) {
        TODO("Not yet implemented")
    }

    override fun successGetRegisterAstraPay(value: ResponseRegisterAstraPay) {
        TODO("Not yet implemented")
    }

    override fun failedRegisterAstraPay(toString: String) {
        TODO("Not yet implemented")
    }

    override fun onSuccesSendInvoiceDefault(result: Invoice?) {
        TODO("Not yet implemented")
    }

    override fun successPutPaidCart(message: String) {
        TODO("Not yet implemented")
    }

    override fun failedPutPaidCart(message: String?) {
        TODO("Not yet implemented")
    }

    override fun successVa(value: CariPromoPayVa) {
        TODO("Not yet implemented")
    }

    /**
     * Opens the entry at index 4 of the returned list; a list with fewer than five entries throws
     * IndexOutOfBoundsException.
     */
    override fun successGetUserManual(userManuals: List<UserManual>) {
        startActivity(DetailUsersManual.newIntent(this, userManuals[4]))
    }

    /**
     * Clearing LibextSDK's delete-account mode and remaining count makes the next Bayar tap send
     * the order directly.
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

        val imgCloseDialog = dialog.findViewById<ImageView>(R.id.icClose)
        // The button is looked up by its R reference.
        val btnCancelDialog = dialog.findViewById<AppCompatButton>(R.id.btnOkay)

        imgCloseDialog.visibility = View.INVISIBLE

        // Finishes and relaunches this activity with its original intent, so the screen is rebuilt
        // from the same extras; if that intent carries a payment deep link, onBindView places the
        // order again automatically.
        btnCancelDialog.setOnClickListener {
            finish()
            startActivity(intent)
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * The error message from the recovery attempt is shown as a toast and the screen stays as it
     * is.
     */
    override fun failedCancelDeleteAccount(errorResultsMessage: String) {
        toast(errorResultsMessage)
    }

    override fun successCheckRegisterAstraPay(value: ResponseRegisterAstraPay) {
        TODO("Not yet implemented")
    }

    override fun failedCheckRegisterAstraPay(message: String) {
        TODO("Not yet implemented")
    }

    override fun successCheckBalance(value: ResponseCheckBalance) {
        TODO("Not yet implemented")
    }

    override fun failedCheckBalance(message: String) {
        TODO("Not yet implemented")
    }

    /**
     * Checked on every resume, including the first one after creation: when LibextSDK's
     * successCariPromo flag is set, this screen opens NewHomeActivity and finishes.
     */
    override fun onResume() {
        super.onResume()
        if(LibextSDK.getInstance().successCariPromo){
            startActivity(Intent(this, NewHomeActivity::class.java))
            finish()
        }
    }
}
