package id.quadador.cariparkir.consumer.modules.booking.paymentmethod

import android.content.Intent
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.model.request.AutoAppliedRequest
import com.ixvevio.libext.model.request.ValidateMembershipRequest
import com.ixvevio.libext.model.request.ValidateRequest
import com.ixvevio.libext.model.response.membership.MembershipAvailable
import com.ixvevio.libext.model.response.membership.MembershipAvailable4W
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.model.response.validate.ValidatePromo
import com.ixvevio.libext.ui.membership.MembershipAvailable4WViewKG
import com.ixvevio.libext.ui.membership.MembershipAvailableViewKG
import com.ixvevio.libext.ui.payment.PromoBottonViewKG
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.ConfirmationDialogNew
import id.quadador.cariparkir.consumer.domain.model.MerchantPayment
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentCCAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentEwalletAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentVAAdapter
import id.quadador.cariparkir.consumer.domain.model.request.InvoiceRequest
import id.quadador.cariparkir.consumer.modules.ahass.onboard.SyaratKetentuanActivity
import id.quadador.cariparkir.consumer.modules.booking.BookingContract
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.promo.PaymentMethodPromoContract
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.promo.PaymentMethodPromoPresenter
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.network.ApiHelper
import io.realm.Realm
import org.jetbrains.anko.backgroundDrawable

/**
 * Payment method screen for a parking booking. The user picks exactly one of cash, credit card,
 * virtual account or e-wallet, and any promo or membership discount is tied to that choice.
 */
class PaymentMethodParkingNewActivity :
    BaseActivity(),
    BookingContract.View,
    PaymentMethodParkingContract.View,
    MerchantPaymentCCAdapter.OnItemCheckListener,
    MerchantPaymentVAAdapter.OnItemCheckListener,
    ConfirmationDialogNew.setConfirmation,
    PromoBottonViewKG.PayementViewKGListener,
    PaymentMethodPromoContract.View,
    MembershipAvailableViewKG.MembershipAvailableViewKGListener,
    MerchantPaymentEwalletAdapter.OnItemCheckListener, MembershipAvailable4WViewKG.MembershipAvailable4WViewKGListener {

    companion object {
        const val TAG = "ScanActivity"
        const val MEMBERSHIP2w = "MEMBERSHIP"
        const val MEMBERSHIP4w = "MEMBERSHIP_4W"

    }

    private var request: InvoiceRequest = InvoiceRequest()
    private var realm: Realm? = null
    private var totalAllPrice: Int = 0
    private var valetPrice: Int = 0
    private var productType: Int? = 0
    private var timeStamp: Long = 0L
    private var passTicket: Ticket = Ticket()
    private var ticket: Ticket = Ticket()

    private var methodPayment: String = "cash"
    private var promo: Promo? = null
    private var validatePromo: ValidatePromo? = null
    private var isPromo: Boolean = false
    private var failedValidatePromo = false
    private var statusAstrapayNotActivated: Boolean = false
    private val paymentPresenter: PaymentMethodParkingContract.Presenter =
        PaymentMethodParkingPresenter(this, ApiHelper.getInstance(this))

    private val arrayListMerchantCC: ArrayList<MerchantPayment> = arrayListOf()
    private val arrayListMerchantVA: ArrayList<MerchantPayment> = arrayListOf()
    private val arrayListMerchantEwallet: ArrayList<MerchantPayment> = arrayListOf()
    private val adapterListMerchantVA: MerchantPaymentVAAdapter =
        MerchantPaymentVAAdapter(
            arrayListMerchantVA,
            this
        )
    private val adapterListMerchantCC: MerchantPaymentCCAdapter =
        MerchantPaymentCCAdapter(
            arrayListMerchantCC,
            this
        )
    private val adapterListMerchantEwallet: MerchantPaymentEwalletAdapter =
        MerchantPaymentEwalletAdapter(
            arrayListMerchantEwallet,
            this
        )
    private var vType = ""
    private var vehicle = ""
    private var consumerQrCode: String = ""
    private var regCode: String = ""
    private var locationId: String = ""
    private var balance: String = ""
    private var membershipAvailable: MembershipAvailable? = null
    private var membershipAvailable4w: MembershipAvailable4W? = null
    private var fromTicket: Boolean = false

    private var parkingLocation: String = ""

    private var selectedItem: MerchantPayment? = null
    private var validatePromoRequest: ValidateRequest? = null

    var codeTicket: String = ""
    private var autoAppliedRequest: AutoAppliedRequest = AutoAppliedRequest()
    private var validateMembershipRequest: ValidateMembershipRequest = ValidateMembershipRequest()

    private val promoPresenter: PaymentMethodPromoContract.Presenter =
        PaymentMethodPromoPresenter(this)

    /**
     * Picking a card clears every applied promo and membership first, because a discount validated
     * for the previous method does not carry over. The VA and e-wallet lists are then redrawn and
     * the cash radio is unchecked, so only the card stays selected.
     */
    override fun ccOnItemCheck(item: MerchantPayment) {
        clearAllPromoAndMembership()
        adapterListMerchantVA.reDraw()
        adapterListMerchantEwallet.reDraw()
        findViewById<RadioGroup>(R.id.rbcashGroup).clearCheck()
        findViewById<AppCompatRadioButton>(R.id.radiobutton).isChecked = false
        methodPayment = "cc"
        selectedItem = item
        // The promo is validated again only after methodPayment and selectedItem are set, so the
        // check runs against the new method.
        initValidatePromo()
    }

    /**
     * This mirrors ccOnItemCheck with the roles swapped. The CC and e-wallet lists are redrawn so
     * that only the chosen VA entry stays checked.
     */
    override fun vaOnItemCheck(item: MerchantPayment) {
        clearAllPromoAndMembership()
        adapterListMerchantCC.reDraw()
        adapterListMerchantEwallet.reDraw()
        findViewById<RadioGroup>(R.id.rbcashGroup).clearCheck()
        findViewById<AppCompatRadioButton>(R.id.radiobutton).isChecked = false
        methodPayment = "va"
        selectedItem = item
        initValidatePromo()
    }

    /**
     * The e-wallet path also hides the empty-payment placeholder and calls applyDiskon(true)
     * before validating the promo. Unlike the CC and VA paths, it updates the discount display
     * straight away.
     */
    override fun ewalletOnClickListener(item: MerchantPayment) {
        val emptyDataPayment = findViewById<LinearLayout>(R.id.rl_empty_data_payment)
        clearAllPromoAndMembership()
        adapterListMerchantCC.reDraw()
        adapterListMerchantVA.reDraw()
        emptyDataPayment.visibility = View.GONE
        findViewById<RadioGroup>(R.id.rbcashGroup).clearCheck()
        findViewById<AppCompatRadioButton>(R.id.radiobutton).isChecked = false
        methodPayment = "ewallet"
        selectedItem = item
        applyDiskon(true)
        initValidatePromo()
    }

    override fun onClickActivateAstrapay(item: MerchantPayment) {
        paymentPresenter.getRegisterUrlAstraPay()
    }

    /**
     * The connection check only shows a notice and does not return, so the rest of setup still
     * runs while offline.
     */
    override fun onBindView() {
        if (!isInternetConnected()) {
            showConnLost()
        }
        initView()
        overlay()
        clickListener()
        initTnc()
        // The membership request is built from the ticket's parking location and the upper-cased
        // service type. This happens before the auto-applied promo lookup, so that request is
        // ready when the lookup runs.
        validateMembershipRequest.setSearch(ticket.getParkingLocation())
        validateMembershipRequest.setType(getTypeServiceByTicket(ticket.getVehicleType()).toUpperCase())
        initAutoApliedPromo()
        checkScroll()

    }

    /**
     * Back always goes to NewHomeActivity with fragment 3 and finishes this screen, instead of
     * only returning to the previous activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(
            this@PaymentMethodParkingNewActivity,
            NewHomeActivity::class.java
        )
        intent.putExtra("fragment", 3)
        startActivity(intent)
        finish()
    }


    /**
     * on click listener handler
     */

    private fun clickListener() {
        findViewById<ImageView>(R.id.icBack).setOnClickListener { onBackPressed() }
        // The cash radio's checked state also drives the border drawable of the cash row. Only a
        // change to checked applies cash payment.
        findViewById<AppCompatRadioButton>(R.id.radiobutton).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<RelativeLayout>(R.id.borderTunaiValet).backgroundDrawable =
                    resources.getDrawable(R.drawable.bg_semi_rect_shadow_fix)
                setCashPayment()
            } else {
                findViewById<RelativeLayout>(R.id.borderTunaiValet).backgroundDrawable =
                    resources.getDrawable(R.drawable.bg_rounded_white_stroke_gray)
            }
        }

        findViewById<RelativeLayout>(R.id.borderTunaiValet).setOnClickListener {
            // A tap on the row selects cash only when it is not already selected. This avoids
            // resetting the state again on repeated taps.
            if (!findViewById<AppCompatRadioButton>(R.id.radiobutton).isChecked) setCashPayment()
        }


        // Tapping the header shows or hides the VA list and swaps the arrow icon to match the new
        // visibility.
        findViewById<RelativeLayout>(R.id.expand_va).setOnClickListener {
            if (findViewById<RecyclerView>(R.id.rvVA).visibility == View.VISIBLE) {
                findViewById<RecyclerView>(R.id.rvVA).visibility = View.GONE
                findViewById<ImageButton>(R.id.arrow_va).setBackground(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_keyboard_arrow_down_gray_24dp
                    )
                )
            } else {
                findViewById<RecyclerView>(R.id.rvVA).visibility = View.VISIBLE
                findViewById<ImageButton>(R.id.arrow_va).setBackground(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_keyboard_arrow_up_gray_24dp
                    )
                )
            }
        }

        findViewById<RelativeLayout>(R.id.expand_cc).setOnClickListener {
            if (findViewById<RecyclerView>(R.id.rvCC).visibility == View.VISIBLE) {
                findViewById<RecyclerView>(R.id.rvCC).visibility = View.GONE
                findViewById<ImageButton>(R.id.arrow_cc).setBackground(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_keyboard_arrow_down_gray_24dp
                    )
                )
            } else {
                findViewById<RecyclerView>(R.id.rvCC).visibility = View.VISIBLE
                findViewById<ImageButton>(R.id.arrow_cc).setBackground(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_keyboard_arrow_up_gray_24dp
                    )
                )
            }
        }


        // The e-wallet header and its arrow button both toggle the same list, so a tap on either
        // one gives the same result.
        findViewById<RelativeLayout>(R.id.expand_wallet).setOnClickListener {
            if (findViewById<RecyclerView>(R.id.rv_wallet).visibility == View.VISIBLE) {
                findViewById<RecyclerView>(R.id.rv_wallet).visibility = View.GONE
                findViewById<ImageButton>(R.id.arrow_wallet).setBackgroundResource(R.drawable.expand_more)
            } else {
                findViewById<RecyclerView>(R.id.rv_wallet).visibility = View.VISIBLE
                findViewById<ImageButton>(R.id.arrow_wallet).setBackgroundResource(R.drawable.expand_less)
            }
        }

        findViewById<ImageButton>(R.id.arrow_wallet).setOnClickListener {
            if (findViewById<RecyclerView>(R.id.rv_wallet).visibility == View.VISIBLE) {
                findViewById<RecyclerView>(R.id.rv_wallet).visibility = View.GONE
                findViewById<ImageButton>(R.id.arrow_wallet).setBackgroundResource(R.drawable.expand_more)
            } else {
                findViewById<RecyclerView>(R.id.rv_wallet).visibility = View.VISIBLE
                findViewById<ImageButton>(R.id.arrow_wallet).setBackgroundResource(R.drawable.expand_less)
            }
        }

    }


    private fun initTnc() {
        // This span is built together with the spannable below, but the TextView's text is later
        // set from HTML. That means the click is handled by the view-level listener instead of
        // this span.
        val clickableSpan1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(
                    this@PaymentMethodParkingNewActivity,
                    SyaratKetentuanActivity::class.java
                )
                intent.putExtra(
                    "url",
                    "https://files.example/parking/pmt_terms_and_conditions.html"
                )
                startActivity(intent)
            }

            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.color = ContextCompat.getColor(
                    this@PaymentMethodParkingNewActivity,
                    R.color.black
                )
            }
        }
        val sb1 = SpannableString("Syarat & Ketentuan Pembayaran di Parkspot.")

        val tvWeb = "Dengan melanjutkan, saya telah membaca dan menyetujui $sb1"
        val spannable = Spannable.Factory.getInstance().newSpannable(tvWeb)
        // The span runs from the first "Syarat" for the length of sb1. It covers the whole terms
        // phrase, including the trailing " di Parkspot.".
        spannable.setSpan(
            clickableSpan1,
            tvWeb.indexOf("Syarat"),
            tvWeb.indexOf("Syarat") + sb1.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            UnderlineSpan(),
            tvWeb.indexOf("Syarat"),
            tvWeb.indexOf("Syarat") + sb1.length,
            0
        )
        // The displayed text is rendered from HTML with the terms phrase in orange and underlined.
        // A tap anywhere on the view opens the terms page.
        findViewById<TextView>(R.id.tnc).text = Html.fromHtml(
            "Dengan melanjutkan, saya telah membaca dan menyetujui " +
                    "<font color='#ff9400'><u>Syarat & Ketentuan Pembayaran</u></font> di Parkspot."
        )
        findViewById<TextView>(R.id.tnc).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tnc).setOnClickListener {
            val intent = Intent(
                this@PaymentMethodParkingNewActivity,
                SyaratKetentuanActivity::class.java
            )
            intent.putExtra(
                "url",
                "https://files.example/parking/pmt_terms_and_conditions.html"
            )
            startActivity(intent)
        }
    }


    /**
     * Builds a fresh invoice request instead of reusing the shared request field, so no promo is
     * attached here.
     */
    private fun changeToInvoice(
        transactionCode: String,
        amount: String,
        bankCode: String,
        source: String
    ) {
        val token =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                .getString("TOKEN", "") ?: ""

        val request = InvoiceRequest()
        request.setTransactionCode(transactionCode)
        // amount must be a plain integer string. toInt throws NumberFormatException on input such
        // as "10.000" or an empty string.
        request.setAmount(amount.toInt())
        request.setSource(source)
        request.setBankCode(bankCode)
        // selectedItem must be set before this is called. The !! throws if no CC, VA or e-wallet
        // item has been picked.
        request.setType(selectedItem!!.bankName)
        paymentPresenter.getInvoice(token, request)
    }

    /**
     * Unlike changeToInvoice, this fills the shared request field and attaches the converted
     * promo, so the card payment URL reflects the applied discount.
     */
    private fun getUrlCC(
        transactionCode: String,
        amount: String,
        bankCode: String,
        source: String
    ) {
        // The same integer-only rule for amount applies here: toInt throws on non-numeric input.
        request.setAmount(amount.toInt())
        request.setTransactionCode(transactionCode)
        request.setSource(source)
        request.setBankCode(bankCode)
        request.setPromo(convertPromoToPromoInvoice())
        request.setType(selectedItem!!.bankName)
        val token =
            PreferenceManager.getDefaultSharedPreferences(this).getString("TOKEN", "")
                ?: ""
        paymentPresenter.getUrlCC(token, request)
        // Loading is shown after the presenter call is made. The presenter's response handler is
        // expected to hide it.
        showLoading()
    }


}
