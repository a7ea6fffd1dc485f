/*
 * Drives the checkout of a reserved lockey from its intent extras and two pieces of user choice:
 * the payment method (`merchant`) and the promo. onBindView first asks whether AstraPay is linked.
 * The answer, and if needed a balance check, decides how the payment method list is built. It also
 * asks for an auto-applied promo. Whenever the method or the promo changes, validatePromo
 * re-checks the promo with the server, and success or failure updates the shown total. The pay
 * button confirms, then routes by method to the presenter or to another screen. Presenter success
 * callbacks replace this screen with the payment screen.
 */
package com.ixvevio.libext.activity.lockey.order

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.lockey.order_input_number.InputPhoneNumberActivity
import com.ixvevio.libext.activity.payment.lockey.PaymentLockeyActivity
import com.ixvevio.libext.activity.payment.ovo.PaymentOVOActivity
import com.ixvevio.libext.fragment.promo.BasePromoFragment
import com.ixvevio.libext.model.request.AutoAppliedRequest
import com.ixvevio.libext.model.request.LowkeyReserveRequest
import com.ixvevio.libext.model.request.PayLowkeyReserveRequest
import com.ixvevio.libext.model.request.RequestCheckBalance
import com.ixvevio.libext.model.request.ValidateRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.StringResponse
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import com.ixvevio.libext.model.response.lockey.LockeysResult
import com.ixvevio.libext.model.response.lockey.LowkeyReserveMerchant
import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse
import com.ixvevio.libext.model.response.lockey.PayLowkeyReserveResponse
import com.ixvevio.libext.model.response.membership.ValidateMembership4W
import com.ixvevio.libext.model.response.order.Invoice
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.model.response.validate.ValidatePromo
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.ui.astrapay.WebviewRegisterAstraPay
import com.ixvevio.libext.ui.dialog.DialogPaymentConfirmation
import com.ixvevio.libext.ui.lockey.PaymentMethodLockeyOrderViewKG
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.convertToRp
import kotlinx.android.synthetic.main.activity_order_lowkey.*

/**
 * Checkout of a reserved lockey: the lockey, the payment methods of the reservation (AstraPay
 * with its link state and balance), an optional promo, and the pay button. A virtual account
 * payment goes on to PaymentLockeyActivity with the order id, an e-wallet payment with the
 * wallet's payment page; OVO and the wallets that need a phone number have their own screens, and
 * an unlinked AstraPay goes to its registration page first.
 */
class OrderLowkeyActivity : BaseActivity(), OrderLowkeyContract.View,
    PaymentMethodLockeyOrderViewKG.PaymentMethodLockeyOrderViewKGListener {

    private val presenter: OrderLowkeyContract.Presenter =
        OrderLowkeyPresenter(this, ApiLibextHelper.getInstance())
    // Assigned first thing in onBindView from the intent; any read before that throws.
    private lateinit var reserve: LowkeyReserveResponse
    // Stays an empty result when neither lockey extra is present; the price and location id are
    // read from it.
    private var lockey = LockeysResult()
    // Null until a method is picked or AstraPay activation is tapped. confirmPay refuses to go on
    // while it is null.
    private var merchant: LowkeyReserveMerchant? = null
    // Set either by the auto-applied promo or by the user's choice, and reset to null when
    // validation fails, so payRequest then omits the promo fields.
    private var promo: Promo? = null

    override fun getActivityView(): Int = R.layout.activity_order_lowkey

    override fun onBindView() {
        if (!isInternetConnected()) {
            showConnLost()
        }
        titleBase.text = "Pembayaran"
        icBack.setOnClickListener { onBackPressed() }
        // The cast throws if the reservation extra is missing; every later request reads its
        // booking code and transaction id.
        reserve = intent.getSerializableExtra(IntentKey.RESERVE_LOWKEY_DATA) as LowkeyReserveResponse
        // LOWKEY_DATA wins over LOWKEY_DETAIL_DATA. newIntent may store either one as null, and
        // then the other one, or the default, is used.
        lockey = (intent.getSerializableExtra(IntentKey.LOWKEY_DATA)
            ?: intent.getSerializableExtra(IntentKey.LOWKEY_DETAIL_DATA)) as LockeysResult? ?: lockey
        lockeyOrder.initDataLowkey(
            intent.getStringExtra(IntentKey.PICK_LOCKEY), lockey,
            intent.getSerializableExtra(IntentKey.REQUEST_ORDER) as LowkeyReserveRequest?
        )
        // Shows the undiscounted price until a promo validates.
        txtTotal.text = convertToRp(lockey.price.toLong())
        // The payment method list is built only after this check answers, through the success or
        // failure callback of the AstraPay link check.
        presenter.checkRegisterUrlAstraPay()
        val auto = AutoAppliedRequest()
        auto.transactionType = "Lockey"
        auto.transactionAmount = lockey.price.toString()
        auto.orderCode = reserve.results.bookingCode
        // A failed auto-apply is ignored, so the screen then starts without a promo.
        presenter.autoApplied(auto)

        txtPromo.setOnClickListener {
            val fragment = BasePromoFragment.newInstance(lockey.locationId, 0, "", false)
            fragment.setBasePromoFragmentListener(object : BasePromoFragment.BasePromoFragmentListener {
                override fun onClickUsePromoVoucher(promo: Promo, isPromo: Boolean) {
                    // Replaces any earlier promo; a failed validation clears it again.
                    this@OrderLowkeyActivity.promo = promo
                    validatePromo()
                }
            })
            fragment.show(supportFragmentManager, "promo_voucher_dialog")
        }
        btnPay.setOnClickListener { confirmPay() }
    }

    /**
     * Checks the chosen promo against the chosen payment method once both are known.
     */
    private fun validatePromo() {
        // Both guards return silently. A promo picked before a method is therefore checked only
        // when onClickPaymentMethodLockeyOrderViewKG sets the method.
        val promo = promo ?: return
        val merchant = merchant ?: return
        val request = ValidateRequest()
        request.promoId = promo.id.orEmpty()
        request.transactionType = "Lockey"
        request.transactionAmount = lockey.price.toString()
        request.orderCode = reserve.results.bookingCode
        request.paymentMethodId = merchant.uuid
        request.customerEmail = LibextSDK.getInstance().userProfile?.username.orEmpty()
        presenter.checkValidOfPromo(request)
    }

    private fun confirmPay() {
        val merchant = merchant
        if (merchant == null) {
            Toast.makeText(this, "Silahkan pilih metode pembayaran", Toast.LENGTH_SHORT).show()
            return
        }
        // In delete-account mode the tap only recovers the account. successCancelDeleteAccount
        // clears the flag, and the user has to tap pay again.
        if (LibextSDK.getInstance().isDeleteAccountMode) {
            presenter.recoverDeleteAccount()
            return
        }
        val dialog = DialogPaymentConfirmation(
            this,
            ContextCompat.getDrawable(this, R.drawable.undraw_forgot_password_gi_2_d)!!,
            "Konfirmasi Pembayaran?",
            "Tidak berlaku pembatalan atau pengembalian dana setelah pembayaran selesai.",
            "Batal",
            "Bayar"
        )
        dialog.findViewById<android.view.View>(R.id.btnBatal).setOnClickListener { dialog.dismiss() }
        // btnRefresh is the dialog's confirming button here. It pays with the method captured when
        // the dialog was built, even if the selection changes while the dialog is open.
        dialog.findViewById<android.view.View>(R.id.btnRefresh).setOnClickListener {
            dialog.dismiss()
            pay(merchant)
        }
        dialog.show()
    }

    // The reservation's transaction id fills both transactionId and id, and its booking code
    // becomes transactionCode. The promo fields are added only while a promo is held.
    private fun payRequest(merchant: LowkeyReserveMerchant): PayLowkeyReserveRequest {
        val request = PayLowkeyReserveRequest()
        request.transactionId = reserve.results.transactionId
        request.transactionCode = reserve.results.bookingCode
        request.price = lockey.price
        request.bankCode = merchant.bankCode
        request.bankName = merchant.bankName
        request.method = merchant.paymentChannel
        request.id = reserve.results.transactionId
        request.source = "LOCKEY"
        promo?.let {
            request.promo_id = it.id.orEmpty()
            request.promoCode = it.promoCode
            request.transaction_type = "Lockey"
            request.payment_method_id = merchant.uuid
            request.minimum_amount = merchant.minimumAmount
            request.customer_email = LibextSDK.getInstance().userProfile?.username.orEmpty()
        }
        return request
    }

    private fun pay(merchant: LowkeyReserveMerchant) {
        val request = payRequest(merchant)
        // The first matching branch wins, so channel "VA" beats any bank name. AstraPay goes
        // through its registration-URL request, and failedRegisterAstraPay pays when the account
        // is already linked. OVO, DANA and LinkAja open their own screens carrying the request.
        // Any other method pays as an e-wallet, with the promo code if a promo is held and an
        // empty code otherwise.
        when {
            merchant.paymentChannel == "VA" -> presenter.payReserveLockey(request, "VA")
            merchant.bankName.equals("ASTRAPAY", true) -> presenter.getRegisterUrlAstraPay()
            merchant.bankName.equals("OVO", true) -> startActivity(PaymentOVOActivity.newIntent(this, request))
            merchant.bankName.equals("DANA", true) || merchant.bankName.equals("LINKAJA", true) ->
                startActivity(InputPhoneNumberActivity.newIntent(this, request))
            promo != null -> presenter.paySubscription4wEwalletWithPromo(request, promo!!.promoCode)
            else -> presenter.paySubscription4wEwallet(request, "")
        }
    }

    override fun onClickPaymentMethodLockeyOrderViewKG(data: LowkeyReserveMerchant) {
        // The payment method id is part of the validation request, so a new method re-checks the
        // promo.
        merchant = data
        validatePromo()
    }

    override fun onClickActivatedAstrapay(item: LowkeyReserveMerchant) {
        merchant = item
        // Stores the method first, so successGetRegisterAstraPay and failedRegisterAstraPay can
        // build the pay request from it.
        presenter.getRegisterUrlAstraPay()
    }

    override fun successReserveLockey(value: PayLowkeyReserveResponse, status: String) {
        // The flag is set before the payment screen opens and this screen finishes.
        LibextSDK.getInstance().successLockey = true
        startActivity(PaymentLockeyActivity.newIntent(this, value.results.id))
        finish()
    }

    override fun goToUrl(string: StringResponse) {
        LibextSDK.getInstance().successLockey = true
        val intent = Intent(this, PaymentLockeyActivity::class.java)
        // PaymentLockeyActivity loads this URL instead of fetching the order by id.
        intent.putExtra("urlEspay", string.results)
        startActivity(intent)
        finish()
    }

    override fun onSuccesSendInvoiceDefault(result: Invoice) {
        // Opens the payment screen with the reservation's transaction id as the order id.
        startActivity(PaymentLockeyActivity.newIntent(this, reserve.results.transactionId))
        finish()
    }

    override fun failedReserveLockey(value: String) = toast(value)

    override fun failedpay(e: String) = toast(e)

    override fun successGetAutoAppliedPromo(value: AutoApliedPromo) {
        // The auto-applied promo counts as the chosen promo and is validated as soon as a method
        // is known.
        promo = value.results
        txtPromo.text = value.results.promoName
        validatePromo()
    }

    override fun failedGetAutoAppliedPromo() {}

    override fun successCheckValidationPromo(value: ValidatePromo) {
        txtPromo.text = promo?.promoName
        // The total shown is the server's discounted amount, not one computed here.
        txtTotal.text = convertToRp(value.results.totalAmount.toLong())
    }

    override fun failedCheckValidationPromo(message: String) {
        // Rolls back to no promo: the label and the undiscounted price return, and payRequest
        // drops the promo fields.
        promo = null
        txtPromo.text = "Pakai promo"
        txtTotal.text = convertToRp(lockey.price.toLong())
        toast(message)
    }

    override fun successCheckBalance(value: ResponseCheckBalance) {
        // The third argument is false here because AstraPay is linked; the balance is passed along
        // to be shown.
        paymentMethod.initData(reserve, this, false, value.results.balance)
    }

    override fun failedCheckBalance(message: String) {
        // A failed balance check still builds the list, with an empty balance.
        paymentMethod.initData(reserve, this, false, "")
    }

    override fun successGetRegisterAstraPay(value: ResponseRegisterAstraPay) {
        // Without a chosen method, the registration URL is not opened.
        val merchant = merchant ?: return
        startActivity(WebviewRegisterAstraPay.newIntent(this, payRequest(merchant), value.results.url))
    }

    /**
     * "User Already Registered" means AstraPay is linked: the order is paid from it at once.
     */
    override fun failedRegisterAstraPay(errorBodyMessage: String) {
        val merchant = merchant
        // The match ignores case. Any other message, or no chosen method, only shows the message.
        if (!errorBodyMessage.contains("User Already Registered", true) || merchant == null) return toast(errorBodyMessage)
        if (promo != null) presenter.paySubscription4wEwalletWithPromo(payRequest(merchant), promo!!.promoCode)
        else presenter.paySubscription4wEwallet(payRequest(merchant), "")
    }

    override fun successCheckRegisterAstraPay(value: ResponseRegisterAstraPay) {
        // "WAITING" means AstraPay is not linked yet, so there is no balance to ask for.
        if (value.results.status == "WAITING") {
            paymentMethod.initData(reserve, this, true, "")
        } else {
            checkAstraPayBalance()
        }
    }

    override fun failedCheckRegisterAstraPay(message: String) {
        // This match is case-sensitive. Any other failure is taken as linked and goes on to the
        // balance check.
        if (message.contains("Please Register to Link :")) {
            paymentMethod.initData(reserve, this, true, "")
        } else {
            checkAstraPayBalance()
        }
    }

    private fun checkAstraPayBalance() {
        val request = RequestCheckBalance()
        request.product = "ASTRAPAY"
        presenter.checkBalance(request)
    }

    override fun successCancelDeleteAccount(value: Response) {
        LibextSDK.getInstance().isDeleteAccountMode = false
        toast("Akun berhasil dipulihkan")
    }

    override fun failedCancelDeleteAccount(message: String) = toast(message)

    // Membership answers change nothing on this screen.
    override fun successGetValidateMembership4W(value: ValidateMembership4W) {}

    override fun failedGetValidateMembership4W() {}

    /**
     * A lockey order has no MobiPass discount, so nothing is checked after the promo step.
     */
    override fun checkMembership() {}

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    private fun toast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        @JvmStatic
        fun newIntent(
            context: Context, value: LowkeyReserveResponse, lowkeyData: LockeysResult?, pick: String,
            request: LowkeyReserveRequest, detail: LockeysResult?
        ): Intent {
            // The lockey extras may be null; onBindView falls back between them and then to an
            // empty result.
            val intent = Intent(context, OrderLowkeyActivity::class.java)
            intent.putExtra(IntentKey.RESERVE_LOWKEY_DATA, value)
            intent.putExtra(IntentKey.LOWKEY_DATA, lowkeyData)
            intent.putExtra(IntentKey.PICK_LOCKEY, pick)
            intent.putExtra(IntentKey.REQUEST_ORDER, request)
            intent.putExtra(IntentKey.LOWKEY_DETAIL_DATA, detail)
            return intent
        }
    }
}
