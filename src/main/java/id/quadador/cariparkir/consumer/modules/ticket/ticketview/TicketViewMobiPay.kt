/*
 * Shows one parking ticket paid by mobile payment: its status, countdown, price breakdown and
 * expandable info sections. onBindView takes the auth token from default shared preferences and
 * the ticket id from the intent, then asks TicketPresenter for the ticket detail. When ticket JSON
 * reaches updateFromNotif, it fills every view, styles the screen by status, sends an analytics
 * event for pending or successful tickets and starts the payment countdown. countDownTimer and
 * mainHandler are shared between printDifferenceDateForHours and onDestroy, so each new countdown
 * or teardown first stops the one before it.
 */
package id.quadador.cariparkir.consumer.modules.ticket.ticketview

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.model.response.order.DetailOrderTwoW
import com.ixvevio.libext.model.response.order.resutltDetailOrder4W
import com.ixvevio.libext.utils.convertToRp
import com.moe.pushlibrary.MoEHelper
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.Invoice
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.model.AddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.RedeemCariPromoResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.ReedemGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.TransactionOrderByOrderIdResponse
import id.quadador.cariparkir.consumer.modules.contactus.ContactUsActivity
import id.quadador.cariparkir.consumer.modules.ticket.TicketContract
import id.quadador.cariparkir.consumer.modules.ticket.TicketPresenter
import id.quadador.cariparkir.consumer.network.ApiHelper
import kotlinx.android.synthetic.main.activity_ticket_view_mobipay.*
import org.jetbrains.anko.toast
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class TicketViewMobiPay : BaseActivity() , TicketContract.View {
    /**
     * Main-looper handler that carries the self-reposting countdown poll;
     * removeCallbacksAndMessages(null) on it drops every pending post at once.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The single running countdown, kept so the next countdown or onDestroy can cancel it before
     * the timers pile up.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun getActivityView(): Int = R.layout.activity_ticket_view_mobipay
    private var backToTicket = false
    private var fromNotif = false
    /**
     * Assigned only in updateFromNotif; the status icon listener that reads it is also attached
     * there, so it is never read before assignment.
     */
    private lateinit var ticketObj: Ticket
    private var ticket = ""
    private var modelDetail4w: resutltDetailOrder4W? = null
    private var apiHelper = ApiHelper.getInstance(this)
    private val presenter = TicketPresenter(this, apiHelper)
    private var idTicket: String? = ""
    private var idTicketFromPush: String? = ""
    /**
     * Ticket id sent to the presenter, resolved once in onBindView and reused for every later
     * refresh tap.
     */
    private var idMobiPay: String? = ""

    override fun onBindView() {
        // Only shows the lost-connection state; the rest of the setup and the detail request still
        // run.
        if (!isInternetConnected()) {
            showConnLost()
        }
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // An absent token becomes "", so the request is still sent with an empty token.
        val token = sharedPreferences.getString("TOKEN", "") ?: ""
        if (intent.hasExtra("idTicket")) {
            idTicket = intent.getStringExtra("idTicket")
        }
        var bundle: Bundle? = null
        bundle = intent.extras
        if (bundle != null) {
            // Scans every extra for the key "id"; a present "id" whose value is not a String makes
            // getString return null and the !! throw.
            val keys: Set<String> = bundle.keySet()
            val it: Iterator<String> = keys.iterator()
            while (it.hasNext()) {
                val key: String = it.next()
                if (key == "id") {
                    idTicketFromPush = bundle.getString(key)!!
                }
            }
        }
        // A non-empty "id" found by the scan wins; the second branch reads the same key, so
        // idMobiPay stays "" when no id was supplied.
        if (idTicketFromPush != "") {
            idMobiPay = idTicketFromPush
        } else if (intent.hasExtra("id")) {
            idMobiPay = intent.getStringExtra("id")
        }
        presenter.getDetailTicketMobiPay(token, idMobiPay.toString())
        initInfo()
    }

    /**
     * Each section has its own open flag, captured as a local by its click lambda, so state lives
     * in the closure; every tap flips the flag, shows or hides the body and swaps the more/less
     * arrows.
     */
    private fun initInfo() {
        var isInfoTermOpen = false
        var isInfoHowToOpen = false
        var isInfoHelpOpen = false
        infoTermView.setOnClickListener {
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
        infoHowToView.setOnClickListener {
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
        // The help section opens and closes three layouts together, not one.
        infoHelpView.setOnClickListener {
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
    }

    /**
     * Stops the refresh spinner first, which also makes the status icon clickable again after a
     * refresh tap, then parses the JSON with Gson and styles the screen by exact comparison with
     * the status strings.
     */
    override fun updateFromNotif(ticketJson: String) {
        rotateAnimation(false)
        backToTicket = true
        fromNotif = true
        this.ticket = ticketJson
        ticketObj = Gson().fromJson(this.ticket, Ticket::class.java)
        etStatusPayment.text = ticketObj.status
        if (ticketObj.status == "Menunggu Pembayaran") {
            // The analytics event is sent only when the SDK holds a user profile; without one the
            // pending screen is still drawn.
            if (LibextSDK.getInstance().userProfile != null) {
                val props: com.moengage.core.Properties? = com.moengage.core.Properties()
                props?.addAttribute("id",LibextSDK.getInstance().userProfile!!.id)
                props?.addAttribute("fullname",LibextSDK.getInstance().userProfile!!.fullName)
                props?.addAttribute("phone",LibextSDK.getInstance().userProfile!!.phone)
                props?.addAttribute("username",LibextSDK.getInstance().userProfile!!.username)
                props?.addAttribute("email",LibextSDK.getInstance().userProfile!!.username)
                props?.addAttribute("userVehicle",LibextSDK.getInstance().userProfile!!.userVehicleString)
                props?.addAttribute("location_name", ticketObj.parkingLocationTicket)
                props?.addAttribute("metode_pembayaran", ticketObj.paymentMethod)
                props?.addAttribute("nominal_pembayaran", ticketObj.price)
                // Vehicle flags come from substring checks, so a type holding both "Motor" and
                // "Mobil" sets both true; a null type sets both false.
                if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                    if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                        props?.addAttribute("vehicle_type_2W", true)
                    } else {
                        props?.addAttribute("vehicle_type_2W", false)
                    }
                    if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                        props?.addAttribute("vehicle_type_4W", true)
                    } else {
                        props?.addAttribute("vehicle_type_4W", false)
                    }
                } else {
                    props?.addAttribute("vehicle_type_2W", false)
                    props?.addAttribute("vehicle_type_4W", false)
                }
                val helper : MoEHelper? = MoEHelper.getInstance(this)
                helper!!.trackEvent("mobipay_berlangsung", props!!)
            }
            // The expiry text is shown as given with " WIB" appended; an empty value blanks the
            // label.
            if (ticketObj.paymentExpired != "") {
                tvTimeExpired.text = ticketObj.paymentExpired + " WIB"
            } else {
                tvTimeExpired.text = ""
            }
            // expired holds unix seconds as text, and "0" means no countdown. Otherwise the
            // seconds are multiplied by 1000 into a Date and formatted in the default zone;
            // printDifferenceDateForHours parses it back with the same pattern and zone, so the
            // instant survives to the second.
            if (ticketObj.expired!!.toInt() != 0) {
                val unixSeconds = ticketObj.expired!!.toLong()
                val date = Date(unixSeconds * 1000L)
                val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                dateFormat.timeZone = TimeZone.getDefault()
                val formattedDate: String = dateFormat.format(date)
                printDifferenceDateForHours(formattedDate)
            } else {
                tvTimeCountdown.text = "00:00:00"
            }
            // A pending ticket is the only state that shows the expiry block; both payment buttons
            // stay hidden and only contact-us is offered.
            lyExpired.visibility = View.VISIBLE
            etStatusPayment.setTextColor(resources.getColor(R.color.lightOrange))
            imgStatusPayment.setImageResource(R.drawable.refresh_24_px)
            btnLanjutkanPembayaran.visibility = View.GONE
            btnBatalkanPembayaran.visibility = View.GONE
            btnContactUs.visibility = View.VISIBLE
        } else if (ticketObj.status == "Transaksi Berhasil") {
            if (LibextSDK.getInstance().userProfile != null) {
                val props: com.moengage.core.Properties? = com.moengage.core.Properties()
                props?.addAttribute("id",LibextSDK.getInstance().userProfile!!.id)
                props?.addAttribute("fullname",LibextSDK.getInstance().userProfile!!.fullName)
                props?.addAttribute("phone",LibextSDK.getInstance().userProfile!!.phone)
                props?.addAttribute("username",LibextSDK.getInstance().userProfile!!.username)
                props?.addAttribute("email",LibextSDK.getInstance().userProfile!!.username)
                props?.addAttribute("userVehicle",LibextSDK.getInstance().userProfile!!.userVehicleString)
                props?.addAttribute("location_name", ticketObj.parkingLocationTicket)
                props?.addAttribute("metode_pembayaran", ticketObj.paymentMethod)
                props?.addAttribute("nominal_pembayaran", ticketObj.price)
                if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                    if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                        props?.addAttribute("vehicle_type_2W", true)
                    } else {
                        props?.addAttribute("vehicle_type_2W", false)
                    }
                    if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                        props?.addAttribute("vehicle_type_4W", true)
                    } else {
                        props?.addAttribute("vehicle_type_4W", false)
                    }
                } else {
                    props?.addAttribute("vehicle_type_2W", false)
                    props?.addAttribute("vehicle_type_4W", false)
                }
                val helper : MoEHelper? = MoEHelper.getInstance(this)
                helper!!.trackEvent("mobipay_selesai", props!!)
            }
            lyExpired.visibility = View.GONE
            etStatusPayment.setTextColor(resources.getColor(R.color.black))
            imgStatusPayment.setImageResource(R.drawable.icons_check_circle)
            btnLanjutkanPembayaran.visibility = View.GONE
            btnBatalkanPembayaran.visibility = View.GONE
            btnContactUs.visibility = View.VISIBLE
        } else if (ticketObj.status == "Transaksi Batal") {
            lyExpired.visibility = View.GONE
            etStatusPayment.setTextColor(resources.getColor(R.color.black))
            imgStatusPayment.setImageResource(R.drawable.icons_cancel)
            btnLanjutkanPembayaran.visibility = View.GONE
            btnBatalkanPembayaran.visibility = View.GONE
            btnContactUs.visibility = View.VISIBLE
        } else {
            lyExpired.visibility = View.GONE
            etStatusPayment.setTextColor(resources.getColor(R.color.black))
            imgStatusPayment.setImageResource(R.drawable.ic_rounded_warning_eticket)
            btnLanjutkanPembayaran.visibility = View.GONE
            btnBatalkanPembayaran.visibility = View.GONE
            btnContactUs.visibility = View.VISIBLE
        }

        // These fields are filled the same way whatever the status.
        tvDateTime.text = ticketObj.orderDate
        etOrderId.text = ticketObj.orderId
        tvPacketName.text = ticketObj.parkingLocationTicket
        tvQuotaDesc.text = ticketObj.addressParkingLocation
        tvVehicleName.text = ticketObj.brandTypeM
        tvVehicleRegCode.text = ticketObj.vehicleRegCode
        etPaymentMethod.text = ticketObj.paymentMethod
        etDuration.text = ticketObj.usage + " Jam"
        // toLong drops any fractional part of the price before formatting.
        etHargaPaket.text = ticketObj.price.toLong().convertToRp()
        // The promo row appears only for a non-empty promo code, but discount_price is subtracted
        // below either way.
        if (!ticketObj.promoCode.isNullOrEmpty()) {
            lyPromo.visibility = View.VISIBLE
            tvPromo.text = "Promo (" + ticketObj.promoCode + ")"
            etPromo.text = "- ${ticketObj.discount_price.convertToRp()}"
        } else {
            lyPromo.visibility = View.GONE
        }
        // Total is price minus discount, e.g. a price of 15000 with a discount_price of 5000 gives
        // 10000 before conversion to rupiah text.
        val totalPrice = ticketObj.price - ticketObj.discount_price
        etTotalPembayaran.text = (totalPrice.toLong()).convertToRp()

        // Listeners are set again on every update, each replacing the previous one, so repeated
        // updates never stack handlers.
        btnContactUs.setOnClickListener {
            startActivity(Intent(this, ContactUsActivity::class.java))
        }

        icBack.setOnClickListener {
            onBackPressed()
        }

        // Always passes the fixed type "4w" with the ticket's terms and how-to text.
        txtInfo.initDataInfoMembership(ticketObj.tnc.toString(), ticketObj.howToUse.toString(), "4w")

        // A refresh is possible only for a pending, non-Cash ticket: it requests the detail and
        // the payment status together and spins the icon, which blocks further taps until
        // rotateAnimation(false) runs.
        imgStatusPayment.setOnClickListener {
            if (ticketObj.status == "Menunggu Pembayaran") {
                if (ticketObj.paymentMethod != "Cash") {
                    // Reads the token through the Application instance rather than this activity,
                    // from the same default preferences.
                    val preferences = PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                    val token: String? = preferences.getString("TOKEN", "")
                    presenter.getDetailTicketMobiPay(token.toString(), idMobiPay.toString())
                    presenter.getStatusPayment(token ?: "", ticketObj.orderId)
                    rotateAnimation(true)
                }
            }
        }
    }

    /**
     * Turns the formatted expiry into milliseconds from now and counts down once per second. A
     * zero or negative difference makes CountDownTimer go straight to onFinish, so an already
     * expired ticket shows 00:00:00 at once.
     */
    private fun printDifferenceDateForHours(formattedDate: String) {
        var diff: Long = 0L
        val date = Calendar.getInstance().getTime()
        val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
        val strDate = dateFormat.parse(formattedDate)

        diff = strDate.time - date.time

        val secondsInMilli = 1000L
        val minutesInMilli = secondsInMilli * 60
        val hoursInMilli = minutesInMilli * 60
        val daysInMilli = hoursInMilli * 24

        // Cancels the earlier timer and every pending poll before starting new ones, so a repeated
        // update never leaves two countdowns writing the same label.
        countDownTimer?.cancel()
        mainHandler.removeCallbacksAndMessages(null)
        val timer = object : CountDownTimer(diff, 1000) {

            override fun onTick(millisUntilFinished: Long) {

                var remaining = millisUntilFinished

                // Worked example: 90061000 ms gives 1 day with 3661000 left, then 24 + 1 = 25
                // hours with 61000 left, 1 minute with 1000 left and 1 second, shown as 25:01:01.
                val days = remaining / daysInMilli
                remaining %= daysInMilli

                val hours = days * 24 + remaining / hoursInMilli
                remaining %= hoursInMilli

                val minutes = remaining / minutesInMilli
                remaining %= minutesInMilli

                val seconds = remaining / secondsInMilli

                val f = DecimalFormat("00")

                // Only hours, minutes and seconds reach the screen, whole days counted in the
                // hours, each padded to two digits by the "00" pattern.
                tvTimeCountdown.text = f.format(hours) + ":" + f.format(minutes) + ":" + f.format(seconds)
            }

            // Writes the exact text the poll below compares against.
            override fun onFinish() {
                tvTimeCountdown.text = "00:00:00"
            }
        }.start()
        // Stored only after start(), so the next call and onDestroy can find and cancel it.
        countDownTimer = timer

        // Poll every second and lock the pay button once the countdown has run out
        mainHandler.post(object : Runnable {
            // The runnable reposts itself every time, even after the countdown has ended, and
            // stops only when the handler is cleared; it detects the end by comparing the label
            // text, so it depends on onTick and onFinish writing 00:00:00.
            override fun run() {
                if (tvTimeCountdown.text.toString() == "00:00:00") {
                    timer.cancel()
                    btnLanjutkanPembayaran.isClickable = false
                }
                mainHandler.postDelayed(this, 1000)

            }
        })
    }

    /**
     * Stopping the timer and clearing the handler here ends the self-reposting poll, which would
     * otherwise keep running and touching this activity's views after it is gone.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }



    /**
     * Shows the same fixed toast whatever message the presenter passes.
     */
    override fun viewFailed(message: String) {
        toast("failed getting data eticket")
    }

    /**
     * true spins the status icon around its own centre, one turn every 500 ms with no end, and
     * turns its clicks off so refreshes cannot stack; false clears the animation and makes it
     * clickable again.
     */
    override fun rotateAnimation(isLoading: Boolean) {
        if (isLoading) {
            val rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotate.interpolator = LinearInterpolator()
            rotate.duration = 500
            rotate.repeatCount = Animation.INFINITE
            imgStatusPayment.startAnimation(rotate)
            imgStatusPayment.isClickable = false
        } else {
            imgStatusPayment.clearAnimation()
            imgStatusPayment.isClickable = true
        }
    }

    override fun updateInvoice(result: Invoice) {

    }

    override fun loadTnC(html: String) {

    }

    override fun onUpdateStatusPayment(tx_status: String) {

    }

    override fun successGetDetail(value: DetailOrderFourW) {

    }

    override fun successCancel() {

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

    override fun successGetDetailLockey(value: DetailOrderLockey) {
    }

    override fun failedCheckVa(mes: String) {
    }

    override fun successGetDetailMotoPass(value: DetailOrderTwoW) {

    }

    override fun promo2wValidity(promo2wJson: JsonObject) {

    }

    override fun successReedemGilaDiskon(value: ReedemGilaDiskon) {
        TODO("Not yet implemented")
    }

    override fun failedReedemGilaDiskon(message: String) {
        TODO("Not yet implemented")
    }

    override fun failedGetDetail() {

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
}
