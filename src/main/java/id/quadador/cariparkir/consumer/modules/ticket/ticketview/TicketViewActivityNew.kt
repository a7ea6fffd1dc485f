/*
 * Shows one parking e-ticket: its prices, QR code, payment status and a running check-in clock,
 * plus buttons for navigation, cancelling, extending, changing the payment method and contacting
 * the parking partner. The ticket arrives as a JSON string in the intent, or later through
 * updateFromNotif, and onBindView parses it twice: into the raw JSONObject currentItem and into
 * the Ticket model ticketObj. Every other method reads these two, so they only work after a bind.
 * Requests go either through TicketPresenter, which answers through the TicketContract.View
 * overrides here, or straight through ApiHelper with inline callbacks. The price fields are shared
 * state that onBindView, getPrice, promo2wValidity and drawPrice each rewrite and then show again.
 * A one-second CountDownTimer keeps the parked time current and is cancelled in onStop.
 */
package id.quadador.cariparkir.consumer.modules.ticket.ticketview

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.CountDownTimer
import android.text.Html
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.appsflyer.AppsFlyerLib
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.model.response.order.DetailOrderTwoW
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.CheckInOutDialog
import id.quadador.cariparkir.consumer.domain.model.ConfirmationDialog
import id.quadador.cariparkir.consumer.domain.model.Invoice
import id.quadador.cariparkir.consumer.domain.model.ParkDetail
import id.quadador.cariparkir.consumer.domain.model.ParkingDetail
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.domain.model.response.Result
import id.quadador.cariparkir.consumer.domain.model.response.ResultList
import id.quadador.cariparkir.consumer.modules.booking.BookingActivity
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
import id.quadador.cariparkir.consumer.modules.valetreminder.ValetReminder
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.Helpers
import id.quadador.cariparkir.consumer.utils.StringHelper
import id.quadador.cariparkir.consumer.utils.TimeHelper
import id.quadador.cariparkir.consumer.utils.currencyFormatter
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage
import id.quadador.cariparkir.consumer.utils.dialog.DefaultDialog
import id.quadador.cariparkir.consumer.utils.dialog.DialogRating

import io.reactivex.disposables.Disposable
import io.realm.Realm

import java.net.SocketTimeoutException
import java.util.Calendar
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_ticket_view.*

import org.json.JSONObject

import retrofit2.HttpException

class TicketViewActivityNew : BaseActivity(), ConfirmationDialog.setConfirmation, TicketContract.View {

    /**
     * Built from this activity while its fields are set up, and handed on to the presenter below.
     */
    private var apiHelper: ApiHelper = ApiHelper.getInstance(this)
    /**
     * Holds only the latest subscription from a direct ApiHelper call; each new request overwrites
     * the one before.
     */
    private var disposable: Disposable? = null
    /**
     * Each of these four flags records whether its expandable section is open, and its click
     * handler flips it on every tap.
     */
    private var isInfoHelpOpen = false
    private var isInfoTermOpen = false
    private var isInfoHowToOpen = false
    private var isInfoPriceOpen = false
    /**
     * Read in getNavitage's success path: true opens a Google Maps directions URL, false opens the
     * in-app DirectionActivity.
     */
    private var navigateToGMap = false
    /**
     * Checked before navigateToGMap in getNavitage, so when it is true the booking screen opens no
     * matter what the maps flag says.
     */
    private var toBookingActivity = false
    /**
     * Stays null until the ticket JSON or promo2wValidity sets it; drawPrice compares it with ==
     * true, so null behaves as false.
     */
    private var isPromo2w: Boolean? = null
    /**
     * The discount amount in rupiah. Zero or null means no two-wheeler promo, and car totals
     * subtract it from the valet price.
     */
    private var promo2wDiscountValue: Int? = null
    /**
     * HTML terms that drawPrice loads into the bottom-sheet WebView; filled from promo_tnc in the
     * ticket JSON or by loadTnC.
     */
    private var promo2wTnC: String? = null
    /**
     * Property initialisers run in declaration order, so apiHelper must stay above this line;
     * moved below, the presenter would get it before it is assigned.
     */
    private val presenter = TicketPresenter(this, apiHelper)

    private var START_TIME_IN_MILLIS: Long = 0
    private var mTimeLeftInMillis: Long = 0
    /**
     * Set only by onBindView's ticket branch or by updateFromNotif. Reading it earlier, for
     * instance on the tx_code path before any ticket arrives, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ticketObj: Ticket
    /**
     * The amount shown as the total payment, in whole rupiah. How it is worked out depends on
     * vehicle type, payment method and promo, and it is recomputed in several places.
     */
    private var totalPrice = 0
    private var valetPrice = 0
    private var price = 0
    /**
     * Check-in time minus the current time in milliseconds; it turns negative once check-in is in
     * the past.
     */
    private var timeLimit: Long = 0
    /**
     * The raw ticket JSON. getString, getInt and getLong on it throw JSONException when a key is
     * missing, so every key read here must be present in the server payload.
     */
    private lateinit var currentItem: JSONObject
    /**
     * The ticket JSON string. Empty means no ticket has been received yet; updateFromNotif fills
     * it before it rebinds.
     */
    private var ticket: String = ""
    /**
     * When true, back navigation opens the home screen on its ticket tab instead of simply
     * closing.
     */
    var backToTicket: Boolean = false
    /**
     * Set by updateFromNotif. It makes onBindView refresh the payment status and lets
     * onUpdateStatusPayment show the success dialog.
     */
    var fromNotif: Boolean = false
    private var mCountDownTimerCheckIn: CountDownTimer? = null
    /**
     * Elapsed time since check-in in milliseconds, refreshed by each timer tick from the wall
     * clock.
     */
    private var mTimeLeftInMillisCheckIn: Long = 0
    /**
     * The value of hours+1 at which a price refresh last fired, so updatePrice runs at most once
     * per started hour of parking.
     */
    private var tempHourCheckin = 0
    private var isNotFirst = false
    /**
     * Valet description from the ticket JSON; a "diskon" in it is one of the conditions for
     * scheduling the valet reminder.
     */
    private var valetDesc: String = ""


    override fun getActivityView(): Int {
        return R.layout.activity_ticket_view
    }

    /**
     * Binds the whole screen from the ticket JSON. It runs again after updateFromNotif swaps in a
     * new ticket, so every step must be safe to repeat.
     */
    override fun onBindView() {

        // The connection-lost notice is only shown; binding goes on, because the ticket comes from
        // the intent and not from the network.
        if (!isInternetConnected()) {
            showConnLost()
        }

        // An empty string when no token is stored; the presenter receives it unchanged.
        val token = PreferenceManager.getDefaultSharedPreferences(this)
            .getString("TOKEN", "").orEmpty()

        overlay()
        initTnc()

        // A ticket already set by updateFromNotif is kept, so a rebind uses the pushed JSON rather
        // than the original intent extra.
        if (ticket.isEmpty()) {
            ticket = if (intent.hasExtra("ticket")) intent.getStringExtra("ticket")!! else ""
        }

        val fromHistory = intent.getBooleanExtra("fromHistory", false)
        if (intent.getBooleanExtra("backtoticket", false)) {
            backToTicket = true
        }


        // Without ticket JSON the screen loads by transaction code. getStringExtra with !! throws
        // if the intent carries neither "ticket" nor "tx_code", and an empty code leaves the
        // screen unbound.
        if (ticket.isEmpty()) {
            val txCode: String = intent.getStringExtra("tx_code")!!

            if (txCode.isNotEmpty()) {
                presenter.getDetailTicketFromCode(token, txCode)
            }
        } else {

            // Both forms are kept: the JSONObject for ad-hoc keys and the Ticket model for typed
            // fields. Malformed JSON throws at this point.
            currentItem = JSONObject(ticket)
            ticketObj = Gson().fromJson(ticket, Ticket::class.java)

            // Only tickets pushed through updateFromNotif refresh their status on bind; ordinary
            // opens wait for the refresh button.
            if (fromNotif)
                getStatusUpdate()

            // Virtual-account tickets request their invoice, and the result fills the VA number
            // and date in updateInvoice.
            if (currentItem.getString("payment_method").equals("va", ignoreCase = true)) {
                presenter.getInvoice(
                    PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                        .getString("TOKEN", "")!!,
                    currentItem.getString("code")
                )
            }

            // Some payloads carry parking_name and others only name; if neither key exists,
            // getString throws.
            val parkName = if (currentItem.has("parking_name")) {
                currentItem.getString("parking_name")
            } else {
                currentItem.getString("name")
            }

            // promo_value, when present, overrides is_promo_2w. For example, is_promo_2w true with
            // promo_value 0 ends with isPromo2w false.
            if (currentItem.has("is_promo_2w")) {
                isPromo2w = currentItem.getBoolean("is_promo_2w")
            }

            if (currentItem.has("promo_tnc")) {
                promo2wTnC = currentItem.getString("promo_tnc")
            }

            if (currentItem.has("promo_value")) {
                promo2wDiscountValue = currentItem.getInt("promo_value")
                isPromo2w = promo2wDiscountValue?.let { it > 0 } ?: false
            }

            // getLong throws if check_out is missing. A value above zero means the vehicle has
            // already left, which the check-in block uses.
            val tiketCheckout = currentItem.getLong("check_out")
            valetPrice =
                if (currentItem.has("valet_price")) currentItem.getInt("valet_price") else 0
            price = if (currentItem.has("price")) currentItem.getInt("price") else 0
            // For cars (vehicleType "C") the total is the valet price minus any discount, e.g.
            // 20000 - 5000 = 15000. Otherwise, when "total" is present, cash uses "price" and
            // every other method uses "total"; note that the "cash" test here is case-sensitive.
            // With no "total" key the result is 0.
            totalPrice = when {
                ticketObj.vehicleType == "C" -> {
                    valetPrice - (promo2wDiscountValue ?: 0)
                }
                currentItem.has("total") -> {
                    if (currentItem.getString("payment_method").equals("cash", false)) {
                        currentItem.getInt("price")
                    } else {
                        currentItem.getInt("total")
                    }
                }
                else -> 0
            }
            valetDesc = currentItem.getString("valet_description")
            tvNumPriceValet.text = "Rp " + currencyFormatter(valetPrice)
            tvMotorPrice.text = "Rp " + currencyFormatter(price)
            tvNumTotalPembayaran.text = "Rp " + currencyFormatter(totalPrice)
            // Countdown to check-in, split into wrapped parts. For example, 5,400,000 ms gives 1
            // hour, 30 minutes, 0 seconds, and hours wrap at 24.
            val diffInMillis = ticketObj.checkIn - Calendar.getInstance().timeInMillis
            timeLimit = diffInMillis
            val seconds = diffInMillis / 1000 % 60
            val minutes = diffInMillis / (60 * 1000) % 60
            val hours = diffInMillis / (60 * 60 * 1000) % 24
            Html.fromHtml("<font color = #f5a623>" + hours + "</font> Jam : <font color = #f5a623>" + minutes + "</font> Menit : <font color = #f5a623>" + seconds + "</font> Detik")
            START_TIME_IN_MILLIS = seconds

            // Integer division and remainder keep the sign of a negative difference, so a check-in
            // in the past makes some part negative, e.g. -30,000 ms gives -30 seconds, and the
            // ticket shows as expired.
            if (hours < 0 || minutes < 0 || seconds < 0) {
                tvDescTime.text =
                    "e-Tiket ini sudah kadaluwarsa, mulai pesan lagi parkiran ini atau parkiran lain di CariParkir."
                tvTimeLeft.visibility = View.GONE
                footer.visibility = View.GONE
            }

            tvVehicle.text = "${ticketObj.brandType} | ${ticketObj.regCode}"
            // Cars show the valet block. Every other type gets the motor layout, where the promo
            // discount lines appear only for a positive discount value.
            if (ticketObj.vehicleType == "C") {
                valetTicket.visibility = View.VISIBLE
                motorTicket.visibility = View.GONE
                icVehicle.setImageResource(R.drawable.ic_car)
                tvDescTicket.text = "Tiket Parkir Mobil "

            } else {
                layoutExpandPrice1.visibility = View.GONE
                valetTicket.visibility = View.GONE
                motorTicket.visibility = View.VISIBLE
                icVehicle.setImageResource(R.drawable.ic_motor)
                tvDescTicket.text = "Tiket Parkir Motor "
                // isPromo2w is recomputed here from the discount value, so for non-car tickets any
                // earlier value from is_promo_2w is replaced.
                isPromo2w = if (promo2wDiscountValue?.let { it > 0 } == true) {
                    tvDiskon.visibility = View.VISIBLE
                    tvDiskonPrice.visibility = View.VISIBLE
                    // At this point totalPrice is still the server total, so the
                    // potential-discount line names that amount.
                    tvDiskon.text = getString(
                        R.string.text_promo_2w_diskon_potensi,
                        currencyFormatter(totalPrice.toLong())
                    )
                    tvDiskonPrice.text = getString(
                        R.string.text_ticket_diskon_placeholder,
                        currencyFormatter(promo2wDiscountValue?.toLong() ?: 0L)
                    )
                    true
                } else {
                    tvDiskon.visibility = View.GONE
                    tvDiskonPrice.visibility = View.GONE
                    false
                }

            }

            // Every ticket shown here gets the on-the-spot how-to text and label, whatever its
            // booking type.
            tvHowTo.text = resources.getString(R.string.how_to_onthespot)
            tvDescTicket.text = tvDescTicket.text.toString() + "(On The Spot)"
            ticketObj.checkIn = ticketObj.checkIn
            footer.visibility = View.GONE
            timeLeft.visibility = View.GONE

            // The booked-date text is the check-in time; the branch below rewrites it the same way
            // for tickets already checked out.
            tvDateBooked.text = TimeHelper.getDateFormated("d MMMM yyyy, HH:mm", ticketObj.checkIn)
            // A positive check-in time means the vehicle is parked. The countdown footers are
            // hidden and the parked-time and total views take their place.
            if (ticketObj.checkIn > 0) {
                footer.visibility = View.GONE
                footer2.visibility = View.GONE
                timeLeft.visibility = View.GONE
                tvBesideScan2.visibility = View.VISIBLE
                tvScanDes.visibility = View.GONE
                tvTotalPrice.visibility = View.VISIBLE
                // A positive check_out shows the parked time, from check-in to check-out.
                if (tiketCheckout > 0) {
                    // E.g. check-in at 10:00:00 and check-out at 12:05:30 leave 7,530,000 ms,
                    // shown as 02:05:30; hours wrap at 24.
                    val parked = tiketCheckout - ticketObj.checkIn
                    val seconds = parked / 1000 % 60
                    val minutes = parked / (60 * 1000) % 60
                    val hours = parked / (60 * 60 * 1000) % 24
                    tvCheckinTime.text = StringHelper.getStringBuilderToString(
                        String.format("%02d", hours), ":",
                        String.format("%02d", minutes), ":",
                        String.format("%02d", seconds)
                    )
                    tvTotalPrice.text = "Rp " + currencyFormatter(totalPrice)
                    tvNumTotalPembayaran.text = "Rp " + currencyFormatter(totalPrice)
                    tvDateBooked.text =
                        TimeHelper.getDateFormated("d MMMM yyyy, HH:mm", ticketObj.checkIn)
                } else {
                    // Still parked: this first unpadded elapsed-time text only lasts until the
                    // timer's first tick replaces it with padded digits.
                    val currentTimeStamp = Calendar.getInstance().timeInMillis
                    val diff = currentTimeStamp - ticketObj.checkIn
                    val seconds = diff / 1000 % 60
                    val minutes = diff / (60 * 1000) % 60
                    val hours = diff / (60 * 60 * 1000) % 24
                    tvCheckinTime.text =  "" + hours + ":" + minutes + ":" + seconds
                    // A rebind from updateFromNotif may find a timer still running, so it is
                    // cancelled before the new one starts; otherwise two timers would write the
                    // same view.
                    mCountDownTimerCheckIn?.cancel()
                    tvTotalPrice.text = "Rp " + currencyFormatter(totalPrice)
                    tvNumTotalPembayaran.text = "Rp " + currencyFormatter(totalPrice)
                    startTimerCheckin(ticketObj.checkIn)

                    // The valet reminder is scheduled only when there is a valet charge, its
                    // description mentions a discount, and the vehicle is not a car.
                    if (valetPrice > 0 &&
                        valetDesc.contains("diskon", ignoreCase = true) &&
                        ticketObj.vehicleType != "C") {
                        createValetReminder()
                    }
                }
            }

            tvParkingName.text = parkName
            tvAddress.text = ticketObj.address
            tvOrderID.text = currentItem.getString("order_id")

            // The transaction code is drawn as a 500x500 QR bitmap. If encoding fails, the stack
            // trace is printed and ivQr stays empty.
            val qrcode = currentItem.getString("code")
            val multiFormatWriter = MultiFormatWriter()
            try {
                val bitMatrix = multiFormatWriter.encode(qrcode, BarcodeFormat.QR_CODE, 500, 500)
                val barcodeEncoder = BarcodeEncoder()
                val bitmap = barcodeEncoder.createBitmap(bitMatrix)
                ivQr.setImageBitmap(bitmap)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // These run in order and later ones override earlier visibility settings:
            // drawStatusPayment decides the cancel and change buttons, and onHideOrUnHideButton
            // then decides the QR and footer.
            setClickListener()
            setClickAbleButton(false)
            drawStatusPayment()
            onHideOrUnHideButton()

            // Opened from history: the refresh, countdown, cancel and change-method controls are
            // hidden, and a status label appears only for CC or VA payments.
            if (fromHistory) {
                autorenew.visibility = View.GONE
                footer.visibility = View.GONE
                timeLeft.visibility = View.GONE
                btnBatal.visibility = View.GONE
                buttonChangeMethod.visibility = View.GONE

                // Status "C" on a CC or VA ticket is shown as a cancelled payment; any other
                // status on those methods is shown as successful. Other methods hide the label.
                if (currentItem.getString("payment_status") == "C") {
                    if (currentItem.getString("payment_method")
                            .equals("CC", ignoreCase = true) || currentItem.getString("payment_method")
                            .equals("VA", ignoreCase = true)
                    ) {
                        transactionStatus.text = "Pembayaran Batal"
                        transactionStatus.setTextColor(
                            ContextCompat.getColor(
                                this@TicketViewActivityNew,
                                R.color.redFailed
                            )
                        )
                        statusPayment.visibility = View.VISIBLE
                    } else {
                        statusPayment.visibility = View.GONE
                    }
                } else {
                    if (currentItem.getString("payment_method")
                            .equals("CC", ignoreCase = true) || currentItem.getString("payment_method")
                            .equals("VA", ignoreCase = true)
                    ) {
                        transactionStatus.text = "Pembayaran Berhasil"
                        autorenew.visibility = View.GONE
                        transactionStatus.setTextColor(
                            ContextCompat.getColor(
                                this@TicketViewActivityNew,
                                R.color.greenSuccess
                            )
                        )
                        statusPayment.visibility = View.VISIBLE
                    } else {
                        statusPayment.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Shows the rating dialog for this ticket. Whatever rating it holds when dismissed, including
     * by back press, is sent to the presenter under id_rating.
     */
    fun showDialog(id_rating: String) {
        val rating = DialogRating(this, ticketObj)
        rating.show()
        rating.setOnDismissListener { presenter.editRating(id_rating, rating.currentRating) }
    }

    /**
     * Wires the terms bottom sheet: its close icon hides it, and the terms label on the ticket
     * expands it. drawPrice later loads the promo HTML into its WebView.
     */
    private fun initTnc() {
        val bottomSheet = bottom_sheet_layout
        val bottomBehavior = BottomSheetBehavior.from(bottomSheet)

        val closeSheet = bottomSheet.findViewById<ImageView>(R.id.closeSheet)
        closeSheet.setOnClickListener {
            bottomBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        val webViewSheet = bottomSheet.findViewById<WebView>(R.id.webViewTnc)

        webViewSheet.settings.javaScriptEnabled = true // enable javascript
        webViewSheet.settings.loadWithOverviewMode = true
        webViewSheet.settings.useWideViewPort = true
        webViewSheet.webViewClient = WebViewClient()
        // The WebView draws with a software layer.
        webViewSheet.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // Returning true for ACTION_MOVE consumes drag events, so the WebView never scrolls from
        // them and the sheet's own drag is left to handle them. Taps are still passed on.
        webViewSheet.setOnTouchListener(View.OnTouchListener { _, motionEvent ->
            motionEvent != null && (motionEvent.action == MotionEvent.ACTION_MOVE)
        })

        // The terms label starts visible; promo2wValidity hides it again once a valid promo is
        // confirmed.
        tvTnC.text = Html.fromHtml(getString(R.string.text_syarat_dan_ketentuan_berlaku))
        tvTnC.visibility = View.VISIBLE

        tvTnC.setOnClickListener {
            bottomBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun setClickListener() {


        // Recomputes the same wrapped countdown as onBindView, this time for the time-left label
        // set further down.
        val difInMillis = ticketObj.checkIn - Calendar.getInstance().timeInMillis
        timeLimit = difInMillis
        val seconds = difInMillis / 1000 % 60
        val minutes = difInMillis / (60 * 1000) % 60
        val hours = difInMillis / (60 * 60 * 1000) % 24
        val fromHtml =
            Html.fromHtml("<font color = #f5a623>" + hours + "</font> Jam : <font color = #f5a623>" + minutes + "</font> Menit : <font color = #f5a623>" + seconds + "</font> Detik")

        btnWhatsApp.setOnClickListener {
            // Changes the first "08" in the number to "628" for WhatsApp, e.g. 081234567 becomes
            // 6281234567. It matches the first occurrence anywhere, not only at the start.
            var phone: String = currentItem.getString("phone_number")
            phone = phone.replaceFirst("08", "628")
            Helpers.connectViaWhatsApp(this, phone, getString(R.string.message_mitra))
        }

        btnCall.setOnClickListener { Helpers.connectViaPhone(this, currentItem.getString("phone_number")) }

        // The footer opens the booking screen for the same parking place, using the parking detail
        // fetched by location.
        footer2.setOnClickListener {
            toBookingActivity = true
            // toBookingActivity is set before the request; the navigation buttons clear it so
            // they open directions rather than the booking screen.
            getNavitage(ticketObj.parkingLocation, navigateToGMap, ticketObj.secureId)
        }

        tvTimeLeft.text = fromHtml
        // Both navigation buttons clear toBookingActivity so getNavitage's success branch picks
        // directions; this one chooses Google Maps.
        navigation.setOnClickListener {
            toBookingActivity = false
            navigateToGMap = true
            getNavitage(ticketObj.parkingLocation, navigateToGMap, ticketObj.secureId)
        }
        navigateToApp.setOnClickListener {
            toBookingActivity = false
            navigateToGMap = false
            getNavitage(ticketObj.parkingLocation, navigateToGMap, ticketObj.secureId)
        }
        // ConfirmationDialog reports the user's choice back through sendConfirmation, which acts
        // on "OkExtend", "OkChange" and "OkCancel".
        btnCancel.setOnClickListener {
            val confirm = ConfirmationDialog()
            confirm.show(supportFragmentManager, "confirmation_cancelbooking")
        }

        // The cancel flow goes through DialogCancelBooking, tagged the same as the cancel
        // confirmation.
        btnBatal.setOnClickListener {
            val dialogCancelBooking = DialogCancelBooking()
            dialogCancelBooking.show(supportFragmentManager, "confirmation_cancelbooking")
        }

        btnExtend.setOnClickListener {
            val confirm = ConfirmationDialog()
            confirm.show(supportFragmentManager, "confirmation_extendbooking")
        }

        // VA tickets open the invoice screen with the transaction code; other methods ask for
        // confirmation before the payment method changes.
        buttonChangeMethod.setOnClickListener {
            if (currentItem.getString("payment_method").equals("va", ignoreCase = true)) {
                val intent = Intent(this, InvoiceActivity::class.java)
                intent.putExtra("code", currentItem.getString("code"))
                startActivity(intent)
            } else {
                val dialogCancelBooking = DialogCancelBooking()
                dialogCancelBooking.show(supportFragmentManager, "confirmation_change")
            }
        }

        // Enlarges the QR code in a zoomable PhotoView that reuses ivQr's current drawable, so
        // nothing is encoded a second time.
        ivQr.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            val viewParagraf = layoutInflater.inflate(R.layout.qr_code_layout, null)
            viewParagraf.findViewById<PhotoView>(R.id.imageview).apply {
                setImageDrawable(ivQr.drawable)
            }
            builder.setView(viewParagraf)
            val dialog = builder.create()
            dialog.show()
        }

        // Opening goes through drawPrice, which sets isInfoPriceOpen itself; closing hides every
        // price section.
        btnInfoPrice.setOnClickListener {
            if (!isInfoPriceOpen) {
                drawPrice()
            } else {
                isInfoPriceOpen = false
                layoutExpandPrice1.visibility = View.GONE
                layoutExpandPrice.visibility = View.GONE
                promo2wContainer.visibility = View.GONE
                expandMore.visibility = View.VISIBLE
                expandLess.visibility = View.GONE

                // The valet description is shown only if it has text, and only when there is a
                // valet charge.
                if (valetPrice>0) {
                    if (tvValetDesc.text == "") {
                        tvValetDesc.visibility = View.GONE
                    } else{
                        tvValetDesc.visibility = View.VISIBLE
                    }
                }

                layoutPayment.visibility = View.GONE
            }
        }

        btnInfoTerm.setOnClickListener {
            if (!isInfoTermOpen) {
                isInfoTermOpen = true
                layoutExpandTerm.visibility = View.VISIBLE
                expandMoreTerm.visibility = View.GONE
                expandLessTerm.visibility = View.VISIBLE
            } else {
                isInfoTermOpen = false
                layoutExpandTerm.visibility = View.GONE
                expandMoreTerm.visibility = View.VISIBLE
                expandLessTerm.visibility = View.GONE
            }
        }
        btnInfoHowTo.setOnClickListener {
            if (!isInfoHowToOpen) {
                isInfoHowToOpen = true
                layoutExpandHowTo.visibility = View.VISIBLE
                expandMoreHowTo.visibility = View.GONE
                expandLessHowTo.visibility = View.VISIBLE
            } else {
                isInfoHowToOpen = false
                layoutExpandHowTo.visibility = View.GONE
                expandMoreHowTo.visibility = View.VISIBLE
                expandLessHowTo.visibility = View.GONE
            }
        }
        btnInfoHelp.setOnClickListener {
            if (!isInfoHelpOpen) {
                isInfoHelpOpen = true
                layoutExpandHelpTitle.visibility = View.VISIBLE
                layoutExpandHelp1.visibility = View.VISIBLE
                layoutExpandHelp.visibility = View.VISIBLE
                expandMoreHelp.visibility = View.GONE
                expandLessHelp.visibility = View.VISIBLE
            } else {
                isInfoHelpOpen = false
                layoutExpandHelpTitle.visibility = View.GONE
                layoutExpandHelp1.visibility = View.GONE
                layoutExpandHelp.visibility = View.GONE
                expandMoreHelp.visibility = View.VISIBLE
                expandLessHelp.visibility = View.GONE
            }
        }

        back.setOnClickListener { onBackPressed() }
        // Manual status refresh. rotateAnimation blocks further taps while the request runs.
        autorenew.setOnClickListener { getStatusUpdate() }
    }

    /**
     * Spins the refresh icon once every 500 ms, linearly and without end, and makes it unclickable
     * so status requests cannot pile up. The false call from onUpdateStatusPayment stops it and
     * lets it be tapped again.
     */
    override fun rotateAnimation(rotate: Boolean) {
        if (rotate) {
            val animation = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            animation.interpolator = LinearInterpolator()
            animation.duration = 500
            animation.repeatCount = Animation.INFINITE

            autorenew.startAnimation(animation)
            autorenew.isClickable = false
        } else {
            autorenew.clearAnimation()
            autorenew.isClickable = true
        }
    }

    /**
     * Tickets opened from a notification or with "backtoticket" go back to the home ticket tab;
     * the rest close normally.
     */
    override fun onBackPressed() {
        if (backToTicket) {
            goBackToTicket()
        } else {
            super.onBackPressed()
            finish()
        }
    }

    /**
     * Each tick takes the elapsed time from the wall clock minus the check-in timestamp rather
     * than from millisUntilFinished, so a late or skipped tick never makes the display drift.
     */
    private fun startTimerCheckin(checkInTimeStamp: Long) {
        val checkIn = ticketObj.checkIn + 46000000
        mCountDownTimerCheckIn = object : CountDownTimer(checkIn, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mTimeLeftInMillisCheckIn =
                    Calendar.getInstance().timeInMillis - checkInTimeStamp
                updateCountDownTextCheckin()
            }

            override fun onFinish() {}
        }.start()
    }

    private fun updateCountDownTextCheckin() {
        // Splits the elapsed time into wrapped parts, e.g. 3,725,000 ms shows as 01:02:05.
        val seconds = mTimeLeftInMillisCheckIn / 1000 % 60
        val minutes = mTimeLeftInMillisCheckIn / (60 * 1000) % 60
        val hours = mTimeLeftInMillisCheckIn / (60 * 60 * 1000) % 24

        tvCheckinTime.text = StringHelper.getStringBuilderToString(
            String.format("%02d", hours), ":",
            String.format("%02d", minutes), ":",
            String.format("%02d", seconds)
        )


        if (hours > 23) {
            tvCheckinTime.visibility = View.GONE
        } else {
            // Fires once per started hour: at 0 h, 0+1 > 0 sets the marker to 1 and refreshes; the
            // next refresh waits until hours reads 1, and so on.
            if (hours + 1 > tempHourCheckin) {
                tempHourCheckin = (hours + 1).toInt()
                updatePrice()
            }

            // The valet note needs both an hour of 3 or more and a minute part of 15 or more, so
            // 3:20 passes but 4:05 does not.
            if ((valetPrice > 0) && (hours >= 3) && (minutes >= 15)) {
                if (tvValetDesc.text == "") {
                    tvValetDesc.visibility = View.GONE
                } else{
                    tvValetDesc.visibility = View.VISIBLE
                }
            }
        }
    }


    /**
     * Per-hour parking re-fetches the price. Any other parking type sets the marker to 23, so the
     * hourly check in the timer fires again only when the hour reads 23.
     */
    private fun updatePrice() {
        if (ticketObj.parkingType == "per_hour") {
            getPrice()
        } else {
            tempHourCheckin = 23
        }
    }

    /**
     * Extends the booking through ApiHelper directly. On success it leaves the screen through
     * onBackPressed, so back-to-ticket routing still applies.
     */
    private fun bookingExtend(token: String, secureId: String) {
        showLoading()
        disposable = apiHelper.bookingExtend(
            token,
            secureId,
            object : id.quadador.cariparkir.consumer.network.ApiDataSource.Callback<Result> {
                override fun onSuccess(value: Result) {
                    dismissLoading()
                    Toast.makeText(
                        this@TicketViewActivityNew,
                        "Kamu berhasil menambahkan waktu booking",
                        Toast.LENGTH_LONG
                    ).show()
                    onBackPressed()
                }

                override fun onFailure(e: Throwable) {
                    // Errors are sorted as server 5xx, then timeout, then the exception's
                    // localized message. The generic network text appears only when the
                    // exception's toString is empty.
                    if (e is HttpException && e.code() >= 500) {
                        showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        showTimeoutRequest()
                    } else if (e.toString() != "") {
                        Toast.makeText(this@TicketViewActivityNew, e.localizedMessage, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Toast.makeText(
                            this@TicketViewActivityNew, "Sepertinya ada masalah jaringan",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    dismissLoading()
                }

            })
    }

    /**
     * Hands the parking detail to DirectionActivity as the "detailPark" extra for in-app
     * directions.
     */
    fun goToNavigateApp(result: ParkDetail) {
        val intent = Intent(this, DirectionActivity::class.java)
        intent.putExtra("detailPark", result)
        startActivity(intent)
    }

    /**
     * Re-reads every ticket of the user, found by the QR code in the stored profile, and copies
     * price, valet price, total and order id from the one whose secureId matches this ticket.
     */
    private fun getPrice() {
        showLoading()
        if (isNotFirst) {
            finish()
        }
        val realm: Realm? = Realm.getDefaultInstance()
        val user = UserProfileRepository(realm!!).userProfile
        val userQr: String = user.qrCode
        val token = PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
            .getString("TOKEN", "")
        disposable = apiHelper.getMyTickets(
            token!!,
            userQr,
            object : id.quadador.cariparkir.consumer.network.ApiDataSource.Callback<ResultList> {
                // Any failure, and an "ERROR" message on success, leave the screen through
                // onBackPressed.
                override fun onFailure(e: Throwable) {
                    if (e is HttpException) {
                        if (e.code() >= 500) {
                            showProblemServer()
                        }
                    }
                    if (e is SocketTimeoutException) {
                        showTimeoutRequest()
                    }
                    onBackPressed()
                }

                override fun onSuccess(value: ResultList) {
                    if (value.message != "ERROR") {
                        val jsonElement = Gson().toJsonTree(value.result).asJsonArray
                        val type = object : TypeToken<List<Ticket>>() {}.type
                        val ticket: List<Ticket> = Gson().fromJson(jsonElement, type)
                        // Every match updates the fields, so if several share the secureId the
                        // last one wins. With no match the prices stay as they were and loading is
                        // still dismissed.
                        for (ticket in ticket) {
                            if (ticket.secureId == ticketObj.secureId) {
                                price = ticket.price.toInt()
                                valetPrice = (ticket.valetPrice ?: 0)
                                totalPrice = ticket.total
                                tvTotalPrice.text =
                                    "Rp " + currencyFormatter(totalPrice)
                                tvNumTotalPembayaran.text =
                                    "Rp " + currencyFormatter(totalPrice)
                                tvOrderID.text = ticket.orderId
                            }
                        }
                        dismissLoading()
                    } else {
                        onBackPressed()
                    }
                }

            })
    }

    /**
     * Fetches the parking detail by the ticket's location code. On success, the order of the flags
     * decides where it goes: toBookingActivity, then navigateToGMap, else in-app directions.
     */
    private fun getNavitage(qrCode: String, navigateToGmap: Boolean, secureId: String) {
        showLoading()
        disposable = apiHelper.getDetailParkingQr(qrCode, object : ApiDataSource.Callback<Response> {
            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    showProblemServer()
                } else if (e is SocketTimeoutException) {
                    showTimeoutRequest()
                } else {
                    Toast.makeText(Application.getInstance(), getErrorBodyMessage(e), Toast.LENGTH_SHORT)
                        .show()
                }
                dismissLoading()
            }

            override fun onSuccess(value: Response) {
                dismissLoading()

                // Only the first element of the result array is used as the parking detail.
                val jsonArray = Gson().toJsonTree(value.result).asJsonArray
                val str =
                    if ((jsonArray != null && jsonArray[0] != null)) jsonArray[0].toString() else ""
                val detail = Gson().fromJson(str, ParkDetail::class.java)

                if (toBookingActivity) {
                    // Copies just the fields the booking screen needs into a fresh ParkingDetail.
                    val parkingDetail = ParkingDetail()
                    parkingDetail.imageList = detail.imageList
                    parkingDetail.name = detail.name
                    parkingDetail.open = detail.open
                    parkingDetail.close = detail.close
                    parkingDetail.valetPrice = detail.valetPrice
                    parkingDetail.qrcode = detail.qrcode
                    val intent = Intent(this@TicketViewActivityNew, BookingActivity::class.java)
                    intent.putExtra("detailParking", parkingDetail)
                    startActivity(intent)
                } else if (navigateToGMap) {
                    // latLon is expected as "lat,lon", e.g. "-6.2,106.8", which becomes
                    // destination=-6.2,106.8 in the driving-directions URL.
                    val parkSplit = detail.latLon?.split(",")
                    val uri = "https://www.google.com/maps/dir/?api=1&destination=" +
                            parkSplit?.get(0) + "," + parkSplit?.get(1) + "&travelmode=driving"
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    startActivity(intent)
                } else {
                    goToNavigateApp(detail)
                }
            }
        })
    }


    /**
     * Receives the confirmation result string. Extending and cancelling need the stored token;
     * changing the method opens the payment screen.
     */
    override fun sendConfirmation(text: String) {
        when (text) {
            "OkExtend" -> {
                val token = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("TOKEN", "").orEmpty()
                bookingExtend(token, ticketObj.secureId)
            }
            "OkChange" -> {
                val intent = Intent(this, PaymentMethodParkingNewActivity::class.java)
                intent.putExtra("fromticket", true)
                intent.putExtra("ticket", Gson().fromJson(currentItem.toString(), Ticket::class.java))
                intent.putExtra("code", currentItem.getString("code"))
                // The valet extras are added only for car tickets ("c", any case) with a nonzero
                // valet price. getInt throws if valet_price is missing.
                if (currentItem.getInt("valet_price") != 0) {
                    if (currentItem.getString("vehicle_type").equals("c", ignoreCase = true)) {
                        intent.putExtra("valetprice", currentItem.getInt("valet_price"))
                        intent.putExtra("isvalet", true)
                    }
                }
                startActivity(intent)
            }
            "OkCancel" -> {
                val token = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("TOKEN", "").orEmpty()
                // The cancel request goes through the presenter with the transaction code and
                // secure id, and successCancel handles the result.
                val transactionCode = currentItem.getString("code")
                val secureId = currentItem.getString("secure_id")
                presenter.cancelTransBooking(token, transactionCode, secureId)
            }
        }
    }

    /**
     * Stores the promo terms HTML for the next time drawPrice loads the WebView.
     */
    override fun loadTnC(html: String) {
        promo2wTnC = html
    }

    /**
     * The new status is written into currentItem first, because drawStatusPayment and
     * onHideOrUnHideButton read it from there. The success dialog is shown only for
     * notification-driven binds that end with "S".
     */
    override fun onUpdateStatusPayment(payment_status: String) {
        currentItem.put("payment_status", payment_status)

        if (fromNotif && payment_status == "S") {
            showDialogSuccessPayment()
        }

        drawStatusPayment()
        onHideOrUnHideButton()
        rotateAnimation(false)
    }

    /**
     * Shows the VA number and the check-in date in the "ID" locale. An empty VA number dims and
     * disables the change-method button.
     */
    override fun updateInvoice(result: Invoice) {
        tvNumNomorVa.text = result.vaNumber
        tvNumTanggal.text = TimeHelper.getDateFormated(
            "EEEE, dd MMM yyyy",
            ticketObj.checkIn, "ID"
        )

        if (result.vaNumber == "") {
            buttonChangeMethod.alpha = (0.5).toFloat()
            buttonChangeMethod.isEnabled = false
        }

    }

    /**
     * The label is drawn from the current status right away. Cash tickets and tickets without an
     * order id skip the status request, which returns through onUpdateStatusPayment.
     */
    private fun getStatusUpdate() {
        val orderId = currentItem.getString("order_id")
        val paymentMethod = currentItem.getString("payment_method")

        drawStatusPayment()

        if (orderId == "" || paymentMethod.equals("cash", ignoreCase = true)) {
            setClickAbleButton(true)
        } else {
            val token = PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                .getString("TOKEN", "").orEmpty()
            presenter.getStatusPayment(token, orderId)
        }
    }

    /**
     * Replaces the ticket with the pushed JSON, marks the screen as notification-driven, records
     * the payment with analytics, and then rebinds the whole screen through onBindView.
     */
    override fun updateFromNotif(ticketJson: String) {
        backToTicket = true
        fromNotif = true
        ticket = ticketJson

        currentItem = JSONObject(ticket)
        ticketObj = Gson().fromJson(ticket, Ticket::class.java)

        // Sets a flag on this activity's own intent, so later reads of that intent see it.
        intent.putExtra("successtransaction", true)

        trackPaymentEvent(this, "payment_completed")
        // Motorcycle tickets ("m", any case) get the 2W purchase event plus a separate MoEngage
        // "2w_transaction" event with the profile fields; all others get the 4W event.
        if (ticketObj.vehicleType.equals("m", true)) {
            trackPaymentEvent(this, "2W_TRANSACTION")

            val realm: Realm? = Realm.getDefaultInstance()
            val user = UserProfileRepository(realm!!).userProfile
            val properties = Properties()
            properties.addAttribute("id", user.id)
            properties.addAttribute("fullname", user.fullName)
            properties.addAttribute("phone", user.phone)
            properties.addAttribute(
                "username",
                user.username
            )
            properties.addAttribute(
                "email",
                user.username
            )
            MoEHelper.getInstance(this).trackEvent(
                "2w_transaction",
                properties
            )

        } else {
            trackPaymentEvent(this, "4W_TRANSACTION")
        }

        getPointAstraku()
        showDialogSuccess()
        dismissLoading()
        onBindView()
    }

    /**
     * Sends an AppsFlyer af_purchase with the ticket total in IDR and a MoEngage
     * "payment_completed" event with ticket and profile fields, labelled by s. updateFromNotif
     * calls it twice, so each payment sends both events twice.
     */
    private fun trackPaymentEvent(
        tvan: TicketViewActivityNew,
        s: String
    ) {
        val eventValue = HashMap<String, Any>()
        eventValue["af_revenue"] = tvan.ticketObj.total
        eventValue["af_currency"] = "IDR"
        // The !! throws if LibextSDK has no user profile loaded.
        eventValue["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
        eventValue["email"] = LibextSDK.getInstance().userProfile!!.username
        AppsFlyerLib.getInstance()
            .trackEvent(tvan.applicationContext, "af_purchase", eventValue)

        val realm: Realm? = Realm.getDefaultInstance()
        val user = UserProfileRepository(realm!!).userProfile
        val properties = Properties()
        properties.addAttribute("id", user.id)
        properties.addAttribute("fullname", user.fullName)
        properties.addAttribute("phone", user.phone)
        properties.addAttribute(
            "username",
            user.username
        )
        properties.addAttribute("invoice_id", tvan.ticketObj.orderId)
        properties.addAttribute("scan_status", true)
        properties.addAttribute(
            "total_payment",
            tvan.ticketObj.total
        )
        properties.addAttribute("plat_kendaraan", tvan.ticketObj.regCode)
        properties.addAttribute(
            "jenis_kendaraan",
            tvan.ticketObj.vehicleType
        )
        properties.addAttribute(
            "jam_parkir",
            TimeHelper.getDateFormated("HH:mm", tvan.ticketObj.checkIn)
        )
        properties.addAttribute(
            "tanggal_parkir",
            TimeHelper.getDateFormated("dd MM yyyy", tvan.ticketObj.checkIn)
        )
        properties.addAttribute(
            "lokasi_parkir",
            tvan.ticketObj.parkingName
        )
        properties.addAttribute("location_id", tvan.ticketObj.code)
        properties.addAttribute(
            "merk_kendaraan",
            tvan.ticketObj.brandType.toString()
        )
        properties.addAttribute(
            "model_kendaraan",
            tvan.ticketObj.brandName.toString()
        )
        properties.addAttribute(
            "email",
            user.username
        )
        properties.addAttribute(
            "payment_method",
            tvan.ticketObj.paymentMethod
        )
        properties.addAttribute("transaction", s)
        MoEHelper.getInstance(tvan).trackEvent("payment_completed", properties)
    }

    /**
     * Opens the home screen on its ticket tab and closes this screen.
     */
    private fun goBackToTicket() {
        val intent = Intent(this, NewHomeActivity::class.java)
        intent.putExtra("fragment", NewHomeActivity.TAB_TICKET)
        startActivity(intent)
        finish()
    }

    /**
     * Points are requested only when a stored Astraku ID exists; with none stored the default ""
     * skips the call.
     */
    private fun getPointAstraku() {
        val idAstraku: String? =
            PreferenceManager.getDefaultSharedPreferences(this)
                .getString("ID_ASTRAKU", "")
        if (idAstraku != "")
            presenter.earnPointAstraku(idAstraku!!, ticketObj.orderId)
    }

    /**
     * Presenter failures end loading and show the server message in a toast.
     */
    override fun viewFailed(message: String) {
        dismissLoading()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Applies a two-wheeler promo only if discountedPrice, discount and price are all present and
     * above zero. E.g. price 5000, discount 2000 and discountedPrice 3000 show a base of 5000, a
     * discount of 2000 and a total of 3000; anything else changes nothing.
     */
    override fun promo2wValidity(promo2wJson: JsonObject) {
        if (promo2wJson.has("discountedPrice") &&
            promo2wJson.has("discount") &&
            promo2wJson.has("price")
        ) {
            val discountedPrice = promo2wJson.get("discountedPrice").asInt
            val discountValue = promo2wJson.get("discount").asInt
            val price = promo2wJson.get("price").asInt

            if (discountedPrice > 0 && discountValue > 0 && price > 0) {
                isPromo2w = true
                promo2wDiscountValue = discountValue
                this.price = price
                totalPrice = discountedPrice

                tvDiskon.text = getString(
                    R.string.text_promo_2w_diskon,
                    currencyFormatter(promo2wDiscountValue?.toLong() ?: 0L)
                )
                tvDiskonPrice.visibility = View.VISIBLE
                tvDiskonPrice.text = getString(
                    R.string.text_ticket_diskon_placeholder,
                    currencyFormatter(promo2wDiscountValue?.toLong() ?: 0L)
                )
                promo2wContainer.visibility = View.VISIBLE
                tvTnC.visibility = View.GONE
                tvTotalPrice.text = "Rp " + currencyFormatter(totalPrice)
                tvNumTotalPembayaran.text =
                    "Rp " + currencyFormatter(totalPrice)
                tvMotorPrice.text = "Rp " + currencyFormatter(this.price)
            }
        }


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

    /**
     * Cancelled tickets ("C") hide the QR block. Unpaid CC or VA tickets leave it hidden, while
     * every other case, including cash tickets with status "C", shows it again in the last branch.
     */
    private fun onHideOrUnHideButton() {
        if (currentItem.getString("payment_status") == "C") {
            tvDateBooked.visibility = View.GONE
            tvDescTicket.visibility = View.GONE
            horizontal4.visibility = View.GONE
            layoutQrCode.visibility = View.GONE
        }

        if ((!currentItem.getString("payment_status").equals(
                "S",
                ignoreCase = true
            ) && currentItem.getString("payment_method").equals("cc", ignoreCase = true))
        ) {
            footer.visibility = View.GONE
            setClickAbleButton(true)
        } else if ((!currentItem.getString("payment_status").equals(
                "S",
                ignoreCase = true
            ) && currentItem.getString("payment_method").equals("va", ignoreCase = true))
        ) {
            footer.visibility = View.GONE
            setClickAbleButton(true)
        } else {
            footer.visibility = View.GONE
            horizontal4.visibility = View.VISIBLE
            tvDateBooked.visibility = View.VISIBLE
            tvDescTicket.visibility = View.VISIBLE
            layoutQrCode.visibility = View.VISIBLE
            setClickAbleButton(true)
        }
    }

    /**
     * Called after a cancel succeeds; leaves through onBackPressed, so back-to-ticket routing
     * applies.
     */
    override fun successCancel() {
        dismissLoading()
        Toast.makeText(
            this, "Kamu berhasil membatalkan booking", Toast.LENGTH_LONG
        ).show()
        onBackPressed()
    }


    /**
     * For tickets not yet paid by virtual account, shows the change-method button relabelled as
     * the VA payment instructions.
     */
    private fun setClickAbleButton(value: Boolean) {
        if (!currentItem.getString("payment_status").equals("S", ignoreCase = true)) {
            if (currentItem.getString("payment_method").equals("va", ignoreCase = true)) {
                buttonChangeMethod.visibility = View.VISIBLE
                buttonChangeMethod.text = "Cara Pembayaran Virtual Account"
            }
        }
    }

    /**
     * A failed VA check ends loading, shows the message, and shows the VA instructions button
     * again.
     */
    override fun failedCheckVa(mes: String) {
        dismissLoading()
        Toast.makeText(this, mes, Toast.LENGTH_SHORT).show()
        setClickAbleButton(true)
    }

    /**
     * Maps the status code, in any case, to a label and colour: "ip" waiting, "s" paid, "f"
     * cancelled. Any other code shows the waiting text and keeps the previous colour.
     */
    private fun drawStatusPayment() {

        // The indexed get throws JSONException when payment_status is missing.
        val paymentStatus = currentItem["payment_status"].toString()

        if (paymentStatus.equals("ip", ignoreCase = true)) {
            transactionStatus.text = "Menunggu Pembayaran"
            transactionStatus.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.orangeDark
                )
            )
        } else if (paymentStatus.equals("s", ignoreCase = true)) {
            transactionStatus.text = "Pembayaran Berhasil"
            autorenew.visibility = View.GONE
            setClickAbleButton(true)
            transactionStatus.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.greenSuccess
                )
            )
        } else if (paymentStatus.equals("f", ignoreCase = true)) {
            transactionStatus.text = "Pembayaran Batal"
            transactionStatus.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.redFailed
                )
            )
        } else {
            transactionStatus.text = "Menunggu Pembayaran"
        }

        // Cancel and change-method buttons follow the label text, so they appear for "ip" and for
        // unknown codes alike.
        if (transactionStatus.text.toString()
                .equals("Menunggu Pembayaran", ignoreCase = true)
        ) {
            btnBatal.visibility = View.VISIBLE
            buttonChangeMethod.visibility = View.VISIBLE
        } else {
            btnBatal.visibility = View.GONE
            buttonChangeMethod.visibility = View.GONE
        }

        // Cash tickets never show a payment-status label.
        if (currentItem.getString("payment_method").equals("cash", ignoreCase = true)) {
            statusPayment.visibility = View.GONE
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the ticking so it does not keep updating views while the screen is not visible.
        mCountDownTimerCheckIn?.cancel()
    }

    private fun showDialogSuccess() {
        // The check-in dialog appears only when the launching intent carries "checkin" set to
        // true.
        val checkin = intent.getBooleanExtra("checkin", false)
        if (checkin) {
            val brand_type = currentItem.getString("brand_type")
            val reg_code = currentItem.getString("reg_code")
            val checkInDialog =
                CheckInOutDialog(
                    this,
                    currentItem.getLong("check_in"),
                    0,
                    "$brand_type | $reg_code"
                )
            checkInDialog.findViewById<TextView>(R.id.numberdesc).text = "Check In Berhasil"
            checkInDialog.findViewById<TextView>(R.id.blackDesc).text =
                "Aye, sekarang status parkir kamu berhasil terverifikasi oleh Mitra Parkir kami."
            checkInDialog.show()
        }
    }

    private fun showDialogSuccessPayment() {
        // Needs the "payment" extra on the intent. The time shown is when the dialog opens, not
        // when the payment was made.
        val payment = intent.getBooleanExtra("payment", false)
        if (payment) {
            val successPayDialog =
                SuccessPayDialog(
                    this,
                    ticket
                )
            val brandType = currentItem.getString("brand_type")
            val regCode = currentItem.getString("reg_code")
            successPayDialog.findViewById<TextView>(R.id.textVehicleType).text = brandType
            successPayDialog.findViewById<TextView>(R.id.textVehicleNumber).text =
                " | $regCode"
            successPayDialog.findViewById<TextView>(R.id.time).text =
                TimeHelper.getDateFormated(
                    "d MMMM yyyy, HH:mm",
                    System.currentTimeMillis()
                )
            successPayDialog.show()
        }
    }

    private fun createValetReminder() {
        // The preference flag limits the reminder to one schedule per app install, whichever
        // ticket triggers it first.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("VALET_REMINDER", false)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("VALET_REMINDER", true).apply()
            val alarmManager =
                getSystemService(ALARM_SERVICE) as AlarmManager
            val intent = Intent(
                this,
                ValetReminder::class.java
            )
            intent.putExtra("REMINDER", true)
            // ticket is already a JSON string, so toJson stores it as a quoted and escaped JSON
            // string literal.
            intent.putExtra("TICKET", Gson().toJson(ticket))
            val pendingIntent: PendingIntent
            // FLAG_IMMUTABLE is added from API 23 on. The fixed request code 123 with
            // FLAG_UPDATE_CURRENT makes a new schedule replace any pending one for the same
            // receiver.
            pendingIntent = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                PendingIntent.getBroadcast(
                    this, 123,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getBroadcast(
                    this, 123,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.HOUR, 2) // 2 hours later
            calendar.add(Calendar.MINUTE, 30) // 2 hours 30 minutes later
            // set() fires the wake-up broadcast to ValetReminder at that wall-clock time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
        }
    }

    /**
     * Opens the price section. The first group covers VA, CC, cash, and Gopay with a valet charge;
     * every other method, Gopay without valet among them, takes the e-wallet or cash branch, which
     * also opens the payment section.
     */
    private fun drawPrice() {
        val tncWebview = bottom_sheet_layout.findViewById<WebView>(R.id.webViewTnc)

        if (currentItem.getString("payment_method").equals("va", ignoreCase = true) ||
            currentItem.getString("payment_method").equals("cc", ignoreCase = true) ||
            currentItem.getString("payment_method").equals("cash", ignoreCase = true) ||
            (currentItem.getString("payment_method").equals("gopay", ignoreCase = true) && valetPrice > 0)
        ) {
            if (currentItem.getString("payment_method").equals("va", ignoreCase = true)) {
                tvTextMetodePembayaran.text = "Virtual Account"
                infoDateNumberPayment.visibility = View.VISIBLE
            } else if (currentItem.getString("payment_method").equals("cc", ignoreCase = true)) {
                tvTextMetodePembayaran.text = "Credit Card"
                infoDateNumberPayment.visibility = View.GONE
            } else if (currentItem.getString("payment_method").equals("gopay", ignoreCase = true)){
                tvTextMetodePembayaran.text = "Gopay"
                infoDateNumberPayment.visibility = View.GONE
            } else if (currentItem.getString("payment_method").equals("ovo", ignoreCase = true)) {
                tvTextMetodePembayaran.text = " OVO"
                infoDateNumberPayment.visibility = View.GONE
            } else if (currentItem.getString("payment_method").equals("dana", ignoreCase = true)) {
                tvTextMetodePembayaran.text = " Dana"
                infoDateNumberPayment.visibility = View.GONE
            } else {
                infoDateNumberPayment.visibility = View.GONE
                tvTextMetodePembayaran.text = "Cash"
            }

            isInfoPriceOpen = true
            expandMore.visibility = View.VISIBLE
            expandLess.visibility = View.GONE

            // The valet price is read as a string and parsed; a non-numeric value throws
            // NumberFormatException.
            tvNumPriceValet.text =
                "Rp " + currencyFormatter(currentItem.getString("valet_price").toLong())

            // A zero or missing discount hides the discount row.
            if ((promo2wDiscountValue ?: 0) == 0) {
                layoutExpandDiscount.visibility = View.GONE
            } else {
                tvNumPriceDiscount.text =
                    "- Rp " + currencyFormatter(
                        promo2wDiscountValue ?: 0
                    )
                tvNumPriceValet.text =
                    "Rp " + currencyFormatter(currentItem.getString("valet_price").toLong())
            }
            layoutPayment.visibility = View.VISIBLE
            layoutExpandPrice.visibility = View.VISIBLE

            // With a promo, the total is shown and the promo terms HTML goes into the bottom-sheet
            // WebView; an empty string loads when no terms were received.
            if (isPromo2w == true) {
                tvTotalPrice.text = "Rp " + currencyFormatter(totalPrice)
                tvNumTotalPembayaran.text =
                    "Rp " + currencyFormatter(totalPrice)

                tncWebview.loadDataWithBaseURL(
                    null,
                    promo2wTnC ?: "",
                    "text/html",
                    "UTF-8",
                    null
                )
                promo2wContainer.visibility = View.VISIBLE
            } else {
                tvNumTotalPembayaran.text =
                    "Rp " + currencyFormatter(totalPrice)
                promo2wContainer.visibility = View.GONE
            }
        }
        else {
            isInfoPriceOpen = true
            expandMore.visibility = View.GONE
            expandLess.visibility = View.VISIBLE
            layoutPayment.visibility = View.VISIBLE

            if (currentItem.getString("payment_method").equals("gopay", ignoreCase = true)) {
                tvTextMetodePembayaran.text = "E-wallet Gopay"
            } else if (currentItem.getString("payment_method").equals("ovo", ignoreCase = true)) {
                tvTextMetodePembayaran.text = "E-wallet OVO"
            } else if (currentItem.getString("payment_method").equals("dana", ignoreCase = true)) {
                tvTextMetodePembayaran.text = "E-wallet Dana"
            } else {
                // Methods not listed here are treated as cash, and the total becomes the base
                // "price", dropping any valet or promo amount.
                totalPrice = currentItem.getInt("price")
                tvTextMetodePembayaran.text = "Cash"
            }
            infoDateNumberPayment.visibility = View.GONE
            layoutExpandPrice.visibility = View.VISIBLE

            if (isPromo2w == true) {
                tvTotalPrice.text = "Rp " + currencyFormatter(totalPrice)
                tvNumTotalPembayaran.text =
                    "Rp " + currencyFormatter(totalPrice)

                tncWebview.loadDataWithBaseURL(
                    null,
                    promo2wTnC ?: "",
                    "text/html",
                    "UTF-8",
                    null
                )
                promo2wContainer.visibility = View.VISIBLE
            } else {
                tvTotalPrice.text = "Rp " + currencyFormatter(totalPrice)
                tvNumTotalPembayaran.text =
                    "Rp " + currencyFormatter(totalPrice)
                promo2wContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the help overlay only the first time any ticket is opened; the flag is cleared at
     * once, and tapping the overlay hides it.
     */
    private fun overlay() {
        val pref: SharedPreferences = Helpers.getSharedPref(this)

        if (pref.getBoolean("firsttime_open_ticket", true)) {
            overlay_detail_etiket.visibility = View.VISIBLE
            val editor = pref.edit()
            editor.putBoolean("firsttime_open_ticket", false)
            editor.apply()
            overlay_detail_etiket.setOnClickListener {
                overlay_detail_etiket.visibility = View.GONE
            }
        }
    }

    /**
     * Shows a fixed congratulation dialog with the Astraku icon, message and accept button; the !!
     * throws if the drawable cannot be loaded.
     */
    fun showDialogEarnAstra() {
        val drawable = ContextCompat.getDrawable(this, R.drawable.ic_earn_astraku)
        val mDialog =
            drawable?.let {
                DefaultDialog(
                    this,
                    it,
                    "Selamat!",
                    "Anda mendapat 50 poin dari Astraku. Kumpulkan terus poin dan nikmati keuntungannya.",
                    "Terima"
                )
            }
        mDialog!!.show()

    }
}
