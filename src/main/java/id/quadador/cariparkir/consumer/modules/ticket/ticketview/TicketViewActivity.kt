/*
 * Shows one parking ticket held as a JSON string. onBindView parses it into currentItem, copies
 * prices, codes and timestamps into fields, and switches many views between the booked, unpaid,
 * checked-in and checked-out layouts. Some server work goes through TicketPresenter, whose answers
 * come back through the TicketContract.View overrides such as onUpdateStatusPayment, updateInvoice
 * and promo2wValidity. Cancel, extend, ticket-list and parking-detail calls go straight to
 * apiHelper. currentItem is the state that most methods read, so onBindView or updateFromNotif
 * must set it before they run; choices made in confirmation dialogs come back as strings through
 * sendConfirmation.
 */
package id.quadador.cariparkir.consumer.modules.ticket.ticketview

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder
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
import id.quadador.cariparkir.consumer.domain.model.ParkingDetail
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.realmlist.ConsumerVehicleList
import id.quadador.cariparkir.consumer.domain.model.request.BookingCancelRequest
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.domain.model.response.Result
import id.quadador.cariparkir.consumer.domain.model.response.ResultList
import id.quadador.cariparkir.consumer.modules.booking.BookingActivity
import id.quadador.cariparkir.consumer.modules.booking.invoice.InvoiceActivity
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.PaymentMethodParkingActivity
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
import id.quadador.cariparkir.consumer.utils.currencyFormatter
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage
import id.quadador.cariparkir.consumer.utils.Helpers
import id.quadador.cariparkir.consumer.utils.StringHelper
import id.quadador.cariparkir.consumer.utils.TimeHelper

import io.reactivex.disposables.Disposable
import io.realm.Realm
import io.realm.RealmList

import java.net.SocketTimeoutException
import java.util.Calendar

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Implementing ConfirmationDialog.setConfirmation lets dialogs report a choice through
 * sendConfirmation. Implementing TicketContract.View lets TicketPresenter deliver results to the
 * overrides below.
 */
class TicketViewActivity : BaseActivity(), ConfirmationDialog.setConfirmation, TicketContract.View {
    /**
     * Initialized during construction, before any lifecycle callback. The presenter and the direct
     * calls in this class share this one helper.
     */
    private val apiHelper = ApiHelper.getInstance(this)
    private val presenter: TicketContract.Presenter = TicketPresenter(this, apiHelper)
    /**
     * Raw ticket JSON. Empty means no ticket is known yet, and onBindView then looks the ticket up
     * by tx_code. onBindView reads the intent extra only while this is empty, so a value set by
     * updateFromNotif survives the re-bind.
     */
    private var ticket = ""
    /**
     * Parsed ticket that almost every method reads. It is lateinit, so a read before onBindView
     * parses a non-empty ticket, or before updateFromNotif sets it, throws
     * UninitializedPropertyAccessException. onUpdateStatusPayment mutates it in place.
     */
    private lateinit var currentItem: JSONObject
    /**
     * When true, back navigation opens the home screen on its ticket tab instead of doing a plain
     * back.
     */
    var backToTicket: Boolean = false

    /**
     * Set by updateFromNotif. While true, onBindView refreshes the payment status, and
     * onUpdateStatusPayment may show the payment-success dialog.
     */
    var fromNotif = false

    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Counts time since check-in. It is cancelled before each restart and in onStop, so re-binding
     * does not leave two timers updating the same view.
     */
    private var mCountDownTimerCheckIn: CountDownTimer? = null

    private var START_TIME_IN_MILLIS: Long = 0
    /**
     * Its initializer copies START_TIME_IN_MILLIS at construction, when that value is still 0.
     * After that, only startTimer ticks update it.
     */
    private var mTimeLeftInMillis = START_TIME_IN_MILLIS
    /**
     * Milliseconds elapsed since check-in. Each tick recomputes it from the wall clock.
     */
    private var mTimeLeftInMillisCheckIn: Long = 0
    /**
     * Holds the most recent direct apiHelper call; each new call overwrites it.
     */
    private var disposable: Disposable? = null

    /**
     * Milliseconds from now until booking_time, computed in onBindView. It is negative once
     * booking_time has passed.
     */
    private var timeLimit: Long = 0

    /**
     * Highest hour count already priced. updateCountDownTextCheckin reprices only when elapsed
     * hours + 1 exceeds it. Example: at 0:05 elapsed, 0 + 1 > 0, so the price is fetched and this
     * becomes 1; the next fetch happens at 1:00 elapsed.
     */
    private var tempHourCheckin = 0
    /**
     * Holds daily_price. It is the displayed price when price is 0, and the base that non-car
     * tickets subtract the promo from.
     */
    private var priceHour = 0
    private var priceHourFirst = 0
    /**
     * Starts as booking_time, but onBindView then overwrites it with check_in. Later readers such
     * as updateInvoice therefore format the check-in time.
     */
    private var bookingTimeStamp = 0L
    private var qrCode = ""
    private var regCode = ""
    /**
     * Only "per_hour" makes the check-in timer refetch prices each hour.
     */
    private var parkingType = ""
    /**
     * Set by whichever navigation control was tapped. getNavitage's callback reads this field, not
     * its own parameter, to pick the maps app or the in-app direction screen.
     */
    private var navigateToGMap = false
    /**
     * Ticket price, or 0 when the ticket has none. promo2wValidity replaces it with the discounted
     * price, and drawPrice shows it whenever isPromo2w is true.
     */
    private var price = 0
    /**
     * Valet price from the ticket, 0 when absent. A value of 0 always hides buttonChangeMethod,
     * both in onHideOrUnHideButton and in setClickAbleButton.
     */
    private var valetPrice = 0
    private var valetDesc = ""
    /**
     * Set only by the footer2 tap and never cleared. In getNavitage's callback it takes precedence
     * over navigateToGMap.
     */
    private var toBookingActivity = false
    private var isNotFirst = false
    private var isInfoPriceOpen = false
    private var isInfoTermOpen = false
    private var isInfoHowToOpen = false
    private var isInfoHelpOpen = false
    /**
     * Identifies the ticket in the cancel, extend and promo-validity calls. getPrice also uses it
     * to pick this ticket out of the fetched list.
     */
    private var secureId = ""
    /**
     * Null until the ticket or promo2wValidity says otherwise. drawPrice shows the promo block
     * only when this is exactly true.
     */
    private var isPromo2w: Boolean? = null
    private var promo2wTnC: String? = null
    private var promo2wDiscountValue: Int? = null

    override fun getActivityView() = R.layout.activity_ticket_view

    /**
     * Binds the whole screen. It runs when the view is bound and again from updateFromNotif. With
     * ticket JSON it fills every section; without it, it asks the presenter for the ticket by
     * tx_code. Listeners are attached again on every run.
     */
    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun onBindView() {
        // Only shows a notice when offline; binding still continues.
        if (!isInternetConnected()) showConnLost()

        // A "ticket" extra that is present with a null value makes !! throw NullPointerException.
        if (ticket.isEmpty()) ticket = if (intent.hasExtra("ticket")) intent.getStringExtra("ticket")!! else ""
        val fromHistory = intent.getBooleanExtra("fromHistory", false)
        val isBooking = intent.getBooleanExtra("ticketbooking", false)

        val backFromBooking = intent.getBooleanExtra("backtoticket", false)

        val bottomSheet = findViewById<LinearLayout>(R.id.bottomSheetLayout)
        // The bottom sheet holds the promo terms web view. The close icon hides the sheet and the
        // tvTnC link expands it.
        val sheetBehavior = BottomSheetBehavior.from(bottomSheet)

        val closeBtn = bottomSheet.findViewById<ImageView>(R.id.closeSheet)
        closeBtn.setOnClickListener {
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        val webViewTnC = bottomSheet.findViewById<WebView>(R.id.webViewTnc)
        // JavaScript is enabled, the page is scaled to fit the view width, and links stay inside
        // this WebView because a plain WebViewClient is set.
        webViewTnC.settings.javaScriptEnabled = true
        webViewTnC.settings.loadWithOverviewMode = true
        webViewTnC.settings.useWideViewPort = true
        webViewTnC.webViewClient = WebViewClient()
        webViewTnC.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Consuming ACTION_MOVE keeps the web view from scrolling inside the bottom sheet, while
        // taps and other events still pass through.
        webViewTnC.setOnTouchListener { v, motionEvent ->
            if (motionEvent?.action == MotionEvent.ACTION_MOVE) {
                return@setOnTouchListener true
            }

            return@setOnTouchListener false
        }

        findViewById<TextView>(R.id.tvTnC).text =
            Html.fromHtml(getString(R.string.text_syarat_dan_ketentuan_berlaku))
        findViewById<TextView>(R.id.tvTnC).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvTnC).setOnClickListener {
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        if (backFromBooking) {
            backToTicket = true
        }
        // History mode hides the footer, timer, cancel button and status block, and shows footer2
        // only for booking tickets. The ticket branch below runs afterwards;
        // onHideOrUnHideButton's default branch there can make btnBatal visible again.
        if (fromHistory) {
            findViewById<LinearLayout>(R.id.footer).visibility = View.GONE
            if (isBooking) {
                findViewById<AppCompatButton>(R.id.footer2).visibility = View.VISIBLE
            }
            findViewById<RelativeLayout>(R.id.timeLeft).visibility = View.GONE
            findViewById<AppCompatButton>(R.id.btnBatal).visibility = View.GONE
            findViewById<LinearLayout>(R.id.statusPayment).visibility = View.GONE
        }
        // No ticket JSON is available, so the saved TOKEN and the tx_code extra are used to ask
        // the presenter for the ticket. When tx_code is missing or empty, no request is made.
        if (ticket.isEmpty()) {
            val tk = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("TOKEN", "") ?: ""
            val txCode = intent.getStringExtra("tx_code")
            if (!txCode.isNullOrEmpty()) presenter.getDetailTicketFromCode(tk, txCode)

        } else {
            // Keys read with getX and no has check are required. A missing key throws
            // JSONException and stops binding part-way through.
            currentItem = JSONObject(ticket)
            valetPrice =
                if (currentItem.has("valet_price")) currentItem.getInt("valet_price") else 0
            // A ticket opened from a notification asks the server for its current payment status
            // before the screen is drawn.
            if (fromNotif) getStatusUpdate()
            // Buttons start disabled. Each branch of onHideOrUnHideButton then calls
            // setClickAbleButton(true), so they end up enabled, except when check_in > 0; in that
            // case setClickAbleButton only hides them.
            setClickAbleButton(false)
            drawStatusPayment()
            onHideOrUnHideButton()
            // Virtual-account tickets fetch their invoice; the answer arrives in updateInvoice.
            if (currentItem.getString("payment_method").equals("va", true)) {
                val token = PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                    .getString("TOKEN", "")
                val code = currentItem.getString("code")
                presenter.getInvoice(token!!, code)
            }
            // Uses parking_name when the ticket has it, otherwise falls back to name.
            val nameParkir =
                if (currentItem.has("parking_name")) currentItem.getString("parking_name") else currentItem.getString(
                    "name"
                )

            val alamat = currentItem.getString("address")
            bookingTimeStamp = currentItem.getLong("booking_time")
            val checkin = currentItem.getLong("check_in")
            val vehicleType = currentItem.getString("vehicle_type")
            val brand = currentItem.getString("brand_type")
            regCode = currentItem.getString("reg_code")
            secureId = currentItem.getString("secure_id")
            qrCode = currentItem.getString("qr_code_consumer")
            val loc = currentItem.getString("parking_location")
            priceHourFirst = currentItem.getInt("price_hour")
            priceHour = currentItem.getInt("daily_price")
            parkingType = currentItem.getString("parking_type")
            val checkOut = currentItem.getLong("check_out")
            valetPrice =
                if (currentItem.has("valet_price")) currentItem.getInt("valet_price") else 0
            price = if (currentItem.has("price")) currentItem.getInt("price") else 0
            valetDesc = currentItem.getString("valet_description")

            // The promo keys are optional. Without them, isPromo2w and promo2wTnC stay null and
            // the discount texts keep their layout defaults.
            if (currentItem.has("is_promo_2w")) {
                isPromo2w = currentItem.getBoolean("is_promo_2w")
            }

            if (currentItem.has("promo_tnc")) {
                promo2wTnC = currentItem.getString("promo_tnc")
            }

            // Shows the potential discount from promo_value. promo2wValidity later replaces this
            // text with the confirmed discount when the server validates the promo.
            if (currentItem.has("promo_value")) {
                promo2wDiscountValue = currentItem.getInt("promo_value")
                findViewById<TextView>(R.id.tvDiskon).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDiskon).text = getString(
                    R.string.text_promo_2w_diskon_potensi, currencyFormatter(
                        promo2wDiscountValue?.toLong() ?: 0
                    )
                )

                findViewById<TextView>(R.id.tvDiskonPrice).text = getString(
                    R.string.text_ticket_diskon_placeholder,
                    currencyFormatter(promo2wDiscountValue?.toLong() ?: 0)
                )
            }

            findViewById<TextView>(R.id.tvNumPriceValet).text =
                "Rp " + currencyFormatter(valetPrice.toLong())
            // Shows the ticket price when it is positive, otherwise daily_price. Example: price 0
            // and daily_price 5000 put Rp 5000 in both the vehicle price line and the total line.
            val tempPrice: Int = if (price > 0) price else priceHour
            findViewById<TextView>(R.id.tvMotorPrice).text =
                "Rp " + currencyFormatter(tempPrice.toLong())
            findViewById<TextView>(R.id.tvNumTotalPembayaran).text =
                "Rp " + currencyFormatter(tempPrice.toLong())
            // Splits the time left until booking_time into hours, minutes and seconds. Whole days
            // are dropped by the % 24. Example: 90061000 ms gives 90061 s; 90061 % 60 = 1 s, 1501
            // min % 60 = 1 min, and 25 h % 24 = 1 h.
            val diff: Long = bookingTimeStamp - Calendar.getInstance().timeInMillis
            timeLimit = diff
            val seconds = diff / 1000 % 60
            val minutes = diff / (60 * 1000) % 60
            val hours = diff / (60 * 60 * 1000) % 24
            val sDay = "<font color = #f5a623>$hours</font> Jam : <font color = #f5a623>$minutes</font> Menit" +
                    " : <font color = #f5a623>$seconds</font> Detik"
            val spanned = Html.fromHtml(sDay)
            START_TIME_IN_MILLIS = seconds
            // Kotlin's % keeps the sign of the dividend, so a past booking_time yields negative
            // parts and this expired layout. Within the first second past, every part truncates to
            // 0, and the ticket is not yet treated as expired.
            if (hours < 0 || minutes < 0 || seconds < 0) {
                findViewById<TextView>(R.id.tvDescTime).text =
                    "e-Tiket ini sudah kadaluwarsa, mulai pesan lagi parkiran ini atau parkiran lain di CariParkir."
                findViewById<TextView>(R.id.tvTimeLeft).visibility = View.GONE
                findViewById<LinearLayout>(R.id.footer).visibility = View.GONE
                findViewById<AppCompatButton>(R.id.footer2).visibility = View.VISIBLE
            }
            // footer2 re-books: getNavitage fetches this parking place and, because
            // toBookingActivity is now true, opens BookingActivity.
            findViewById<AppCompatButton>(R.id.footer2).setOnClickListener {
                toBookingActivity = true
                // parking_location is passed where getNavitage names its parameter qrCode; that
                // parameter is used as the lookup code for the parking detail.
                getNavitage(loc, navigateToGMap, secureId)
            }
            findViewById<TextView>(R.id.tvTimeLeft).text = spanned
            findViewById<ImageView>(R.id.navigation).setOnClickListener {
                navigateToGMap = true
                getNavitage(loc, navigateToGMap, secureId)
            }
            findViewById<TextView>(R.id.navigateToApp).setOnClickListener {
                navigateToGMap = false
                getNavitage(loc, navigateToGMap, secureId)
            }
            findViewById<TextView>(R.id.tvVehicle).text = "$brand | $regCode"
            // Only "C" gets the car layout with the valet section. Any other vehicle_type gets the
            // motor layout.
            if (vehicleType == "C") {
                findViewById<LinearLayout>(R.id.valetTicket).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.motorTicket).visibility = View.GONE
                findViewById<ImageView>(R.id.icVehicle).setImageResource(R.drawable.ic_car)
                findViewById<TextView>(R.id.tvDescTicket).text = "Tiket Parkir Mobil "
            } else {
                // Non-car tickets subtract promo_value from daily_price. A missing promo_value
                // subtracts nothing. Example: daily_price 5000 and
                // promo_value 2000 show Rp 2000 here; a checked-out ticket later overwrites this
                // with price.
                findViewById<TextView>(R.id.tvNumTotalPembayaran).text =
                    "Rp " + currencyFormatter((priceHour - (promo2wDiscountValue ?: 0)).toLong())
                findViewById<LinearLayout>(R.id.layoutExpandPrice1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.valetTicket).visibility = View.GONE
                findViewById<LinearLayout>(R.id.motorTicket).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.icVehicle).setImageResource(R.drawable.ic_motor)
                findViewById<TextView>(R.id.tvDescTicket).text = "Tiket Parkir Motor "
            }

            // The "(On The Spot)" suffix does not pile up on re-bind, because the car and motor
            // branches above reset tvDescTicket on every run.
            findViewById<TextView>(R.id.tvHowTo).text =
                resources.getString(R.string.how_to_onthespot)
            findViewById<TextView>(R.id.tvDescTicket).text =
                findViewById<TextView>(R.id.tvDescTicket).text.toString() + "(On The Spot)"


            // From here on, bookingTimeStamp holds check_in, and the booked-date line starts at
            // the check-in time.
            bookingTimeStamp = checkin
            // The footer and timer are hidden for every ticket at this point. An expired ticket
            // therefore keeps only footer2 from the branch above.
            findViewById<LinearLayout>(R.id.footer).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.timeLeft).visibility = View.GONE
            findViewById<TextView>(R.id.tvDateBooked).text =
                TimeHelper.getDateFormated("d MMMM yyyy, HH:mm", bookingTimeStamp) + " - Selesai"

            // A positive check_in means the vehicle is checked in. The scan hints are swapped for
            // duration and total-price fields.
            if (checkin > 0) {
                findViewById<LinearLayout>(R.id.footer).visibility = View.GONE
                findViewById<AppCompatButton>(R.id.footer2).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.timeLeft).visibility = View.GONE
                findViewById<TextView>(R.id.tvBesideScan).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvBesideScan2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvScanDes).visibility = View.GONE
                findViewById<TextView>(R.id.tvTotalPrice).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCheckinTime).visibility = View.VISIBLE

                // Checked-out ticket. Promo validity is requested, and promo2wValidity may later
                // overwrite the totals set here.
                if (checkOut > 0) {
                    val token = PreferenceManager.getDefaultSharedPreferences(
                        Application.getInstance()
                    ).getString("TOKEN", "") ?: ""
                    presenter.getPromo2wValidity(token, secureId)

                    // Parking duration is check_out − check_in as zero-padded hh:mm:ss, with hours
                    // % 24. Example: 5400000 ms shows 01:30:00.
                    val c = checkOut - checkin
                    val sec = c / 1000 % 60
                    val minute = c / (60 * 1000) % 60
                    val hour = c / (60 * 60 * 1000) % 24
                    findViewById<TextView>(R.id.tvCheckinTime).text = StringHelper.getStringBuilderToString(
                        String.format("%02d", hour),
                        ":",
                        String.format("%02d", minute),
                        ":",
                        String.format("%02d", sec),
                    )
                    // getString returns a numeric price as its text form. toLong() throws
                    // NumberFormatException if the value is not a whole number.
                    val Tprice = currentItem.getString("price")
                    findViewById<TextView>(R.id.tvTotalPrice).text =
                        "Rp " + currencyFormatter(Tprice.toLong())
                    findViewById<TextView>(R.id.tvNumTotalPembayaran).text =
                        "Rp " + currencyFormatter(Tprice.toLong())
                    findViewById<TextView>(R.id.tvDateBooked).text = TimeHelper.getDateFormated(
                        "d MMMM yyyy, HH:mm",
                        bookingTimeStamp
                    ) + " - " + TimeHelper.getDateFormated("HH:mm", checkOut)
                } else {
                    // Still parked. The elapsed time is shown at once without padding, e.g. 65000
                    // ms as "0:1:5", and the timer's first tick replaces it with "00:01:05".
                    val diffSeconds =
                        Calendar.getInstance().timeInMillis - checkin
                    val seconds1 = diffSeconds / 1000 % 60
                    val minutes1 = diffSeconds / (60 * 1000) % 60
                    val hours1 = diffSeconds / (60 * 60 * 1000) % 24
                    findViewById<TextView>(R.id.tvCheckinTime).text = "$hours1:$minutes1:$seconds1"
                    // Any running check-in timer is cancelled first, so a re-bind does not leave
                    // two timers updating the same view.
                    mCountDownTimerCheckIn?.cancel()
                    val price = currentItem.getString("price")
                    findViewById<TextView>(R.id.tvTotalPrice).text =
                        "Rp " + currencyFormatter(price.toLong())
                    findViewById<TextView>(R.id.tvNumTotalPembayaran).text =
                        "Rp " + currencyFormatter(price.toLong())
                    startTimerCheckin(checkin)
                    // Looks up the vehicle type in the stored user profile for the vehicle whose
                    // regCode equals the saved REGCODE preference. The loop never breaks, so the
                    // last match wins; an empty or missing list leaves the type empty.
                    val realm = Realm.getDefaultInstance()
                    val consumerRegcode: RealmList<ConsumerVehicleList>? =
                        UserProfileRepository(realm).userProfile.consumerVehicleList
                    val getCode = PreferenceManager.getDefaultSharedPreferences(
                        Application.getInstance()
                    ).getString("REGCODE", "") ?: ""
                    // This local shadows the ticket's vehicle_type; it holds the profile's own
                    // type string.
                    var vehicleType = ""
                    for (i in 0 until (consumerRegcode?.size ?: 0)) {
                        if (consumerRegcode?.get(i)?.regCode == getCode) {
                            vehicleType = consumerRegcode[i]?.vehicleType ?: ""
                        }
                    }

                    // The Realm instance is closed as soon as the lookup is done.
                    realm.close()
                    // A valet reminder is scheduled only when valet_price is positive,
                    // valet_description contains "diskon" in any case, and the profile vehicle
                    // type is "Mobil". createValetReminder adds its own once-only flag on top.
                    if (valetPrice > 0) {
                        if (valetDesc.contains("diskon", true)) {
                            if (vehicleType == "Mobil") createValetReminder()
                        }

                    }
                }
            }
            findViewById<TextView>(R.id.tvParkingName).text = nameParkir
            findViewById<TextView>(R.id.tvAddress).text = alamat
            findViewById<TextView>(R.id.tvOrderID).text = currentItem.getString("order_id")
            // replaceFirst changes the first "08" anywhere in the number, not only a leading one.
            // Example: "0812345" becomes "62812345".
            findViewById<ImageView>(R.id.btnWhatsApp).setOnClickListener {
                val phone = currentItem.getString("phone_number")
                val rephoneNumber = phone.replaceFirst("08", "628", false)
                val msg = getString(R.string.message_mitra)
                Helpers.connectViaWhatsApp(this, rephoneNumber, msg)
            }
            findViewById<ImageView>(R.id.btnCall).setOnClickListener {
                Helpers.connectViaPhone(this, currentItem.getString("phone_number") ?: "")
            }
            // The QR image encodes the ticket's code, not qr_code_consumer, as a 500×500 matrix.
            // On WriterException the stack trace is printed and the ImageView keeps whatever it
            // showed before.
            val code = currentItem.getString("code")
            val multiFormatWriter = MultiFormatWriter()
            try {
                val bitMatrix = multiFormatWriter.encode(code, BarcodeFormat.QR_CODE, 500, 500)
                val barcodeEncoder = BarcodeEncoder()
                val bitmap = barcodeEncoder.createBitmap(bitMatrix)
                findViewById<ImageView>(R.id.ivQr).setImageBitmap(bitmap)
            } catch (e: WriterException) {
                e.printStackTrace()
            }
            // btnCancel and btnBatal open different dialogs under the same tag. sendConfirmation
            // handles the strings "OkExtend", "OkChange" and "OkCancel".
            findViewById<AppCompatButton>(R.id.btnCancel).setOnClickListener {
                ConfirmationDialog().show(supportFragmentManager, "confirmation_cancelbooking")
            }

            findViewById<AppCompatButton>(R.id.btnBatal).setOnClickListener {
                DialogCancelBooking().show(supportFragmentManager, "confirmation_cancelbooking")
            }
            findViewById<AppCompatButton>(R.id.btnExtend).setOnClickListener {
                ConfirmationDialog().show(supportFragmentManager, "confirmation_extendbooking")
            }

            // For virtual-account tickets this button opens the invoice screen for the ticket
            // code; for any other method it opens DialogCancelBooking under the
            // "confirmation_change" tag.
            findViewById<AppCompatButton>(R.id.buttonChangeMethod).setOnClickListener {
                if (currentItem.getString("payment_method").equals("va", true)) {
                    val intent = Intent(this, InvoiceActivity::class.java)
                    intent.putExtra("code", currentItem.getString("code"))
                    startActivity(intent)
                } else {
                    val dialog = DialogCancelBooking()
                    dialog.show(supportFragmentManager, "confirmation_change")
                }
            }
            //show full screen QR code
            findViewById<ImageView>(R.id.ivQr).setOnClickListener {
                // The zoom view shares the ImageView's current drawable, so it shows the same QR
                // bitmap that was generated above.
                val dialogBuilder = AlertDialog.Builder(this)
                val inflater = layoutInflater
                val dialogView: View = inflater.inflate(R.layout.qr_code_layout, null)
                val photoView: PhotoView = dialogView.findViewById(R.id.click_image_in_zoom_image)
                photoView.setImageDrawable(findViewById<ImageView>(R.id.ivQr).drawable)
                dialogBuilder.setView(dialogView)
                val alertDialog = dialogBuilder.create()
                alertDialog.show()
            }
        }

        // Toggles the price details. Opening delegates to drawPrice, which sets isInfoPriceOpen
        // itself; closing hides every price section and keeps the valet description only when
        // valet applies and its text is non-empty.
        findViewById<AppCompatButton>(R.id.btnInfoPrice).setOnClickListener {
            if (!isInfoPriceOpen) {
                drawPrice()
            } else {
                isInfoPriceOpen = false
                findViewById<LinearLayout>(R.id.layoutExpandPrice1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutExpandPrice).visibility = View.GONE
                findViewById<LinearLayout>(R.id.promo2wContainer).visibility = View.GONE
                findViewById<ImageView>(R.id.expandMore).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.expandLess).visibility = View.GONE
                if (valetPrice > 0) {
                    if (findViewById<TextView>(R.id.tvValetDesc).text.equals("")) {
                        findViewById<TextView>(R.id.tvValetDesc).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tvValetDesc).visibility = View.VISIBLE
                    }
                }
                findViewById<View>(R.id.layoutPayment).visibility = View.GONE
            }
        }
        // Toggles the terms section and swaps the expand and collapse icons.
        findViewById<AppCompatButton>(R.id.btnInfoTerm).setOnClickListener {
            if (!isInfoTermOpen) {
                isInfoTermOpen = true
                findViewById<LinearLayout>(R.id.layoutExpandTerm).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.expandMoreTerm).visibility = View.GONE
                findViewById<ImageView>(R.id.expandLessTerm).visibility = View.VISIBLE
            } else {
                isInfoTermOpen = false
                findViewById<LinearLayout>(R.id.layoutExpandTerm).visibility = View.GONE
                findViewById<ImageView>(R.id.expandMoreTerm).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.expandLessTerm).visibility = View.GONE
            }
        }
        // Toggles the how-to section and swaps the expand and collapse icons.
        findViewById<AppCompatButton>(R.id.btnInfoHowTo).setOnClickListener {
            if (!isInfoHowToOpen) {
                isInfoHowToOpen = true
                findViewById<LinearLayout>(R.id.layoutExpandHowTo).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.expandMoreHowTo).visibility = View.GONE
                findViewById<ImageView>(R.id.expandLessHowTo).visibility = View.VISIBLE
            } else {
                isInfoHowToOpen = false
                findViewById<LinearLayout>(R.id.layoutExpandHowTo).visibility = View.GONE
                findViewById<ImageView>(R.id.expandMoreHowTo).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.expandLessHowTo).visibility = View.GONE
            }
        }

        // Toggles the three help views together, so they are always shown or hidden as one group.
        findViewById<AppCompatButton>(R.id.btnInfoHelp).setOnClickListener {
            if (!isInfoHelpOpen) {
                isInfoHelpOpen = true
                findViewById<TextView>(R.id.layoutExpandHelpTitle).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutExpandHelp1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutExpandHelp).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.expandMoreHelp).visibility = View.GONE
                findViewById<ImageView>(R.id.expandLessHelp).visibility = View.VISIBLE
            } else {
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

        // Manual refresh: asks for the payment status again, or hides the status block for cash
        // tickets and tickets without an order id.
        findViewById<ImageView>(R.id.autorenew).setOnClickListener {
            getStatusUpdate()
        }
    }

    /**
     * While rotate is true, spins the refresh icon around its centre, one turn every 500 ms,
     * without end, and blocks taps so no second request starts. onUpdateStatusPayment passes false
     * to stop the spin and allow taps again.
     */
    override fun rotateAnimation(rotate: Boolean) {
        if (rotate) {
            val rotateAnimation = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )

            rotateAnimation.interpolator = LinearInterpolator()
            rotateAnimation.repeatCount = Animation.INFINITE
            rotateAnimation.duration = 500
            findViewById<ImageView>(R.id.autorenew).startAnimation(rotateAnimation)
            findViewById<ImageView>(R.id.autorenew).isClickable = false
        } else {
            findViewById<ImageView>(R.id.autorenew).clearAnimation()
            findViewById<ImageView>(R.id.autorenew).isClickable = true
        }
    }

    /**
     * Cancel and extend successes, and getPrice failures, also leave through here, so with
     * backToTicket they land on the home ticket tab.
     */
    override fun onBackPressed() {
        if (backToTicket) {
            goBackToTicket()
        } else {
            super.onBackPressed()
            finish()
        }
    }

    private fun startTimer() {
        mCountDownTimer = object : CountDownTimer(timeLimit, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mTimeLeftInMillis = millisUntilFinished
                updateCountDownText()
            }

            override fun onFinish() {
            }
        }.start()
    }

    /**
     * Each tick ignores millisUntilFinished and recomputes the elapsed time since checkInTimeStamp
     * from the clock, so the display counts up. The timer's length only limits how long the ticks
     * keep coming.
     */
    private fun startTimerCheckin(checkInTimeStamp: Long) {
        val diff: Long = bookingTimeStamp + 46000000
        mCountDownTimerCheckIn = object : CountDownTimer(diff, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mTimeLeftInMillisCheckIn =
                    Calendar.getInstance().timeInMillis - checkInTimeStamp
                updateCountDownTextCheckin()
            }

            override fun onFinish() {
            }
        }.start()
    }

    /**
     * Shows the elapsed check-in time as zero-padded hh:mm:ss, refreshes the price each time a new
     * hour begins, and sets the valet description's visibility after long stays.
     */
    @SuppressLint("SetTextI18n")
    private fun updateCountDownTextCheckin() {
        val seconds = mTimeLeftInMillisCheckIn / 1000 % 60
        val minutes = mTimeLeftInMillisCheckIn / (60 * 1000) % 60
        val hours = mTimeLeftInMillisCheckIn / (60 * 60 * 1000) % 24
        findViewById<TextView>(R.id.tvCheckinTime).text = StringHelper.getStringBuilderToString(
            String.format("%02d", hours),
            ":",
            String.format("%02d", minutes),
            ":",
            String.format("%02d", seconds),
        )
        if (hours > 23) {
            findViewById<TextView>(R.id.tvCheckinTime).visibility = View.GONE
        } else {
            // Fires on the first tick and again each time the elapsed time crosses a whole hour.
            // Example: ticks at 1:00:00 and 1:00:01 both give hours 1; the first finds 2 > 1 and
            // sets the mark to 2, so the second does nothing.
            if (hours + 1 > tempHourCheckin) {
                tempHourCheckin = hours.toInt() + 1
                updatePrice()
            }

            // minutes is the minute within the current hour. Example: at 3:20 this runs, but at
            // 4:05 it does not, because 5 < 15.
            if (valetPrice > 0 && hours >= 3 && minutes >= 15) {
                if (findViewById<TextView>(R.id.tvValetDesc).text.equals("")) {
                    findViewById<TextView>(R.id.tvValetDesc).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tvValetDesc).visibility = View.VISIBLE
                }
            }
        }
    }


    /**
     * per_hour parking refetches the price from the server. Any other type sets the mark to 23, so
     * the next updatePrice call only comes once the elapsed hours reach 23.
     */
    private fun updatePrice() {
        if (parkingType == "per_hour") {
            getPrice()
        } else {
            tempHourCheckin = 23
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateCountDownText() {
        if (!currentItem.getString("payment_status").equals("S", true)) {
            val expire = currentItem.get("expired").toString().toLong()
            if (expire > 0 && currentItem.getString("payment_method").equals("va", true)) {
                val diff: Long = expire - Calendar.getInstance().timeInMillis
                val seconds = diff / 1000 % 60
                val minutes = diff / (60 * 1000) % 60
                val hours = diff / (60 * 60 * 1000) % 24
                val sDay = "<font color = #f5a623>$hours</font> Jam : <font color = #f5a623>$minutes</font> Menit" +
                        " : <font color = #f5a623>$seconds</font> Detik"
                val spanned = Html.fromHtml(sDay)
                findViewById<TextView>(R.id.tvTimeLeft).text = spanned
                findViewById<TextView>(R.id.tvDescTime).text = "Segera Lakukan Pembayaran dalam"
            } else {
                val seconds = mTimeLeftInMillis / 1000 % 60
                val minutes = mTimeLeftInMillis / (60 * 1000) % 60
                val hours = mTimeLeftInMillis / (60 * 60 * 1000) % 24
                val sDay = "<font color = #f5a623>$hours</font> Jam : <font color = #f5a623>$minutes</font> Menit" +
                        " : <font color = #f5a623>$seconds</font> Detik"
                val spanned = Html.fromHtml(sDay)

                findViewById<TextView>(R.id.tvTimeLeft).text = spanned
                findViewById<TextView>(R.id.tvDescTime)
                    .text = "Segera datang ke tempat parkir atau lakukan pembayaran dalam waktu:"
            }
        } else {
            val seconds = mTimeLeftInMillis / 1000 % 60
            val minutes = mTimeLeftInMillis / (60 * 1000) % 60
            val hours = mTimeLeftInMillis / (60 * 60 * 1000) % 24
            val sDay = "<font color = #f5a623>$hours</font> Jam : <font color = #f5a623>$minutes</font> Menit" +
                    " : <font color = #f5a623>$seconds</font> Detik"
            val spanned = Html.fromHtml(sDay)

            findViewById<TextView>(R.id.tvTimeLeft).text = spanned
            findViewById<AppCompatButton>(R.id.buttonChangeMethod).visibility = View.GONE
        }


    }

    /**
     * Cancels the booking through apiHelper with the ticket's qrCode and regCode. On success it
     * toasts and leaves through onBackPressed. On failure it reports server errors (5xx) and
     * timeouts with the base dialogs, and anything else as the error body's message. Loading is
     * dismissed on both paths.
     */
    fun bookingCancel(token: String, secureId: String, qrCode: String, regCode: String) {
        val request = BookingCancelRequest(qrCode, regCode)
        showLoading()
        disposable = apiHelper.bookingCancel(
            token,
            secureId,
            request,
            object : ApiDataSource.Callback<Result> {
                @SuppressLint("CheckResult", "ShowToast")
                override fun onSuccess(value: Result) {
                    dismissLoading()
                    Toast.makeText(
                        this@TicketViewActivity,
                        "Kamu berhasil membatalkan booking",
                        Toast.LENGTH_LONG
                    ).show()
                    onBackPressed()
                }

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
            })
    }

    /**
     * Runs after "OkExtend" and extends the booking through apiHelper. On success it toasts and
     * leaves through onBackPressed. On failure it reports 5xx and timeout errors with the base
     * dialogs, and other errors as a toast of the exception's message.
     */
    private fun bookingExtend(token: String, secureId: String) {
        showLoading()
        disposable = apiHelper.bookingExtend(
            token,
            secureId,
            object : ApiDataSource.Callback<Result> {
                @SuppressLint("CheckResult", "ShowToast")
                override fun onSuccess(value: Result) {
                    dismissLoading()
                    Toast.makeText(
                        this@TicketViewActivity,
                        "Kamu berhasil menambahkan waktu booking",
                        Toast.LENGTH_LONG
                    ).show()
                    onBackPressed()
                }

                override fun onFailure(e: Throwable) {

                    if (e is HttpException && e.code() >= 500) {
                        showProblemServer()

                    } else if (e is SocketTimeoutException) {
                        showTimeoutRequest()

                    } else if (e.toString().isNotEmpty()) {
                        Toast.makeText(
                            this@TicketViewActivity,
                            e.localizedMessage,
                            Toast.LENGTH_SHORT
                        ).show()

                    } else {
                        Toast.makeText(
                            this@TicketViewActivity,
                            "Sepertinya ada masalah jaringan",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    dismissLoading()
                }
            })
    }

    /**
     * Opens the in-app direction screen and passes the ParkDetail as the "detailPark" extra.
     */
    fun goToNavigateApp(result: ParkDetail) {
        val intent = Intent(this, DirectionActivity::class.java)
            .putExtra("detailPark", result)
        startActivity(intent)
    }

    /**
     * Runs on each hourly repricing. It fetches every ticket for the stored profile's qrCode and
     * copies the price and order id of the one whose secureId matches. A failed call or an "ERROR"
     * message leaves the screen through onBackPressed.
     */
    private fun getPrice() {
        showLoading()
        if (isNotFirst) finish()
        val realm = Realm.getDefaultInstance()

        val qrCode = UserProfileRepository(realm).userProfile.qrCode
        val token = PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
            .getString("TOKEN", "")

        disposable = apiHelper.getMyTickets(
            token!!,
            qrCode,
            object : ApiDataSource.Callback<ResultList> {
                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        showProblemServer()

                    } else if (e is SocketTimeoutException) {
                        showTimeoutRequest()

                    }
                    onBackPressed()
                }

                @SuppressLint("SetTextI18n")
                override fun onSuccess(value: ResultList) {

                    if (value.message != "ERROR") {

                        val gson = Gson()
                        val jsonElement = gson.toJsonTree(value.result).asJsonArray
                        // A TypeToken keeps the List<Ticket> element type at runtime, so Gson
                        // builds Ticket objects and not plain maps.
                        val ticketType = object : TypeToken<List<Ticket?>?>() {}.type
                        val list: List<Ticket> = gson.fromJson(jsonElement, ticketType)
                        for (ticket in list) {
                            if (ticket.secureId == secureId) {
                                findViewById<TextView>(R.id.tvTotalPrice).text =
                                    "Rp " + currencyFormatter(ticket.price.toLong())
                                findViewById<TextView>(R.id.tvOrderID).text = ticket.orderId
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
     * Fetches the parking place's details by code, then takes the first matching route: the
     * booking screen when toBookingActivity is set, the maps app when navigateToGMap is set, or
     * the in-app direction screen otherwise. Failures are reported like the other calls in this
     * class.
     */
    private fun getNavitage(
        qrCode: String,
        navigateToGmap: Boolean,
        secureId: String
    ) {
        showLoading()
        disposable = apiHelper.getDetailParkingQr(
            qrCode,
            object : ApiDataSource.Callback<Response> {
                override fun onSuccess(value: Response) {
                    dismissLoading()
                    val gson = Gson()
                    val jsonElement = gson.toJsonTree(value.result).asJsonObject
                    val detailPark: ParkDetail =
                        gson.fromJson(jsonElement.toString(), ParkDetail::class.java)
                    if (toBookingActivity) {
                        // Only the image list, name, opening hours and valet price are carried
                        // over into the ParkingDetail handed to BookingActivity.
                        val intentnav = ParkingDetail()
                        intentnav.imageList = detailPark.imageList
                        intentnav.name = detailPark.name
                        intentnav.open = detailPark.open
                        intentnav.close = detailPark.close
                        intentnav.valetPrice = detailPark.valetPrice
                        val intent = Intent(this@TicketViewActivity, BookingActivity::class.java)
                            .putExtra("detailParking", intentnav)
                        startActivity(intent)
                    } else if (navigateToGMap) {
                        // latLon is split at the comma, and its two parts become the driving
                        // destination "lat,lon" in a maps directions web URL opened with
                        // ACTION_VIEW.
                        val latLong = detailPark.latLon?.split(",")
                        val uri =
                            "https://www.google.com/maps/dir/?api=1&destination=" + latLong?.get(
                                0
                            ) + "," + latLong?.getOrNull(1) + "&travelmode=driving"
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(uri)
                        )
                        startActivity(intent)
                    } else {
                        goToNavigateApp(detailPark)
                    }
                }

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
            })
    }

    /**
     * Handles the choice a confirmation dialog sends back. Strings other than the three listed are
     * ignored.
     */
    override fun sendConfirmation(text: String) {
        when (text) {
            "OkExtend" -> {
                val token = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("TOKEN", "")
                bookingExtend(token!!, secureId)
            }
            "OkChange" -> {
                // The ticket JSON is re-parsed by Gson into a Ticket and sent as a Serializable
                // with its code. Valet extras are added only for tickets with non-zero valet_price
                // whose vehicle_type is "c" in any case.
                val intent = Intent(this, PaymentMethodParkingActivity::class.java)
                intent.putExtra("fromticket", true)

                val gson = Gson()
                intent.putExtra(
                    "ticket",
                    gson.fromJson(
                        currentItem.toString(),
                        Ticket::class.java
                    ) as java.io.Serializable
                )

                intent.putExtra("code", currentItem.getString("code"))
                if (currentItem.getInt("valet_price") != 0) {
                    if (currentItem.getString("vehicle_type").equals("c", true)) {
                        intent.putExtra("valetprice", currentItem.getInt("valet_price"))
                        intent.putExtra("isvalet", true)
                    }
                }
                startActivity(intent)
            }
            "OkCancel" -> {
                // Cancellation goes through the presenter; successCancel handles the success
                // result.
                val token = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("TOKEN", "")
                val code = currentItem.getString("code")
                presenter.cancelTransBooking(token!!, code, secureId)
            }
        }


    }

    /**
     * Stores the promo terms HTML. drawPrice loads it into the bottom-sheet web view when
     * isPromo2w is true.
     */
    override fun loadTnC(html: String) {
        promo2wTnC = html
    }

    /**
     * The new status is written into currentItem, so the redraws below and every later check read
     * it. The success dialog needs an exact "S" and notification mode, while drawStatusPayment
     * compares the status ignoring case.
     */
    override fun onUpdateStatusPayment(payment_status: String) {
        currentItem.put("payment_status", payment_status)
        if (fromNotif) {
            if (payment_status == "S") {
                showDialogSuccessPayment()
            }
        }
        drawStatusPayment()
        onHideOrUnHideButton()
        rotateAnimation(false)
    }

    /**
     * Shows the virtual-account number and a date formatted with the "ID" locale argument. The
     * date comes from bookingTimeStamp, which onBindView has already set to check_in. An empty
     * number dims and disables the change-method button.
     */
    @SuppressLint("SetTextI18n")
    override fun updateInvoice(result: Invoice) {
        findViewById<TextView>(R.id.tvNumNomorVa).text = result.vaNumber
        val date = TimeHelper.getDateFormated("EEEE, dd MMM yyyy", bookingTimeStamp, "ID")
        findViewById<TextView>(R.id.tvNumTanggal).text = date
        if (result.vaNumber == "") {
            findViewById<AppCompatButton>(R.id.buttonChangeMethod).alpha = 0.5F
            findViewById<AppCompatButton>(R.id.buttonChangeMethod).isEnabled = false
        }
    }

    /**
     * Tickets without an order id, and cash tickets, skip the request: the status block is hidden
     * and the buttons are enabled. Otherwise the status is redrawn and the presenter is asked; its
     * answer comes back through onUpdateStatusPayment.
     */
    private fun getStatusUpdate() {
        val orderId = currentItem.getString("order_id")
        val paymentMethod = currentItem.getString("payment_method")
        if (orderId == "" || paymentMethod.equals("cash", true)) {
            findViewById<LinearLayout>(R.id.statusPayment).visibility = View.GONE
            setClickAbleButton(true)
        } else {
            drawStatusPayment()
            val token = PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                .getString("TOKEN", "")
            presenter.getStatusPayment(token!!, orderId)
        }
    }

    /**
     * Fields are set before onBindView runs, so the re-bind sees a non-empty ticket and ignores
     * the intent extra. currentItem must be parsed before showDialogSuccess, which reads it.
     */
    override fun updateFromNotif(ticketJson: String) {
        backToTicket = true
        fromNotif = true
        ticket = ticketJson
        currentItem = JSONObject(ticket)
        showDialogSuccess()
        dismissLoading()
        onBindView()
    }

    /**
     * Opens the home screen on its ticket tab and finishes this screen.
     */
    private fun goBackToTicket() {
        val intent = Intent(this, NewHomeActivity::class.java)
        intent.putExtra("fragment", NewHomeActivity.TAB_TICKET)
        startActivity(intent)
        finish()
    }

    override fun viewFailed(message: String) {
        dismissLoading()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Applies the promo only when all three keys exist and all three values are positive;
     * otherwise nothing changes. Example: price 5000, discount 2000 and discountedPrice 3000 show
     * the discount as Rp 2000, the totals as Rp 3000 and the vehicle price as Rp 5000. The price
     * field is updated too, so a later drawPrice shows Rp 3000.
     */
    override fun promo2wValidity(promo2wJson: JsonObject) {
        if (promo2wJson.has("discountedPrice") && promo2wJson.has("discount") && promo2wJson.has(
                "price"
            )
        ) {

            val discountedPrice = promo2wJson.get("discountedPrice").asInt
            val discountValue = promo2wJson.get("discount").asInt

            val priceBeforeDiscount = promo2wJson.get("price").asInt

            if (discountedPrice > 0 && discountValue > 0 && priceBeforeDiscount > 0) {
                isPromo2w = true

                promo2wDiscountValue = discountValue
                price = discountedPrice
                findViewById<TextView>(R.id.tvDiskon).text = getString(
                    R.string.text_promo_2w_diskon, currencyFormatter(
                        promo2wDiscountValue?.toLong() ?: 0
                    )
                )

                findViewById<TextView>(R.id.tvDiskonPrice).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDiskonPrice).text = getString(
                    R.string.text_ticket_diskon_placeholder,
                    currencyFormatter(promo2wDiscountValue?.toLong() ?: 0)
                )
                findViewById<LinearLayout>(R.id.promo2wContainer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTnC).visibility = View.GONE
                findViewById<TextView>(R.id.tvTotalPrice).text =
                    "Rp " + currencyFormatter(price.toLong())
                findViewById<TextView>(R.id.tvNumTotalPembayaran).text =
                    "Rp " + currencyFormatter(price.toLong())
                findViewById<TextView>(R.id.tvMotorPrice).text =
                    "Rp " + currencyFormatter(priceBeforeDiscount.toLong())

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
     * For tickets whose status is not "S" and whose method is cc or va, the QR code, booked date
     * and description are hidden; both branches do the same. Every other ticket shows them along
     * with btnBatal and hides the change-method button. A zero valetPrice hides that button
     * afterwards in every case.
     */
    private fun onHideOrUnHideButton() {

        when {
            !currentItem.getString("payment_status")
                .equals("S", true) && currentItem.getString("payment_method").equals("cc", true) -> {
                findViewById<LinearLayout>(R.id.footer).visibility = View.GONE
                setClickAbleButton(true)
                findViewById<LinearLayout>(R.id.layoutQrCode).visibility = View.GONE
                findViewById<ImageView>(R.id.horizontal4).visibility = View.GONE
                findViewById<TextView>(R.id.tvDateBooked).visibility = View.GONE
                findViewById<TextView>(R.id.tvDescTicket).visibility = View.GONE
            }
            !currentItem.getString("payment_status")
                .equals("S", true) && currentItem.getString("payment_method").equals("va", true) -> {
                findViewById<LinearLayout>(R.id.footer).visibility = View.GONE
                setClickAbleButton(true)
                findViewById<LinearLayout>(R.id.layoutQrCode).visibility = View.GONE
                findViewById<ImageView>(R.id.horizontal4).visibility = View.GONE
                findViewById<TextView>(R.id.tvDateBooked).visibility = View.GONE
                findViewById<TextView>(R.id.tvDescTicket).visibility = View.GONE
            }
            else -> {
                findViewById<LinearLayout>(R.id.footer).visibility = View.GONE
                findViewById<AppCompatButton>(R.id.btnBatal).visibility = View.VISIBLE
                findViewById<AppCompatButton>(R.id.buttonChangeMethod).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutQrCode).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.horizontal4).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDateBooked).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDescTicket).visibility = View.VISIBLE
                setClickAbleButton(true)
            }
        }

        if (valetPrice == 0) findViewById<AppCompatButton>(R.id.buttonChangeMethod).visibility =
            View.GONE

    }


    /**
     * Result of the presenter cancel that "OkCancel" starts. It toasts and leaves through
     * onBackPressed.
     */
    override fun successCancel() {
        dismissLoading()
        Toast.makeText(this, "Kamu berhasil membatalkan booking", Toast.LENGTH_LONG)
            .show()
        onBackPressed()
    }

    /**
     * Checked-in tickets only hide both buttons, and bool has no effect for them. Otherwise the
     * change-method label depends on the method and status, motor tickets ("m") hide the button,
     * and bool sets both buttons' alpha and enabled state. Example: an unpaid va car ticket with
     * valet 10000 shows the virtual-account label; with valet 0, the last check hides the button.
     */
    private fun setClickAbleButton(bool: Boolean) {
        if (currentItem.getLong("check_in") > 0) {
            findViewById<AppCompatButton>(R.id.buttonChangeMethod).visibility = View.GONE
            findViewById<AppCompatButton>(R.id.btnBatal).visibility = View.GONE
        } else {
            if (!currentItem.getString("payment_status")
                    .equals("S", true) && currentItem.getString("payment_method").equals("cc", true)
            ) {
                findViewById<AppCompatButton>(R.id.buttonChangeMethod).visibility = View.VISIBLE
                findViewById<AppCompatButton>(R.id.buttonChangeMethod).text =
                    "Ubah Metode Pembayaran"

            } else if (!currentItem.getString("payment_status")
                    .equals("S", true) && currentItem.getString("payment_method").equals("va", true)
            ) {
                findViewById<AppCompatButton>(R.id.buttonChangeMethod).visibility = View.VISIBLE
                findViewById<AppCompatButton>(R.id.buttonChangeMethod).text =
                    "Cara Pembayaran Virtual Account"

            } else {
                findViewById<AppCompatButton>(R.id.buttonChangeMethod).visibility = View.GONE
            }

            // Cash tickets and tickets with an empty method that are not paid ("S") get the
            // change-method label, overriding the else branch above.
            if (currentItem.getString("payment_method").equals("cash", true)
                || currentItem.getString("payment_method").equals("", true)
            ) {
                if (!currentItem.getString("payment_status").equals("S", true)) {
                    findViewById<AppCompatButton>(R.id.buttonChangeMethod).visibility = View.VISIBLE
                    findViewById<AppCompatButton>(R.id.buttonChangeMethod).text =
                        "Ubah Metode Pembayaran"
                }
            }

            if (currentItem.getString("vehicle_type").equals("m", true))
                findViewById<AppCompatButton>(R.id.buttonChangeMethod).visibility = View.GONE

            if (bool) {
                findViewById<AppCompatButton>(R.id.btnBatal).alpha = 1f
                findViewById<AppCompatButton>(R.id.btnBatal).isEnabled = true
                findViewById<AppCompatButton>(R.id.buttonChangeMethod).alpha = 1f
                findViewById<AppCompatButton>(R.id.buttonChangeMethod).isEnabled = true
            } else {
                findViewById<AppCompatButton>(R.id.btnBatal).alpha = 0.5F
                findViewById<AppCompatButton>(R.id.btnBatal).isEnabled = false
                findViewById<AppCompatButton>(R.id.buttonChangeMethod).alpha = 0.5F
                findViewById<AppCompatButton>(R.id.buttonChangeMethod).isEnabled = false
            }
        }
        if (valetPrice == 0) findViewById<AppCompatButton>(R.id.buttonChangeMethod).visibility =
            View.GONE

    }

    /**
     * On a failed virtual-account check, dismisses loading, shows the message and re-enables the
     * buttons.
     */
    override fun failedCheckVa(mes: String) {
        dismissLoading()
        Toast.makeText(this, mes, Toast.LENGTH_SHORT).show()
        setClickAbleButton(true)
    }

    /**
     * Maps payment_status to a label and colour, ignoring case. "s" also hides the refresh icon
     * and enables the buttons. Statuses other than "ip", "s" and "f" get the waiting label and
     * keep the current text colour. Cash tickets hide the whole status block afterwards.
     */
    private fun drawStatusPayment() {
        val status = currentItem.get("payment_status").toString()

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
            setClickAbleButton(true)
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
        } else {
            findViewById<TextView>(R.id.transactionStatus).text = "Menunggu Pembayaran"
        }

        if (currentItem.getString("payment_method").equals("cash", true))
            findViewById<LinearLayout>(R.id.statusPayment).visibility = View.GONE
    }

    /**
     * The check-in timer is only restarted when onBindView runs its checked-in branch again.
     */
    override fun onStop() {
        super.onStop()
        mCountDownTimerCheckIn?.cancel()
    }

    /**
     * Runs only when the intent carries checkin=true. Builds the check-in dialog from check_in
     * with 0 as the second time, and the vehicle line shown as "brand | reg".
     */
    @SuppressLint("SetTextI18n")
    private fun showDialogSuccess() {
        if (intent.getBooleanExtra("checkin", false)) {
            val brand = currentItem.getString("brand_type")
            val regCode = currentItem.getString("reg_code")
            val dialog = CheckInOutDialog(
                this,
                currentItem.getLong("check_in"),
                0,
                "$brand | $regCode"
            )
            dialog.findViewById<TextView>(R.id.numberdesc).text = "Check In Berhasil"
            dialog.findViewById<TextView>(R.id.blackDesc).text =
                "Aye, sekarang status parkir kamu berhasil terverifikasi oleh Mitra Parkir kami."
            dialog.show()
        }
    }

    /**
     * Runs only when the intent carries payment=true. The dialog receives the raw ticket JSON and
     * shows the current time, not a time taken from the ticket.
     */
    @SuppressLint("SetTextI18n")
    private fun showDialogSuccessPayment() {
        if (intent.getBooleanExtra("payment", false)) {
            val dialog = SuccessPayDialog(this, ticket)
            val brand = currentItem.getString("brand_type")
            val regCode = currentItem.getString("reg_code")
            val currentDateTime = System.currentTimeMillis()
            val dateFormattedPattern = "d MMMM yyyy, HH:mm"
            val date = TimeHelper.getDateFormated(dateFormattedPattern, currentDateTime)
            dialog.findViewById<TextView>(R.id.time).text = date
            dialog.show()
        }
    }

    /**
     * Schedules one valet reminder, 2 hours 30 minutes from now. The VALET_REMINDER preference is
     * set before scheduling, and the shown code never clears it, so later calls do nothing.
     */
    private fun createValetReminder() {
        if (!PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("VALET_REMINDER", false)
        ) {

            PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("VALET_REMINDER", true).apply()
            val mAlarmManager = this.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(this, ValetReminder::class.java)
            intent.putExtra("REMINDER", true)
            // ticket is already a JSON string, so Gson().toJson wraps it again as a quoted,
            // escaped JSON string literal.
            intent.putExtra("TICKET", Gson().toJson(ticket))
            // FLAG_IMMUTABLE exists only from API 23, hence the version split. The fixed request
            // code with FLAG_UPDATE_CURRENT makes a repeat call reuse the same PendingIntent and
            // replace its extras.
            val mPendingIntent = if (Build.VERSION.SDK_INT >= 23) {
                PendingIntent.getBroadcast(
                    this,
                    123,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getBroadcast(
                    this,
                    123,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.HOUR, 2)
            calendar.add(Calendar.MINUTE, 30)
            // set() with RTC_WAKEUP wakes the device at the wall-clock time. On newer Android
            // versions the system may deliver such alarms late.
            mAlarmManager.set(
                AlarmManager.RTC_WAKEUP,
                calendar.timeInMillis,
                mPendingIntent
            )
        }
    }

    /**
     * Expands the price details. Virtual account, credit card, and cash with valet set their
     * payment-method labels and fall through to the shared tail below. Every other case, such as
     * cash without valet or an empty method, is drawn fully in the else branch and returns early.
     */
    private fun drawPrice() {
        val bottomSheet = findViewById<LinearLayout>(R.id.bottomSheetLayout)
        val webViewTnC = bottomSheet.findViewById<WebView>(R.id.webViewTnc)

        if (currentItem.getString("payment_method").equals("va", true)) {
            findViewById<TextView>(R.id.tvTextMetodePembayaran).text = "Virtual Account"
            findViewById<RelativeLayout>(R.id.infoDateNumberPayment).visibility = View.VISIBLE
        } else if (currentItem.getString("payment_method").equals("cc", true)) {
            findViewById<TextView>(R.id.tvTextMetodePembayaran).text = "Credit Card"
            findViewById<RelativeLayout>(R.id.infoDateNumberPayment).visibility = View.GONE
        } else if (currentItem.getString("payment_method")
                .equals("cash", true) && valetPrice > 0
        ) {
            findViewById<RelativeLayout>(R.id.infoDateNumberPayment).visibility = View.GONE
            findViewById<TextView>(R.id.tvTextMetodePembayaran).text = "Cash"
        } else {
            // Here the valet line is shown only when valet applies. Without the promo, the total
            // shows valet_price, not price.
            isInfoPriceOpen = true
            findViewById<ImageView>(R.id.expandMore).visibility = View.GONE
            findViewById<ImageView>(R.id.expandLess).visibility = View.VISIBLE
            if (valetPrice > 0) {
                findViewById<TextView>(R.id.tvNumPriceValet).text =
                    "Rp " + currencyFormatter(currentItem.getString("valet_price").toLong())
                // A non-zero discount shows as its own negative line, and the valet line shows the
                // pre-discount sum. Example: valet_price 20000 and discount_price 5000 show "- Rp
                // 5000" and Rp 25000.
                if (currentItem.getString("discount_price").toLong() == 0L) {
                    findViewById<LinearLayout>(R.id.layoutExpandDiscount).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tvNumPriceDiscount).text =
                        "- Rp " + currencyFormatter(currentItem.getString("discount_price").toLong())
                    findViewById<TextView>(R.id.tvNumPriceValet).text =
                        "Rp " + currencyFormatter(
                            currentItem.getString("valet_price")
                                .toLong() + currentItem.getString("discount_price").toLong()
                        )

                }
                if (valetDesc.isNotEmpty()) {
                    findViewById<TextView>(R.id.tvValetDesc).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvValetDesc).visibility = View.GONE
                }
            } else {
                findViewById<TextView>(R.id.tvValetDesc).visibility = View.GONE
            }

            findViewById<View>(R.id.layoutPayment).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTextMetodePembayaran).text = "Cash"
            findViewById<RelativeLayout>(R.id.infoDateNumberPayment).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutExpandPrice).visibility = View.VISIBLE

            // When isPromo2w is true but promo2wTnC is null, empty terms are loaded.
            if (isPromo2w == true) {
                findViewById<LinearLayout>(R.id.promo2wContainer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTotalPrice).text =
                    "Rp " + currencyFormatter(price.toLong())
                findViewById<TextView>(R.id.tvNumTotalPembayaran).text =
                    "Rp " + currencyFormatter(price.toLong())
                // A null base URL loads the HTML with no origin to resolve relative links against.
                webViewTnC.loadDataWithBaseURL(
                    null,
                    promo2wTnC ?: "",
                    "text/html",
                    "UTF-8",
                    null
                )
            } else {
                findViewById<LinearLayout>(R.id.promo2wContainer).visibility = View.GONE
                findViewById<TextView>(R.id.tvNumTotalPembayaran).text =
                    "Rp " + currencyFormatter(currentItem.getString("valet_price").toLong())
            }
            return
        }

        // Shared tail for virtual account, credit card and cash with valet. It draws the same
        // valet and discount lines as the else branch, and its promo or plain total follows the
        // same rule.
        isInfoPriceOpen = true
        findViewById<ImageView>(R.id.expandMore).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.expandLess).visibility = View.GONE
        findViewById<TextView>(R.id.tvNumPriceValet).text =
            "Rp " + currencyFormatter(currentItem.getString("valet_price").toLong())
        if (currentItem.getString("discount_price").toLong() == 0L) {
            findViewById<LinearLayout>(R.id.layoutExpandDiscount).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvNumPriceDiscount).text =
                "- Rp " + currencyFormatter(currentItem.getString("discount_price").toLong())
            findViewById<TextView>(R.id.tvNumPriceValet).text =
                "Rp " + currencyFormatter(
                    currentItem.getString("valet_price")
                        .toLong() + currentItem.getString("discount_price").toLong()
                )
        }

        findViewById<View>(R.id.layoutPayment).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layoutExpandPrice).visibility = View.VISIBLE
        if (isPromo2w == true) {
            findViewById<LinearLayout>(R.id.promo2wContainer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTotalPrice).text =
                "Rp " + currencyFormatter(price.toLong())
            findViewById<TextView>(R.id.tvNumTotalPembayaran).text =
                "Rp " + currencyFormatter(price.toLong())
            webViewTnC.loadDataWithBaseURL(null, promo2wTnC ?: "", "text/html", "UTF-8", null)
        } else {
            findViewById<LinearLayout>(R.id.promo2wContainer).visibility = View.GONE
            findViewById<TextView>(R.id.tvNumTotalPembayaran).text =
                "Rp " + currencyFormatter(currentItem.getString("valet_price").toLong())
        }
    }


}
