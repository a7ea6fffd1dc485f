/*
 * Shows one motorcycle parking payment ticket and lets the user refresh, continue, change or
 * cancel its payment. onBindView takes the ticket code from a push "id" extra or a "tx_code" extra
 * and asks TicketPresenter for the ticket. updateFromNotif then gets the ticket as JSON, stores it
 * in ticketObj, fills every view from it and attaches the buttons, so every handler that reads
 * ticketObj is attached only after that call. A pending ticket starts a CountDownTimer and a
 * once-a-second main-thread check; both are held in fields so that a refresh or onDestroy can stop
 * them. Confirmation text goes to sendConfirmation, which cancels the booking or opens the payment
 * method screen, and analytics go to MoEngage and AppsFlyer.
 */
package id.quadador.cariparkir.consumer.modules.ticket.ticketview

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.preference.PreferenceManager

import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.model.response.order.DetailOrderTwoW
import com.ixvevio.libext.model.response.order.resutltDetailOrder
import com.ixvevio.libext.ui.info.InfoViewKG
import com.ixvevio.libext.utils.convertToRp
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.ConfirmationDialog
import id.quadador.cariparkir.consumer.domain.model.Invoice
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.booking.invoice.InvoiceActivity
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.PaymentMethodParkingNewActivity
import id.quadador.cariparkir.consumer.modules.caripromo.model.AddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.RedeemCariPromoResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.ReedemGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.TransactionOrderByOrderIdResponse
import id.quadador.cariparkir.consumer.modules.contactus.ContactUsActivity
import id.quadador.cariparkir.consumer.modules.ticket.TicketContract
import id.quadador.cariparkir.consumer.modules.ticket.TicketPresenter
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.TimeHelper

import io.realm.Realm

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

/**
 * Serves as the View of TicketPresenter and as the receiver of confirmation text. It fills the
 * layout named by getActivityView once a ticket arrives.
 */
class TicketViewMotoPay : BaseActivity(), ConfirmationDialog.setConfirmation, TicketContract.View {
    /**
     * Runs the repeating expiry check on the main thread. printDifferenceDateForHours and
     * onDestroy clear all of its messages with a null token, so nothing else posted here outlives
     * those calls.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the running countdown so that a later refresh can cancel it first, instead of running
     * two timers that write to the same TextView.
     */
    private var expiryTimer: CountDownTimer? = null
    private var fromNotif: Boolean = false
    /**
     * Assigned only in updateFromNotif, and reading it earlier throws
     * UninitializedPropertyAccessException. That is why every listener that uses it is attached
     * inside updateFromNotif.
     */
    private lateinit var ticketObj: Ticket
    private var backToTicket: Boolean = false
    private var apiHelper = ApiHelper.getInstance(this)
    private var modelDetail2w: resutltDetailOrder? = null
    /**
     * An empty value means no push id was found, and onBindView then falls back to the tx_code
     * extra.
     */
    private var idTicketFromPush = ""
    /**
     * Built from apiHelper, which must stay declared above this property because Kotlin runs
     * property initializers in declaration order.
     */
    private val presenter =
        TicketPresenter(this, apiHelper)
    /**
     * The raw JSON of the last ticket received, kept next to the parsed ticketObj.
     */
    private var ticket: String = ""
    /**
     * The code sent to the presenter; it stays empty when neither extra is present.
     */
    private var idTicket: String? = ""
    override fun getActivityView(): Int {
        return R.layout.activity_ticket_view_motopay
    }


    /**
     * Finds the ticket code and starts the detail request. The ticket views stay unfilled until
     * updateFromNotif is called with a ticket.
     */
    override fun onBindView() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Gives an empty token when none is stored. The same "TOKEN" key is read again for every
        // later presenter call on this screen.
        val tokenApp = preferences.getString("TOKEN", "") ?: ""
        if (intent.extras != null) {
            val bundle: Bundle = intent.extras!!
            val set = bundle.keySet()
            if (set != null) {
                // Only the "id" key counts, and its value must be a non-null String or the !!
                // throws.
                for (key in set) {
                    if (key == "id") {
                        idTicketFromPush = bundle.getString(key)!!
                    }
                }
            }

        }
        // A lost connection only shows the notice; the detail request below is still made.
        if (!isInternetConnected()) {
            showConnLost()
        }
        // A push id takes precedence over tx_code. Example: with extras id=A and tx_code=B, A is
        // requested.
        if (idTicketFromPush != "") {
            idTicket = idTicketFromPush
        } else {
            if (intent.hasExtra("tx_code")) {
                idTicket = intent.getStringExtra("tx_code")
                // Both SDK success flags are cleared only on the tx_code path, not when the screen
                // is opened from a push.
                LibextSDK.getInstance().setSuccessMotoPay(false)
                LibextSDK.getInstance().setSuccessParking(false)
            }
        }
        presenter.getDetailTicketFromCode(tokenApp, idTicket.toString())
        // The info toggles do not depend on the ticket, so they are attached right away.
        initInfo()
    }


    /**
     * Sets up three independent expand and collapse sections. Each open flag is a local captured
     * by its own click lambda, so the first tap on a section always opens it, whatever the layout
     * showed before.
     */
    private fun initInfo() {
        var isInfoTermOpen = false
        var isInfoHowToOpen = false
        var isInfoHelpOpen = false
        findViewById<RelativeLayout>(R.id.infoTermView).setOnClickListener {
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
        findViewById<RelativeLayout>(R.id.infoHowToView).setOnClickListener {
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
        // The help section shows or hides a title and two containers together, in step with its
        // arrow icons.
        findViewById<RelativeLayout>(R.id.infoHelpView).setOnClickListener {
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
    }

    /**
     * Gets ticket JSON, parses it into ticketObj and redraws the screen for its paymentStatus. It
     * first stops the refresh spinner and makes the status icon clickable again, so every refresh
     * started from the icon ends here. All listeners are attached again on each call, replacing
     * the earlier ones.
     */
    @SuppressLint("SetTextI18n")
    override fun updateFromNotif(ticketJson: String) {
        rotateAnimation(false)
        backToTicket = true
        this.fromNotif = true
        this.ticket = ticketJson
        this.ticketObj = Gson().fromJson(ticket, Ticket::class.java)
        // IP, WP and empty mean the payment is pending; S and CS mean it succeeded; F and C mean
        // it was cancelled; E means it expired. Any other code gets a blank status label. Only the
        // pending and succeeded branches send a MoEngage event.
        when (ticketObj.paymentStatus) {
            "IP", "WP", "" -> {

                // The event is skipped when the SDK holds no user profile.
                if (LibextSDK.getInstance().userProfile != null) {
                    val attributes = Properties()
                    attributes.addAttribute(
                        "id",
                        LibextSDK.getInstance().userProfile!!.id
                    )
                    attributes.addAttribute(
                        "fullname",
                        LibextSDK.getInstance().userProfile!!.fullName
                    )
                    attributes.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                    attributes.addAttribute(
                        "username",
                        LibextSDK.getInstance().userProfile!!.username
                    )
                    attributes.addAttribute(
                        "email",
                        LibextSDK.getInstance().userProfile!!.username
                    )
                    attributes.addAttribute(
                        "userVehicle",
                        LibextSDK.getInstance().userProfile!!.userVehicleString
                    )
                    attributes.addAttribute("parking_name", ticketObj.parkingName)
                    attributes.addAttribute("metode_pembayaran", ticketObj.payment_method)
                    attributes.addAttribute("nominal_pembayaran", ticketObj.price)
                    // The vehicle flags test substrings of userVehicleType, so a value that
                    // contains both "Motor" and "Mobil" sets both flags to true, and a null value
                    // sets both to false.
                    if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                        if (LibextSDK.getInstance().userProfile!!.userVehicleType!!.contains(
                                "Motor"
                            )
                        ) {
                            attributes.addAttribute("vehicle_type_2W", true)
                        } else {
                            attributes.addAttribute("vehicle_type_2W", false)
                        }

                        if (LibextSDK.getInstance().userProfile!!.userVehicleType!!.contains(
                                "Mobil"
                            )
                        ) {
                            attributes.addAttribute("vehicle_type_4W", true)
                        } else {
                            attributes.addAttribute("vehicle_type_4W", false)
                        }
                    } else {
                        attributes.addAttribute("vehicle_type_2W", false)
                        attributes.addAttribute("vehicle_type_4W", false)
                    }
                    MoEHelper.getInstance(this).trackEvent("motopay_berlangsung", attributes)
                }

                // payment_expired is shown as given, with a WIB suffix; an empty value leaves the
                // field blank.
                if (ticketObj.payment_expired != "") {
                    findViewById<TextView>(R.id.tvTimeExpired).text =
                        ticketObj.payment_expired + " WIB"
                } else {
                    findViewById<TextView>(R.id.tvTimeExpired).text = ""
                }
                // expired holds epoch seconds, multiplied by 1000 for Date. A value of 0 means no
                // deadline: the label shows a fixed 00:00:00 and no timer starts.
                if (ticketObj.expired!!.toInt() != 0) {
                    val utcDate = Date(ticketObj.expired!! * 1000)
                    // Formatting here and parsing in printDifferenceDateForHours use the same
                    // pattern and the default zone, so the instant survives the round trip to the
                    // second, which is all the precision epoch seconds carry.
                    val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                    sdf.timeZone = TimeZone.getDefault()
                    val createdDateFormated = sdf.format(utcDate)
                    printDifferenceDateForHours(createdDateFormated)
                } else {
                    findViewById<TextView>(R.id.tvTimeCountdown).text = "00:00:00"
                }
                findViewById<LinearLayout>(R.id.lyExpired).visibility = View.VISIBLE
                findViewById<TextView>(R.id.etStatusPayment).text = "Menunggu Pembayaran"
                findViewById<TextView>(R.id.etStatusPayment).setTextColor(
                    resources.getColor(
                        R.color.lightOrange
                    )
                )
                findViewById<ImageView>(R.id.imgStatusPayment).setImageResource(R.drawable.refresh_24_px)
                // A pending ticket offers cancel and hides contact. Every finished status below
                // hides both payment buttons and shows contact.
                findViewById<AppCompatButton>(R.id.btnLanjutkanPembayaran).visibility =
                    View.GONE
                findViewById<AppCompatButton>(R.id.btnBatalkanPembayaran).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.btnContactUs).visibility = View.GONE
            }
            "S", "CS" -> {

                if (LibextSDK.getInstance().userProfile != null) {
                    val attributes = Properties()
                    attributes.addAttribute(
                        "id",
                        LibextSDK.getInstance().userProfile!!.id
                    )
                    attributes.addAttribute(
                        "fullname",
                        LibextSDK.getInstance().userProfile!!.fullName
                    )
                    attributes.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                    attributes.addAttribute(
                        "username",
                        LibextSDK.getInstance().userProfile!!.username
                    )
                    attributes.addAttribute(
                        "email",
                        LibextSDK.getInstance().userProfile!!.username
                    )
                    attributes.addAttribute(
                        "userVehicle",
                        LibextSDK.getInstance().userProfile!!.userVehicleString
                    )
                    attributes.addAttribute("parking_name", ticketObj.parkingName)
                    attributes.addAttribute("metode_pembayaran", ticketObj.payment_method)
                    attributes.addAttribute("nominal_pembayaran", ticketObj.price)
                    if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                        if (LibextSDK.getInstance().userProfile!!.userVehicleType!!.contains(
                                "Motor"
                            )
                        ) {
                            attributes.addAttribute("vehicle_type_2W", true)
                        } else {
                            attributes.addAttribute("vehicle_type_2W", false)
                        }

                        if (LibextSDK.getInstance().userProfile!!.userVehicleType!!.contains(
                                "Mobil"
                            )
                        ) {
                            attributes.addAttribute("vehicle_type_4W", true)
                        } else {
                            attributes.addAttribute("vehicle_type_4W", false)
                        }
                    } else {
                        attributes.addAttribute("vehicle_type_2W", false)
                        attributes.addAttribute("vehicle_type_4W", false)
                    }
                    MoEHelper.getInstance(this).trackEvent("motopay_selesai", attributes)
                }

                findViewById<LinearLayout>(R.id.lyExpired).visibility = View.GONE
                findViewById<TextView>(R.id.etStatusPayment).text = "Transaksi Berhasil"
                findViewById<TextView>(R.id.etStatusPayment).setTextColor(
                    resources.getColor(
                        R.color.black
                    )
                )
                findViewById<ImageView>(R.id.imgStatusPayment).setImageResource(R.drawable.icons_check_circle)

                findViewById<AppCompatButton>(R.id.btnLanjutkanPembayaran).visibility =
                    View.GONE
                findViewById<AppCompatButton>(R.id.btnBatalkanPembayaran).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.btnContactUs).visibility = View.VISIBLE
            }
            "F", "C" -> {
                findViewById<LinearLayout>(R.id.lyExpired).visibility = View.GONE
                findViewById<TextView>(R.id.etStatusPayment).text = "Transaksi Batal"
                findViewById<TextView>(R.id.etStatusPayment).setTextColor(
                    resources.getColor(
                        R.color.black
                    )
                )
                findViewById<ImageView>(R.id.imgStatusPayment).setImageResource(R.drawable.icons_cancel)
                findViewById<AppCompatButton>(R.id.btnLanjutkanPembayaran).visibility =
                    View.GONE
                findViewById<AppCompatButton>(R.id.btnBatalkanPembayaran).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.btnContactUs).visibility = View.VISIBLE
            }
            "E" -> {
                findViewById<LinearLayout>(R.id.lyExpired).visibility = View.GONE
                findViewById<TextView>(R.id.etStatusPayment).text = "Transaksi Kadaluarsa"
                findViewById<TextView>(R.id.etStatusPayment).setTextColor(
                    resources.getColor(
                        R.color.black
                    )
                )
                findViewById<ImageView>(R.id.imgStatusPayment).setImageResource(R.drawable.ic_rounded_warning_eticket)
                findViewById<AppCompatButton>(R.id.btnLanjutkanPembayaran).visibility =
                    View.GONE
                findViewById<AppCompatButton>(R.id.btnBatalkanPembayaran).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.btnContactUs).visibility = View.VISIBLE
            }
            else -> {
                findViewById<LinearLayout>(R.id.lyExpired).visibility = View.GONE
                findViewById<TextView>(R.id.etStatusPayment).text = ""
                findViewById<TextView>(R.id.etStatusPayment).setTextColor(
                    resources.getColor(
                        R.color.black
                    )
                )
                findViewById<ImageView>(R.id.imgStatusPayment).setImageResource(R.drawable.ic_rounded_warning_eticket)
                findViewById<AppCompatButton>(R.id.btnLanjutkanPembayaran).visibility =
                    View.GONE
                findViewById<AppCompatButton>(R.id.btnBatalkanPembayaran).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.btnContactUs).visibility = View.VISIBLE
            }
        }
        findViewById<TextView>(R.id.tvDateTime).text = TimeHelper.getDateFormated(
            "d MMMM yyyy, HH:mm",
            ticketObj.checkIn
        )
        findViewById<TextView>(R.id.etOrderId).text = ticketObj.order_id
        findViewById<TextView>(R.id.tvPacketName).text = ticketObj.parkingName
        findViewById<TextView>(R.id.tvQuotaDesc).text = ticketObj.address
        findViewById<TextView>(R.id.tvVehicleName).text = ticketObj.brandType
        findViewById<TextView>(R.id.tvVehicleRegCode).text = ticketObj.reg_code
        findViewById<TextView>(R.id.etPaymentMethod).text = ticketObj.payment_method
        // Only the exact code MG gets the large-motor label; every other value, including empty,
        // gets the small-motor one.
        if (ticketObj.vehicleType == "MG") {
            findViewById<TextView>(R.id.tvHargaPaket).text = "Biaya Parkir Motor Besar"
        } else {
            findViewById<TextView>(R.id.tvHargaPaket).text = "Biaya Parkir Motor Kecil"
        }

        findViewById<TextView>(R.id.etHargaPaket).text =
            convertToRp(ticketObj.price.toLong())
        // The promo row appears only when promoCode is non-empty, and promo_value is then shown
        // with a minus sign. The total comes straight from ticketObj.total and is not recomputed
        // from price and promo.
        if (ticketObj.promoCode.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.lyPromo).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.lyPromo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPromo).text = "Promo (${ticketObj.promoCode})"
            findViewById<TextView>(R.id.etPromo).text =
                "- ${convertToRp(ticketObj.promo_value)}"
        }


        findViewById<TextView>(R.id.etTotalPembayaran).text =
            convertToRp(ticketObj.total)

        findViewById<LinearLayout>(R.id.btnContactUs).setOnClickListener {
            Intent(this, ContactUsActivity::class.java).apply {
                startActivity(this)
            }
        }

        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            onBackPressed()
        }

        // Sends analytics before acting: payment_completed, then a vehicle event. Only a
        // case-insensitive "m" counts as two-wheel, so "MG" goes to 4W_TRANSACTION. VA payments
        // open the invoice by code; any other method shows a confirmation dialog with the tag
        // confirmation_change.
        findViewById<AppCompatButton>(R.id.btnLanjutkanPembayaran).setOnClickListener {

            sentEvent(this, "payment_completed")
            if (ticketObj.vehicleType.equals("m", true)) {
                sentEvent(this, "2W_TRANSACTION")
            } else {
                sentEvent(this, "4W_TRANSACTION")
            }

            if (ticketObj.payment_method.equals("va", true)) {
                Intent(this, InvoiceActivity::class.java).apply {

                    putExtra(
                        "code",
                        ticketObj.code
                    )

                }.apply {
                    startActivity(this)
                }
            } else {
                val simpleDialog = DialogCancelBooking()
                simpleDialog.show(supportFragmentManager, "confirmation_change")
            }

        }

        // Cancel asks for confirmation first; the cancel request itself is made in
        // sendConfirmation.
        findViewById<AppCompatButton>(R.id.btnBatalkanPembayaran).setOnClickListener {
            val simpleDialog = DialogCancelBooking()
            simpleDialog.show(supportFragmentManager, "confirmation_cancelbooking")
        }

        // Passes the ticket's terms and how-to texts to the info view for the 2w kind.
        findViewById<InfoViewKG>(R.id.txtInfo).initDataInfoMembership(
            ticketObj.tnc.toString(),
            ticketObj.how_to_use.toString(),
            "2w"
        )
        // Refreshes the payment status only while the payment is still pending
        findViewById<ImageView>(R.id.imgStatusPayment).setOnClickListener {
            // Both pending codes fetch the ticket again by code, ask for the payment status by
            // order id, then spin the icon. Spinning also blocks further taps until
            // updateFromNotif stops it. An empty status refreshes the same way unless the method
            // is exactly "Cash", and every other status ignores the tap.
            when (ticketObj.paymentStatus) {
                "IP", "WP" -> {
                    presenter.getDetailTicketFromCode(
                        PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                            .getString("TOKEN", "").toString(),
                        ticketObj.code
                    )
                    presenter.getStatusPayment(
                        PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                            .getString("TOKEN", "") ?: "",
                        ticketObj.order_id
                    )
                    rotateAnimation(true)
                }
                "" -> {
                    if (ticketObj.payment_method == "Cash") {

                    } else {
                        presenter.getDetailTicketFromCode(
                            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                                .getString("TOKEN", "").toString(),
                            ticketObj.code
                        )
                        presenter.getStatusPayment(
                            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                                .getString("TOKEN", "") ?: "",
                            ticketObj.order_id
                        )
                        rotateAnimation(true)
                    }
                }
                else -> {

                }
            }
        }
    }


    /**
     * On every call, sends one AppsFlyer purchase event, whatever the event name, with revenue
     * from ticketObj.total in IDR. When an SDK profile exists, it then sends a MoEngage event
     * named by event. The AppsFlyer customer id comes from the Realm user profile, while the
     * MoEngage profile fields come from LibextSDK. payThe is read for ticketObj and its context.
     */
    private fun sentEvent(payThe: TicketViewMotoPay, event: String) {
        val realm = Realm.getDefaultInstance()
        //Realm repository
        val userRepository =
            UserProfileRepository(
                realm
            )

        val user = userRepository.userProfile
        val eventValue: MutableMap<String, Any?> = HashMap()
        eventValue[AFInAppEventParameterName.REVENUE] =
            payThe.ticketObj.total
        eventValue[AFInAppEventParameterName.CURRENCY] = "IDR"
        eventValue[AFInAppEventParameterName.CUSTOMER_USER_ID] =
            user.id

        eventValue[AFInAppEventParameterName.ORDER_ID] =
            payThe.ticketObj.orderId

        AppsFlyerLib.getInstance().trackEvent(
            payThe.applicationContext,
            AFInAppEventType.PURCHASE, eventValue
        )

        if (LibextSDK.getInstance().userProfile != null) {
            val attributes = Properties()
            attributes.addAttribute(
                "id",
                LibextSDK.getInstance().userProfile!!.id
            )
            attributes.addAttribute(
                "fullname",
                LibextSDK.getInstance().userProfile!!.fullName
            )
            attributes.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
            attributes.addAttribute(
                "username",
                LibextSDK.getInstance().userProfile!!.username
            )
            attributes.addAttribute(
                "email",
                LibextSDK.getInstance().userProfile!!.username
            )
            attributes.addAttribute(
                "userVehicle",
                LibextSDK.getInstance().userProfile!!.userVehicleString
            )
            attributes.addAttribute("parking_name", payThe.ticketObj.parkingName)
            // vehicle_type is always "2W" here, regardless of ticketObj.vehicleType.
            attributes.addAttribute("vehicle_type", "2W")
            attributes.addAttribute("vehicle_reg_code", payThe.ticketObj.reg_code)
            attributes.addAttribute("brand_name", payThe.ticketObj.brand_name)
            attributes.addAttribute("price", payThe.ticketObj.price)
            if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                if (LibextSDK.getInstance().userProfile!!.userVehicleType!!.contains(
                        "Motor"
                    )
                ) {
                    attributes.addAttribute("vehicle_type_2W", true)
                } else {
                    attributes.addAttribute("vehicle_type_2W", false)
                }

                if (LibextSDK.getInstance().userProfile!!.userVehicleType!!.contains(
                        "Mobil"
                    )
                ) {
                    attributes.addAttribute("vehicle_type_4W", true)
                } else {
                    attributes.addAttribute("vehicle_type_4W", false)
                }
            } else {
                attributes.addAttribute("vehicle_type_2W", false)
                attributes.addAttribute("vehicle_type_4W", false)
            }

            MoEHelper.getInstance(payThe).trackEvent(event, attributes)
        }

    }

    /**
     * Counts down from now to the given expiry text. Cancelling the old timer and clearing every
     * handler message first keeps only one timer and one check loop alive across repeated
     * refreshes.
     */
    private fun printDifferenceDateForHours(dateString: String) {
        expiryTimer?.cancel()
        mainHandler.removeCallbacksAndMessages(null)
        val c = Calendar.getInstance()
        val dateNow = c.time

        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
        var dateExpired: Date

        // Parsing the String
        dateExpired = sdf.parse(dateString)!!

        // Gives milliseconds left. A past expiry gives a value of zero or less, and Android's
        // CountDownTimer then calls onFinish at once, which writes 00:00:00 for the check loop to
        // detect.
        val different = dateExpired.time - dateNow.time

        // Ticks every 1000 ms, and the first tick comes right after start, so the label fills
        // without a one-second gap.
        val countDownTimer = object : CountDownTimer(different, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                val diff = millisUntilFinished

                val secondsInMilli: Long = 1000
                val minutesInMilli = secondsInMilli * 60
                val hoursInMilli = minutesInMilli * 60
                val daysInMilli = hoursInMilli * 24

                // Whole days are added to the hours: 26h 5m 3s left shows as 26:05:03.
                val elapsedDays = diff / daysInMilli
                val differenceDay = diff % daysInMilli

                // Example: 90,061,000 ms is 1 day plus 3,661,000 ms, so hours are 24 + 1 = 25. The
                // remaining 61,000 ms give 1 minute and 1 second, and the label shows 25:01:01.
                val elapsedHours = elapsedDays * 24 + differenceDay / hoursInMilli
                var differenceHour = differenceDay % hoursInMilli
                val elapsedMinutes = differenceHour / minutesInMilli
                differenceHour %= minutesInMilli
                val elapsedSeconds = differenceHour / secondsInMilli
                // The "00" pattern pads to at least two digits but does not cap them, so 100 hours
                // shows as 100:00:00.
                val formatter = DecimalFormat("00")

                findViewById<TextView>(R.id.tvTimeCountdown).text = "${formatter.format(
                    elapsedHours
                )}:${formatter.format(
                    elapsedMinutes
                )}:${formatter.format(elapsedSeconds)}"


            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tvTimeCountdown).text = "00:00:00"
            }
        }.start()
        expiryTimer = countDownTimer
        // Checks every second whether the countdown ran out and then blocks further payment
        mainHandler.post(object : Runnable {
            override fun run() {
                // Compares against the label text, so it fires only after onFinish or the
                // zero-deadline branch writes 00:00:00. The continue button is then made
                // unclickable, not hidden.
                if (findViewById<TextView>(R.id.tvTimeCountdown).text.toString() == "00:00:00") {
                    countDownTimer.cancel()

                    findViewById<AppCompatButton>(R.id.btnLanjutkanPembayaran).isClickable =
                        false
                }
                // Re-posts itself every second on the main looper until a refresh or onDestroy
                // removes it.
                mainHandler.postDelayed(this, 1000)
            }
        })
    }

    /**
     * Stops the timer and the repeating check before the views go away. Without this, both would
     * keep calling findViewById on a destroyed activity.
     */
    override fun onDestroy() {
        expiryTimer?.cancel()
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    /**
     * The detail callbacks for other ticket kinds do nothing on this screen; ticketObj is set only
     * through updateFromNotif.
     */
    override fun successGetDetail(value: DetailOrderFourW) {

    }

    override fun failedGetDetail() {

    }

    override fun successGetDetailMotoPass(value: DetailOrderTwoW) {

    }

    override fun successGetDetailLockey(value: DetailOrderLockey) {

    }


    /**
     * Spins the status icon a full turn every 500 ms around its centre, at linear speed, until it
     * is stopped. While it spins, the icon ignores taps so that a second refresh cannot begin.
     */
    override fun rotateAnimation(start: Boolean) {
        if (start) {
            val rotate = RotateAnimation(
                0f,
                360f.toFloat(),
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            rotate.interpolator = LinearInterpolator()
            rotate.duration = 500
            rotate.repeatCount = Animation.INFINITE
            findViewById<ImageView>(R.id.imgStatusPayment).startAnimation(rotate)
            findViewById<ImageView>(R.id.imgStatusPayment).isClickable = false
        } else {
            findViewById<ImageView>(R.id.imgStatusPayment).clearAnimation()
            findViewById<ImageView>(R.id.imgStatusPayment).isClickable = true
        }
    }

    override fun onUpdateStatusPayment(tx_status: String) {
    }

    override fun failedCheckVa(mes: String) {

    }

    override fun promo2wValidity(promo2wJson: JsonObject) {

    }

    override fun loadTnC(html: String) {

    }

    /**
     * Handles a successful cancel: hides the loading indicator, confirms with a toast and leaves
     * the screen.
     */
    override fun successCancel() {
        dismissLoading()
        Toast.makeText(this, "Kamu berhasil membatalkan booking", Toast.LENGTH_LONG).show()
        onBackPressed()
    }

    override fun failedCancelTransaction(message: String) {
        TODO("Not yet implemented")
    }

    override fun successCancelTransaction(value: Response) {
        TODO("Not yet implemented")
    }

    override fun updateInvoice(result: Invoice) {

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
     * Acts on confirmation text. OkCancel sends the cancel request with the ticket code and
     * secureId; OkChange opens the payment method screen for this ticket; any other text is
     * ignored.
     */
    override fun sendConfirmation(text: String) {
        if (text == "OkCancel") {
            presenter.cancelTransBooking(
                PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("TOKEN", "") ?: "",
                ticketObj.code,
                ticketObj.secureId
            )
        } else if (text == "OkChange") {
            Intent(this, PaymentMethodParkingNewActivity::class.java).apply {

                putExtra("fromticket", true)
                putExtra("ticket", ticketObj)
                putExtra("code", ticketObj.code)
                // Valet extras go only to car tickets (vehicleType "c", any case) whose valetPrice
                // is null or non-zero. Example: a car with valetPrice 0 gets no valet extras,
                // while one with a null valetPrice gets them.
                if (ticketObj.valetPrice != null) {
                    if (ticketObj.valetPrice != 0) {
                        if (ticketObj.vehicleType.equals("c", true)) {
                            putExtra("valetprice", ticketObj.valetDesc)
                            putExtra("isvalet", true)
                        }
                    }
                } else {
                    if (ticketObj.vehicleType.equals("c", true)) {
                        putExtra("valetprice", ticketObj.valetDesc)
                        putExtra("isvalet", true)
                    }
                }

            }.apply {
                startActivity(this)
            }
        } else {

        }
    }

    override fun viewFailed(message: String) {

    }

}
