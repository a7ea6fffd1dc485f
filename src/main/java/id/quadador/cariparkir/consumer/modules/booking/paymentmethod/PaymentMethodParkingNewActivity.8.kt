package id.quadador.cariparkir.consumer.modules.booking.paymentmethod

import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.snackbar.Snackbar
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.activity.membership.membership2W.MembershipActivity
import com.ixvevio.libext.fragment.promo.BasePromoFragment
import com.ixvevio.libext.model.request.AutoAppliedRequest
import com.ixvevio.libext.model.request.ValidateMembershipRequest
import com.ixvevio.libext.model.request.ValidateRequest
import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import com.ixvevio.libext.model.response.membership.MembershipAvailable
import com.ixvevio.libext.model.response.membership.MembershipAvailable4W
import com.ixvevio.libext.model.response.membership.ValidateMembership
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.model.response.validate.ValidatePromo
import com.ixvevio.libext.ui.membership.MembershipAvailable4WViewKG
import com.ixvevio.libext.ui.membership.MembershipAvailableViewKG
import com.ixvevio.libext.ui.payment.PromoBottonViewKG
import com.ixvevio.libext.utils.IntentKey
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.ConfirmationDialogNew
import id.quadador.cariparkir.consumer.domain.model.MerchantPayment
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentCCAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentEwalletAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentVAAdapter
import id.quadador.cariparkir.consumer.domain.model.request.InvoiceRequest
import id.quadador.cariparkir.consumer.modules.booking.BookingContract
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.promo.PaymentMethodPromoContract
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.promo.PaymentMethodPromoPresenter

// This file is part 8 of 10 of the payment method activity. It holds the promo,
// membership and cash/payment-method handling. Members used here but declared
// in other parts:
//   private val arrayListMerchantCC: ArrayList<MerchantPayment>
//   private val arrayListMerchantVA: ArrayList<MerchantPayment>
//   private val arrayListMerchantEwallet: ArrayList<MerchantPayment>
//   fun getPromo(): Promo?
//   fun getMembership(): Membership
//   fun getMembership4W(): Membership4WMine
//   private fun initPromo()
//   private fun convertPromoToPromoInvoice(): PromoInvoiceRequest
//   private fun selectGopayFirstTime()
//   private fun initDescPrice()
//   private fun initMembershipPriceModified()
//   private fun applyDiskon(isApply: Boolean)
class PaymentMethodParkingNewActivity : BaseActivity(),
    BookingContract.View,
    PaymentMethodParkingContract.View,
    MerchantPaymentCCAdapter.OnItemCheckListener,
    MerchantPaymentVAAdapter.OnItemCheckListener,
    ConfirmationDialogNew.setConfirmation,
    PromoBottonViewKG.PayementViewKGListener,
    PaymentMethodPromoContract.View,
    MembershipAvailableViewKG.MembershipAvailableViewKGListener,
    MerchantPaymentEwalletAdapter.OnItemCheckListener,
    MembershipAvailable4WViewKG.MembershipAvailable4WViewKGListener{
    override fun onClickPromoBotton() {
        // This throws if productType is null. It is a non-null Int that starts at 0 and is set to
        // 1 or 2 by checkMembership.
        val fragment = BasePromoFragment.newInstance("", productType!!, "", true)
        fragment.setBasePromoFragmentListener(object : BasePromoFragment.BasePromoFragmentListener {
            override fun onClickUsePromoVoucher(promo_: Promo, isPromo: Boolean) {
                promo = promo_
                initValidatePromo()
                // The failure flag is reset after the validation request is issued for the newly
                // chosen promo.
                failedValidatePromo = false
            }
        })
        fragment.show(supportFragmentManager, "promo_voucher_dialog")
    }

    /**
     * Clearing resets the failure flag first, so the banner is always hidden here.
     */
    override fun onClickClearPromoBotton() {
        promo = null
        validatePromo = null
        failedValidatePromo = false
        diskona.visibility = View.GONE
        if (!failedValidatePromo) {
            top_coordinator.visibility = View.GONE
        } else {
        }
        initPromoVoucherDetailInfo()
        initDescPrice()
    }

    private var promo: Promo? = null
    private var validatePromo: ValidatePromo? = null
    private var validatePromoRequest: ValidateRequest? = null
    private var failedValidatePromo: Boolean = false
    private var request: InvoiceRequest = InvoiceRequest()
    private var productType: Int? = 0
    private var selectedItem: MerchantPayment? = null
    private var ticket: Ticket = Ticket()
    /**
     * The method name is compared case-insensitively against "cash", "MEMBERSHIP" and
     * "MEMBERSHIP4W" when deciding whether a promo is valid.
     */
    private var methodPayment: String = "cash"
    private val adapterListMerchantVA = MerchantPaymentVAAdapter(arrayListMerchantVA, this)
    private val adapterListMerchantCC = MerchantPaymentCCAdapter(arrayListMerchantCC, this)
    private val adapterListMerchantEwallet = MerchantPaymentEwalletAdapter(arrayListMerchantEwallet, this)
    private val promoPresenter: PaymentMethodPromoContract.Presenter = PaymentMethodPromoPresenter(this)

    companion object

    override fun successCheckValidationPromo(value: ValidatePromo) {
        validatePromo = value
        if (promo != null) {
            btnPromo.initPromo(promo)
            initDescPrice()
            request.promo = convertPromoToPromoInvoice()
            // A validated total of zero means nothing is left to charge, so the selected item is
            // relabelled as cash. This throws if no payment item has been selected yet.
            if(value.results.totalAmount.toInt() == 0){
                selectedItem!!.bankName = "CASH"
            }
            // The promo only counts as valid for gateway methods. Membership (2W or 4W) and cash,
            // compared case-insensitively, mark it invalid and show the terms-and-conditions
            // notice.
            if ((!methodPayment.equals("MEMBERSHIP", true)) &&
                (!methodPayment.equals(
                    "cash",
                    true
                )) && (!methodPayment.equals("MEMBERSHIP4W", true))
            ) {
                failedValidatePromo = false
            } else {
                btnPromo.notValidPromo(promo)
                failedValidatePromo = true
                showSnackbar("Promo ini tidak berlaku untuk metode pembayaran ini. Periksa T&C promo untuk info lengkap.")
            }
            if (!failedValidatePromo) {
                top_coordinator.visibility = View.GONE
            } else {
                top_coordinator.visibility = View.GONE

            }

        }
    }

    override fun failedCheckValidationPromo(message: String) {
        btnPromo.notValidPromo(promo)
        failedValidatePromo = true
        top_coordinator.visibility = View.VISIBLE
        // This exact server message is swapped for the localized "promo not valid for this payment
        // method" text. Any other message is shown as received.
        if (message == "Payment Method Id Cannot be Empty") {
            showSnackbar("Promo ini tidak berlaku untuk metode pembayaran ini. Periksa T&C promo untuk info lengkap.")
        } else {
            showSnackbar(message)
        }
    }

    private fun hidePromoCC() {
        TODO("HIDE PROMO CC Not yet implemented")
    }

    private fun showSnackbar(message: String) {
        // The snackbar stays until dismissed. The "x" action has an empty handler, and Snackbar
        // dismisses itself when its action is tapped.
        val mSnackbar = Snackbar.make(findViewById(R.id.root_content), message, Snackbar.LENGTH_INDEFINITE)
            .setAction("x") { }
            .setActionTextColor(
                ContextCompat.getColor(
                    this@PaymentMethodParkingNewActivity,
                    R.color.black
                )
            )
        val view = mSnackbar.view
        view.background = ResourcesCompat.getDrawable(
            resources,
            R.drawable.bg_rounded_corner_promo_snackbar,
            null
        )
        val textView =
            view.findViewById<TextView>(id.quadador.cariparkir.consumer.R.id.snackbar_text)
        textView.setTextColor(
            ContextCompat.getColor(
                this@PaymentMethodParkingNewActivity,
                R.color.black
            )
        )
        // getDimension returns pixels, so the size is set in pixel units to avoid scaling it
        // twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.snackbar_textsize))
        mSnackbar.show()
    }

    /**
     * Both the 2W and 4W memberships are dropped, then the detail info and price are rebuilt
     * without them.
     */
    private fun clearAllPromoAndMembership() {
        membershipAvailable = null
        btnMembershipAvailable.clearMembership()
        membershipAvailable4w = null
        btnMembershipAvailable4w.clearMembership()
        initPromoVoucherDetailInfo()
        initDescPrice()
    }

    private var autoAppliedRequest = AutoAppliedRequest()
    private fun initAutoApliedPromo() {
        btnPromo.setPromoBottonKGListener(this)
        autoAppliedRequest.transactionAmount = ticket.price.toString()
        // The transaction type follows the vehicle class. 2W tickets use "MotoPay"; 4W tickets and
        // unknown types use "MobiPay".
        autoAppliedRequest.transactionType = if (getTypeServiceByTicket(ticket.vehicleType) == "2w") {
            "MotoPay"
        } else {
            "MobiPay"
        }
        autoAppliedRequest.parkingCode = ticket.parkingLocation
        autoAppliedRequest.reqCode = ticket.reg_code.toString()
        autoAppliedRequest.brandType = ticket.brandType.toString()
        autoAppliedRequest.paymentMethodId = ""
        autoAppliedRequest.orderCode = ticket.code
        autoAppliedRequest.packageId = ""
        // A missing user profile makes this the literal string "null", because toString is called
        // on a nullable value.
        autoAppliedRequest.customerEmail = LibextSDK.getInstance().userProfile?.username.toString()
        validateMembershipRequest.search = ticket.parkingLocation
        // The service type is upper-cased here, so "2w" becomes "2W" and "Semua" becomes "SEMUA".
        validateMembershipRequest.type = getTypeServiceByTicket(ticket.vehicleType).toUpperCase()
        checkMembership()
        // A promo that is already present takes precedence, so the auto-apply request is sent only
        // when there is none.
        if (getPromo() != null) {
            initPromo()
        } else {
            promoPresenter.autoApplied(autoAppliedRequest)
        }
    }

    private var membershipAvailable: MembershipAvailable? = null
    private var membershipAvailable4w: MembershipAvailable4W? = null
    private var validateMembershipRequest: ValidateMembershipRequest = ValidateMembershipRequest()
    /**
     * The 2W check sends the request built in initAutoApliedPromo. The 4W check passes "VALET" and
     * the parking location.
     */
    override fun checkMembership() {
        // Only 2W tickets use the 2W membership check and product type 1. Every other type,
        // including "Semua", goes through the 4W valet check with product type 2.
        if (getTypeServiceByTicket(ticket.vehicleType) == "2w") {
            productType = 1
            promoPresenter.validateMembershipOnTransaction(validateMembershipRequest, getMembership())
        } else {
            productType = 2
            promoPresenter.validateMembership4WOnTransaction(
                "VALET",
                validateMembershipRequest.search,
                getMembership4W()
            )
        }
    }

    /**
     * The payment method id is sent empty when no item is selected. The failure callback
     * recognizes the server's matching message.
     */
    fun initValidatePromo() {
        if (promo != null) {
            val validateRequest = ValidateRequest()
            validatePromoRequest = validateRequest
            validateRequest.customerEmail =
                LibextSDK.getInstance().userProfile?.username.toString()
            validateRequest.transactionAmount = ticket.price.toString()
            validateRequest.promoId = promo!!.id.toString()
            validateRequest.transactionType = "MotoPay"
            validateRequest.orderCode = ticket.code
            validateRequest.parkingCode = ticket.parkingLocation
            validateRequest.reqCode = ticket.reg_code.toString()
            validateRequest.brandType = ticket.brandType.toString()
            validateRequest.paymentMethodId = selectedItem?.uuid ?: ""
            promoPresenter.checkValidOfPromo(validateRequest)
        }
        // Loading is dismissed even when there is no promo to validate.
        dismissLoading()
    }

    override fun successGetAutoAppliedPromo(value: AutoApliedPromo) {
        // An auto-applied result with both an empty name and an empty code means no promo applies.
        // The promo state is cleared instead of being validated.
        if (value.results.promoName == "" && value.results.promoCode == "") {
            this.promo = null
            this.validatePromo = null
            dismissLoading()
        } else {
            this.promo = value.results
            initValidatePromo()
        }
    }

    override fun failedGetAutoAppliedPromo() {
        initPromo()
    }

    /**
     * Matching is case-sensitive, so "m" or "c" fall through to "Semua". A null type also yields
     * "Semua", because the extension equals accepts a null receiver.
     */
    private fun getTypeServiceByTicket(type: String?): String {
        return when {
            type.equals(
                "M",
                ignoreCase = false
            ) || type.equals("MG", ignoreCase = false) -> {
                "2w"
            }
            type.equals("C", ignoreCase = false) -> {
                "4w"
            }
            else -> {
                "Semua"
            }
        }
    }

    private fun initPromoVoucherDetailInfo() {
        if (!intent.getBooleanExtra("isvalet", false)) {
            info_promo_voucher.setPrice("Biaya Parkir Motor", ticket.price.toLong())
        } else {
            info_promo_voucher.setPrice("Biaya Valet", ticket.price.toLong())
        }
        // The discount line is added only for a positive discount price. A zero discount shows no
        // line.
        if (ticket.discount_price > 0) {
            info_promo_voucher.setDiskon("Diskon", ticket.discount_price)
        }
        // A validated promo cannot be combined with a 4W membership
        if (validatePromo != null) {
            membershipAvailable4w = null
            btnMembershipAvailable4w.clearMembership()
        }
        info_promo_voucher.setValidatePromo(validatePromo)
    }

    private fun initMembershipDetailInfo() {
        if (!intent.getBooleanExtra("isvalet", false)) {
            info_promo_voucher.setPrice("Biaya Parkir Motor", ticket.price.toLong())
        } else {
            info_promo_voucher.setPrice("Biaya Valet", ticket.price.toLong())
        }
        if (ticket.discount_price > 0) {
            info_promo_voucher.setDiskon("Diskon", ticket.discount_price)
        }
        info_promo_voucher.setMembershipAvailable(membershipAvailable, membershipAvailable4w)
        // The bottom price label mirrors the total computed by the detail view after the
        // memberships are set.
        priceBottom.text = info_promo_voucher.getTotalPayment()
    }

    override fun successGetValidateMembership(value: ValidateMembership) {
        btnMembershipAvailable.setMembershipViewKGListener(
            this,
            getTypeServiceByTicket(ticket.vehicleType),
            value.results
        )
        setMembershipPayment("MEMBERSHIP")
    }

    /**
     * This overload also expands the view and remembers the matched membership before switching to
     * membership payment.
     */
    override fun successGetValidateMembership(
        value: ValidateMembership,
        membershipAvailable: MembershipAvailable
    ) {
        btnMembershipAvailable.setMembershipViewKGListener(
            this,
            getTypeServiceByTicket(ticket.vehicleType),
            value.results
        )
        btnMembershipAvailable.expandMore()
        this.membershipAvailable = membershipAvailable
        setMembershipPayment("MEMBERSHIP")
        productType = 1
    }

    /**
     * When no membership is available, the default e-wallet is preselected and the membership view
     * gets an empty list.
     */
    override fun failedGetValidateMembership() {
        selectGopayFirstTime()
        btnMembershipAvailable.setMembershipViewKGListener(
            this,
            getTypeServiceByTicket(ticket.vehicleType),
            arrayListOf()
        )
    }


    override fun onClickMembershipAvailable(membership: MembershipAvailable) {
        this.membershipAvailable = membership
        setMembershipPayment("MEMBERSHIP")
    }

    override fun onClickGetMotoPass() {
        val intent = Intent(this, MembershipActivity::class.java)
        intent.putExtra(IntentKey.IS2W, true)
        startActivity(intent)
    }

    /**
     * Choosing a membership makes any current promo invalid. It also unchecks cash and every
     * gateway list before methodPayment changes, so only one method appears selected.
     */
    private fun setMembershipPayment(typeMembershipMethod: String) {
        if (promo != null) {
            btnPromo.notValidPromo(promo)
            failedValidatePromo = true
            top_coordinator.visibility = View.VISIBLE
            showSnackbar("Promo ini tidak berlaku untuk metode pembayaran ini. Periksa T&C promo untuk info lengkap.")
        }
        // The group is cleared first, so the cash radio below is checked on its own.
        rbcashGroup.clearCheck()
        radiobutton.isChecked = false
        adapterListMerchantCC.reDraw()
        adapterListMerchantVA.reDraw()
        adapterListMerchantEwallet.reDraw()
        methodPayment = typeMembershipMethod
        initMembershipDetailInfo()
        initMembershipPriceModified()
    }

    /**
     * Cash also invalidates the promo. It clears both memberships, then checks the cash radio and
     * reapplies the discount.
     */
    private fun setCashPayment() {
        if (promo != null) {
            btnPromo.notValidPromo(promo)
            failedValidatePromo = true
            top_coordinator.visibility = View.VISIBLE
            showSnackbar("Promo ini tidak berlaku untuk metode pembayaran ini. Periksa T&C promo untuk info lengkap.")
        }
        rbcashGroup.clearCheck()
        radiobutton.isChecked = true
        clearMembershipPayment()
        clearAllPromoAndMembership()

        adapterListMerchantCC.reDraw()
        adapterListMerchantVA.reDraw()
        adapterListMerchantEwallet.reDraw()
        methodPayment = "cash"
        applyDiskon(true)
    }

    /**
     * Only the 4W membership is cleared here. The 2W membership is cleared by
     * clearAllPromoAndMembership.
     */
    private fun clearMembershipPayment() {
        membershipAvailable4w = null
        btnMembershipAvailable4w.clearMembership()

        info_promo_voucher.setMembershipAvailable(null, null)
        initPromoVoucherDetailInfo()
        initDescPrice()
    }

}
