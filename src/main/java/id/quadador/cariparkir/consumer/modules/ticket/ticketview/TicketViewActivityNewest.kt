/*
 * Shows one parking e-ticket. The ticket comes from a JSON "ticket" intent extra; when that is
 * absent, TicketPresenter is asked to fetch it by "tx_code" or, failing that, by "id". Once a
 * Ticket is parsed, the screen fills in its details, payment status, expandable sections and
 * contact and navigation actions. The presenter answers through the TicketContract.View overrides.
 * updateFromNotif replaces the ticket and reruns onBindView, and onUpdateStatusPayment redraws the
 * status. ticketObj is lateinit, so every drawing step and click handler depends on initTiket
 * having parsed it first.
 */
package id.quadador.cariparkir.consumer.modules.ticket.ticketview

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.appsflyer.AppsFlyerLib
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.model.response.order.DetailOrderTwoW

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.CheckInOutDialog
import id.quadador.cariparkir.consumer.domain.model.ConfirmationDialog
import id.quadador.cariparkir.consumer.domain.model.Invoice
import id.quadador.cariparkir.consumer.domain.model.ParkDetail
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.booking.invoice.InvoiceActivity
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.PaymentMethodParkingNewActivity
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.SuccessPayDialog
import id.quadador.cariparkir.consumer.modules.caripromo.model.AddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.RedeemCariPromoResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.ReedemGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.TransactionOrderByOrderIdResponse
import id.quadador.cariparkir.consumer.modules.direction.DirectionActivity
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.ticket.TicketContract
import id.quadador.cariparkir.consumer.modules.ticket.TicketPresenter
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.Helpers
import id.quadador.cariparkir.consumer.utils.TimeHelper
import id.quadador.cariparkir.consumer.utils.currencyFormatter
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.disposables.Disposable
import io.realm.Realm

import java.net.SocketTimeoutException
import java.util.Calendar

import retrofit2.HttpException

/**
 * Implements ConfirmationDialog.setConfirmation so the cancel and change-method dialogs can report
 * back through sendConfirmation, and TicketContract.View so TicketPresenter can push results into
 * the screen.
 */
class TicketViewActivityNewest : BaseActivity(),
    ConfirmationDialog.setConfirmation, TicketContract.View {
    /**
     * When true, back and a successful cancel open the ticket tab of NewHomeActivity instead of
     * just finishing. It is set from the "backtoticket" extra or by updateFromNotif.
     */
    private var backToTicket = false
    /**
     * Set only by updateFromNotif. It makes onBindView request a fresh payment status and lets
     * onUpdateStatusPayment show the payment success dialog.
     */
    var fromNotif = false
    /**
     * Holds the subscription of the latest getNavitage request; each call overwrites it.
     */
    private var disposable: Disposable? = null
    /**
     * Raw ticket JSON. While empty, initTiket fetches the ticket instead of parsing it. It is also
     * handed unchanged to SuccessPayDialog.
     */
    private var ticket = ""
    private lateinit var ticketObj: Ticket
    /**
     * Read only in the display branch used for tickets fetched by "id". "C" shows the car icon and
     * text; any other value, including null, shows the motorbike ones.
     */
    private var typeVehicle: String? = ""
    private var status: String? = ""
    /**
     * One helper shared by the presenter and by getNavitage, which calls the park-detail endpoint
     * directly.
     */
    private var apiHelper = ApiHelper.getInstance(this)
    private val presenter = TicketPresenter(this, apiHelper)
    /**
     * txCode and idMobiPay stay "" when the ticket arrives as JSON. Together they choose which
     * Ticket fields are displayed and which status vocabulary drawStatusPayment reads.
     */
    private var txCode: String? = ""
    private var idMobiPay: String? = ""

    /**
     * Order matters: the first-run overlay and connection notice come first, and drawing happens
     * only once a ticket is parsed. If initTiket returns false, nothing below runs until a
     * presenter callback such as updateFromNotif stores the ticket JSON and calls this method
     * again. On that second pass initTiket parses the JSON and returns true.
     */
    override fun onBindView() {
        overlay()
        if (!isInternetConnected()) {
            showConnLost()
        }

        // fromNotif is true only on a rerun from updateFromNotif; the refresh then runs before the
        // views are drawn.
        if (initTiket()) {
            if (fromNotif)
                getStatusUpdate()
            drawInfoTicket()
            setClickListener()
        }
    }

    /**
     * Returns true only when the ticket JSON is available and has been parsed into ticketObj.
     * Otherwise it starts a presenter request and returns false, leaving ticketObj unset. The
     * stored "TOKEN" preference, or "" when absent, is the access token for either request.
     */
    private fun initTiket(): Boolean {
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val accessToken = defaultSharedPreferences.getString("TOKEN", "") ?: ""
        if (intent.hasExtra("ticket")) {
            ticket = intent.getStringExtra("ticket")!!
        }
        if (intent.hasExtra("vehicle_type")) {
            typeVehicle = intent.getStringExtra("vehicle_type")
        }
        // A non-empty "tx_code" extra takes priority; otherwise the "id" extra is used. For
        // example, tx_code "ABC" with id "7" requests by code only.
        return if (ticket.isEmpty()) {
            txCode = intent.getStringExtra("tx_code")
            idMobiPay = intent.getStringExtra("id")
            if (txCode.isNullOrEmpty().not()) presenter.getDetailTicketFromCode(
                accessToken,
                "$txCode"
            )
            else presenter.getDetailTicketMobiPay(accessToken, "$idMobiPay")
            false
        } else {
            ticketObj = Gson().fromJson(ticket, Ticket::class.java)
            true
        }

    }

    /**
     * Fills the ticket card from ticketObj. The expiry check and status drawing run before the
     * fromHistory block, so the hiding done there wins over any visibility they set.
     */
    private fun drawInfoTicket() {
        setTicketPaidOrNot()
        val descPriceView = findViewById<CustomDescPriceView>(R.id.desc_price)
        // The price view receives the ticket here, before its rawValueTotal is read for the total
        // price below.
        descPriceView.setHargaAwal(ticketObj)
        drawStatusPayment()
        val fromHistory = intent.getBooleanExtra("fromHistory", false)
        backToTicket = intent.getBooleanExtra("backtoticket", false)
        // History view: hides the refresh icon, footer, countdown, cancel and change-method
        // buttons and the status block, which drawStatusPayment may just have shown.
        if (fromHistory) {
            findViewById<ImageView>(R.id.autorenew).visibility = View.GONE
            findViewById<View>(R.id.footer).visibility = View.GONE
            findViewById<View>(R.id.timeLeft).visibility = View.GONE
            findViewById<View>(R.id.btnBatal).visibility = View.GONE
            findViewById<View>(R.id.buttonChangeMethod).visibility = View.GONE
            findViewById<View>(R.id.statusPayment).visibility = View.GONE

        }
        // True only for tickets fetched by "id": txCode is null or empty and idMobiPay is not "".
        // With JSON from the intent both are "", and with a tx_code txCode is set, so those cases
        // take the else branch. That branch uses the other field set, with checkIn formatted as a
        // date instead of the preformatted orderDate.
        if (txCode.isNullOrEmpty() && idMobiPay != "") {
            findViewById<TextView>(R.id.tvTotalPrice).text =
                "Rp ${findViewById<CustomDescPriceView>(R.id.desc_price).rawValueTotal.currencyFormatter()}"
            findViewById<TextView>(R.id.tvTotalPrice).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvParkingName).text = ticketObj.parkingLocationTicket
            findViewById<TextView>(R.id.tvAddress).text = ticketObj.addressParkingLocation
            findViewById<TextView>(R.id.tvOrderID).text = ticketObj.orderId
            findViewById<TextView>(R.id.tvVehicle).text =
                "${ticketObj.brandName} | ${ticketObj.vehicleRegCode}"
            findViewById<TextView>(R.id.tvDateBooked).text = ticketObj.orderDate
            if (typeVehicle == "C") {
                findViewById<ImageView>(R.id.icVehicle).setImageResource(R.drawable.ic_car)
                findViewById<TextView>(R.id.tvDescTicket).text = "Tiket Parkir Mobil "
            } else {
                findViewById<ImageView>(R.id.icVehicle).setImageResource(R.drawable.ic_motor)
                findViewById<TextView>(R.id.tvDescTicket).text = "Tiket Parkir Motor"
            }
        } else {
            findViewById<TextView>(R.id.tvTotalPrice).text =
                "Rp ${findViewById<CustomDescPriceView>(R.id.desc_price).rawValueTotal.currencyFormatter()}"
            findViewById<TextView>(R.id.tvTotalPrice).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvParkingName).text = ticketObj.parkingName
            findViewById<TextView>(R.id.tvAddress).text = ticketObj.address
            findViewById<TextView>(R.id.tvOrderID).text = ticketObj.order_id
            findViewById<TextView>(R.id.tvVehicle).text =
                "${ticketObj.brandType} | ${ticketObj.reg_code}"
            findViewById<TextView>(R.id.tvDateBooked).text =
                TimeHelper.getDateFormated("d MMMM yyyy, HH:mm", ticketObj.checkIn)
            val vehicleType = ticketObj.vehicleType
            // Here the vehicle type comes from the ticket itself rather than the "vehicle_type"
            // extra; only "C" exactly counts as a car.
            if (vehicleType == "C") {
                findViewById<ImageView>(R.id.icVehicle).setImageResource(R.drawable.ic_car)
                findViewById<TextView>(R.id.tvDescTicket).text = "Tiket Parkir Mobil "
            } else {
                findViewById<ImageView>(R.id.icVehicle).setImageResource(R.drawable.ic_motor)
                findViewById<TextView>(R.id.tvDescTicket).text = "Tiket Parkir Motor"
            }

        }

    }

    /**
     * Compares the check-in time with now, split into hour, minute and second parts. Kotlin's %
     * keeps the sign of the dividend, so any part goes negative once check-in is at least a second
     * in the past. For example, dt = -90000 ms gives seconds -30, minutes -1 and hours 0, which
     * swaps in the notice text and hides the countdown and footer. A future check-in, or one less
     * than a second past, leaves everything as is.
     */
    private fun setTicketPaidOrNot() {
        val cal = Calendar.getInstance()
        val dt = ticketObj.checkIn - cal.timeInMillis
        val seconds = dt / 1000 % 60
        val minutes = dt / (60 * 1000) % 60
        val hours = dt / (60 * 60 * 1000) % 24
        if (hours < 0 || minutes < 0 || seconds < 0) {
            findViewById<TextView>(R.id.tvDescTime).text =
                "e-Tiket ini sudah kadaluwarsa, mulai pesan lagi parkiran ini atau parkiran lain di CariParkir."
            findViewById<TextView>(R.id.tvTimeLeft).visibility = View.GONE
            findViewById<View>(R.id.footer).visibility = View.GONE
        }
    }


    /**
     * Wires every tap handler. The four open flags are locals captured by the expander lambdas, so
     * each section starts closed and tracks its own state. Each expander swaps its down and up
     * arrows along with its content.
     */
    private fun setClickListener() {
        var isInfoPriceOpen = false
        var isInfoTermOpen = false
        var isInfoHowToOpen = false
        var isInfoHelpOpen = false

        findViewById<AppCompatButton>(R.id.btnInfoPrice).setOnClickListener {
            if (!isInfoPriceOpen) {
                //if price open, change arrow to up
                findViewById<CustomDescPriceView>(R.id.desc_price).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.expandMore).visibility = View.GONE
                findViewById<ImageView>(R.id.expandLess).visibility = View.VISIBLE
                isInfoPriceOpen = true
            } else {
                //if price close, change arrow to down
                findViewById<CustomDescPriceView>(R.id.desc_price).visibility = View.GONE
                findViewById<ImageView>(R.id.expandMore).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.expandLess).visibility = View.GONE
                isInfoPriceOpen = false
            }
        }

        findViewById<AppCompatButton>(R.id.btnInfoTerm).setOnClickListener {
            if (!isInfoTermOpen) {
                // If terms open, change arrow to up
                isInfoTermOpen = true
                findViewById<LinearLayout>(R.id.layoutExpandTerm).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.expandMoreTerm).visibility = View.GONE
                findViewById<ImageView>(R.id.expandLessTerm).visibility = View.VISIBLE
            } else {
                // If terms close, change arrow to down
                isInfoTermOpen = false
                findViewById<LinearLayout>(R.id.layoutExpandTerm).visibility = View.GONE
                findViewById<ImageView>(R.id.expandMoreTerm).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.expandLessTerm).visibility = View.GONE
            }
        }

        findViewById<AppCompatButton>(R.id.btnInfoHowTo).setOnClickListener {
            if (!isInfoHowToOpen) {
                //If HowTo open, change arrow to up
                isInfoHowToOpen = true
                findViewById<LinearLayout>(R.id.layoutExpandHowTo).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.expandMoreHowTo).visibility = View.GONE
                findViewById<ImageView>(R.id.expandLessHowTo).visibility = View.VISIBLE
            } else {
                // If HowTo close, change arrow to Down
                isInfoHowToOpen = false
                findViewById<LinearLayout>(R.id.layoutExpandHowTo).visibility = View.GONE
                findViewById<ImageView>(R.id.expandMoreHowTo).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.expandLessHowTo).visibility = View.GONE
            }
        }

        findViewById<AppCompatButton>(R.id.btnInfoHelp).setOnClickListener {
            if (!isInfoHelpOpen) {
                //If expander help open, change arrow to up
                isInfoHelpOpen = true
                findViewById<TextView>(R.id.layoutExpandHelpTitle).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutExpandHelp1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutExpandHelp).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.expandMoreHelp).visibility = View.GONE
                findViewById<ImageView>(R.id.expandLessHelp).visibility = View.VISIBLE
            } else {
                // If expander help close, change arrow to down
                isInfoHelpOpen = false
                findViewById<TextView>(R.id.layoutExpandHelpTitle).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutExpandHelp1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutExpandHelp).visibility = View.GONE
                findViewById<ImageView>(R.id.expandMoreHelp).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.expandLessHelp).visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.btnWhatsApp).setOnClickListener {
            // WhatsApp expects an international number, so the first "08" becomes "628"; for
            // example "0812345" becomes "62812345". The call button below uses the number
            // unchanged.
            val strNumber = ticketObj.phoneNumber.replaceFirst("08", "628", false)
            val msg = getString(R.string.message_mitra)
            Helpers.connectViaWhatsApp(this, strNumber, msg)
        }

        findViewById<ImageView>(R.id.btnCall).setOnClickListener {
            Helpers.connectViaPhone(this, ticketObj.phoneNumber)
        }

        // Both navigation actions first fetch park details for ticketObj.parkingLocation. The icon
        // then opens driving directions in Google Maps, and the text link opens DirectionActivity.
        findViewById<ImageView>(R.id.navigation).setOnClickListener {
            getNavitage(ticketObj.parkingLocation, true, ticketObj.secureId)
        }

        findViewById<TextView>(R.id.navigateToApp).setOnClickListener {
            getNavitage(ticketObj.parkingLocation, false, ticketObj.secureId)
        }

        // Shown with a different tag from the change-method dialog below. sendConfirmation reacts
        // to the "OkCancel" and "OkChange" answers.
        findViewById<AppCompatButton>(R.id.btnBatal).setOnClickListener {
            val dialog = DialogCancelBooking()
            dialog.show(this.supportFragmentManager, "confirmation_cancelbooking")
        }
        findViewById<AppCompatButton>(R.id.buttonChangeMethod).setOnClickListener {
            // Virtual-account payments ("va", any case) go straight to InvoiceActivity with the
            // ticket code; other methods ask for confirmation first.
            if (ticketObj.paymentMethod.equals("va", true)) {
                val intent = Intent(this, InvoiceActivity::class.java)
                intent.putExtra("code", ticketObj.code)
                startActivity(intent)
            } else {
                val dialog = DialogCancelBooking()
                dialog.show(this.supportFragmentManager, "confirmation_change")
            }
        }
        // Manual status refresh. rotateAnimation(true) makes this icon unclickable until
        // onUpdateStatusPayment stops the spin.
        findViewById<ImageView>(R.id.autorenew).setOnClickListener {
            getStatusUpdate()
        }
    }

    /**
     * Shows the tutorial overlay only while the "firsttime_open_ticket" flag is unset or true. The
     * flag is cleared as soon as the overlay appears, not when it is tapped, so leaving the screen
     * without tapping still counts as seen. A tap on the overlay hides it.
     */
    private fun overlay() {
        val sharedPreferences: SharedPreferences = Helpers.getSharedPref(this)
        val firstTimeKey = "firsttime_open_ticket"
        val firstTime = sharedPreferences.getBoolean(firstTimeKey, true)
        if (firstTime) {
            findViewById<CoordinatorLayout>(R.id.overlay_detail_etiket).visibility = View.VISIBLE
            val editor = sharedPreferences.edit()
            editor.putBoolean(firstTimeKey, false)
            editor.apply()
            findViewById<CoordinatorLayout>(R.id.overlay_detail_etiket).setOnClickListener {
                findViewById<CoordinatorLayout>(R.id.overlay_detail_etiket).visibility =
                    View.GONE
            }
        }
    }


    /**
     * Answers from the confirmation dialogs. "OkCancel" asks the presenter to cancel using the
     * ticket code and secureId. "OkChange" opens the payment method screen with the whole ticket
     * and its code. Any other text is ignored.
     */
    override fun sendConfirmation(text: String) {
        if (text == "OkCancel") {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
            val accessToken = defaultSharedPreferences.getString("TOKEN", "") ?: ""
            val code = ticketObj.code
            val secureId = ticketObj.secureId
            presenter.cancelTransBooking(accessToken, code, secureId)
        } else if (text == "OkChange") {
            val intent = Intent(this, PaymentMethodParkingNewActivity::class.java)
            intent.putExtra("fromticket", true)
            intent.putExtra("ticket", ticketObj)
            intent.putExtra("code", ticketObj.code)
            if (ticketObj.valetPrice != 0 || ticketObj.valetPrice == null) {
                // Valet extras are added only for car tickets ("c", any case), with valetDesc
                // passed as "valetprice".
                if (ticketObj.vehicleType.equals("c", true)) {
                    intent.putExtra("valetprice", ticketObj.valetDesc)
                    intent.putExtra("isvalet", true)
                }
            }
            startActivity(intent)
        }
    }

    /**
     * Called by the presenter with the latest status. The success dialog needs fromNotif and
     * exactly "S", while drawStatusPayment matches "s" in any case. Redrawing and button
     * visibility run on every update, and the refresh icon stops spinning afterwards.
     */
    override fun onUpdateStatusPayment(tx_status: String) {
        ticketObj.paymentStatus = tx_status
        if (fromNotif && tx_status == "S") {
            //show success
            showDialogSuccessPayment()
        }
        drawStatusPayment()
        onHideOrUnHideButton()
        rotateAnimation(false)
    }

    /**
     * Replaces the shown ticket with the JSON from the presenter and marks the activity's intent
     * with "successtransaction". It sends two analytics events: "payment_completed", then
     * "2W_TRANSACTION" for vehicle type "m" (any case) or "4W_TRANSACTION" otherwise. Because
     * ticket is now non-empty and fromNotif is true, the onBindView call at the end parses it,
     * refreshes the status and redraws.
     */
    override fun updateFromNotif(ticketJson: String) {
        backToTicket = true
        fromNotif = true

        this.ticket = ticketJson
        ticketObj = Gson().fromJson(ticket, Ticket::class.java)
        intent.putExtra("successtransaction", true)
        updateFromNotifSentEvent(this, "payment_completed")
        if (ticketObj.vehicleType.equals("m", true)) updateFromNotifSentEvent(
            this,
            "2W_TRANSACTION"
        )
        else updateFromNotifSentEvent(
            this,
            "4W_TRANSACTION"
        )
        showDialogSuccess()
        dismissLoading()
        onBindView()
    }

    /**
     * Sends an AppsFlyer "af_purchase" event with the ticket total as revenue in IDR, the order
     * id, the Realm user profile id, and the phone and username from LibextSDK. It throws if
     * LibextSDK has no user profile.
     */
    private fun updateFromNotifSentEvent(context: Context, eventName: String) {
        val realm = Realm.getDefaultInstance()
        val userProfileRepo = UserProfileRepository(realm)
        val user = userProfileRepo.userProfile
        val eventValue: MutableMap<String, Any?> = HashMap()
        eventValue["af_revenue"] = ticketObj.total
        eventValue["af_currency"] = "IDR"
        eventValue["af_customer_user_id"] = user.id
        eventValue["af_order_id"] = ticketObj.orderId
        eventValue["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
        eventValue["email"] = LibextSDK.getInstance().userProfile!!.username
        AppsFlyerLib.getInstance().trackEvent(context.applicationContext, "af_purchase", eventValue)
    }


    /**
     * true spins the refresh icon around its own centre, one full turn every 500 ms with no end,
     * and makes it unclickable. false stops the spin and re-enables taps.
     */
    override fun rotateAnimation(rotate: Boolean) {
        if (rotate) {
            val anim = RotateAnimation(
                0f,
                360f,
                RotateAnimation.RELATIVE_TO_SELF,
                .5f,
                RotateAnimation.RELATIVE_TO_SELF,
                .5f
            )
            anim.interpolator = LinearInterpolator()
            anim.duration = 500
            anim.repeatCount = Animation.INFINITE
            findViewById<ImageView>(R.id.autorenew).startAnimation(anim)
            findViewById<ImageView>(R.id.autorenew).isClickable = false
        } else {
            findViewById<ImageView>(R.id.autorenew).clearAnimation()
            findViewById<ImageView>(R.id.autorenew).isClickable = true
        }
    }

    /**
     * After a successful cancel, back handling applies, so backToTicket decides whether the ticket
     * tab opens or the screen just closes.
     */
    override fun successCancel() {
        dismissLoading()
        Toast.makeText(this, "Kamu berhasil membatalkan booking", Toast.LENGTH_LONG).show()
        onBackPressed()
    }

    override fun successGetDetail(value: DetailOrderFourW) {
        TODO("Not yet implemented")
    }

    override fun successGetDetailLockey(value: DetailOrderLockey) {
        TODO("Not yet implemented")
    }

    override fun successGetDetailMotoPass(value: DetailOrderTwoW) {
        TODO("Not yet implemented")
    }

    override fun failedGetDetail() {
        TODO("Not yet implemented")
    }

    override fun failedCancelTransaction(message: String) {
        TODO("Not yet implemented")
    }

    override fun successCancelTransaction(value: Response) {
        TODO("Not yet implemented")
    }

    override fun successChangePaymentLockey(value: LowkeyReserveResponse) {
        TODO("Not yet implemented")
    }

    override fun failedChangePaymentLockey(message: String) {
        TODO("Not yet implemented")
    }

    override fun successReedemGilaDiskon(value: ReedemGilaDiskon) {
        TODO("Not yet implemented")
    }

    override fun failedReedemGilaDiskon(message: String) {
        TODO("Not yet implemented")
    }

    override fun successGetDetailCariPromo(value: DetailCariPromo) {
        TODO("Not yet implemented")
    }

    override fun failedGetDetailCariPromo(message: String) {
        TODO("Not yet implemented")
    }

    override fun successChangeOrderCariPromo(value: AddTransactionOrder) {
        TODO("Not yet implemented")
    }

    override fun failedChangeOrderCariPromo(message: String) {
        TODO("Not yet implemented")
    }

    override fun successCancelPaymentCariPromo(message: String) {
        TODO("Not yet implemented")
    }

    override fun failedCancelPaymentCariPromo(message: String) {
        TODO("Not yet implemented")
    }

    override fun successGetTransactionOrderByOrderId(value: TransactionOrderByOrderIdResponse) {
        TODO("Not yet implemented")
    }

    override fun failedGetTransactionOrderByOrderId(message: String) {
        TODO("Not yet implemented")
    }

    override fun successRedeemVoucherCaripromo(message: RedeemCariPromoResponse) {
        TODO("Not yet implemented")
    }

    override fun failedRedeemVoucherCaripromo(message: String) {
        TODO("Not yet implemented")
    }

    override fun viewFailed(message: String) {
    }

    override fun failedCheckVa(mes: String) {
        //DO nothing
    }

    override fun loadTnC(html: String) {
        //do nothing
    }

    override fun updateInvoice(result: Invoice) {
        //do nothing
    }

    override fun promo2wValidity(promo2wJson: JsonObject) {
        //do nothing
    }

    /**
     * Opens the in-app direction screen with the fetched park detail as the "detailPark" extra.
     */
    fun goToNavigateApp(result: ParkDetail) {

        val intent = Intent(this, DirectionActivity::class.java)
        intent.putExtra("detailPark", result)
        startActivity(intent)

    }

    override fun getActivityView(): Int {
        return R.layout.activity_ticket_view_newest
    }

    /**
     * Shows loading, fetches park details for the given QR code and parses the first result entry
     * as ParkDetail. It then either opens Google Maps driving directions or calls goToNavigateApp.
     * Loading is dismissed on both success and failure. secureId is not used in this request.
     */
    private fun getNavitage(qrCode: String, navigateToGmap: Boolean, secureId: String) {
        showLoading()
        disposable = apiHelper.getDetailParkingQr(qrCode, object : ApiDataSource.Callback<id.quadador.cariparkir.consumer.domain.model.response.Response> {
            override fun onSuccess(value: id.quadador.cariparkir.consumer.domain.model.response.Response) {
                dismissLoading()
                val self = Gson().toJsonTree(value.result).asJsonArray
                // first park detail of the result, or an empty string when there is none
                val arrayParkDetail = (self?.get(0) ?: "").toString()
                val result = Gson().fromJson(arrayParkDetail, ParkDetail::class.java)

                if (navigateToGmap) {
                    // latLon is expected as "lat,lon"; for example "-6.2,106.8" becomes
                    // destination -6.2,106.8.
                    val latLon: List<String>? = result.latLon?.split(",")
                    val strUri =
                        "https://www.google.com/maps/dir/?api=1&destination=${latLon?.get(0)},${latLon?.get(
                            1
                        )}&travelmode=driving"
                    val intentGMap = Intent(Intent.ACTION_VIEW, Uri.parse(strUri))
                    startActivity(intentGMap)
                } else {
                    goToNavigateApp(result)
                }

            }


            // HTTP 5xx shows the server-problem view and a socket timeout shows the timeout view.
            // Anything else shows a short toast with the parsed error body, using the application
            // context.
            override fun onFailure(throwable: Throwable) {
                if (throwable is HttpException
                    && throwable.code() >= 500
                )
                    showProblemServer()
                else if (throwable is SocketTimeoutException)
                    showTimeoutRequest()
                else
                    Toast.makeText(Application.getInstance(), throwable.getErrorBodyMessage(), Toast.LENGTH_SHORT).show()
                dismissLoading()
            }

        })
    }

    /**
     * Maps the ticket status to a label and colour. Tickets fetched by "id" carry full phrases in
     * status, matched ignoring case; unknown phrases get "Transaksi Kadaluarsa" with the colour
     * unchanged. Other tickets carry codes in paymentStatus: "ip" means waiting, "s" success, and
     * "f" or "c" cancelled. Unknown codes fall to expired in red; a null paymentStatus becomes the
     * text "null" and lands there too.
     */
    private fun drawStatusPayment() {
        if (txCode.isNullOrEmpty() && idMobiPay != "")
            status = ticketObj.status
        else
            status = "${ticketObj.paymentStatus}"
        if (txCode.isNullOrEmpty() && idMobiPay != "") {
            if (status.equals("Menunggu Pembayaran", true)) {
                findViewById<TextView>(R.id.transactionStatus).text = "Menunggu Pembayaran"
                findViewById<TextView>(R.id.transactionStatus).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.orangeDark
                    )
                )
            } else if (status.equals("Transaksi Berhasil", true)) {
                findViewById<TextView>(R.id.transactionStatus).text = "Pembayaran Berhasil"
                // Success is final, so the refresh icon is hidden; the same happens for code "s"
                // below.
                findViewById<ImageView>(R.id.autorenew).visibility = View.GONE
                findViewById<TextView>(R.id.transactionStatus).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.greenSuccess
                    )
                )
            } else if (status.equals("Transaksi Batal", true)) {
                findViewById<TextView>(R.id.transactionStatus).text = "Pembayaran Batal"
                findViewById<TextView>(R.id.transactionStatus).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.redFailed
                    )
                )
            } else {
                findViewById<TextView>(R.id.transactionStatus).text = "Transaksi Kadaluarsa"
            }
        } else {
            if (status.equals("ip", true)) {
                findViewById<TextView>(R.id.transactionStatus).text = "Menunggu Pembayaran"
                findViewById<TextView>(R.id.transactionStatus).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.orangeDark
                    )
                )
            } else if (status.equals("s", true)) {
                findViewById<TextView>(R.id.transactionStatus).text = "Pembayaran Berhasil"
                findViewById<ImageView>(R.id.autorenew).visibility = View.GONE
                findViewById<TextView>(R.id.transactionStatus).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.greenSuccess
                    )
                )
            } else if (status.equals("f", true)) {
                findViewById<TextView>(R.id.transactionStatus).text = "Pembayaran Batal"
                findViewById<TextView>(R.id.transactionStatus).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.redFailed
                    )
                )
            } else if (status.equals("c", true)) {
                findViewById<TextView>(R.id.transactionStatus).text = "Pembayaran Batal"
                findViewById<TextView>(R.id.transactionStatus).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.redFailed
                    )
                )
            } else {
                findViewById<TextView>(R.id.transactionStatus).text = "Pembayaran Kadaluarsa"
                findViewById<TextView>(R.id.transactionStatus).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.redFailed
                    )
                )
            }
        }
        // Button visibility follows the label just written, so cancel and change-method show only
        // in the waiting state, whichever vocabulary produced it.
        if (findViewById<TextView>(R.id.transactionStatus).text.toString()
                .equals("Menunggu Pembayaran", true)
        ) {
            findViewById<AppCompatButton>(R.id.btnBatal).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.buttonChangeMethod).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatButton>(R.id.btnBatal).visibility = View.GONE
            findViewById<AppCompatButton>(R.id.buttonChangeMethod).visibility = View.GONE
        }
        // Cash tickets never show the payment status block.
        if (ticketObj.paymentMethod.equals("cash", true)) {
            findViewById<View>(R.id.statusPayment).visibility = View.GONE
        }

    }

    /**
     * Redraws from the current ticket first, then asks the presenter for a fresh status only when
     * there is an order id and the method is not cash. The answer arrives in
     * onUpdateStatusPayment.
     */
    private fun getStatusUpdate() {
        val orderId = ticketObj.orderId
        val paymentMethod = ticketObj.paymentMethod
        drawStatusPayment()
        if (orderId != "" && paymentMethod.equals("cash", true).not()) {
            val accessToken = PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).getString("TOKEN", "") ?: ""
            presenter.getStatusPayment(accessToken, orderId)
        }
    }

    override fun onBackPressed() {
        if (backToTicket) goBackToTicket()
        else {
            super.onBackPressed()
            finish()
        }
    }

    /**
     * Finishing here keeps this ticket screen off the back stack once the home screen opens.
     */
    private fun goBackToTicket() {
        val intent = Intent(this, NewHomeActivity::class.java)
        // NewHomeActivity reads "fragment" to pick the tab to show.
        intent.putExtra("fragment", NewHomeActivity.TAB_TICKET)
        startActivity(intent)
        finish()
    }

    private fun onHideOrUnHideButton() {
        if (ticketObj.paymentStatus == "C") {
            findViewById<TextView>(R.id.tvDateBooked).visibility = View.GONE
            findViewById<TextView>(R.id.tvDescTicket).visibility = View.GONE
            findViewById<ImageView>(R.id.horizontal4).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutQrCode).visibility = View.GONE
        }
        if (ticketObj.paymentStatus.equals("S", true).not()
            && ticketObj.paymentStatus.equals("cc", true)
        ) {
            findViewById<LinearLayout>(R.id.footer).visibility = View.GONE
        } else if (ticketObj.paymentStatus.equals("S", true).not()
            && ticketObj.paymentStatus.equals("va", true)
        ) {
            findViewById<LinearLayout>(R.id.footer).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.footer).visibility = View.GONE
            findViewById<ImageView>(R.id.horizontal4).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDateBooked).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDescTicket).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutQrCode).visibility = View.VISIBLE
        }
    }

    /**
     * Only when the "checkin" extra is true, shows a check-in dialog with the vehicle brand,
     * registration code and check-in time. The title and body texts are overwritten after the
     * dialog is built.
     */
    private fun showDialogSuccess() {
        val checkIn = intent.getBooleanExtra("checkin", false)
        if (checkIn) {
            val brandType = ticketObj.brandType
            val regCode = ticketObj.regCode
            val checkedIn = ticketObj.checkIn
            val vehicleDesc = "$brandType | $regCode"
            val alertDialog = CheckInOutDialog(this, checkedIn, 0, vehicleDesc)
            alertDialog.findViewById<TextView>(R.id.numberdesc).text = "Check In Berhasil"
            alertDialog.findViewById<TextView>(R.id.blackDesc)
                .text = "Aye, sekarang status parkir kamu berhasil terverifikasi oleh Mitra Parkir kami."
            alertDialog.show()
        }


    }

    /**
     * Only when the "payment" extra is true. The dialog receives the raw ticket JSON, and the time
     * it shows is the current time formatted as "d MMMM yyyy, HH:mm", not a time taken from the
     * ticket.
     */
    private fun showDialogSuccessPayment() {
        val isPayment = intent.getBooleanExtra("payment", false)
        if (isPayment) {
            val successDialog = SuccessPayDialog(this, ticket)
            val brandType = ticketObj.brandType
            val regCode = ticketObj.regCode
            successDialog.findViewById<TextView>(R.id.textVehicleType).text = brandType
            successDialog.findViewById<TextView>(R.id.textVehicleNumber).text = " | $regCode"
            val time = TimeHelper.getDateFormated("d MMMM yyyy, HH:mm", System.currentTimeMillis())
            successDialog.findViewById<TextView>(R.id.time).text = time
            successDialog.show()
        }
    }
}
