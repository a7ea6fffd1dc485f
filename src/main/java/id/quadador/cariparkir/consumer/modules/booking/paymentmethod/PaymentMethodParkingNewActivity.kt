package id.quadador.cariparkir.consumer.modules.booking.paymentmethod

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.google.android.material.snackbar.Snackbar
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.activity.membership.membership2W.MembershipActivity
import com.ixvevio.libext.activity.membership.membership4W.dialog_mobipass.DialogCheckVehicle
import com.ixvevio.libext.activity.payment.ovo.PaymentOVOActivity
import com.ixvevio.libext.fragment.promo.BasePromoFragment
import com.ixvevio.libext.model.request.AutoAppliedRequest
import com.ixvevio.libext.model.request.InvoiceRequestLibext
import com.ixvevio.libext.model.request.RequestCheckBalance
import com.ixvevio.libext.model.request.ValidateMembershipRequest
import com.ixvevio.libext.model.request.ValidateRequest
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import com.ixvevio.libext.model.response.membership.Membership
import com.ixvevio.libext.model.response.membership.Membership4WMine
import com.ixvevio.libext.model.response.membership.MembershipAvailable
import com.ixvevio.libext.model.response.membership.MembershipAvailable4W
import com.ixvevio.libext.model.response.membership.ValidateMembership
import com.ixvevio.libext.model.response.membership.ValidateMembership4W
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.model.response.validate.ValidatePromo
import com.ixvevio.libext.ui.astrapay.WebviewRegisterAstraPay
import com.ixvevio.libext.ui.dialog.DialogPaymentConfirmation
import com.ixvevio.libext.ui.dialog.DialogPaymentNotAvailable
import com.ixvevio.libext.ui.dialog.DialogSuccessPaymentMotoPay
import com.ixvevio.libext.ui.membership.MembershipAvailable4WViewKG
import com.ixvevio.libext.ui.membership.MembershipAvailableViewKG
import com.ixvevio.libext.ui.payment.PromoBottonViewKG
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import com.ixvevio.libext.utils.convertToRp
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.ConfirmationDialogNew
import id.quadador.cariparkir.consumer.domain.model.Invoice
import id.quadador.cariparkir.consumer.domain.model.MerchantPayment
import id.quadador.cariparkir.consumer.domain.model.ParkDetail
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentCCAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentEwalletAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentVAAdapter
import id.quadador.cariparkir.consumer.domain.model.request.InvoiceRequest
import id.quadador.cariparkir.consumer.domain.model.request.PromoInvoiceRequest
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.ahass.onboard.SyaratKetentuanActivity
import id.quadador.cariparkir.consumer.modules.booking.BookingContract
import id.quadador.cariparkir.consumer.modules.booking.FailedBookingDialog
import id.quadador.cariparkir.consumer.modules.booking.invoice.InvoiceActivity
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.promo.PaymentMethodPromoContract
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.promo.PaymentMethodPromoPresenter
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewMotoPay
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.ui.paymentmethod.HeaderInfoView
import id.quadador.cariparkir.consumer.ui.paymentmethod.PaymentDescription
import id.quadador.cariparkir.consumer.utils.Helpers
import id.quadador.cariparkir.consumer.utils.TimeHelper
import id.quadador.cariparkir.consumer.utils.TimeHelperKt
import id.quadador.cariparkir.consumer.utils.dialog.DefaultDialogWithClose
import id.quadador.cariparkir.consumer.utils.dialog.DialogDefaultConfirmation
import io.realm.Realm
import java.io.Serializable
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_payment_method_valet_new.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.toast

/**
 * This class is the view for both presenters and the listener for the three merchant adapters, the
 * promo button and the two membership views, so most public methods here are callbacks. The fields
 * below carry state from one callback to the next. A maintainer changing one payment path should
 * trace methodPayment, selectedItem, promo and the shared request, because most paths read all
 * four.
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
        /**
         * The membership branches compare methodPayment against string literals with the same text
         * as these constants, so editing a constant alone does not change which branch runs.
         */
        const val MEMBERSHIP2w = "MEMBERSHIP"
        const val MEMBERSHIP4w = "MEMBERSHIP_4W"

    }

    /**
     * Shared request object. getUrlCC, _getUrlEwallet, sendInvoiceCash and sendInvoiceDefault each
     * overwrite only some fields, and successCheckValidationPromo sets its promo, so values
     * written by one call stay in place for the next. For example, a membership_id written by
     * sendInvoiceDefault is still set if sendInvoiceCash runs later. changeToInvoice and
     * failedRegisterAstraPay build their own requests instead.
     */
    private var request: InvoiceRequest = InvoiceRequest()
    /**
     * Assigned only in onBookingSuccess; the other methods open their own Realm instances locally.
     */
    private var realm: Realm? = null
    /**
     * Copied from ticket.total each time initDescPrice runs. sendConfirmation uses it as the
     * amount for the va and cc paths, and it is also stored as the packet price when no promo is
     * set.
     */
    private var totalAllPrice: Int = 0
    /**
     * Read from the "valetprice" extra on both intent branches of initView; defaults to 0 when the
     * extra is missing.
     */
    private var valetPrice: Int = 0
    /**
     * 1 for two-wheel tickets and 2 for four-wheel ones, set by checkMembership, the membership
     * callbacks and sendInvoiceDefault. onClickPromoBotton unwraps it with !!, which holds because
     * the field starts at 0 and is only ever given non-null values.
     */
    private var productType: Int? = 0
    private var timeStamp: Long = 0L
    /**
     * Set only by onBookingSuccess and passed to the web view in getUrlSuccess. On the other paths
     * it stays the empty Ticket built here.
     */
    private var passTicket: Ticket = Ticket()
    private var ticket: Ticket = Ticket()

    /**
     * Holds one of "cash", "cc", "va", "ewallet", "MEMBERSHIP" or "MEMBERSHIP_4W". The when blocks
     * match these exact spellings and applyDiskon compares it ignoring case, so a new mode must be
     * added to each of those checks.
     */
    private var methodPayment: String = "cash"
    /**
     * Promo picked by the user, taken from the intent or returned by the auto-applied call. It can
     * be set while validatePromo is still null, before the validation reply arrives.
     */
    private var promo: Promo? = null
    /**
     * Last successful validation reply. Its results.totalAmount is stored as the packet price when
     * a promo is set, and a non-null value makes the price methods drop any 4W membership.
     */
    private var validatePromo: ValidatePromo? = null
    private var isPromo: Boolean = false
    /**
     * When true, btnPay shows a toast instead of paying. It is set by a failed validation, by
     * choosing cash or membership while a promo is held, and by successCheckValidationPromo for
     * those modes. It is cleared when a promo is chosen or removed.
     */
    private var failedValidatePromo = false
    /**
     * Passed, together with balance, to the e-wallet adapter in drawListEwallet. Both are written
     * by initEwalletPayment just before the merchant list is requested, so the adapter receives
     * the values from the latest check.
     */
    private var statusAstrapayNotActivated: Boolean = false
    private val paymentPresenter: PaymentMethodParkingContract.Presenter =
        PaymentMethodParkingPresenter(this, ApiHelper.getInstance(this))

    /**
     * These three lists belong to the activity, and each adapter below is built around the same
     * list object. drawListMerchant* therefore only has to addAll and notify. addAll appends, and
     * this class never clears these lists.
     */
    private val arrayListMerchantCC: ArrayList<MerchantPayment> = arrayListOf()
    private val arrayListMerchantVA: ArrayList<MerchantPayment> = arrayListOf()
    private val arrayListMerchantEwallet: ArrayList<MerchantPayment> = arrayListOf()
    /**
     * Built during field initialisation with this activity as the check listener, so a tap on an
     * item calls vaOnItemCheck, ccOnItemCheck or ewalletOnClickListener here.
     */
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

    /**
     * Merchant last picked in any of the three lists. Choosing cash or a membership does not reset
     * it. The va, cc and ewallet paths unwrap it with !!, so they rely on an item having been
     * picked first.
     */
    private var selectedItem: MerchantPayment? = null
    /**
     * Last promo validation request sent. convertPromoToPromoInvoice copies its fields, so the
     * promo sent with an invoice reflects the most recent initValidatePromo call.
     */
    private var validatePromoRequest: ValidateRequest? = null

    /**
     * Transaction code used by every pay path started from btnPay and sendConfirmation. It is
     * filled only when the intent has "fromticket" set; otherwise it stays empty.
     */
    var codeTicket: String = ""
    /**
     * Filled in initAutoApliedPromo from the ticket and sent once to the auto-applied promo call.
     */
    private var autoAppliedRequest: AutoAppliedRequest = AutoAppliedRequest()
    /**
     * Its search and type come from the ticket's parking location and service type, for example
     * "2W" for vehicle type "M". checkMembership reads these values.
     */
    private var validateMembershipRequest: ValidateMembershipRequest = ValidateMembershipRequest()

    private val promoPresenter: PaymentMethodPromoContract.Presenter =
        PaymentMethodPromoPresenter(this)

    /**
     * Called by the card adapter when an item is checked. The order matters. Membership selections
     * are cleared first, then the other two lists and the cash radio lose their selection, and
     * finally the method and item are stored. initValidatePromo runs last because it sends
     * selectedItem.uuid as the payment method id, so the promo is checked against the card just
     * picked.
     */
    override fun ccOnItemCheck(item: MerchantPayment) {
        clearAllPromoAndMembership()
        adapterListMerchantVA.reDraw()
        adapterListMerchantEwallet.reDraw()
        findViewById<RadioGroup>(R.id.rbcashGroup).clearCheck()
        findViewById<AppCompatRadioButton>(R.id.radiobutton).isChecked = false
        methodPayment = "cc"
        selectedItem = item
        initValidatePromo()
    }

    /**
     * Same sequence as ccOnItemCheck, for the virtual-account list: memberships cleared, the other
     * lists and cash deselected, then the method set and the promo revalidated with this item's
     * uuid.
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
     * E-wallet version of the same sequence. It also hides the empty-data layout and runs
     * applyDiskon after storing methodPayment and selectedItem, because applyDiskon matches custom
     * promos against both. For example, with a custom promo whose payment_method equals the picked
     * bankName ignoring case, the discount row appears.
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

    /**
     * Asks the presenter for a registration URL. The reply arrives as successGetRegisterAstraPay,
     * or as failedRegisterAstraPay, which also covers an already linked account.
     */
    override fun onClickActivateAstrapay(item: MerchantPayment?) {
        paymentPresenter.getRegisterUrlAstraPay()
    }

    /**
     * Order matters here. initView loads the ticket that overlay, initTnc's screen text, the
     * membership request and initAutoApliedPromo all read, and checkScroll runs last because it
     * attaches touch listeners to views set up earlier. A lost connection only shows a notice;
     * setup still continues.
     */
    override fun onBindView() {
        if (!isInternetConnected()) {
            showConnLost()
        }
        initView()
        overlay()
        clickListener()
        initTnc()
        // initAutoApliedPromo sets these two fields again to the same values before
        // checkMembership reads them.
        validateMembershipRequest.search = ticket.parkingLocation
        validateMembershipRequest.type = getTypeServiceByTicket(ticket.vehicleType).toUpperCase()
        initAutoApliedPromo()
        checkScroll()

    }

    /**
     * super finishes this screen, and then the home activity is started with "fragment" set to 3.
     * The icBack button reaches here too, so both back routes land on the same home screen.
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
        // Checking the cash radio gives the cash border a highlighted background and switches to
        // cash; unchecking only restores the plain border. The platform calls this listener only
        // when the checked state actually changes.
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

        // A tap on the cash row calls setCashPayment only while the radio is unchecked. Because
        // setCashPayment checks the radio, the listener above fires as well and runs the cash
        // setup a second time.
        findViewById<RelativeLayout>(R.id.borderTunaiValet).setOnClickListener {
            if (!findViewById<AppCompatRadioButton>(R.id.radiobutton).isChecked) setCashPayment()
        }


        // Shows or hides the virtual-account list and swaps the arrow icon to match, using the
        // list's current visibility as the state.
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

        // Same show and hide toggle for the card list and its arrow.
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


        // Toggles the e-wallet list. The arrow button below runs the same code, so a tap on either
        // the header or the arrow gives the same result.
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


    /**
     * Sets up the terms line under the pay button. Tapping anywhere on the TextView opens
     * SyaratKetentuanActivity with the terms page address in the "url" extra.
     */
    private fun initTnc() {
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
        // The shown text comes from this HTML string; the colour and underline are inline markup,
        // so the link look does not depend on span ranges.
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
     * Requests a virtual-account invoice with a new InvoiceRequest rather than the shared one, so
     * no promo is attached. amount is parsed with toInt, so a string such as "10000.0" throws
     * NumberFormatException. selectedItem must already be set. The token is read from the default
     * preferences of the Application instance.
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
        request.transactionCode = transactionCode
        request.amount = amount.toInt()
        request.source = source
        request.bankCode = bankCode
        request.type = selectedItem!!.bankName
        paymentPresenter.getInvoice(token, request)
    }

    /**
     * Writes the card payment into the shared request, attaches the current promo (null when none
     * is held) and asks the presenter for a payment page URL. The loading indicator is shown after
     * the call is made.
     */
    private fun getUrlCC(
        transactionCode: String,
        amount: String,
        bankCode: String,
        source: String
    ) {
        request.amount = amount.toInt()
        request.transactionCode = transactionCode
        request.source = source
        request.bankCode = bankCode
        request.promo = convertPromoToPromoInvoice()
        request.type = selectedItem!!.bankName
        val token =
            PreferenceManager.getDefaultSharedPreferences(this).getString("TOKEN", "")
                ?: ""
        paymentPresenter.getUrlCC(token, request)
        showLoading()
    }



    private var boolPromoVoucherActive = false


    /**
     * Fills the shared request for an e-wallet payment. When a promo is held, the amount passed in
     * is replaced by ticket.price and the promo code is added. For example, a shown total "8000"
     * on a 10000 ticket is sent as 10000 with the code, and the promo variant of the presenter
     * call is used. Without a promo, promo_code is set to an empty string.
     */
    private fun _getUrlEwallet(transactionCode: String, amount: String, bankCode: String, source: String) {
        request.amount = amount.toInt()
        request.transactionCode = transactionCode
        request.source = source
        request.bankCode = bankCode
        request.type = selectedItem!!.bankName
        request.promo = convertPromoToPromoInvoice()
        val token = PreferenceManager.getDefaultSharedPreferences(this).getString("TOKEN", "") ?: ""
        if(promo !=  null) {
            request.amount = ticket.price.toInt()
            request.promo_code = promo?.promoCode.toString()
            paymentPresenter.getUrlEwalletWithPromo(token, request, selectedItem!!.bankName)
        } else {
            request.promo_code = ""
            paymentPresenter.getUrlEwallet(token, request, selectedItem!!.bankName)
        }
        Log.i(request.type, "Error Gopay")
        showLoading()
    }

    /**
     * Cash invoice on the shared request with type "CASH" and presenter label "Cash".
     * onSuccesSendInvoiceCash later receives that label and shows the cash success dialog.
     * bankCode is not written here, so it keeps any value from an earlier call.
     */
    private fun sendInvoiceCash(transactionCode: String, amount: String, source: String) {
        request.amount = amount.toInt()
        request.transactionCode = transactionCode
        request.source = source
        request.promo = convertPromoToPromoInvoice()
        request.type = "CASH"
        val token = PreferenceManager.getDefaultSharedPreferences(this).getString("TOKEN", "") ?: ""
        paymentPresenter.sendInvoiceCash(token, request, "Cash")
        showLoading()
    }

    /**
     * Reads everything this screen needs from the intent. The "ticket" extra is cast straight to
     * Ticket, so the screen fails with an exception if the extra is missing. On the
     * not-from-ticket branch, getStringExtra(...).toString() turns a missing extra into the text
     * "null", not an empty string.
     */
    private fun initView() {
        fromTicket = intent.getBooleanExtra("fromticket", false)
        val serializableExtra = intent.getSerializableExtra("ticket")
        ticket = serializableExtra as Ticket
        if (!fromTicket){
            timeStamp = intent.getLongExtra("timestamp", 0)
            parkingLocation = intent.getStringExtra("parkinglocation").toString()
            consumerQrCode = intent.getStringExtra("consumerqrcode").toString()
            regCode = intent.getStringExtra("regcode").toString()
            vType = intent.getStringExtra("vtype").toString()
            vehicle = intent.getStringExtra("vehicle").toString()
            locationId = intent.getStringExtra("locationid").toString()
            valetPrice = intent.getIntExtra("valetprice",0)
        }else{
            codeTicket = intent.getStringExtra("code").toString()
            valetPrice = intent.getIntExtra("valetprice",0)
        }
        val preferences: SharedPreferences? = applicationContext?.let { PreferenceHelper.defaultPrefs(it) }
        // Stores the ticket code as the transaction id in the library's preferences as soon as the
        // ticket is loaded.
        preferences?.edit()?.putString(KeyPrefs.TRANSACTION_ID, ticket.code)?.apply()

        findViewById<HeaderInfoView>(R.id.header_info).setData(ticket)
        findViewById<PaymentDescription>(R.id.payment_desc).setAdress(ticket)
        initDescPrice()

        PreferenceManager.getDefaultSharedPreferences(this)
            .getString("TOKEN", "")
        // This loader is dismissed by later replies such as drawListMerchant*, viewFailed or
        // initValidatePromo, not in this method.
        showLoading()
        // The pay button checks three things in order: delete-account mode, then a failed promo
        // validation (a toast only), then a dispatch on methodPayment. After any non-delete-mode
        // tap, the promo rows in the description are redrawn.
        findViewById<AppCompatButton>(R.id.btnPay).setOnClickListener {

            // In delete-account mode no payment starts. The first dialog offers recovery. Its
            // confirm button opens a second dialog and dismisses the first one. That second
            // dialog's confirm button calls recoverDeleteAccount, whose success is handled by
            // successCancelDeleteAccount.
            if (LibextSDK.getInstance().isDeleteAccountMode()) {

                //change logic alert disini mode deleteac
                val imgResource = ContextCompat.getDrawable(this@PaymentMethodParkingNewActivity, R.drawable.group_324)
                val confirmation = DialogDefaultConfirmation(
                    this@PaymentMethodParkingNewActivity,
                    imgResource!!,
                    "Akun kamu dalam masa tenggang, penghapusan secara permanen",
                    "Kamu memiliki waktu selama 30 hari untuk dapat memulihkan akun dan melakukan transaksi di CariParkir",
                    "Kembali",
                    "Pulihkan"
                )
                val imgClose = confirmation.findViewById<ImageView>(R.id.icClose)
                val btnRefresh = confirmation.findViewById<AppCompatButton>(R.id.btnRefresh)
                val btnBatal = confirmation.findViewById<AppCompatButton>(R.id.btnBatal)
                imgClose.visibility = View.INVISIBLE
                btnRefresh.setOnClickListener {
                    val imgResource = ContextCompat.getDrawable(this@PaymentMethodParkingNewActivity, R.drawable.back_account)
                    val recoverDialog = DialogDefaultConfirmation(
                        this@PaymentMethodParkingNewActivity,
                        imgResource!!,
                        "Kamu ingin memulihkan akun?",
                        "Dengan memulihkan akun maka kamu membatalkan penghapusan akun secara permanen",
                        "Kembali",
                        "Lanjutkan"
                    )
                    val imgClose = recoverDialog.findViewById<ImageView>(R.id.icClose)
                    val btnRefresh = recoverDialog.findViewById<AppCompatButton>(R.id.btnRefresh)
                    val btnBatal = recoverDialog.findViewById<AppCompatButton>(R.id.btnBatal)
                    imgClose.visibility = View.INVISIBLE
                    btnRefresh.setOnClickListener {
                        //ini action jika akun dipulihkan
                        paymentPresenter.recoverDeleteAccount()
                        recoverDialog.dismiss()
                    }
                    btnBatal.setOnClickListener {
                        recoverDialog.dismiss()
                    }
                    recoverDialog.show()
                    //dismiss confirmation
                    confirmation.dismiss()
                }
                btnBatal.setOnClickListener {
                    confirmation.dismiss()
                }
                confirmation.show()
            }
            else{
                if (failedValidatePromo) {
                    Toast.makeText(
                        this,
                        "Promo ini tidak berlaku untuk metode pembayaran ini. Periksa T&C promo untuk info lengkap.",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // methodPayment starts as "cash".
                    when (methodPayment) {
                        "cash" -> {
                            // The total is read when the dialog is built, not when the user
                            // confirms it. The connection is checked only at confirmation, and a
                            // lost connection closes the dialog and shows the notice instead of
                            // sending.
                            val totalPayment =
                                findViewById<PaymentDescription>(R.id.payment_desc).getRawTotalPayment().toString()
                            val imgResource =
                                ContextCompat.getDrawable(this, R.drawable.undraw_forgot_password_gi_2_d)
                            val confirmation = DialogPaymentConfirmation(
                                this,
                                imgResource!!,
                                "Konfirmasi Pembayaran?",
                                "Dana akan langsung terpotong saat pembayaran selesai dan tidak berlaku pengembalian.",
                                "Batal",
                                "Bayar"
                            )
                            confirmation.findViewById<AppCompatButton>(R.id.btnRefresh)
                                .setOnClickListener {
                                    if (isInternetConnected()) {
                                        confirmation.dismiss()
                                        sendInvoiceCash(
                                            codeTicket,
                                            totalPayment,
                                            "CP"
                                        )
                                    } else {
                                        confirmation.dismiss()
                                        showConnLost()
                                    }
                                }
                            confirmation.findViewById<AppCompatButton>(R.id.btnBatal)
                                .setOnClickListener {
                                    confirmation.dismiss()
                                }
                            confirmation.findViewById<ImageView>(R.id.icClose)
                                .setOnClickListener {
                                    confirmation.dismiss()
                                }
                            confirmation.show()
                        }
                        "MEMBERSHIP" -> {
                            val imgResource =
                                ContextCompat.getDrawable(this, R.drawable.undraw_forgot_password_gi_2_d)
                            val confirmation = DialogPaymentConfirmation(
                                this,
                                imgResource!!,
                                "Konfirmasi Pembayaran?",
                                "Dana akan langsung terpotong saat pembayaran selesai dan tidak berlaku pengembalian.",
                                "Batal",
                                "Bayar"
                            )
                            confirmation.findViewById<AppCompatButton>(R.id.btnRefresh)
                                .setOnClickListener {
                                    // The membership handler receives the activity, the dialog and
                                    // the clicked view, in that order; the 4W handler below takes
                                    // the dialog first.
                                    onDialogMembershipConfirmation(this, confirmation, it)
                                }
                            confirmation.findViewById<AppCompatButton>(R.id.btnBatal)
                                .setOnClickListener {
                                    confirmation.dismiss()
                                }
                            confirmation.findViewById<ImageView>(R.id.icClose)
                                .setOnClickListener {
                                    confirmation.dismiss()
                                }
                            confirmation.show()
                        }
                        "MEMBERSHIP_4W" -> {
                            val imgResource =
                                ContextCompat.getDrawable(this, R.drawable.undraw_forgot_password_gi_2_d)
                            val confirmation = DialogPaymentConfirmation(
                                this,
                                imgResource!!,
                                "Konfirmasi Pembayaran?",
                                "Dana akan langsung terpotong saat pembayaran selesai dan tidak berlaku pengembalian.",
                                "Batal",
                                "Bayar"
                            )
                            confirmation.findViewById<AppCompatButton>(R.id.btnRefresh)
                                .setOnClickListener {
                                    onDialogMembership4WConfirmation(confirmation, this, it)
                                }
                            confirmation.findViewById<AppCompatButton>(R.id.btnBatal)
                                .setOnClickListener {
                                    confirmation.dismiss()
                                }
                            confirmation.findViewById<ImageView>(R.id.icClose)
                                .setOnClickListener {
                                    confirmation.dismiss()
                                }
                            confirmation.show()
                        }
                        else -> {
                            // Card, virtual account and e-wallet go through this fragment dialog.
                            // This class implements ConfirmationDialogNew.setConfirmation, and its
                            // sendConfirmation acts only when it receives the text "OkPay".
                            ConfirmationDialogNew().show(supportFragmentManager, "Ok")
                        }
                    }
                }
                initPromoVoucherDetailInfo()
            }
        }
    }

    private fun onDialogMembership4WConfirmation(dialog: DialogPaymentConfirmation, activity: PaymentMethodParkingNewActivity,view: View) {
        dialog.dismiss()

        if(activity.isInternetConnected()) {
            activity.sendInvoiceDefault(codeTicket, ticket.price.toString(), "MEMBERSHIP_4W")
            if (LibextSDK.getInstance().userProfile != null) {
                val properties = Properties()
                properties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                properties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                properties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                properties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                properties.addAttribute("booking_id", ticket.code)
                properties.addAttribute("scan_status", true)
                properties.addAttribute("total_payment", ticket.total)
                properties.addAttribute("plat_kendaraan", ticket.regCode)
                properties.addAttribute("jenis_kendaraan", ticket.vehicleType)
                properties.addAttribute(
                        "jam_parkir",
                        TimeHelper.getDateFormated(
                                "HH:mm",
                                ticket.checkIn
                        )
                )
                properties.addAttribute(
                        "tanggal_parkir",
                        TimeHelper.getDateFormated(
                                "dd MM yyyy",
                                ticket.checkIn
                        )
                )
                properties.addAttribute("lokasi_parkir", ticket.parkingName)
                properties.addAttribute("location_id", ticket.code)
                properties.addAttribute("merk_kendaraan", ticket.brandType.toString())
                properties.addAttribute("model_kendaraan", ticket.brandName.toString())
                properties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                properties.addAttribute("payment_method", "membership")

                // Each flag is set only when the vehicle-type value contains the word exactly as
                // cased. A value containing both words sets both flags to true, and a null value
                // sets both to false.
                if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                    if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains(
                                    "Motor"
                            )
                    ) {
                        properties.addAttribute("vehicle_type_2W", true)
                    } else
                        properties.addAttribute("vehicle_type_2W", false)

                    if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains(
                                    "Mobil"
                            )
                    ) {
                        properties.addAttribute("vehicle_type_4W", true)
                    } else
                        properties.addAttribute("vehicle_type_4W", false)
                } else {
                    properties.addAttribute("vehicle_type_2W", false)
                    properties.addAttribute("vehicle_type_4W", false)
                }
                MoEHelper.getInstance(activity)
                        .trackEvent("Motopass_transaksi", properties)
            }
        }else{
            activity.showConnLost()
        }

    }

    private fun onDialogMembership4WClose(dialog: DialogPaymentConfirmation, view: View) {
        dialog.dismiss()
    }

    private fun onDialogMembership4WCancel(dialog: DialogPaymentConfirmation, view: View) {
        dialog.dismiss()
    }


    /**
     * 2W counterpart of the handler above. The connection is checked before dismissing, but both
     * branches dismiss the dialog. The invoice type is "MEMBERSHIP", so sendInvoiceDefault
     * attaches the 2W membership id and sets productType to 1.
     */
    private fun onDialogMembershipConfirmation(
        activity: PaymentMethodParkingNewActivity,
        dialog: DialogPaymentConfirmation,
        view: View
    ) {
        if (activity.isInternetConnected()) {
            dialog.dismiss()
            activity.sendInvoiceDefault(codeTicket, ticket.price.toString(), "MEMBERSHIP")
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
                properties.addAttribute("booking_id", ticket.code)
                properties.addAttribute("scan_status", true)
                properties.addAttribute("total_payment", ticket.total)
                properties.addAttribute("plat_kendaraan", ticket.reg_code)
                properties.addAttribute("jenis_kendaraan", ticket.vehicleType)
                properties.addAttribute(
                    "jam_parkir",
                    TimeHelper.getDateFormated("HH:mm", ticket.checkIn)
                )
                properties.addAttribute(
                    "tanggal_parkir",
                    TimeHelper.getDateFormated("dd MM yyyy", ticket.checkIn)
                )
                properties.addAttribute("lokasi_parkir", ticket.parkingName)
                properties.addAttribute("location_id", ticket.code)
                properties.addAttribute("merk_kendaraan", ticket.brandType.toString())
                properties.addAttribute("model_kendaraan", ticket.brandName.toString())
                properties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                properties.addAttribute("payment_method", "membership")

                if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                    if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Motor"))
                        properties.addAttribute("vehicle_type_2W", true)
                    else
                        properties.addAttribute("vehicle_type_2W", false)
                    if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Mobil"))
                        properties.addAttribute("vehicle_type_4W", true)
                    else
                        properties.addAttribute("vehicle_type_4W", false)
                } else {
                    properties.addAttribute("vehicle_type_2W", false)
                    properties.addAttribute("vehicle_type_4W", false)
                }

                MoEHelper.getInstance(activity).trackEvent("Motopass_transaksi", properties)
            }
        } else {
            dialog.dismiss()
            activity.showConnLost()
        }
    }

    private fun onDialogMembershipCancel(dialog: DialogPaymentConfirmation, view: View) {
        dialog.dismiss()
    }

    private fun onDialogMembershipClose(dialog: DialogPaymentConfirmation, view: View) {
        dialog.dismiss()
    }


    /**
     * Stores the booked ticket in both ticket fields, logs an AppsFlyer booking event with the
     * location id, and then starts the payment for the current methodPayment. Cash and e-wallet
     * use result.valetPrice as the amount, while virtual account and card use result.price. The
     * va, cc and ewallet branches unwrap selectedItem.
     */
    override fun onBookingSuccess(result: Ticket, transactionCode: String) {
        passTicket = result
        ticket = result
        //appsFlyer Start PM
        realm = Realm.getDefaultInstance()
        val userProfile = UserProfileRepository(realm!!).userProfile
        val eventValues = HashMap<String, Any?>()
        eventValues["user_id"] = userProfile.id
        eventValues["location_id"] = locationId
        AppsFlyerLib.getInstance()
            .trackEvent(this@PaymentMethodParkingNewActivity, "booking", eventValues)
        when (methodPayment) {
            "cash" -> {
                sentPaymentEvent(this@PaymentMethodParkingNewActivity, "cash")
                sendInvoiceCash(
                    transactionCode,
                    result.valetPrice.toString(),
                    "CP"
                )
            }
            "va" -> changeToInvoice(
                transactionCode,
                result.price.toString(),
                selectedItem!!.bankCode,
                "CP"
            )
            "cc" -> getUrlCC(
                transactionCode,
                result.price.toString(),
                selectedItem!!.bankCode,
                "CP"
            )
            "ewallet" -> _getUrlEwallet(
                transactionCode,
                result.valetPrice.toString(),
                selectedItem!!.bankCode,
                "CP"
            )
            else -> {
                // Any other method logs the payment event under "cash" and sends a default invoice
                // whose type is "CP", which matches neither of sendInvoiceDefault's membership
                // branches.
                sentPaymentEvent(this@PaymentMethodParkingNewActivity, "cash")
                sendInvoiceDefault(
                    transactionCode,
                    result.valetPrice.toString(),
                    "CP"
                )
            }
        }
        //end PM
    }

    /**
     * Sends the MoEngage payment_completed event only when a library profile exists. After that,
     * two AppsFlyer events are built from the Realm user profile and the current ticket: a custom
     * purchase event and a revenue event with the currency fixed to "IDR". The revenue event reads
     * the library profile with !!.
     */
    private fun sentPaymentEvent(activity: PaymentMethodParkingNewActivity, payment: String) {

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
            properties.addAttribute("invoice_id", ticket.id)
            properties.addAttribute("lokasi_parkir", ticket.parkingName)
            properties.addAttribute(
                "tanggal_parkir",
                TimeHelper.getDateFormated("dd MM yyyy", ticket.checkIn)
            )
            properties.addAttribute("jam_parkir", TimeHelper.getDateFormated("HH:mm", ticket.checkIn))
            properties.addAttribute("merk_kendaraan", "${ticket.brandType} ${ticket.brandName}")
            properties.addAttribute("jenis_kendaraan", ticket.parkingType)
            properties.addAttribute("plat_kendaraan", ticket.regCode.toString())
            properties.addAttribute("payment_category", "MotoPay")
            properties.addAttribute("total_payment", ticket.total)
            if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Motor"))
                    properties.addAttribute("vehicle_type_2W", true)
                else
                    properties.addAttribute("vehicle_type_2W", false)
                if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Mobil"))
                    properties.addAttribute("vehicle_type_4W", true)
                else
                    properties.addAttribute("vehicle_type_4W", false)
            } else {
                properties.addAttribute("vehicle_type_2W", false)
                properties.addAttribute("vehicle_type_4W", false)
            }
            MoEHelper.getInstance(activity).trackEvent("payment_completed", properties)
        }
        //appsFlyer start PM
        val eventValues = HashMap<String, Any?>()
        val db = Realm.getDefaultInstance()
        val userProfile = UserProfileRepository(db).userProfile
        eventValues["user_id"] = userProfile.id
        eventValues["phone_number"] = userProfile.phone
        eventValues["email"] = userProfile.username
        eventValues["name_customer"] = userProfile.fullName
        eventValues["invoice_id"] = ticket.id.toString()
        eventValues["lokasi_parkir"] = ticket.parkingName.toString()
        eventValues["tanggal_parkir"] = TimeHelperKt.getDateFormated("dd MM yyyy", ticket.checkIn)
        eventValues["jam_parkir"] = TimeHelperKt.getDateFormated("HH:mm", ticket.checkIn)
        eventValues["merk_kendaraan"] = "${ticket.brandType} ${ticket.brandName}"
        eventValues["jenis_kendaraan"] = ticket.parkingType.toString()
        eventValues["plat_kendaraan"] = ticket.regCode.toString()
        eventValues["total_payment"] = ticket.total
        AppsFlyerLib.getInstance().trackEvent(this, "Motopay_Purchase", eventValues)

        val db2 = Realm.getDefaultInstance()
        val userProfile2 = UserProfileRepository(db2!!).userProfile
        val causalMap = HashMap<String, Any?>()
        causalMap["af_revenue"] = ticket.total
        causalMap["af_currency"] = "IDR"
        causalMap["af_customer_user_id"] = userProfile2.id
        causalMap["af_order_id"] = ticket.id.toString()
        causalMap["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
        causalMap["email"] = LibextSDK.getInstance().userProfile!!.username
        AppsFlyerLib.getInstance()
            .trackEvent(applicationContext, "af_purchase", causalMap)
        //end PM
    }

    // Starts the chosen payment method once the user confirms, then stores the booking details in preferences.
    override fun sendConfirmation(text: String) {
        if(isInternetConnected()) {
            // Only the text "OkPay" starts a payment; any other text leaves the screen unchanged.
            // Everything after the when, including the preference writes, runs for every method on
            // this branch, even when a wallet is reported as not available.
            if (text == "OkPay") {

                val realm = Realm.getDefaultInstance()
                val userProfileRepo = UserProfileRepository(realm!!)

                val userprofile = userProfileRepo.getUserProfile()

                when (methodPayment) {
                    "cash" -> {
                        // This writes into the activity's own intent. successCancelDeleteAccount
                        // later restarts the screen with this same intent, so the extra goes with
                        // it.
                        intent.putExtra("changePay", true)

                        sendInvoiceCash(codeTicket, findViewById<PaymentDescription>(R.id.payment_desc).getRawTotalPayment().toString(), "CP")

                        if (LibextSDK.getInstance().getUserProfile() != null) {
                            val moEngageProperties = Properties()
                            moEngageProperties.addAttribute("id", LibextSDK.getInstance().getUserProfile()!!.id)
                            moEngageProperties.addAttribute("fullname", LibextSDK.getInstance().getUserProfile()!!.fullName)
                            moEngageProperties.addAttribute("phone", LibextSDK.getInstance().getUserProfile()!!.phone)
                            moEngageProperties.addAttribute("username", LibextSDK.getInstance().getUserProfile()!!.username)
                            moEngageProperties.addAttribute("email",LibextSDK.getInstance().getUserProfile()!!.username)
                            moEngageProperties.addAttribute("booking_id",ticket.code)
                            moEngageProperties.addAttribute("scan_status", true)
                            moEngageProperties.addAttribute("total_payment", ticket.total)
                            moEngageProperties.addAttribute("plat_kendaraan", ticket.regCode)
                            moEngageProperties.addAttribute("jenis_kendaraan", ticket.vehicleType)
                            moEngageProperties.addAttribute("jam_parkir", TimeHelper.getDateFormated("HH:mm",this.ticket.checkIn))
                            moEngageProperties.addAttribute("tanggal_parkir",TimeHelper.getDateFormated("dd MM yyyy",this.ticket.checkIn))
                            moEngageProperties.addAttribute("lokasi_parkir",ticket.parkingName)
                            moEngageProperties.addAttribute("location_id",ticket.code)
                            moEngageProperties.addAttribute("merk_kendaraan", ticket.brandType.toString())
                            moEngageProperties.addAttribute("model_kendaraan", ticket.brandName.toString())
                            moEngageProperties.addAttribute("payment_method", "cash")

                            // Both vehicle-type checks pass false for ignoreCase, so they are
                            // case-sensitive like the checks in the other event builders.
                            if (LibextSDK.getInstance().userProfile?.getUserVehicleType() != null) {
                                if (LibextSDK.getInstance().userProfile?.getUserVehicleType()?.contains("Motor",false)!!) {
                                    moEngageProperties.addAttribute("vehicle_type_2W", true)
                                } else {
                                    moEngageProperties.addAttribute("vehicle_type_2W", false)
                                }

                                if (LibextSDK.getInstance().userProfile?.getUserVehicleType()?.contains("Mobil",false)!!) {
                                    moEngageProperties.addAttribute("vehicle_type_4W", true)
                                } else {
                                    moEngageProperties.addAttribute("vehicle_type_4W", false)
                                }

                            } else {
                                moEngageProperties.addAttribute("vehicle_type_2W", false)
                                moEngageProperties.addAttribute("vehicle_type_4W", false)
                            }


                            MoEHelper.getInstance(this).trackEvent("payment_started", moEngageProperties)
                        }


                    }
                    "va" -> {
                        // Virtual account and card send totalAllPrice, the ticket total cached by
                        // initDescPrice, while cash and e-wallet send the raw total currently
                        // shown in the description.
                        changeToInvoice(codeTicket,totalAllPrice.toString(),selectedItem!!.bankCode,"CP")
                    }
                    "cc" -> {
                        getUrlCC(codeTicket,totalAllPrice.toString(),selectedItem!!.bankCode,"CP")
                    }
                    "ewallet" -> {

                        // Each wallet name is paired with the package of its app. The first name
                        // that matches and whose app is not installed shows
                        // DialogPaymentNotAvailable tagged with that wallet and stops. The first
                        // four tests use contains ignoring case and the last two use equals
                        // ignoring case, so for those two a bank name with extra text does not
                        // match.
                        if (selectedItem?.bankName!!.contains("astrapay",true) && !Helpers.isPackageInstalled("com.ada.astrapay", this)) {
                            DialogPaymentNotAvailable().show(supportFragmentManager,"astrapay")
                        } else if (selectedItem?.bankName!!.contains("gopay",true) && !Helpers.isPackageInstalled("com.gojek.app", this)) {
                            DialogPaymentNotAvailable().show(supportFragmentManager,"gopay")
                        } else if (selectedItem?.bankName!!.contains("ovo",true) && !Helpers.isPackageInstalled("ovo.id", this)) {
                            DialogPaymentNotAvailable().show(supportFragmentManager,"ovo")
                        } else if (selectedItem?.bankName!!.contains("SHOPEEPAY",true) && !Helpers.isPackageInstalled("com.shopee.id", this)) {
                            DialogPaymentNotAvailable().show(supportFragmentManager,"shopee")
                        } else if (selectedItem?.bankName.equals("LINKAJA",true) && !Helpers.isPackageInstalled("com.telkom.mwallet", this)) {
                            DialogPaymentNotAvailable().show(supportFragmentManager,"linkaja")
                        } else if (selectedItem?.bankName.equals("dana",true) && !Helpers.isPackageInstalled("id.dana", this)) {
                            DialogPaymentNotAvailable().show(supportFragmentManager,"dana")
                        }else{

                           // When every needed app is present, one wallet first goes through the
                           // registration URL request, one is handed to the library's own screen,
                           // and all others log payment_started and then request a payment URL.
                           if(selectedItem?.bankName.equals("ASTRAPAY",true)){
                                paymentPresenter.getRegisterUrlAstraPay()
                            }
                            else if (!selectedItem?.bankName.equals("ovo",true)) {

                               // MoEngage payment start event
                               if (LibextSDK.getInstance().getUserProfile() != null) {
                                   // Copies the field into a local so that the later !! applies to
                                   // one fixed value inside this block.
                                   val selectedItem = selectedItem
                                   val moEngageProperties = Properties()
                                   moEngageProperties.addAttribute("id", LibextSDK.getInstance().getUserProfile()!!.id)
                                   moEngageProperties.addAttribute("fullname", LibextSDK.getInstance().getUserProfile()!!.fullName)
                                   moEngageProperties.addAttribute("phone", LibextSDK.getInstance().getUserProfile()!!.phone)
                                   moEngageProperties.addAttribute("username", LibextSDK.getInstance().getUserProfile()!!.username)
                                   moEngageProperties.addAttribute("email",LibextSDK.getInstance().getUserProfile()!!.username)
                                   moEngageProperties.addAttribute("booking_id",ticket.code)
                                   moEngageProperties.addAttribute("scan_status", true)
                                   moEngageProperties.addAttribute("total_payment", ticket.total)
                                   moEngageProperties.addAttribute("plat_kendaraan", ticket.regCode)
                                   moEngageProperties.addAttribute("jenis_kendaraan", ticket.vehicleType)
                                   moEngageProperties.addAttribute("jam_parkir", TimeHelper.getDateFormated("HH:mm",this.ticket.checkIn))
                                   moEngageProperties.addAttribute("tanggal_parkir",TimeHelper.getDateFormated("dd MM yyyy",this.ticket.checkIn))
                                   moEngageProperties.addAttribute("lokasi_parkir",ticket.parkingName)
                                   moEngageProperties.addAttribute("location_id",ticket.code)
                                   moEngageProperties.addAttribute("merk_kendaraan", ticket.brandType.toString())
                                   moEngageProperties.addAttribute("model_kendaraan", ticket.brandName.toString())
                                   moEngageProperties.addAttribute("email", userprofile.username)
                                   moEngageProperties.addAttribute("payment_method", selectedItem!!.bankName)

                                   if (LibextSDK.getInstance().userProfile?.getUserVehicleType() != null) {
                                       if (LibextSDK.getInstance().userProfile?.getUserVehicleType()?.contains("Motor",false)!!) {
                                           moEngageProperties.addAttribute("vehicle_type_2W", true)
                                       } else {
                                           moEngageProperties.addAttribute("vehicle_type_2W", false)
                                       }

                                       if (LibextSDK.getInstance().userProfile?.getUserVehicleType()?.contains("Mobil",false)!!) {
                                           moEngageProperties.addAttribute("vehicle_type_4W", true)
                                       } else {
                                           moEngageProperties.addAttribute("vehicle_type_4W", false)
                                       }



                                   } else {
                                       moEngageProperties.addAttribute("vehicle_type_2W", false)
                                       moEngageProperties.addAttribute("vehicle_type_4W", false)
                                   }

                                   MoEHelper.getInstance(this).trackEvent("payment_started", moEngageProperties)
                               }
                               _getUrlEwallet(codeTicket,findViewById<PaymentDescription>(R.id.payment_desc).getRawTotalPayment().toString(),selectedItem!!.bankCode,"CP")
                           }
                           else {
                               // OVO is paid through the library's own payment screen
                               LibextSDK.getInstance().successMotoPay = true
                               LibextSDK.getInstance().productName = "MotoPay"
                               // promo?.promoCode.toString() and getMembership2WId().toString()
                               // give the text "null" when no promo or membership is held, so the
                               // library request always receives a non-null string.
                               val invoiceRequest = InvoiceRequestLibext()
                               invoiceRequest.amount = findViewById<PaymentDescription>(R.id.payment_desc).getRawTotalPayment().toInt()
                               invoiceRequest.transactionCode = codeTicket
                               invoiceRequest.source = "CP"
                               invoiceRequest.bankCode = selectedItem!!.bankCode
                               invoiceRequest.bankName = selectedItem!!.bankName
                               invoiceRequest.promo_code = promo?.promoCode.toString()
                               invoiceRequest.membershipId = getMembership2WId().toString()
                               PreferenceManager.getDefaultSharedPreferences(this).getString("TOKEN", "")
                               startActivity(PaymentOVOActivity.newIntent(this, invoiceRequest))
                           }
                        }

                    }
                }

                // Saves a summary of the pending payment for other screens. With a promo held, the
                // price comes from validatePromo with !!, so it relies on a validation reply
                // having arrived; otherwise totalAllPrice is used. Each value is written through
                // its own editor and apply call.
                val prefs = PreferenceHelper.defaultPrefs(this)
                prefs?.edit()?.putString(KeyPrefs.PACKET_NAME, ticket.parkingName)?.apply()
                prefs?.edit()?.remove(KeyPrefs.CHECKINTIME)?.apply()
                prefs?.edit()?.putString(KeyPrefs.PACKET_NAME_TYPE, "MotoPay")?.apply()
                if (promo != null)
                    prefs?.edit()?.putLong(KeyPrefs.PACKET_PRICE, validatePromo?.results!!.totalAmount.toLong())?.apply()
                else
                    prefs?.edit()?.putLong(KeyPrefs.PACKET_PRICE, totalAllPrice.toLong())?.apply()
                prefs?.edit()?.putString(KeyPrefs.PACKET_TYPE, "${ticket.brandType} ${ticket.brandName}")?.apply()
                prefs?.edit()?.putString(KeyPrefs.PLAT_NUMBER, ticket.reg_code.toString())?.apply()
                prefs?.edit()?.putString(KeyPrefs.PAYMENT_TYPE, methodPayment)?.apply()

            }
        }else{
            showConnLost()
        }

    }

    private lateinit var parkingDetail : ParkDetail
    private lateinit var categoryRv: String



    override fun openDetailParking(result: ParkDetail) {
        TODO("not implemented")
    }

    override fun onFailureGetParkingDetailbyQr() {
        TODO("not implemented")
    }



    /**
     * Shows the failed-booking dialog for the vehicle string taken from the intent in initView.
     */
    override fun onFailedBooking() {
        FailedBookingDialog(this,vehicle).show()
    }



    /**
     * Appends the presenter's card merchants to the list the adapter already holds, then sets the
     * adapter and a vertical layout manager. These are set again on every call. Nested scrolling
     * is turned off so the list scrolls with the outer ScrollView.
     */
    override fun drawListMerchantCC(listMerchant: ArrayList<MerchantPayment>) {
        arrayListMerchantCC.addAll(listMerchant)
        findViewById<RecyclerView>(R.id.rvCC).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvCC).adapter = adapterListMerchantCC
        findViewById<RecyclerView>(R.id.rvCC).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapterListMerchantCC.notifyDataSetChanged()
        dismissLoading()
    }

    /**
     * Same setup for the virtual-account list.
     */
    override fun drawListMerchantVA(listMerchant: ArrayList<MerchantPayment>) {
        arrayListMerchantVA.addAll(listMerchant)
        findViewById<RecyclerView>(R.id.rvVA).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvVA).adapter = adapterListMerchantVA
        findViewById<RecyclerView>(R.id.rvVA).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapterListMerchantVA.notifyDataSetChanged()
        dismissLoading()
    }

    /**
     * Gives the e-wallet adapter the registration status and balance stored by initEwalletPayment
     * before its items are appended. This is how the latest check reaches each wallet row.
     */
    override fun drawListEwallet(listMerchant: ArrayList<MerchantPayment>) {
        adapterListMerchantEwallet.setHasStableIds(true)
        adapterListMerchantEwallet.initData(statusAstrapayNotActivated,balance,"EWALLET")
        arrayListMerchantEwallet.addAll(listMerchant)
        findViewById<RecyclerView>(R.id.rv_wallet).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_wallet).adapter = adapterListMerchantEwallet
        findViewById<RecyclerView>(R.id.rv_wallet).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapterListMerchantEwallet.notifyDataSetChanged()
        dismissLoading()
    }

    /**
     * Closes the loader and shows the presenter's message as a short toast.
     */
    override fun viewFailed(message: String) {
        dismissLoading()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The code "MEMBERSHIP_INVALID" opens the daily-limit dialog, whose only button closes it. Any
     * other code shows the result text as a toast rather than the code.
     */
    override fun viewFailedLimit(message: String, result: String) {
        dismissLoading()
        if (message == "MEMBERSHIP_INVALID"){
            val limitQuotaMotopass = DialogCheckVehicle(
                this,
                ContextCompat.getDrawable(this, R.drawable.undraw_notify_re_65_on)!!,
                "Penggunaan Motopass melebihi batas harian",
                "Motopass dapat digunakan maksimal 2x per hari. \n" +
                        "Untuk besok aja ya.",
                "Oke"
            )
            limitQuotaMotopass.findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener { limitQuotaMotopass.dismiss() }
            limitQuotaMotopass.findViewById<ImageView>(R.id.icClose).setOnClickListener { limitQuotaMotopass.dismiss() }
            limitQuotaMotopass.show()
        }else{
            Toast.makeText(this, result, Toast.LENGTH_SHORT).show()
        }



    }

    /**
     * Marks the library's pay-success flag and product name before leaving this screen. For the
     * one wallet compared first, the URL is opened with ACTION_VIEW. If no app can handle it, a
     * second VIEW intent to a fixed address is tried and this screen stays open. Every other URL
     * opens in WebViewNormalActivity together with passTicket, and this activity finishes. The
     * analytics below run in both cases.
     */
    override fun getUrlSuccess(url: String) {
        LibextSDK.getInstance().successMotoPay = true
        LibextSDK.getInstance().productName ="MotoPay"
        if (selectedItem!!.bankName.equals("gopay", ignoreCase = true)){
            val espay = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, espay)
            try {
                startActivity(intent)
            } catch (exception: ActivityNotFoundException) {
                val gopay = Uri.parse("https://play.google.com/store/apps/details?id=com.gojek.app")
                val intentGo = Intent(Intent.ACTION_VIEW, gopay)
                startActivity(intentGo)
            }
        }else{
            val intent = Intent(this, WebViewNormalActivity::class.java)
            intent.putExtra("urlEspay",url)
            intent.putExtra("ticket",passTicket)
            startActivity(intent)
            finish()
        }

        dismissLoading()

        if (LibextSDK.getInstance().userProfile != null) {
            val paymentComplete = Properties().apply {
                addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                addAttribute("userVehicle", LibextSDK.getInstance().userProfile!!.userVehicleString)


                addAttribute("invoice_id", ticket.id)
                addAttribute("lokasi_parkir", ticket.parkingName)
                addAttribute("tanggal_parkir", TimeHelper.getDateFormated("dd MM yyyy",ticket.checkIn))
                addAttribute("jam_parkir", TimeHelper.getDateFormated("HH:mm",ticket.checkIn))
                addAttribute("merk_kendaraan", "${ticket.brandType} ${ticket.brandName}")
                addAttribute("jenis_kendaraan", ticket.parkingType)
                addAttribute("plat_kendaraan", ticket.reg_code.toString())
                addAttribute("payment_category", "MotoPay")
                addAttribute("total_payment", ticket.total)

                if (LibextSDK.getInstance().userProfile?.userVehicleType != null){
                    if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Motor")){
                        addAttribute("vehicle_type_2W", true)
                    }
                    else {
                        addAttribute("vehicle_type_2W", false)
                    }
                    if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Mobil")){
                        addAttribute("vehicle_type_4W", true)
                    }
                    else {
                        addAttribute("vehicle_type_4W", false)
                    }
                }
                else{
                    addAttribute("vehicle_type_2W", false)
                    addAttribute("vehicle_type_4W", false)
                }


            }
            // The MoEngage event runs only when a library profile exists. The AppsFlyer purchase
            // events below use the Realm profile for most fields, but their phone and email come
            // from the library profile through !!.
            MoEHelper.getInstance(this).trackEvent("payment_completed", paymentComplete)
        }



        val realmAppsFlyer = Realm.getDefaultInstance()
        val userProfile = UserProfileRepository(realmAppsFlyer).userProfile
        val afRefDataPurchase = HashMap<String, Any?>().apply {
            put("user_id", userProfile.id)
            put("phone_number", userProfile.phone)
            put("email", userProfile.username)
            put("name_customer", userProfile.fullName)

            put("invoice_id", ticket.id.toString())
            put("lokasi_parkir", ticket.parkingName.toString())
            put("tanggal_parkir", TimeHelperKt.getDateFormated("dd MM yyyy",ticket.checkIn))
            put("jam_parkir", TimeHelperKt.getDateFormated("HH:mm",ticket.checkIn))
            put("merk_kendaraan", "${ticket.brandType} ${ticket.brandName}")
            put("jenis_kendaraan", ticket.parkingType.toString())
            put("plat_kendaraan", ticket.reg_code.toString())

            put("total_payment",ticket.total)
        }
        AppsFlyerLib.getInstance().trackEvent(this, "Motopay_Purchase", afRefDataPurchase)

        val afRefPurchase = HashMap<String, Any?>().apply {
            put(AFInAppEventParameterName.REVENUE, ticket.total)
            put(AFInAppEventParameterName.CURRENCY, "IDR")
            put("af_customer_user_id", UserProfileRepository(Realm.getDefaultInstance()!!).userProfile.id)
            put("af_order_id", ticket.id.toString())
            put("phone_number", LibextSDK.getInstance().userProfile!!.phone)
            put("email", LibextSDK.getInstance().userProfile!!.username)
        }
        AppsFlyerLib.getInstance().trackEvent(applicationContext, AFInAppEventType.PURCHASE, afRefPurchase)

    }

    /**
     * Copies the invoice's order id, type and amount into the ticket. A type containing
     * "membership" in any case sets the ticket total to 0 and promo_value to the price. For
     * example, type "MEMBERSHIP_4W" on a 5000 ticket gives total 0 and promo_value 5000, so the
     * events and dialog below report 0.
     */
    override fun onSuccesSendInvoiceCash(result: Invoice, paymentMethod: String) {
        ticket.orderId = result.orderID
        ticket.paymentMethod = result.type
        ticket.total = result.amount
        if (result.type.contains("membership", true)) {
            ticket.total = 0
            ticket.promo_value = ticket.price.toInt()
        }
        if (LibextSDK.getInstance().userProfile != null) {
            val eventAttributes = Properties()
            eventAttributes.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
            eventAttributes.addAttribute(
                "fullname",
                LibextSDK.getInstance().userProfile!!.fullName
            )
            eventAttributes.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
            eventAttributes.addAttribute(
                "username",
                LibextSDK.getInstance().userProfile!!.username
            )
            eventAttributes.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
            eventAttributes.addAttribute(
                "userVehicle",
                LibextSDK.getInstance().userProfile!!.userVehicleString
            )
            eventAttributes.addAttribute("invoice_id", ticket.id)
            eventAttributes.addAttribute("lokasi_parkir", ticket.parkingName)
            eventAttributes.addAttribute(
                "tanggal_parkir",
                TimeHelper.getDateFormated("dd MM yyyy", ticket.checkIn)
            )
            eventAttributes.addAttribute(
                "jam_parkir",
                TimeHelper.getDateFormated("HH:mm", ticket.checkIn)
            )
            eventAttributes.addAttribute(
                "merk_kendaraan",
                ticket.brandType + " " + ticket.brandName
            )
            eventAttributes.addAttribute("jenis_kendaraan", ticket.parkingType)
            eventAttributes.addAttribute("plat_kendaraan", ticket.reg_code.toString())
            eventAttributes.addAttribute("total_payment", ticket.total)
            eventAttributes.addAttribute("payment_category", "MotoPay")
            eventAttributes.addAttribute("payment_method", paymentMethod)
            if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                    eventAttributes.addAttribute("vehicle_type_2W", true)
                } else {
                    eventAttributes.addAttribute("vehicle_type_2W", false)
                }
                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                    eventAttributes.addAttribute("vehicle_type_4W", true)
                } else {
                    eventAttributes.addAttribute("vehicle_type_4W", false)
                }
            } else {
                eventAttributes.addAttribute("vehicle_type_2W", false)
                eventAttributes.addAttribute("vehicle_type_4W", false)
            }
            MoEHelper.getInstance(this).trackEvent("payment_completed", eventAttributes)
        }
        val mocaStatus: HashMap<String, Any> = hashMapOf()
        val realm = Realm.getDefaultInstance()
        val userProfile = UserProfileRepository(realm).userProfile
        mocaStatus["user_id"] = userProfile.id
        mocaStatus["phone_number"] = userProfile.phone
        mocaStatus["email"] = userProfile.username
        mocaStatus["name_customer"] = userProfile.fullName
        mocaStatus["invoice_id"] = ticket.id.toString()
        mocaStatus["lokasi_parkir"] = ticket.parkingName.toString()
        mocaStatus["tanggal_parkir"] = TimeHelperKt.getDateFormated("dd MM yyyy", ticket.checkIn)
        mocaStatus["jam_parkir"] = TimeHelperKt.getDateFormated("HH:mm", ticket.checkIn)
        mocaStatus["merk_kendaraan"] = ticket.brandType + " " + ticket.brandName
        mocaStatus["jenis_kendaraan"] = ticket.parkingType.toString()
        mocaStatus["plat_kendaraan"] = ticket.reg_code.toString()
        mocaStatus["total_payment"] = ticket.total
        AppsFlyerLib.getInstance().trackEvent(this, "Motopay_Purchase", mocaStatus)

        val realmAF = Realm.getDefaultInstance()
        val userProfileAF = UserProfileRepository(realmAF).userProfile
        val eventValueAF = HashMap<String, Any>()
        eventValueAF["af_revenue"] = result.amount
        eventValueAF["af_currency"] = "IDR"
        eventValueAF["af_customer_user_id"] = userProfileAF.id
        eventValueAF["af_order_id"] = result.orderID
        eventValueAF["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
        eventValueAF["email"] = LibextSDK.getInstance().userProfile!!.username
        AppsFlyerLib.getInstance().trackEvent(applicationContext, "af_purchase", eventValueAF)

        // Saves the paid packet summary to the library preferences, one editor and apply per key,
        // in the same order as sendConfirmation.
        PreferenceHelper.defaultPrefs(this)
            ?.edit()
            ?.putString(KeyPrefs.PACKET_NAME, ticket.parkingName)
            ?.apply()
        PreferenceHelper.defaultPrefs(this)
            ?.edit()
            ?.remove(KeyPrefs.CHECKINTIME)
            ?.apply()
        PreferenceHelper.defaultPrefs(this)
            ?.edit()
            ?.putString(KeyPrefs.PACKET_NAME_TYPE, "MotoPay")
            ?.apply()

        if (promo != null) {
            PreferenceHelper.defaultPrefs(this)?.edit()
                ?.putLong(KeyPrefs.PACKET_PRICE, validatePromo?.results!!.totalAmount.toLong())
                ?.apply()
        } else {
            PreferenceHelper.defaultPrefs(this)?.edit()
                ?.putLong(KeyPrefs.PACKET_PRICE, totalAllPrice.toLong())
                ?.apply()
        }
        PreferenceHelper.defaultPrefs(this)?.edit()
            ?.putLong(KeyPrefs.PACKET_PRICE, totalAllPrice.toLong())
            ?.apply()
        PreferenceHelper.defaultPrefs(this)?.edit()
            ?.putString(KeyPrefs.PACKET_TYPE, ticket.brandType + " " + ticket.brandName)
            ?.apply()
        PreferenceHelper.defaultPrefs(this)?.edit()
            ?.putString(KeyPrefs.PLAT_NUMBER, ticket.reg_code.toString())
            ?.apply()
        PreferenceHelper.defaultPrefs(this)?.edit()
            ?.putString(KeyPrefs.PAYMENT_TYPE, paymentMethod)
            ?.apply()

        // sendInvoiceDefault passes "MotoPass" as the label and sendInvoiceCash passes "Cash". So
        // membership payments return to the home screen with status extras, and cash payments show
        // the success dialog here.
        if (paymentMethod.equals("MotoPass", true)) {
            dismissLoading()
            LibextSDK.getInstance().successParking = true
            LibextSDK.getInstance().productName = "MotoPay"
            startActivity(Intent(this, NewHomeActivity::class.java).apply {
                putExtra("type", "payment_status")
                putExtra("amount", result.amount)
                putExtra("transaction_id", result.transactionCode)
                putExtra("payment", true)
                putExtra("backtoticket", true)
                putExtra("tx_code", result.transactionCode)
            })
            finish()
        } else {
            // The success dialog's next action opens the ticket view with vehicle type "M" and the
            // ticket code, then closes this screen. The close icon only finishes and dismisses.
            val pay = DialogSuccessPaymentMotoPay(
                this,
                ticket.parkingName.toString(),
                ticket.brandName + " " + ticket.brandType,
                ticket.reg_code.toString(),
                convertToRp(ticket.total.toLong()),
                "Cash"
            )
            val actionNext = pay.findViewById<View>(R.id.actionNext)
            val imgClose = pay.findViewById<View>(R.id.imgClose)
            actionNext.setOnClickListener {
                startActivity(Intent(pay.context, TicketViewMotoPay::class.java).apply {
                    putExtra("vehicle_type", "M")
                    putExtra("tx_code", ticket.code)
                    putExtra("ischeckin", true)
                    putExtra("notPaid", false)
                })
                finish()
                pay.dismiss()
            }

            imgClose.setOnClickListener {
                finish()
                pay.dismiss()
            }

            pay.show()
        }
    }

    /**
     * Called with the finished virtual-account invoice. It sets the library's pay-success flag and
     * product name, sends the same MoEngage and AppsFlyer completion events as the other success
     * paths, and opens InvoiceActivity with the invoice and the current promo details. Those promo
     * details are null when no promo is held.
     */
    override fun updateInvoice(result: Invoice) {
        LibextSDK.getInstance().setSuccessMotoPay(true)
        LibextSDK.getInstance().setProductName("MotoPay")
        if (LibextSDK.getInstance().getUserProfile() != null){
            val eventVal = Properties()
                .addAttribute("id", LibextSDK.getInstance().getUserProfile()!!.getId())
                .addAttribute("fullname", LibextSDK.getInstance().getUserProfile()!!.getFullName())
                .addAttribute("phone", LibextSDK.getInstance().getUserProfile()!!.getPhone())
                .addAttribute("username", LibextSDK.getInstance().getUserProfile()!!.getUsername())
                .addAttribute("email", LibextSDK.getInstance().getUserProfile()!!.getUsername())
                .addAttribute("userVehicle", LibextSDK.getInstance().getUserProfile()!!.getUserVehicleString())
                .addAttribute("invoice_id", ticket.id)
                .addAttribute("lokasi_parkir", ticket.parkingName)
                .addAttribute("tanggal_parkir",TimeHelper.getDateFormated("dd MM yyyy",ticket.checkIn))
                .addAttribute("jam_parkir",TimeHelper.getDateFormated("HH:mm",ticket.checkIn))
                .addAttribute("merk_kendaraan", ticket.brandType + " " + ticket.brandName)
                .addAttribute("jenis_kendaraan", ticket.parkingType)
                .addAttribute("plat_kendaraan", ticket.reg_code.toString())
                .addAttribute("payment_category", "MotoPay")
                .addAttribute("total_payment", ticket.total)
            if (LibextSDK.getInstance().getUserProfile()?.getUserVehicleType() != null){
                if (LibextSDK.getInstance().getUserProfile()?.getUserVehicleType()?.contains("Motor")!!){
                    eventVal.addAttribute("vehicle_type_2W", true)
                }else{
                    eventVal.addAttribute("vehicle_type_2W", false)
                }
                if (LibextSDK.getInstance().getUserProfile()?.getUserVehicleType()?.contains("Mobil")!!){
                    eventVal.addAttribute("vehicle_type_4W", true)
                }else{
                    eventVal.addAttribute("vehicle_type_4W", false)
                }
            }else{
                eventVal.addAttribute("vehicle_type_2W", false)
                eventVal.addAttribute("vehicle_type_4W", false)
            }
            MoEHelper.getInstance(this).trackEvent("payment_completed" ,eventVal)
        }
        val realm = Realm.getDefaultInstance()
        val userProfileRepository = UserProfileRepository(realm)
        val user = userProfileRepository.getUserProfile()
        val eventValues = hashMapOf<String, Any?>()
        eventValues.put("user_id", user.id)
        eventValues.put("phone_number", user.phone)
        eventValues.put("email", user.username)
        eventValues.put("name_customer", user.fullName)
        eventValues.put("invoice_id", ticket.id.toString())
        eventValues.put("lokasi_parkir", ticket.parkingName.toString())
        eventValues.put("tanggal_parkir",TimeHelperKt.getDateFormated("dd MM yyyy",ticket.checkIn))
        eventValues.put("jam_parkir",TimeHelperKt.getDateFormated("HH:mm",ticket.checkIn))
        eventValues.put("merk_kendaraan", ticket.brandType + " " + ticket.brandName)
        eventValues.put("jenis_kendaraan", ticket.parkingType.toString())
        eventValues.put("plat_kendaraan", ticket.reg_code.toString())
        eventValues.put("total_payment", ticket.total)
        AppsFlyerLib.getInstance().trackEvent(this,"Motopay_Purchase", eventValues)

        val realm2 = Realm.getDefaultInstance()
        val userProfileRepository2 = UserProfileRepository(realm2)
        val userProfile = userProfileRepository2.getUserProfile()
        val eventValue = hashMapOf<String, Any>()
        eventValue.put("af_revenue", result.amount)
        eventValue.put("af_currency", "IDR")
        eventValue.put("af_customer_user_id", userProfile.id)
        eventValue.put("af_order_id", result.orderID)
        eventValue.put("phone_number",  LibextSDK.getInstance().getUserProfile()!!.getPhone())
        eventValue.put("email",  LibextSDK.getInstance().getUserProfile()!!.getUsername())
        AppsFlyerLib.getInstance().trackEvent(applicationContext,"af_purchase", eventValue)
        val invoiceIntent = Intent(this, InvoiceActivity::class.java)
        invoiceIntent.putExtra("invoice", result as Serializable)
        invoiceIntent.putExtra(IntentKey.DETAIL_PROMO_INVOICE_VOUCHER, convertPromoToPromoInvoice() as Serializable?)
        invoiceIntent.putExtra("invoice", result as Serializable)
        startActivity(invoiceIntent)
    }
    /**
     * The registration URL came back, so the library's registration web view is opened with the
     * shown total, the ticket code and the selected merchant. selectedItem must be set.
     */
    override fun successGetRegisterAstraPay(value: ResponseRegisterAstraPay) {
        LibextSDK.getInstance().setSuccessMotoPay(true)
        LibextSDK.getInstance().setProductName("MotoPay")
        val invoiceRequestLibext = InvoiceRequestLibext()
        invoiceRequestLibext.amount = findViewById<PaymentDescription>(R.id.payment_desc).getRawTotalPayment().toInt()
        invoiceRequestLibext.transactionCode = codeTicket
        invoiceRequestLibext.source = "CP"
        invoiceRequestLibext.bankCode = selectedItem!!.bankCode
        invoiceRequestLibext.bankName = selectedItem!!.bankName
        startActivity(WebviewRegisterAstraPay.newIntent(this, invoiceRequestLibext, value.results.url))
    }
    /**
     * The error text decides the next step. "User Already Registered" (any case) means the account
     * is already linked, so a payment URL is requested with product_code "ASTRAPAYWEBVIEW" for
     * ticket.price, adding the promo when one is held. "Please Register to Link :" (exact case)
     * carries a registration link. Any other text is shown as a toast.
     */
    override fun failedRegisterAstraPay(errorBodyMessage: String) {
        if (errorBodyMessage.contains("User Already Registered",true)) {
            LibextSDK.getInstance().setSuccessMotoPay(true)
            LibextSDK.getInstance().setProductName("MotoPay")
            val request = InvoiceRequest()
            request.product_code = "ASTRAPAYWEBVIEW"
            request.amount = ticket.price.toInt()
            request.transactionCode = codeTicket
            request.source = "CP"
            request.bankCode = selectedItem!!.bankCode
            request.bankName = selectedItem!!.bankName
            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            val token: String = prefs.getString("TOKEN", "")?:""
            if (promo != null){
                request.promo = convertPromoToPromoInvoice()
                request.promo_code = promo?.promoCode.toString()
                paymentPresenter.getUrlEwalletWithPromo(token, request, selectedItem!!.bankName)

            }else{
                request.promo_code = ""
                paymentPresenter.getUrlEwallet(token, request, selectedItem!!.bankName)
            }
            showLoading()
        }else if (errorBodyMessage.contains("Please Register to Link :")){
            // The registration link follows the ": " separator
            val url = errorBodyMessage.substring(errorBodyMessage.indexOf(":") + 2, errorBodyMessage.length)
            LibextSDK.getInstance().setSuccessMotoPay(true)
            LibextSDK.getInstance().setProductName("MotoPay")
            val invoiceRequestLibext = InvoiceRequestLibext()
            invoiceRequestLibext.amount = findViewById<PaymentDescription>(R.id.payment_desc).getRawTotalPayment().toInt()
            invoiceRequestLibext.transactionCode = codeTicket
            invoiceRequestLibext.source = "CP"
            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            val token: String = prefs.getString("TOKEN", "")?:""
            startActivity(WebviewRegisterAstraPay.newIntent(this, invoiceRequestLibext, url))
        }else {
            Toast.makeText(this, errorBodyMessage, Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Turns off the library's delete-account mode and its remaining count. The dialog's button
     * then finishes this screen and starts it again with the same intent, so the whole setup runs
     * again.
     */
    override fun successCancelDeleteAccount(value: Response) {
        LibextSDK.getInstance().setDeleteAccountMode(false)
        LibextSDK.getInstance().setDeleteAccountModeRemaining(0)
        val dialog = DefaultDialogWithClose(
            this,
            ContextCompat.getDrawable(this, R.drawable.back_account)!!,
            "Berhasil",
            "Kamu berhasil membatalkan penghapusan akun secara permanen",
            "Selesai"
        )
        val btnParking = dialog.findViewById<AppCompatButton>(R.id.btnParking)
        dialog.findViewById<ImageView>(R.id.iv_close_default).visibility = View.INVISIBLE
        btnParking.setOnClickListener {
            finish()
            startActivity(intent)
            dialog.dismiss()
        }
        dialog.show()
    }
    override fun failedCancelDeleteAccount(message: String) {
        toast(message)
    }
    /**
     * A "WAITING" status marks the wallet as not yet activated and loads the merchants with an
     * empty balance. Any other status first requests the balance, whose reply then loads them.
     */
    override fun successCheckRegisterAstraPay(value: ResponseRegisterAstraPay) {
        if (value.results.status == "WAITING") {
            initEwalletPayment(true,"")
        } else {
            val requestCheckBalance = RequestCheckBalance()
            requestCheckBalance.product = "ASTRAPAY"
            paymentPresenter.checkBalance(requestCheckBalance)
        }
    }
    /**
     * A reply asking for a link counts as not activated. Any other error still goes on to the
     * balance check, so the merchant lists load on every path.
     */
    override fun failedCheckRegisterAstraPay(errorBodyMessage: String) {
        if (errorBodyMessage.contains("Please Register to Link :")) {
            initEwalletPayment(true,"")
        } else {
            val requestCheckBalance = RequestCheckBalance()
            requestCheckBalance.product = "ASTRAPAY"
            paymentPresenter.checkBalance(requestCheckBalance)
        }
    }
    /**
     * A balance reply means the wallet is usable, so its balance is shown in the list. A failed
     * balance request loads the list as activated with an empty balance.
     */
    override fun successCheckBalance(value: ResponseCheckBalance) {
        initEwalletPayment(false,value.results.balance)
    }
    override fun failedCheckBalance(message: String) {
        initEwalletPayment(false,"")
    }
    /**
     * Stores the status and balance before the merchant request, so drawListEwallet hands the
     * current values to the adapter. In this class, this method is the only place the merchant
     * list is requested.
     */
    private fun initEwalletPayment(statusAstrapayNotActivated: Boolean, balance: String) {
        this.statusAstrapayNotActivated = statusAstrapayNotActivated
        this.balance = balance
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val token: String = prefs.getString("TOKEN", "")?:""
        paymentPresenter.getListMerchant(token, false)
    }
    /**
     * Returns the promo passed in the DETAIL_PROMO_VOUCHER extra, or null when the intent or the
     * extra is missing. A value of another type makes the cast throw.
     */
    fun getPromo(): Promo?{
        var data : Promo? = null
        if (intent == null){
            data = null
        }else{
            if (intent.getSerializableExtra(IntentKey.DETAIL_PROMO_VOUCHER) == null){
                data = null
            }else{
                data = intent.getSerializableExtra(IntentKey.DETAIL_PROMO_VOUCHER) as Promo
            }
        }
        return data
    }
    /**
     * Reads the ISPROMO flag from the intent; false when the intent or the extra is missing.
     */
    fun isPromo() : Boolean{
        var isPromo = false
        if (intent == null){
            isPromo = false
        }else{
            isPromo = intent.getBooleanExtra(IntentKey.ISPROMO, false)
        }
        return isPromo
    }
    /**
     * Unlike the other getters, this returns a new empty Membership when the extra is missing, so
     * validateMembershipOnTransaction receives an object rather than null whenever the intent
     * exists.
     */
    fun getMembership(): Membership?{
        var data : Membership? = null
        if (intent == null){
            data = null
        }else{
            if (intent.getSerializableExtra(IntentKey.RESULT_DETAIL_MEMBERSHIP_AVAILABLE) == null){
                data = Membership()
            }else{
                data = intent.getSerializableExtra(IntentKey.RESULT_DETAIL_MEMBERSHIP_AVAILABLE) as Membership
            }
        }
        return data
    }
    /**
     * Returns the 4W membership passed by the caller, or null when the intent or the extra is
     * missing.
     */
    fun getMembership4W(): Membership4WMine?{
        var data : Membership4WMine? = null
        if (intent == null){
            data = null
        }else{
            if (intent.getSerializableExtra(IntentKey.RESULT_DETAIL_MEMBERSHIP4W_AVAILABLE) == null){
                data = null
            }else{
                data = intent.getSerializableExtra(IntentKey.RESULT_DETAIL_MEMBERSHIP4W_AVAILABLE) as Membership4WMine
            }
        }
        return data
    }
    /**
     * Uses the intent promo only when there is one: it fills the promo button, reads the ISPROMO
     * flag and starts validation. With no intent promo it does nothing.
     */
    private fun initPromo(){
        promo = getPromo()
        if (promo != null){
            findViewById<PromoBottonViewKG>(R.id.btnPromo).initPromo(promo!!)
            isPromo = isPromo()
            initValidatePromo()
        }
    }

    /**
     * Opens the promo picker for the current productType. Choosing a promo replaces the held one,
     * sends it for validation with the current selectedItem, and clears the blocking flag.
     */
    override fun onClickPromoBotton() {
        val fragment = BasePromoFragment.newInstance("", productType!!, "", true)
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
     * Drops the promo and its validation, hides the discount row and the warning area, and redraws
     * the promo rows and totals without a promo.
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



    /**
     * Stores the reply and, if a promo is still held, redraws the button and totals and attaches
     * the promo to the shared request. A zero total renames the selected merchant's bankName to
     * "CASH". That object is the one the adapter list holds, so later requests read the new name.
     * In cash or membership mode the promo is then marked not usable and a snackbar is shown.
     */
    override fun successCheckValidationPromo(value: ValidatePromo) {
        validatePromo = value
        if (promo != null) {
            btnPromo.initPromo(promo)
            initDescPrice()
            request.promo = convertPromoToPromoInvoice()
            if(value.results.totalAmount.toInt() == 0){
                selectedItem!!.bankName = "CASH"
            }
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

    /**
     * Any failed validation marks the promo as not usable and shows the warning area.
     * initValidatePromo sends an empty paymentMethodId when no merchant is selected, and the
     * matching reply text is replaced with the general not-valid message.
     */
    override fun failedCheckValidationPromo(message: String) {
        btnPromo.notValidPromo(promo)
        failedValidatePromo = true
        top_coordinator.visibility = View.VISIBLE
        if (message == "Payment Method Id Cannot be Empty") {
            showSnackbar("Promo ini tidak berlaku untuk metode pembayaran ini. Periksa T&C promo untuk info lengkap.")
        } else {
            showSnackbar(message)
        }
    }

    private fun hidePromoCC() {
        TODO("HIDE PROMO CC Not yet implemented")
    }

    /**
     * The snackbar stays until dismissed. Its "x" action has an empty handler, so a tap on it only
     * closes the snackbar. The background, text colour and text size come from resources; the size
     * is applied in pixels because getDimension already returns pixels.
     */
    private fun showSnackbar(message: String) {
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
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.snackbar_textsize))
        mSnackbar.show()
    }

    /**
     * Clears both membership selections and their views, then redraws the promo rows and the
     * price. Despite the name, promo and validatePromo are left as they are.
     */
    private fun clearAllPromoAndMembership() {
        membershipAvailable = null
        btnMembershipAvailable.clearMembership()
        membershipAvailable4w = null
        btnMembershipAvailable4w.clearMembership()
        initPromoVoucherDetailInfo()
        initDescPrice()
    }

    /**
     * Builds the auto-apply request from the ticket. The transaction type is "MotoPay" for service
     * "2w" and "MobiPay" otherwise. The membership check starts first. A promo from the intent
     * then takes priority, and the server's auto-applied promo is asked for only when there is
     * none.
     */
    private fun initAutoApliedPromo() {
        btnPromo.setPromoBottonKGListener(this)
        autoAppliedRequest.transactionAmount = ticket.price.toString()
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
        autoAppliedRequest.customerEmail = LibextSDK.getInstance().userProfile?.username.toString()
        validateMembershipRequest.search = ticket.parkingLocation
        validateMembershipRequest.type = getTypeServiceByTicket(ticket.vehicleType).toUpperCase()
        checkMembership()
        if (getPromo() != null) {
            initPromo()
        } else {
            promoPresenter.autoApplied(autoAppliedRequest)
        }
    }

    /**
     * A "2w" ticket validates a 2W membership with getMembership. Any other service, including
     * "Semua", goes to the 4W check with the literal "VALET" and the parking location. productType
     * is set before each call.
     */
    override fun checkMembership() {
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
     * Validates the held promo against the ticket and the selected merchant, whose uuid is sent as
     * the payment method id (empty when none is selected). The transaction type here is always
     * "MotoPay". The request is stored before sending, so convertPromoToPromoInvoice copies this
     * exact request. The loader is dismissed even when there is no promo.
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
        dismissLoading()
    }

    /**
     * A reply with both an empty name and an empty code means no auto promo, so both promo fields
     * are cleared. Any other reply becomes the held promo and is validated.
     */
    override fun successGetAutoAppliedPromo(value: AutoApliedPromo) {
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
     * Matching is case-sensitive. "M" and "MG" give "2w", "C" gives "4w", and anything else,
     * including "m" or null, gives "Semua". Callers that upper-case the result send "2W", "4W" or
     * "SEMUA".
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

    /**
     * Price description of the screen; the promo and membership rows are set on it.
     */
    private val info_promo_voucher: PaymentDescription
        get() = findViewById(R.id.payment_desc)

    /**
     * The "isvalet" extra chooses the price label. The discount row is set only when
     * discount_price is above 0. The description then receives validatePromo, including null when
     * no promo is validated.
     */
    private fun initPromoVoucherDetailInfo() {
        if (!intent.getBooleanExtra("isvalet", false)) {
            info_promo_voucher.setPrice("Biaya Parkir Motor", ticket.price.toLong())
        } else {
            info_promo_voucher.setPrice("Biaya Valet", ticket.price.toLong())
        }
        if (ticket.discount_price > 0) {
            info_promo_voucher.setDiskon("Diskon", ticket.discount_price.toLong())
        }
        // A validated promo cannot be combined with a 4W membership
        if (validatePromo != null) {
            membershipAvailable4w = null
            btnMembershipAvailable4w.clearMembership()
        }
        info_promo_voucher.setValidatePromo(validatePromo)
    }

    /**
     * Same price and discount rows as above, but followed by the two membership selections and an
     * update of the bottom total only; the overlay totals are not changed.
     */
    private fun initMembershipDetailInfo() {
        if (!intent.getBooleanExtra("isvalet", false)) {
            info_promo_voucher.setPrice("Biaya Parkir Motor", ticket.price.toLong())
        } else {
            info_promo_voucher.setPrice("Biaya Valet", ticket.price.toLong())
        }
        if (ticket.discount_price > 0) {
            info_promo_voucher.setDiskon("Diskon", ticket.discount_price.toLong())
        }
        info_promo_voucher.setMembershipAvailable(membershipAvailable, membershipAvailable4w)
        priceBottom.text = info_promo_voucher.getTotalPayment()
    }

    /**
     * Fills the 2W membership view with the available list and switches the payment mode to
     * "MEMBERSHIP" without changing membershipAvailable.
     */
    override fun successGetValidateMembership(value: ValidateMembership) {
        btnMembershipAvailable.setMembershipViewKGListener(
            this,
            getTypeServiceByTicket(ticket.vehicleType),
            value.results
        )
        setMembershipPayment("MEMBERSHIP")
    }

    /**
     * The caller's membership was found among the available ones. The view is expanded, that
     * membership is stored before setMembershipPayment so the price rows can use it, and
     * productType is set to 1.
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
     * With no usable 2W membership, the first e-wallet is selected automatically once the list is
     * laid out, and the membership view is filled with an empty list.
     */
    override fun failedGetValidateMembership() {
        selectGopayFirstTime()
        btnMembershipAvailable.setMembershipViewKGListener(
            this,
            getTypeServiceByTicket(ticket.vehicleType),
            arrayListOf()
        )
    }


    /**
     * A membership picked in the 2W view replaces the stored one and switches the mode to
     * "MEMBERSHIP".
     */
    override fun onClickMembershipAvailable(membership: MembershipAvailable) {
        this.membershipAvailable = membership
        setMembershipPayment("MEMBERSHIP")
    }

    /**
     * Opens the library's membership screen in two-wheel mode.
     */
    override fun onClickGetMotoPass() {
        val intent = Intent(this, MembershipActivity::class.java)
        intent.putExtra(IntentKey.IS2W, true)
        startActivity(intent)
    }

    /**
     * A held promo cannot be combined with a membership, so it is marked not usable and a warning
     * is shown. Then cash and every list are deselected, the mode is stored, and the membership
     * price rows are drawn.
     */
    private fun setMembershipPayment(typeMembershipMethod: String) {
        if (promo != null) {
            btnPromo.notValidPromo(promo)
            failedValidatePromo = true
            top_coordinator.visibility = View.VISIBLE
            showSnackbar("Promo ini tidak berlaku untuk metode pembayaran ini. Periksa T&C promo untuk info lengkap.")
        }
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
     * Cash also marks a held promo as not usable. methodPayment is set to "cash" before
     * applyDiskon, because applyDiskon matches custom promos against the current mode.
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
     * Clears only the 4W membership field, but passes null for both memberships to the description
     * before redrawing the promo rows and totals.
     */
    private fun clearMembershipPayment() {
        membershipAvailable4w = null
        btnMembershipAvailable4w.clearMembership()

        info_promo_voucher.setMembershipAvailable(null, null)
        initPromoVoucherDetailInfo()
        initDescPrice()
    }

    // Block first time overlay
    private fun overlay(){
        // Holds the step across taps. The local function below captures it, so it keeps its value
        // between calls.
        var counter = 1

        // Each tap on the overlay advances the walkthrough by one step
        fun overlayClickEvent() {
            if(counter==1){
                counter ++

                findViewById<TextView>(R.id.tv_metode_pembayaran_footer_simpan_overlay).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.borderTunaiValet_overlay).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.layoutPaymentValet_overlay).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.expand_wallet_overlay).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.layout_arrow_tab).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.layoutPrice_overlay).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_arrow_detail_biaya).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_arrow_detail_biaya).visibility = View.VISIBLE

                findViewById<ScrollView>(R.id.scroll_activity_payment_method).post(Runnable
                {
                    // post runs the scroll after the pending layout pass, when the bottom position
                    // is known. Both the screen and the overlay scroll to their bottom, so the
                    // highlighted total is in view.
                    findViewById<ScrollView>(R.id.scroll_activity_payment_method).smoothScrollTo(5,findViewById<ScrollView>(R.id.scroll_activity_payment_method).bottom)
                })

                findViewById<ScrollView>(R.id.scroll_overlay_payment).post(Runnable
                {
                    findViewById<ScrollView>(R.id.scroll_overlay_payment).smoothScrollTo(5,findViewById<ScrollView>(R.id.scroll_overlay_payment).bottom)
                })



            }else if(counter == 2){
                counter++

                findViewById<LinearLayout>(R.id.layoutPrice_overlay).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_arrow_detail_biaya).visibility  = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_arrow_detail_biaya).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.footer_simpan_overlay).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_arrow_pembayaran).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_lakukan_pembayaran).visibility = View.VISIBLE

            }else if (counter == 3){
                // The third tap hides the whole overlay. counter is not increased here, so this
                // branch stays the current one.
                findViewById<RelativeLayout>(R.id.overlay_payment_method).visibility = View.GONE
            }
        }

        val sharedPref = Helpers.getSharedPref(this)
        // The preference is set to false before the overlay is shown, so the walkthrough appears
        // only the first time this screen opens with those preferences. Taps on the inner layout
        // and on the outer overlay both advance it.
        if(sharedPref.getBoolean("firstTime_payment_method", true)){

            val editor = sharedPref.edit()
            editor.putBoolean("firstTime_payment_method", false)
            editor.apply()

            findViewById<RelativeLayout>(R.id.overlay_payment_method).visibility = View.VISIBLE
            findViewById<TextView>(R.id.parking_name_overlay).text = ticket.parkingName
            findViewById<TextView>(R.id.adress_overlay).text = ticket.address
            findViewById<RelativeLayout>(R.id.relative_overlay_payment_method).setOnClickListener {
                overlayClickEvent()
            }
            findViewById<RelativeLayout>(R.id.overlay_payment_method).setOnClickListener {
                overlayClickEvent()
            }
        }
    }

    // End block first time overlay

    private fun convertPromoToPromoInvoice():PromoInvoiceRequest?{
        // Returns null when no promo is held. Otherwise it copies the fields of the last
        // validation request. If no validation request has been sent yet, the object returned is
        // empty. customer_email is set only when the ticket has a username.
        val promoInv = PromoInvoiceRequest()
        if(promo==null)
            return null
        validatePromoRequest?.let{
            promoInv.promo_id = it.promoId
            promoInv.transaction_type = it.transactionType
            promoInv.parking_code = it.parkingCode
            promoInv.req_code = it.reqCode
            promoInv.payment_method_id = it.paymentMethodId
            promoInv.brand_type = it.brandType
            promoInv.minimum_amount = it.minimumAmount.toString()
            ticket.username?.let { username->
                promoInv.customer_email = username
            }
        }

        return promoInv
    }

    /**
     * Id of the chosen 2W membership, or null when none is chosen.
     */
    private fun getMembership2WId():String? {
        return membershipAvailable?.id ?: return null
    }

    /**
     * Subscriber id of the chosen 4W membership, or null when none is chosen.
     */
    private fun getMembership4WId():String? {
        return membershipAvailable4w?.subscriberId?: return null
    }
    // End Block Membership

    private fun sendInvoiceDefault(transactionCode: String, amount: String, type: String) {
        // The amount is parsed as a double and then truncated, so "10000.0" becomes 10000 and
        // "9999.9" becomes 9999.
        request.amount = amount.toDouble().toInt()
        request.transactionCode = transactionCode
        request.type = type

        // Only the two membership types attach a membership id and set productType. Other types
        // leave membership_id at whatever an earlier call wrote.
        if(type == "MEMBERSHIP"){
            request.membership_id = getMembership2WId()
            productType = 1
        }
        if(type == "MEMBERSHIP_4W"){
            request.membership_id = getMembership4WId()
            productType = 2
        }

        val token = PreferenceManager.getDefaultSharedPreferences(this).getString("TOKEN","") ?: ""
        // The label "MotoPass" is the name onSuccesSendInvoiceCash checks when choosing between
        // returning home and showing the cash dialog.
        paymentPresenter.sendInvoiceDefault(token, request,"MotoPass")



        showLoading()
    }

    /**
     * Fills the 4W membership view with the available list; the mode and the stored membership are
     * not changed.
     */
    override fun successGetValidateMembership4W(value: ValidateMembership4W) {
        findViewById<MembershipAvailable4WViewKG>(R.id.btnMembershipAvailable4w).setMembership4WViewKGListener(this,getTypeServiceByTicket(ticket.vehicleType),value.results)
    }

    /**
     * The caller's 4W membership was found. The view is expanded, the membership is stored before
     * switching the mode to "MEMBERSHIP_4W", and productType is set to 2.
     */
    override fun successGetValidateMembership4W(
        value: ValidateMembership4W,
        membershipAvailable: MembershipAvailable4W
    ) {
        findViewById<MembershipAvailable4WViewKG>(R.id.btnMembershipAvailable4w).setMembership4WViewKGListener(this,getTypeServiceByTicket(ticket.vehicleType),value.results)
        findViewById<MembershipAvailable4WViewKG>(R.id.btnMembershipAvailable4w).expandMore()
        membershipAvailable4w = membershipAvailable
        setMembershipPayment("MEMBERSHIP_4W")
        productType = 2
    }

    /**
     * With no usable 4W membership, the view is filled with an empty list. Unlike the 2W failure,
     * no wallet is selected.
     */
    override fun failedGetValidateMembership4W() {
        findViewById<MembershipAvailable4WViewKG>(R.id.btnMembershipAvailable4w).setMembership4WViewKGListener(this,getTypeServiceByTicket(ticket.vehicleType),ArrayList())
    }

    /**
     * A 4W membership picked in the view replaces the stored one and switches the mode.
     */
    override fun onClickMembershipAvailable4W(membership: MembershipAvailable4W) {
        membershipAvailable4w = membership
        setMembershipPayment("MEMBERSHIP_4W")
    }

    /**
     * Runs once, on the next layout pass of the e-wallet list. If any item views exist, the first
     * one is clicked as if the user tapped it. The listener removes itself in either case, so an
     * empty list at that moment means nothing is selected.
     */
    private fun selectGopayFirstTime() {
        findViewById<RecyclerView>(R.id.rv_wallet).viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (findViewById<RecyclerView>(R.id.rv_wallet).childCount > 0)
                    findViewById<RecyclerView>(R.id.rv_wallet).findViewHolderForLayoutPosition(0)?.itemView?.performClick()
                findViewById<RecyclerView>(R.id.rv_wallet).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Redraws the price rows and all total labels from the ticket. Outside valet mode, vehicle
     * type "MG" gets the large-motorbike label and any other type the small one. discount_price
     * takes priority over promo_value. totalAllPrice is refreshed from ticket.total here.
     */
    private fun initDescPrice(){
        if(!intent.getBooleanExtra("isvalet", false)){

            if(ticket.vehicleType=="MG"){
            findViewById<PaymentDescription>(R.id.payment_desc).setPrice("Biaya Parkir Motor Besar", ticket.price.toLong())
            findViewById<TextView>(R.id.tvValetPriceDescBottom).text = "Total Biaya Parkir Motor"
            findViewById<TextView>(R.id.tvValetPriceDescBottom_overlay).text = "Total Biaya Parkir Motor"
            findViewById<TextView>(R.id.tvValetPriceDesc_overlay).text = "Biaya Parkir Motor Besar"
        }
        else{

            findViewById<PaymentDescription>(R.id.payment_desc).setPrice("Biaya Parkir Motor Kecil", ticket.price.toLong())
            findViewById<TextView>(R.id.tvValetPriceDescBottom).text = "Total Biaya Parkir Motor"
            findViewById<TextView>(R.id.tvValetPriceDescBottom_overlay).text = "Total Biaya Parkir Motor"
            findViewById<TextView>(R.id.tvValetPriceDesc_overlay).text = "Biaya Parkir Motor Kecil"
        }
            findViewById<TextView>(R.id.tvPriceValet_overlay).text = ticket.price.toLong().convertToRp()
    }
        else{

            findViewById<PaymentDescription>(R.id.payment_desc).setPrice("Biaya Valet", ticket.price.toLong())

            findViewById<TextView>(R.id.tvValetPriceDesc_overlay).text = "Biaya Valet"
            findViewById<TextView>(R.id.tvPriceValet_overlay).text = ticket.price.toLong().convertToRp()

            findViewById<TextView>(R.id.tvValetPriceDescBottom).text = "Total Biaya Valet"
            findViewById<TextView>(R.id.tvValetPriceDescBottom_overlay).text = "Total Biaya Valet"
        }
            if(ticket.discount_price>0) {
                findViewById<PaymentDescription>(R.id.payment_desc).setDiskon("Diskon", ticket.discount_price.toLong())
                findViewById<TextView>(R.id.amountVoucher_overlay).text = "- " + ticket.discount_price.convertToRp()
            }
            else if(ticket.promo_value>0){
                findViewById<PaymentDescription>(R.id.payment_desc).setDiskon("Diskon", ticket.promo_value.toLong())
                findViewById<TextView>(R.id.amountVoucher_overlay).text = "- " +ticket.promo_value.convertToRp()
            }

            totalAllPrice = ticket.total

            // A validated promo removes any 4W membership and is applied before the totals are
            // read, so all three total labels show the promo price.
            if(validatePromo!=null) {
                membershipAvailable4w = null
                findViewById<MembershipAvailable4WViewKG>(R.id.btnMembershipAvailable4w).clearMembership()

                findViewById<PaymentDescription>(R.id.payment_desc).setValidatePromo(validatePromo)
                findViewById<TextView>(R.id.priceBottom_overlay).text = findViewById<PaymentDescription>(R.id.payment_desc).getTotalPayment()
                findViewById<TextView>(R.id.totalPrice_overlay).text = findViewById<PaymentDescription>(R.id.payment_desc).getTotalPayment()
                findViewById<TextView>(R.id.priceBottom).text = findViewById<PaymentDescription>(R.id.payment_desc).getTotalPayment()
            }
            else{
                findViewById<TextView>(R.id.priceBottom).text = findViewById<PaymentDescription>(R.id.payment_desc).getTotalPayment()
                findViewById<TextView>(R.id.priceBottom_overlay).text = findViewById<PaymentDescription>(R.id.payment_desc).getTotalPayment()
                findViewById<TextView>(R.id.totalPrice_overlay).text = findViewById<PaymentDescription>(R.id.payment_desc).getTotalPayment()
            }

    }

    /**
     * Membership version of initDescPrice. It uses the same labels and discount priority, adds the
     * membership rows, and updates only the bottom total.
     */
    private fun initMembershipPriceModified(){
        if(!intent.getBooleanExtra("isvalet", false)){
            if(ticket.vehicleType=="MG")
                findViewById<PaymentDescription>(R.id.payment_desc).setPrice("Biaya Parkir Motor Besar", ticket.price.toLong())
            else
                findViewById<PaymentDescription>(R.id.payment_desc).setPrice("Biaya Parkir Motor Kecil", ticket.price.toLong())
        }
        else{
            findViewById<PaymentDescription>(R.id.payment_desc).setPrice("Biaya Valet", ticket.price.toLong())
        }

        if(ticket.discount_price>0) {
            findViewById<PaymentDescription>(R.id.payment_desc).setDiskon("Diskon", ticket.discount_price.toLong())
        }
        else if(ticket.promo_value>0){
            findViewById<PaymentDescription>(R.id.payment_desc).setDiskon("Diskon", ticket.promo_value.toLong())
        }


        findViewById<PaymentDescription>(R.id.payment_desc).setMembershipAvailable(membershipAvailable,membershipAvailable4w)
        findViewById<TextView>(R.id.priceBottom).text = findViewById<PaymentDescription>(R.id.payment_desc).getTotalPayment()
    }

    /**
     * The discount comes only from ticket.scan, and a missing or non-positive value counts as 0.
     * The row is reset first, then set again by any custom promo whose payment_method equals
     * methodPayment, or, in e-wallet mode, the selected bank name, ignoring case. The size test
     * reads as (size ?: 0) > 0, because the elvis operator binds tighter than >.
     */
    private fun applyDiskon(isApply: Boolean) {
        val discount = if ((ticket.scan?.discount_price ?: 0) > 0) {
            ticket.scan?.discount_price ?: 0
        } else {
            0
        }
        findViewById<PaymentDescription>(R.id.payment_desc).setDiskon ("",0)
        if (isApply && discount > 0 && ticket.scan?.arrCustomPromo?.size ?: 0 > 0) {
            ticket.scan?.arrCustomPromo?.forEach { customPromo ->
                if(customPromo.payment_method.equals(methodPayment,true)){
                    findViewById<PaymentDescription>(R.id.payment_desc).setDiskon("Diskon",discount.toLong())
                }else if (methodPayment.equals("ewallet",true) && customPromo.payment_method
                        .equals(selectedItem?.bankName,true)) {
                    findViewById<PaymentDescription>(R.id.payment_desc).setDiskon("Diskon",discount.toLong())
                }
            }
        }

        findViewById<TextView>(R.id.priceBottom).text = findViewById<PaymentDescription>(R.id.payment_desc).getTotalPayment()
    }

    /**
     * Every resume checks the connection again and restarts the wallet registration check, whose
     * replies end in initEwalletPayment and a new merchant request.
     */
    override fun onResume() {
        super.onResume()
        if (!isInternetConnected())
            showConnLost()
        paymentPresenter.checkRegisterUrlAstraPay()
    }

    /**
     * Lets the promo presenter release its work after the activity itself is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        promoPresenter.onDestroy()
    }

    /**
     * Each listener returns false, so the touch still reaches the view's own handling and
     * scrolling and clicks keep working. Only the promo button's visibility is changed.
     */
    fun checkScroll(){
        findViewById<ScrollView>(R.id.scroll_activity_payment_method).setOnTouchListener { v, event ->
            touchEvent(event)
            false
        }

        findViewById<HeaderInfoView>(R.id.header_info).setOnTouchListener { v, event ->
            touchEvent(event)
            false
        }

        findViewById<MembershipAvailableViewKG>(R.id.btnMembershipAvailable).setOnTouchListener { v, event ->
            touchEvent(event)
            false
        }

        findViewById<MembershipAvailable4WViewKG>(R.id.btnMembershipAvailable4w).setOnTouchListener { v, event ->
            touchEvent(event)
            false
        }

        findViewById<RecyclerView>(R.id.rv_wallet).setOnTouchListener { v, event ->
            touchEvent(event)
            false
        }
        findViewById<RecyclerView>(R.id.rvCC).setOnTouchListener { v, event ->
            touchEvent(event)
            false
        }
        findViewById<RecyclerView>(R.id.rvVA).setOnTouchListener { v, event ->
            touchEvent(event)
            false
        }
        findViewById<PaymentDescription>(R.id.payment_desc).setOnTouchListener { v, event ->
            touchEvent(event)
            false
        }

        val v1 = layoutInflater.inflate(R.layout.membership_available_kg_view, null,)
        v1?.findViewById<LinearLayout>(R.id.lytMembership)?.setOnTouchListener { _, event ->
            touchEvent(event)
            false
        }

        val v2 = layoutInflater.inflate(R.layout.membership_available_4w_kg_view, null,)
        v2?.findViewById<LinearLayout>(R.id.lytMembership)?.setOnTouchListener { _, event ->
            touchEvent(event)
            false
        }
    }

    /**
     * Hides the floating promo button while a finger is down or moving, and shows it again when
     * the gesture ends or is cancelled.
     */
    private fun touchEvent(event: MotionEvent){
        when(event.action) {
            MotionEvent.ACTION_DOWN -> findViewById<PromoBottonViewKG>(R.id.btnPromo).visibility = View.GONE
            MotionEvent.ACTION_MOVE -> findViewById<PromoBottonViewKG>(R.id.btnPromo).visibility = View.GONE
            MotionEvent.ACTION_SCROLL -> findViewById<PromoBottonViewKG>(R.id.btnPromo).visibility = View.GONE

            MotionEvent.ACTION_UP -> findViewById<PromoBottonViewKG>(R.id.btnPromo).visibility = View.VISIBLE
            MotionEvent.ACTION_CANCEL -> findViewById<PromoBottonViewKG>(R.id.btnPromo).visibility = View.VISIBLE
        }
    }

    /**
     * Layout that BaseActivity uses for this screen. The synthetic view properties imported at the
     * top point at this same layout.
     */
    override fun getActivityView(): Int = R.layout.activity_payment_method_valet_new
}
