/*
 * Shows one two-wheel membership order and lets the user continue, change, refresh or cancel its
 * payment. onBindView works out the order id from the launching intent and asks TicketPresenter
 * for the detail. Results come back through the TicketContract.View callbacks this class
 * implements, mainly successGetDetailMotoPass. That callback stores the order in modelDetail2w,
 * wires the buttons and styles the screen from the exact order-status string. While a payment is
 * pending, printDifferenceDateForHours runs a CountDownTimer and a once-a-second Handler poll,
 * kept in fields so a later refresh or onDestroy can stop both.
 */
package id.quadador.cariparkir.consumer.modules.ticket.ticketview

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.appsflyer.AppsFlyerLib
import com.google.gson.JsonObject
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.activity.membership.order_2w.OrderMembershipActivity
import com.ixvevio.libext.activity.membership.order_2w.WebViewNormalActivity
import com.ixvevio.libext.activity.payment.membership2w.PaymentMembership2WActivity
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse
import com.ixvevio.libext.model.response.membership.Membership
import com.ixvevio.libext.model.response.membership.MembershipsPay2W
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.model.response.order.DetailOrderTwoW
import com.ixvevio.libext.model.response.order.resutltDetailOrder
import com.ixvevio.libext.ui.dialog.DialogSpecialPaketLocation
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import com.ixvevio.libext.utils.convertToRp
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.Invoice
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
import id.quadador.cariparkir.consumer.utils.dialog.DialogDefaultConfirmation

import java.text.SimpleDateFormat
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.android.synthetic.main.activity_ticket_view_motopass.*

import org.jetbrains.anko.toast

/**
 * Of the TicketContract.View callbacks, the ones that do work here are rotateAnimation,
 * successGetDetailMotoPass, successCancelTransaction, failedGetDetail and failedCancelTransaction;
 * loadTnC, successGetDetail, successCancel and the callbacks from promo2wValidity to failedCheckVa
 * have empty bodies.
 */
class TicketViewMotoPass : BaseActivity(), TicketContract.View {
    /**
     * Bound to the main looper so the polling Runnable can touch views;
     * removeCallbacksAndMessages(null) in the refresh path and in onDestroy clears everything it
     * has posted.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the single live countdown so a second call to printDifferenceDateForHours, after a
     * refresh, cancels the old timer instead of leaving two timers writing the same TextView.
     */
    private var expiryTimer: CountDownTimer? = null
    /**
     * Null until the first successGetDetailMotoPass; the click handlers that read it with !! are
     * only registered inside that callback, after it has been assigned.
     */
    private var modelDetail2w: resutltDetailOrder? = null
    override fun getActivityView(): Int
    = R.layout.activity_ticket_view_motopass
    private var apiHelper = ApiHelper.getInstance(this)
    /**
     * The presenter is given this activity as its view, so its results arrive in the override
     * methods below.
     */
    private val presenter = TicketPresenter(this, apiHelper)
    /**
     * The id sent to the presenter: the "id" extra if one is present and non-empty, otherwise the
     * "idTicket" extra, otherwise it stays empty.
     */
    private var idTicket: String? = ""
    /**
     * Filled only from an intent extra keyed "id"; a non-empty value here takes precedence over
     * "idTicket".
     */
    private var idTicketFromPush = ""
    /**
     * Reused by the change-payment click to carry the order's fields into OrderMembershipActivity.
     */
    private var membership = Membership()
    override fun loadTnC(html: String) {
    }
    override fun onBindView() {

        // Only shows the lost-connection UI and does not return, so the detail request below is
        // still sent.
        if (!isInternetConnected()) {
            showConnLost()
        }

        // Scans every extra key for "id"; getString(key)!! requires that extra to be a non-null
        // String, or it throws.
        intent.extras?.let {
            it.keySet()?.iterator()?.forEach { key ->
                if (key=="id") {
                    idTicketFromPush = it.getString(key)!!

                }
            }
        }
        // setSuccessMotoPass(false) is reset only on the "idTicket" path, not when the id came
        // from the "id" extra.
        if (idTicketFromPush!="") {
            idTicket = idTicketFromPush
        } else {
            if (intent.hasExtra("idTicket")) {
                idTicket = intent.getStringExtra("idTicket")
                LibextSDK.getInstance().setSuccessMotoPass(false)
            }
        }

        // Everything else on the screen depends on this request; its answer arrives in
        // successGetDetailMotoPass or failedGetDetail.
        presenter.getDetailTicketMotoPass(idTicket.toString())
    }
    override fun successGetDetail(value: DetailOrderFourW) {

    }

    /**
     * Spins the status icon while a refresh is in flight and makes it unclickable, so a second tap
     * can't start another request; successGetDetailMotoPass calls this with false to stop it.
     */
    override fun rotateAnimation(animate: Boolean) {
        if (animate) {
            // Pivots of 0.5f relative to self rotate the icon about its centre, one full turn
            // every 500 ms, repeated without end and at a constant speed because of the linear
            // interpolator.
            val anim = RotateAnimation(
                0.0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            anim.interpolator = LinearInterpolator()
            anim.duration = 500
            anim.repeatCount = Animation.INFINITE
            imgStatusPayment.startAnimation(anim)
            imgStatusPayment.isClickable = false
        } else {
            imgStatusPayment.clearAnimation()
            imgStatusPayment.isClickable = true
        }
    }
    /**
     * This callback can run more than once, since tapping the status icon asks for the detail
     * again; each run reassigns every listener and restarts the countdown.
     */
    override fun successGetDetailMotoPass(value: DetailOrderTwoW) {
        rotateAnimation(false)
        this.modelDetail2w = value.results
        icBack.setOnClickListener {
            onBackPressed()
        }

        // Writes the package details to the default preferences and sets the success flag before
        // handing off to a payment screen and finishing this one.
        btnLanjutkanPembayaran.setOnClickListener {
            LibextSDK.getInstance().setSuccessMotoPass(true)
            val prefs = PreferenceHelper.defaultPrefs(this)
            prefs.edit()?.putString(KeyPrefs.PACKET_NAME, modelDetail2w!!.title)?.apply()
            prefs.edit()?.remove(KeyPrefs.CHECKINTIME)?.apply()
            prefs.edit()?.putString(KeyPrefs.PACKET_NAME_TYPE,"MotoPass")?.apply()
            prefs.edit()?.putString(KeyPrefs.PACKET_TYPE, modelDetail2w!!.topTitle)?.apply()
            prefs.edit()?.putLong(KeyPrefs.PACKET_PRICE, modelDetail2w!!.price)?.apply()
            prefs.edit()?.putString(KeyPrefs.PAYMENT_TYPE, modelDetail2w!!.paymentMethod)?.apply()
            // These two payment methods open a web view with the order's paymentUrl under
            // "urlEspay"; every other method goes to PaymentMembership2WActivity.
            if (modelDetail2w!!.paymentMethod == "SHOPEEPAY" || modelDetail2w!!.paymentMethod == "LINKAJA") {
                var intent = Intent(this, WebViewNormalActivity::class.java)
                intent.putExtra("urlEspay", modelDetail2w!!.paymentUrl)
                startActivity(intent)
                finish()
            } else {
                // This local membership shadows the field of the same name; only results.id is
                // filled before it is passed on.
                var membership = MembershipsPay2W()
                membership.results.id = modelDetail2w!!.id
                startActivity(
                    PaymentMembership2WActivity.newIntent(
                        this,
                        membership
                    )
                )
                finish()
            }
        }

        btnContactUs.setOnClickListener {
            startActivity(Intent(this, ContactUsActivity::class.java))
        }
        // If value.results was null, the whole fill-in block below is skipped, although the three
        // listeners above are already set.
        if (modelDetail2w != null) {
            etStatusPayment.text = modelDetail2w!!.orderStatus

            // Status strings are compared exactly; any value other than the three matched here
            // falls into the final warning-icon branch.
            if (modelDetail2w!!.orderStatus == "Menunggu Pembayaran"){
                // The MoEngage vehicle flags come from substring checks on userVehicleType:
                // "Motor, Mobil" sets both to true, "Motor" sets only vehicle_type_2W, and a null
                // type sets both to false.
                if (LibextSDK.getInstance().userProfile != null) {
                    val properties = Properties()
                    properties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                    properties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                    properties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                    properties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                    properties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                    properties.addAttribute("userVehicle", LibextSDK.getInstance().userProfile!!.userVehicleString)
                    properties.addAttribute("packet_name", modelDetail2w!!.topTitle)
                    properties.addAttribute("metode_pembayaran", modelDetail2w!!.paymentMethod)
                    properties.addAttribute("nominal_pembayaran", modelDetail2w!!.price)
                    if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                        if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                            properties.addAttribute("vehicle_type_2W", true)
                        } else {
                            properties.addAttribute("vehicle_type_2W", false)
                        }
                        if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                            properties.addAttribute("vehicle_type_4W", true)
                        } else {
                            properties.addAttribute("vehicle_type_4W", false)
                        }
                    } else {
                        properties.addAttribute("vehicle_type_2W", false)
                        properties.addAttribute("vehicle_type_4W", false)
                    }
                    MoEHelper.getInstance(this)?.trackEvent("motopass_berlangsung", properties)
                }

                //Appsflyer
                val eventValues = HashMap<String, Any?>()
                // The AppsFlyer event is only sent when a user profile exists; the empty map is
                // otherwise discarded.
                if (LibextSDK.getInstance().userProfile != null) {
                    eventValues["user_id"] = LibextSDK.getInstance().userProfile!!.id
                    eventValues["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                    eventValues["email"] = LibextSDK.getInstance().userProfile!!.username
                    eventValues["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                    //menuju halaman etiket motopass berlangsung
                    AppsFlyerLib.getInstance().trackEvent(this, "etiket_motopassberlangsung", eventValues)
                }

                // paymentExpired is preferred over orderExpired; for example a paymentExpired of
                // "10:30" shows "10:30 WIB", and both empty leave the label blank.
                if (modelDetail2w!!.paymentExpired == "" && modelDetail2w!!.orderExpired == ""){
                    tvTimeExpired.text = ""
                } else if (modelDetail2w!!.paymentExpired != "") {
                    tvTimeExpired.text = modelDetail2w!!.paymentExpired+" WIB"
                } else {
                    tvTimeExpired.text = modelDetail2w!!.orderExpired+" WIB"
                }
                // expired must be a numeric string of epoch milliseconds, or toLong throws; it is
                // formatted to local time here and parsed back with the same pattern in
                // printDifferenceDateForHours, which drops the sub-second part.
                if (modelDetail2w!!.expired != "") {
                    val times: Long = modelDetail2w!!.expired.toLong() //here your time in miliseconds
                    val date = Date(times)
                    val sdfDate = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                    sdfDate.setTimeZone(TimeZone.getDefault())
                    var strDate: String = sdfDate.format(date)
                    printDifferenceDateForHours(strDate)
                } else {
                    tvTimeCountdown.text = "00:00:00"
                }
                // Pending layout: expiry row shown, orange status, refresh icon; the
                // continue-payment row and totals are hidden, and the change and cancel buttons
                // are shown.
                lyExpired.visibility = View.VISIBLE
                etStatusPayment.setTextColor(resources.getColor(R.color.lightOrange))
                imgStatusPayment.setImageResource(R.drawable.refresh_24_px)
                lyLanjutkanPembayaran.visibility = View.GONE
                lyMainTotalPrice.visibility = View.GONE
                btnContactUs.visibility = View.GONE
                btnChangePayment.visibility = View.VISIBLE
                btnCancelPayment.visibility = View.VISIBLE

            } else if (modelDetail2w!!.orderStatus == "Transaksi Berhasil"){
                if (LibextSDK.getInstance().userProfile != null) {
                    val properties = Properties()
                    properties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                    properties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                    properties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                    properties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                    properties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                    properties.addAttribute("userVehicle", LibextSDK.getInstance().userProfile!!.userVehicleString)
                    properties.addAttribute("packet_name", modelDetail2w!!.topTitle)
                    properties.addAttribute("metode_pembayaran", modelDetail2w!!.paymentMethod)
                    properties.addAttribute("nominal_pembayaran", modelDetail2w!!.price)
                    if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                        if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                            properties.addAttribute("vehicle_type_2W", true)
                        } else {
                            properties.addAttribute("vehicle_type_2W", false)
                        }
                        if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                            properties.addAttribute("vehicle_type_4W", true)
                        } else {
                            properties.addAttribute("vehicle_type_4W", false)
                        }
                    } else {
                        properties.addAttribute("vehicle_type_2W", false)
                        properties.addAttribute("vehicle_type_4W", false)
                    }
                    MoEHelper.getInstance(this)?.trackEvent("motopass_selesai", properties)
                }

                //Appsflyer
                val eventValues = HashMap<String, Any?>()
                if (LibextSDK.getInstance().userProfile != null) {
                    eventValues["user_id"] = LibextSDK.getInstance().userProfile!!.id
                    eventValues["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                    eventValues["email"] = LibextSDK.getInstance().userProfile!!.username
                    eventValues["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                    //menuju halaman etiket motopass selesai
                    AppsFlyerLib.getInstance().trackEvent(this, "etiket_motopassselesai", eventValues)
                }

                lyExpired.visibility = View.GONE
                etStatusPayment.setTextColor(resources.getColor(R.color.black))
                imgStatusPayment.setImageResource(R.drawable.icons_check_circle)
                lyLanjutkanPembayaran.visibility = View.VISIBLE
                btnLanjutkanPembayaran.visibility = View.GONE
                btnContactUs.visibility = View.VISIBLE
                btnChangePayment.visibility = View.GONE
                btnCancelPayment.visibility = View.GONE
                lyMainTotalPrice.visibility = View.GONE
            } else if (modelDetail2w!!.orderStatus == "Transaksi Dibatalkan"){
                lyExpired.visibility = View.GONE
                etStatusPayment.setTextColor(resources.getColor(R.color.black))
                imgStatusPayment.setImageResource(R.drawable.icons_cancel)
                lyLanjutkanPembayaran.visibility = View.VISIBLE
                btnLanjutkanPembayaran.visibility = View.GONE
                btnContactUs.visibility = View.VISIBLE
                btnChangePayment.visibility = View.GONE
                btnCancelPayment.visibility = View.GONE
                lyMainTotalPrice.visibility = View.GONE
            } else {
                lyExpired.visibility = View.GONE
                etStatusPayment.setTextColor(resources.getColor(R.color.black))
                imgStatusPayment.setImageResource(R.drawable.ic_rounded_warning_eticket)
                lyLanjutkanPembayaran.visibility = View.VISIBLE
                btnLanjutkanPembayaran.visibility = View.GONE
                btnContactUs.visibility = View.VISIBLE
                btnChangePayment.visibility = View.GONE
                btnCancelPayment.visibility = View.GONE
                lyMainTotalPrice.visibility = View.GONE
            }

            tvDateTime.text = modelDetail2w!!.orderDate
            etOrderId.text = modelDetail2w!!.orderId
            tvPacketName.text = modelDetail2w!!.title
            // For example, a daysDuration of 30 gives "Berlaku selama 30 hari".
            tvQuotaDesc.text = "Berlaku selama "+modelDetail2w!!.daysDuration+" hari"
            etPaymentMethod.text = modelDetail2w!!.paymentMethod
            etHargaPaket.text = convertToRp(modelDetail2w!!.price)
            // The promo row appears only with a non-empty promoCode, and the discount is shown
            // with a leading "- ".
            if (modelDetail2w!!.promoCode.isEmpty()){
                lyPromo.visibility = View.GONE
            }else{
                lyPromo.visibility = View.VISIBLE
                tvPromo.text ="Promo ("+modelDetail2w!!.promoCode+")"
                etPromo.text = "- "+convertToRp(modelDetail2w!!.discount.toLong())
            }
            // The same amount fills both total views.
            etTotalPembayaran.text = convertToRp(modelDetail2w!!.amount.toLong())
            tvTotalMainPrice.text = convertToRp(modelDetail2w!!.amount.toLong())

            // For example, a locationPromo of "A,B" splits into [A, B]; join turns that into
            // "A<br>•B", and the prefix adds the first bullet, so the text reads "…di<br>•
            // A<br>•B" followed directly by the tnc with no separator.
            var replaceTCCPro = modelDetail2w!!.locationPromo.split(",").toList()

            val tagRegex = Regex("</?.*?>")

            var TCCTv = "Paket MotoPass ini menjadi berlaku di<br>• " + join(replaceTCCPro) + modelDetail2w!!.tnc

            txtDetail.let {
                // When locationPromo is "All", the tnc is used as it is and no click listener is
                // set; otherwise txtInfo gets the location list and tapping txtDetail opens a
                // dialog with the locations and the tnc with its tags removed.
                if (modelDetail2w!!.locationPromo != "All") {
                    txtInfo.initDataInfoMembership(
                        TCCTv, modelDetail2w!!.howTo,"2w"
                    )
                    it.setOnClickListener {
                        // The lazy regex removes each tag separately, so "<b>x</b>" becomes "x"
                        // instead of losing everything between the first "<" and the last ">".
                        DialogSpecialPaketLocation(this, modelDetail2w!!.locationPromo + ", " + tagRegex.replace(modelDetail2w!!.tnc, "")).show() }
                } else {
                    txtInfo.initDataInfoMembership(
                        modelDetail2w!!.tnc, modelDetail2w!!.howTo, "2w"
                    )
                }
            }

            imgStatusPayment.let {
                it.setOnClickListener {
                    // Refresh only acts for a pending order paid by a method other than "Cash": it
                    // asks for the detail again and for the payment status with the stored TOKEN
                    // (empty if absent), then starts the spin.
                    if (modelDetail2w!!.orderStatus == "Menunggu Pembayaran") {
                        if (modelDetail2w!!.paymentMethod != "Cash") {
                            var token = PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                                .getString("TOKEN", "")
                            presenter.getDetailTicketMotoPass(idTicket.toString())
                            presenter.getStatusPayment(token ?: "", modelDetail2w!!.orderId)
                            rotateAnimation(true)
                        }
                    }
                }
            }
            btnChangePayment.let {
                it.setOnClickListener {
                    // The order's fields are copied into the membership field, with subscriptionId
                    // going to subscriptionUserId, and OrderMembershipActivity is opened in
                    // "CHANGEPAYMENT" mode before this screen finishes.
                    membership.id= modelDetail2w?.id
                    membership.tnc=modelDetail2w!!.tnc
                    membership.howToUse=modelDetail2w!!.howTo
                    membership.price=modelDetail2w!!.price
                    membership.title=modelDetail2w!!.title
                    membership.topTitle=modelDetail2w!!.topTitle
                    membership.subscriptionUserId=modelDetail2w!!.subscriptionId
                    startActivity(
                        OrderMembershipActivity.newIntent(
                            this,
                            membership, "CHANGEPAYMENT"
                        )
                    )
                    finish()

                }
            }

            btnCancelPayment.let {
                it.setOnClickListener {

                    val popup = DialogDefaultConfirmation(
                        this,
                        ContextCompat.getDrawable(this, R.drawable.img_cancel_booking)!!,
                        "Batalkan Pemesanan?",
                        "Transaksi anda akan dibatalkan, dan pemesanan Lockey anda tidak dapat digunakan.",
                        "Batal", "Konfirmasi"
                    )
                    // Only the btnRefresh listener sends the cancel request; btnBatal and icClose
                    // just dismiss the dialog.
                    popup.findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener {
                        // The outcome comes back in successCancelTransaction or
                        // failedCancelTransaction, and both of them finish this screen.
                        presenter.cancelMotoPass(popup.context,modelDetail2w!!.id)
                        popup.dismiss()
                    }
                    popup.findViewById<AppCompatButton>(R.id.btnBatal).setOnClickListener {
                        popup.dismiss()
                    }
                    popup.findViewById<ImageView>(R.id.icClose)
                        .setOnClickListener { popup.dismiss() }
                    popup.show()
                }
            }
        }
    }

    // Joins the items with an HTML line break and bullet between them
    fun <T> join(list: List<T>): String {
        // The separator is set only after the first item, so none comes first; ["A","B","C"] gives
        // "A<br>•B<br>•C", and an empty list gives "".
        val sb = StringBuilder()
        var separator = ""
        for (item in list) {
            sb.append(separator)
            sb.append(item)
            separator = "<br>\u2022"
        }
        return sb.toString()
    }

    /**
     * Cancels any earlier timer and clears every pending Handler message first, so a refresh does
     * not stack countdowns or polls.
     */
    private fun printDifferenceDateForHours(dtStart: String) {
        expiryTimer?.cancel()
        mainHandler.removeCallbacksAndMessages(null)

        var timeNow = Calendar.getInstance().time
        var dayFormatOut = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", java.util.Locale.getDefault()).parse(dtStart).time

        // Milliseconds from now until the deadline; a deadline already in the past gives zero or a
        // negative value, and CountDownTimer then goes straight to onFinish.
        val different = dayFormatOut.minus(timeNow.time)

        val countDownTimer: CountDownTimer = object : CountDownTimer(different, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val secondsInMilli:Long = 1000
                val minutesInMilli = secondsInMilli * 60
                val hoursInMilli = minutesInMilli *  60
                val daysInMilli = hoursInMilli *24

                // Worked example: 3,723,000 ms gives 0 days, 1 hour, a rest of 123,000 ms, 2
                // minutes and 3 seconds, shown as "01:02:03".
                val elapsedDays = millisUntilFinished / daysInMilli
                var rest = millisUntilFinished % daysInMilli

                // Whole days are added to the hours, so a day plus 3 hours shows "27:mm:ss".
                val elapsedHours = elapsedDays * 24 + rest / hoursInMilli
                rest %= hoursInMilli

                val elapsedMinutes = rest / minutesInMilli
                rest %= minutesInMilli

                val elapsedSeconds = rest / secondsInMilli

                // "00" pads each part to at least two digits, but hours above 99 print in full,
                // for example "100:00:00".
                val formatter: NumberFormat = DecimalFormat("00")
                val days = formatter.format(elapsedHours)
                    .toString() + ":" + formatter.format(elapsedMinutes)
                    .toString() + ":" + formatter.format(elapsedSeconds).toString()
                tvTimeCountdown.text = days
            }

            // Writes exactly the string the Handler poll compares against.
            override fun onFinish() {
                tvTimeCountdown.text = "00:00:00"
            }
        }.start()
        expiryTimer = countDownTimer
        // This polls the countdown text every second on the main thread and keeps posting itself
        // until a refresh or onDestroy removes it. Once the text reads "00:00:00" it cancels the
        // timer and makes the continue-payment button unclickable, and it goes on doing this on
        // every later poll.
        mainHandler.post(object : Runnable {
            override fun run() {
                if (tvTimeCountdown.text.toString() == "00:00:00") {
                    countDownTimer!!.cancel()
                    btnLanjutkanPembayaran.isClickable = false
                }
                mainHandler.postDelayed(this, 1000)
            }
        })
    }

    /**
     * Stops the timer and the poll before super.onDestroy, so neither updates views after the
     * activity is destroyed.
     */
    override fun onDestroy() {
        expiryTimer?.cancel()
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun successCancel() {

    }

    /**
     * Shows the result's text and closes the screen.
     */
    override fun successCancelTransaction(value: Response) {
        Toast.makeText(this, value.result.toString(), Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Closes the screen and then shows a generic error toast.
     */
    override fun failedGetDetail() {
        this.finish()
        toast("Sedang terjadi kesalahan, mohon tunggu beberapa saat lagi")
    }

    /**
     * Shows the failure message and closes the screen.
     */
    override fun failedCancelTransaction(message: String) {
        toast(message)
        this.finish()
    }

    override fun promo2wValidity(promo2wJson: JsonObject) {
    }
    override fun successGetDetailLockey(value: DetailOrderLockey) {
    }
    override fun updateFromNotif(ticketJson: String) {
    }
    override fun updateInvoice(result: Invoice) {
    }
    override fun onUpdateStatusPayment(tx_status: String) {
    }
    override fun viewFailed(message: String) {
    }
    override fun successChangePaymentLockey(value: LowkeyReserveResponse) {
        TODO("Not yet implemented")
    }
    override fun failedChangePaymentLockey(message: String) {
        TODO("Not yet implemented")
    }
    override fun failedCheckVa(mes: String) {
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

}
