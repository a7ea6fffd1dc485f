/*
 * Lets the user pick how to pay for a parking booking or an existing ticket: cash, a
 * virtual-account bank, or a card merchant. It then either creates the booking first or works
 * directly on a ticket code. On start, initView reads the launching intent, fills the price views
 * and asks the payment presenter for the merchant lists, which come back through
 * drawListMerchantCC and drawListMerchantVA. The adapter callbacks and the cash row together keep
 * methodPayment and selectedItem in step. The pay button routes through booking, the confirmation
 * dialog and sendConfirmation, ending in an invoice screen, a card payment web page, or a cash
 * invoice followed by a success dialog.
 */
package id.quadador.cariparkir.consumer.modules.booking.paymentmethod

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.ConfirmationDialog
import id.quadador.cariparkir.consumer.domain.model.Invoice
import id.quadador.cariparkir.consumer.domain.model.MerchantPayment
import id.quadador.cariparkir.consumer.domain.model.ParkDetail
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentCCAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentVAAdapter
import id.quadador.cariparkir.consumer.domain.model.request.InvoiceRequest
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.ahass.onboard.SyaratKetentuanActivity
import id.quadador.cariparkir.consumer.modules.booking.BookingContract
import id.quadador.cariparkir.consumer.modules.booking.BookingPresenter
import id.quadador.cariparkir.consumer.modules.booking.FailedBookingDialog
import id.quadador.cariparkir.consumer.modules.booking.SuccessBookingDialog
import id.quadador.cariparkir.consumer.modules.booking.invoice.InvoiceActivity
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository

import io.realm.Realm

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import org.jetbrains.anko.backgroundDrawable

/**
 * Acts as the view for both the booking and payment presenters, as the check listener for both
 * merchant adapters, and as the confirmation callback for ConfirmationDialog, so results from all
 * of them land in the methods below.
 */
class PaymentMethodParkingActivity : BaseActivity(),
    BookingContract.View,
    PaymentMethodParkingContract.View,
    MerchantPaymentCCAdapter.OnItemCheckListener,
    MerchantPaymentVAAdapter.OnItemCheckListener,
    ConfirmationDialog.setConfirmation {



    /**
     * True when the intent carries an existing ticket ("fromticket"). In that case no booking is
     * made and codeTicket is paid for directly.
     */
    private var fromTicket = false

    private lateinit var realm: Realm

    /**
     * Holds the ticket returned by onBookingSuccess. Until then it is an empty Ticket, which
     * getUrlSuccess and onSuccesSendInvoiceCash still pass on in the new-booking flow.
     */
    private var passTicket: Ticket = Ticket()

    /**
     * One of "cash", "va" or "cc". It starts as "cash" to match the cash radio button, which
     * onBindView checks at start.
     */
    private var methodPayment: String = "cash"

    private lateinit var rvCC: RecyclerView
    private lateinit var rvVA: RecyclerView

    /**
     * Set only together with methodPayment becoming "va" or "cc" in the adapter callbacks. So
     * every selectedItem!! reached under those methods finds a value.
     */
    private var selectedItem: MerchantPayment? = null;

    private var valetPrice: Int = 0

    private val bookingPresenter: BookingContract.Presenter =
        BookingPresenter(this, ApiHelper.getInstance(this))
    private val paymentPresenter: PaymentMethodParkingContract.Presenter =
        PaymentMethodParkingPresenter(this, ApiHelper.getInstance(this))

    /**
     * The adapters are built over these two list instances, so filling the lists in place is how
     * merchant data reaches them.
     */
    private val arrayListMerchantCC = ArrayList<MerchantPayment>()
    private val arrayListMerchantVA = ArrayList<MerchantPayment>()

    private val adapterListMerchantVA = MerchantPaymentVAAdapter(arrayListMerchantVA, this)
    private val adapterListMerchantCC = MerchantPaymentCCAdapter(arrayListMerchantCC, this)

    override fun getActivityView(): Int {
        return R.layout.activity_payment_method_valet
    }

    /**
     * A card merchant was picked, so the VA list is redrawn and the cash button unchecked, leaving
     * only one choice shown as active.
     */
    override fun ccOnItemCheck(item: MerchantPayment) {
        adapterListMerchantVA.reDraw()
        findViewById<AppCompatRadioButton>(R.id.radiobutton).setChecked(false)
        methodPayment = "cc"
        selectedItem = item
    }

    override fun vaOnItemCheck(item: MerchantPayment) {
        adapterListMerchantCC.reDraw()
        findViewById<AppCompatRadioButton>(R.id.radiobutton).setChecked(false)
        methodPayment = "va"
        selectedItem = item
    }

    /**
     * Wiring order matters: the checked-change listener is attached before setChecked(true) so the
     * first check already swaps in the highlighted border drawable.
     */
    override fun onBindView() {
        initView()

        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<AppCompatRadioButton>(R.id.radiobutton).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                (findViewById<RelativeLayout>(R.id.borderTunaiValet) as View).backgroundDrawable =
                    resources.getDrawable(
                        R.drawable.bg_semi_rect_shadow_fix
                    )
            } else {
                (findViewById<RelativeLayout>(R.id.borderTunaiValet) as View).backgroundDrawable =
                    resources.getDrawable(
                        R.drawable.bg_rounded_white_stroke_gray
                    )
            }
        }
        findViewById<AppCompatRadioButton>(R.id.radiobutton).setChecked(true)
        // The radio button itself cannot be tapped. Cash is chosen only through the surrounding
        // row below, which also resets both merchant lists.
        findViewById<AppCompatRadioButton>(R.id.radiobutton).setClickable(false)

        findViewById<RelativeLayout>(R.id.borderTunaiValet).setOnClickListener {
            // Acts only when cash is not already chosen, so tapping an already-selected cash row
            // does not redraw the lists again.
            if (!findViewById<AppCompatRadioButton>(R.id.radiobutton).isChecked) {
                findViewById<AppCompatRadioButton>(R.id.radiobutton).setChecked(true)
                adapterListMerchantCC.reDraw()
                adapterListMerchantVA.reDraw()
                methodPayment = "cash"
            }
        }
        initTnc()
    }

    private fun initTnc() {

        // Overriding updateDrawState without calling super replaces ClickableSpan's default link
        // styling, which includes the underline. That is why a separate UnderlineSpan is added
        // further down.
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {

                val i = Intent(this@PaymentMethodParkingActivity, SyaratKetentuanActivity::class.java)

                i.putExtra(
                    "url",
                    "https://files.examplepark.example/pmt_terms_and_conditions.html"
                )
                startActivity(i)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(
                    this@PaymentMethodParkingActivity,
                    R.color.black
                )
            }
        }

        val ss = SpannableString("Syarat & Ketentuan Pembayaran di ExamplePark.")

        val sentenceBeforeSpan = "Dengan melanjutkan, saya telah membaca dan menyetujui $ss"
        val spannable = Spannable.Factory.getInstance().newSpannable(sentenceBeforeSpan)

        // The span starts where "Syarat" first appears in the sentence and runs for the length of
        // ss. It therefore covers the whole appended phrase, including its trailing full stop.
        spannable.setSpan(
            clickableSpan,
            sentenceBeforeSpan.indexOf("Syarat"),
            sentenceBeforeSpan.indexOf("Syarat") + ss.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            UnderlineSpan(), sentenceBeforeSpan.indexOf("Syarat"),
            sentenceBeforeSpan.indexOf("Syarat") + ss.length, 0
        )
        findViewById<TextView>(R.id.tnc).text = spannable
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        findViewById<TextView>(R.id.tnc).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Booking inputs read from the intent in the new-booking flow. In the ticket flow they keep
     * these defaults, and only codeTicket is set.
     */
    private var timeStamp: Long = 0
    private var parkingLocation: String = ""
    private var consumerQrCode: String = ""
    private var regCode: String = ""
    private var vehicle: String = ""
    private var vType: String = ""
    private var locationId: String = ""
    var codeTicket = ""
    private fun changeToInvoice(
        trxCode: String,
        price: String,
        bankCode: String,
        source: String
    ) {
        val i = Intent(this, InvoiceActivity::class.java)
        i.putExtra("transaction_code", trxCode)
        i.putExtra("amount", price)
        i.putExtra("bank_code", bankCode)
        i.putExtra("source", source)
        startActivity(i)
    }

    /**
     * Builds a card invoice request and asks the presenter for a payment URL, which arrives in
     * getUrlSuccess. price must be an integer string; every caller passes Int.toString(), so
     * toInt() parses it.
     */
    private fun getUrlCC(
        trxCode: String,
        price: String,
        bankCode: String,
        source: String
    ) {
        val ivRequest = InvoiceRequest()
        ivRequest.amount = price.toInt()
        ivRequest.transactionCode = trxCode
        ivRequest.source = source
        ivRequest.bankCode = bankCode

        // getString with a non-null default returns that default when the key is absent, so the !!
        // on the next line does not throw on a missing token.
        val token = PreferenceManager.getDefaultSharedPreferences(this).getString("TOKEN", "")
        paymentPresenter.getUrlCC(token!!, ivRequest)
        showLoading()
    }

    /**
     * Cash counterpart of getUrlCC with no bank code. The presenter answers through
     * onSuccesSendInvoiceCash.
     */
    private fun sendInvoiceCash(
        trxCode: String,
        price: String,
        source: String
    ) {
        val ivRequest = InvoiceRequest()
        ivRequest.amount = price.toInt()
        ivRequest.transactionCode = trxCode
        ivRequest.source = source

        val token = PreferenceManager.getDefaultSharedPreferences(this).getString("TOKEN", "")
        paymentPresenter.sendInvoiceCash(token!!, ivRequest, "Cash")
        showLoading()
    }

    private fun initView() {
        fromTicket = intent.getBooleanExtra("fromticket", false)
        // In the new-booking flow every string extra is required: each !! throws if the launching
        // screen left one out. valetPrice falls back to 0.
        if (!fromTicket) {
            timeStamp = intent.getLongExtra("timestamp", 0)
            parkingLocation = intent.getStringExtra("parkinglocation")!!
            consumerQrCode = intent.getStringExtra("consumerqrcode")!!
            regCode = intent.getStringExtra("regcode")!!
            vType = intent.getStringExtra("vtype")!!
            vehicle = intent.getStringExtra("vehicle")!!
            locationId = intent.getStringExtra("locationid")!!
            valetPrice = intent.getIntExtra("valetprice",0)
        } else {
            codeTicket = intent.getStringExtra("code")!!
            valetPrice = intent.getIntExtra("valetprice",0)
        }

        rvVA = findViewById(R.id.rvVA)
        rvCC = findViewById(R.id.rvCC)

        // When "isvalet" is false, the valet price rows, the bottom price and the terms line are
        // all hidden. The prices are still formatted only in the other branch.
        val showValetPrice = intent.getBooleanExtra("isvalet", false)
        if (!showValetPrice) {
            findViewById<LinearLayout>(R.id.layoutPaymentValet).visibility = View.GONE
            findViewById<TextView>(R.id.tvValetPriceDesc).visibility = View.GONE
            findViewById<TextView>(R.id.tvValetPriceDescBottom).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutPrice).visibility = View.GONE
            findViewById<TextView>(R.id.priceBottom).visibility = View.GONE
            findViewById<TextView>(R.id.tnc).visibility = View.GONE
        } else {
            // The Italian locale groups thousands with dots, so a valetPrice of 15000 is shown as
            // "Rp 15.000".
            val formatter = NumberFormat.getNumberInstance(Locale.ITALY) as DecimalFormat
            findViewById<TextView>(R.id.priceBottom).text =
                "Rp ${formatter.format(valetPrice)}"
            findViewById<TextView>(R.id.totalPrice).text =
                "Rp ${formatter.format(valetPrice)}"
            findViewById<TextView>(R.id.tvPriceValet).text =
                "Rp ${formatter.format(valetPrice)}"
            findViewById<LinearLayout>(R.id.layoutPaymentValet).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvValetPriceDesc).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvValetPriceDescBottom).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutPrice).visibility = View.VISIBLE
            findViewById<TextView>(R.id.priceBottom).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tnc).visibility = View.VISIBLE
        }

        val sharedPref =
            PreferenceManager.getDefaultSharedPreferences(this)
        val token = sharedPref.getString("TOKEN", "")


        // A single loading indicator covers the merchant request. Each of the two draw callbacks
        // dismisses it.
        showLoading()
        paymentPresenter.getListMerchant(token!!, false)

        findViewById<AppCompatButton>(R.id.buttonLanjutBayar).setOnClickListener {
            // Cash on an existing ticket skips the dialog and goes straight into sendConfirmation.
            // Cash on a new booking books at once. Any merchant choice first shows
            // ConfirmationDialog, whose callback interface this activity implements through
            // sendConfirmation.
            if (methodPayment == "cash" && fromTicket) {
                sendConfirmation("OkPay")
            } else if (methodPayment == "cash") {
                bookingPresenter.booking(
                    parkingLocation,
                    consumerQrCode,
                    regCode,
                    timeStamp,
                    vType
                )
            } else {
                val dialog = ConfirmationDialog()
                dialog.show(supportFragmentManager, "confirmation_okpay")
            }
        }

    }

    /**
     * Records an analytics "booking" event with the user id from the Realm profile and the
     * location id, keeps the returned ticket, then continues with the chosen payment method using
     * the new transaction code.
     */
    override fun onBookingSuccess(result: Ticket, transactionCode: String) {
        val data = HashMap<String, Any>()
        realm = Realm.getDefaultInstance()
        val userProfileRepository = UserProfileRepository(realm)
        val userProfile = userProfileRepository.userProfile
        data["user_id"] = userProfile.id
        data["location_id"] = locationId
        AppsFlyerLib.getInstance().trackEvent(this@PaymentMethodParkingActivity, "booking", data)
        passTicket = result
        // The bank code sent on for a new booking comes from selectedItem, and the source is a
        // fixed literal. The amount is the ticket's valet price returned by the booking call,
        // not the valetPrice extra.
        if (methodPayment == "va") {
            changeToInvoice(transactionCode, result.valetPrice.toString(), selectedItem!!.bankCode, "CP")
        } else if (methodPayment == "cc") {
            getUrlCC(transactionCode, result.valetPrice.toString(), selectedItem!!.bankCode, "CP")
        } else {
            sendInvoiceCash(transactionCode, result.valetPrice.toString(), "CP")
        }
    }

    /**
     * Only the text "OkPay" does anything. For a new booking all three methods make the same
     * booking call, and onBookingSuccess then branches on methodPayment. For an existing ticket
     * the branch happens here, using codeTicket and the valetPrice extra.
     */
    override fun sendConfirmation(text: String) {
        if (text == "OkPay") {
            if (!fromTicket) {
                when (methodPayment) {
                    "cash" -> {
                        bookingPresenter.booking(
                            parkingLocation,
                            consumerQrCode,
                            regCode,
                            timeStamp,
                            vType
                        )
                    }
                    "va" -> {
                        bookingPresenter.booking(
                            parkingLocation,
                            consumerQrCode,
                            regCode,
                            timeStamp,
                            vType
                        )
                    }
                    "cc" -> {
                        bookingPresenter.booking(
                            parkingLocation,
                            consumerQrCode,
                            regCode,
                            timeStamp,
                            vType
                        )
                    }
                }
            } else {
                when (methodPayment) {
                    "cash" -> {
                        // Writing "changePay" into this activity's own intent is what makes
                        // onSuccesSendInvoiceCash take the existing-ticket branch later. Only the
                        // cash path in the ticket flow sets it.
                        intent.putExtra("changePay", true)
                        sendInvoiceCash(codeTicket, valetPrice.toString(), "CP")
                    }
                    "va" -> {
                        changeToInvoice(
                            codeTicket,
                            valetPrice.toString(),
                            selectedItem!!.bankCode,
                            "CP"
                        )
                    }
                    "cc" -> {
                        getUrlCC(
                            codeTicket,
                            valetPrice.toString(),
                            selectedItem!!.bankCode,
                            "CP"
                        )
                    }
                }
            }
        }
    }

    override fun drawListEwallet(listMerchant: ArrayList<MerchantPayment>) {
    }

    override fun openDetailParking(result: ParkDetail) {
        TODO("not implemented")
    }

    override fun onFailureGetParkingDetailbyQr() {
        TODO("not implemented")
    }

    override fun onFailedBooking() {
        // The booking failure dialog receives vehicle, which is empty in the ticket flow because
        // initView does not read it there.
        FailedBookingDialog(this, vehicle).show()
    }

    override fun updateInvoice(result: Invoice) {

    }

    /**
     * Appends the card merchants to the list the adapter already holds, then attaches the adapter
     * and a vertical layout manager. Nested scrolling is off so the list scrolls with the
     * enclosing layout.
     */
    override fun drawListMerchantCC(listMerchant: ArrayList<MerchantPayment>) {
        arrayListMerchantCC.addAll(listMerchant)
        rvCC.setNestedScrollingEnabled(false)
        rvCC.adapter = adapterListMerchantCC
        rvCC.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapterListMerchantCC.notifyDataSetChanged()
        dismissLoading()
    }

    override fun drawListMerchantVA(listMerchant: ArrayList<MerchantPayment>) {
        arrayListMerchantVA.addAll(listMerchant)
        rvVA.setNestedScrollingEnabled(false)
        rvVA.adapter = adapterListMerchantVA
        rvVA.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapterListMerchantVA.notifyDataSetChanged()
        dismissLoading()
    }

    /**
     * Shared failure path for presenter calls. It clears the loading indicator so a failed request
     * does not leave it spinning.
     */
    override fun viewFailed(message: String) {
        dismissLoading()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun viewFailedLimit(message: String, result: String) {
    }

    override fun failedRegisterAstraPay(errorBodyMessage: String) {
    }

    override fun successCheckRegisterAstraPay(value: ResponseRegisterAstraPay) {
        TODO("Not yet implemented")
    }

    override fun successGetRegisterAstraPay(value: ResponseRegisterAstraPay) {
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

    override fun successCancelDeleteAccount(value: Response) {
        TODO("Not yet implemented")
    }

    override fun failedCancelDeleteAccount(message: String) {
        TODO("Not yet implemented")
    }

    /**
     * Opens the card payment page with the URL from the presenter. The ticket is passed along so
     * the next screen has the booking details.
     */
    override fun getUrlSuccess(url: String) {
        val i = Intent(this, WebViewActivity::class.java)
        i.putExtra("urlEspay", url)
        // The ticket is only filled in after onBookingSuccess. In the ticket flow, the ticket from
        // the launching intent is passed instead.
        val ticket = if (fromTicket) intent.getSerializableExtra("ticket") ?: passTicket else passTicket
        i.putExtra("ticket", ticket)
        startActivity(i)
        dismissLoading()
    }

    /**
     * When "changePay" was set, the invoice data is copied onto the ticket passed in the intent.
     * That ticket extra must then be present, or the cast fails. Otherwise it is copied onto
     * passTicket from onBookingSuccess. Either way, the invoice type, order id and amount
     * overwrite the ticket's own values before the success dialog is shown.
     */
    override fun onSuccesSendInvoiceCash(result: Invoice, paymentMethod: String) {
        if (intent.getBooleanExtra("changePay",false)) {
            val ticket = intent.getSerializableExtra("ticket") as Ticket
            ticket.paymentMethod = result.type
            ticket.orderId = result.orderID
            ticket.valetPrice = result.amount
            SuccessBookingDialog(this, ticket).show()
        } else {
            passTicket.paymentMethod = result.type
            passTicket.orderId = result.orderID
            passTicket.valetPrice = result.amount
            SuccessBookingDialog(this, passTicket).show()
        }
    }


}
