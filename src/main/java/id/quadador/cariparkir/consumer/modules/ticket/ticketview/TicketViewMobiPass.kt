/*
 * Displays one order fetched by ticket id and lets the user continue or change its payment while
 * it is pending. onBindView picks the id from the intent and asks TicketPresenter for the detail.
 * The presenter answers through the TicketContract.View callbacks, chiefly successGetDetail, which
 * stores the result in modelDetail4w, wires the buttons and fills the layout according to
 * statusDesc. For a pending order with an expiry, printDifferenceDateForHours starts a
 * TicketViewMobiPassCountDownTimer that writes the remaining time into tvTimeCountdown, while a
 * handler loop on the main thread reads that text each second to lock the pay button at zero.
 * Tapping the status icon re-requests detail and payment status and spins the icon until the next
 * successGetDetail stops it.
 */
package id.quadador.cariparkir.consumer.modules.ticket.ticketview

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import androidx.preference.PreferenceManager

import com.appsflyer.AppsFlyerLib
import com.google.gson.JsonObject
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.activity.membership.order_2w.WebViewNormalActivity
import com.ixvevio.libext.activity.membership.order_4w.OrderMembership4WActivity
import com.ixvevio.libext.activity.payment.membership4w.PaymentMembership4WActivity
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse
import com.ixvevio.libext.model.response.membership.Membership4W
import com.ixvevio.libext.model.response.membership.MembershipsPay4W
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.model.response.order.DetailOrderTwoW
import com.ixvevio.libext.model.response.order.resutltDetailOrder4W
import com.ixvevio.libext.utils.convertToRp
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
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

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.android.synthetic.main.activity_ticket_view_mobipass.*

import org.jetbrains.anko.toast

class TicketViewMobiPass : BaseActivity(), TicketContract.View {
    /**
     * Main-thread handler that runs the once-a-second check of the countdown text. Its callbacks
     * are cleared before each new countdown and in onDestroy, so only one loop runs at a time.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Current countdown, kept so that a new countdown or onDestroy can cancel it before it writes
     * into tvTimeCountdown again.
     */
    private var timerCountDown: TicketViewMobiPassCountDownTimer? = null

    /**
     * Last order detail from successGetDetail. The click listeners read it with !!, and they are
     * attached in the same call that assigns it.
     */
    private var modelDetail4w:resutltDetailOrder4W?= null
    /**
     * One request object reused by the change-payment button. Each tap overwrites id, packageName,
     * price and topTitle before passing it on.
     */
    private var requestMembership4W = Membership4W()
    private val apiHelper = ApiHelper.getInstance(this)
    /**
     * The presenter reports back to this activity through the TicketContract.View callbacks below.
     */
    private val presenter: TicketPresenter = TicketPresenter(this, apiHelper)

    /**
     * Ticket id sent to the presenter. It stays empty when the intent carries neither id extra.
     */
    private var idTicket:String? = ""
    /**
     * Filled from an "id" extra. When it is non-empty it wins over the "idTicket" extra.
     */
    private var idTicketFromPush:String = ""

    override fun onBindView() {
        // Only shows the lost-connection notice; the detail request below is still made.
        if (!isInternetConnected())
            showConnLost()

        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            val keys = extras.keySet()
            if (keys != null) {
                // Scans every extra key for "id". getString(key)!! requires that extra to be a
                // non-null String, otherwise it throws.
                for (key in keys) {
                    if (key == "id") {
                        idTicketFromPush = extras.getString(key)!!
                    }
                }
            }
        }

        // The "id" extra takes priority. Only the idTicket path resets setSuccessMobiPass to
        // false; the pay button later sets it to true before leaving.
        if (idTicketFromPush != "") {
            idTicket = idTicketFromPush
        } else if (intent.hasExtra("idTicket")) {
            idTicket = intent.getStringExtra("idTicket")
            LibextSDK.getInstance().setSuccessMobiPass(false)
        }

        // idTicket.toString() turns a null from getStringExtra into the text "null", and an absent
        // id into an empty string. Either value is passed to the presenter as is.
        presenter.getDetailTicket(idTicket.toString())

        initInfo()
    }

    private fun initData(){
    }

    /**
     * Three collapsible sections. Each open flag is a local captured by its click lambda and
     * starts at false, so the first tap on a section always expands it, whatever the layout shows
     * initially.
     */
    private fun initInfo(){
        var isInfoTermOpen = false
        var isInfoHowToOpen = false
        var isInfoHelpOpen = false

        infoTermView.setOnClickListener {
            if(!isInfoTermOpen){
                isInfoTermOpen = true
                layoutExpandTerm.visibility = View.VISIBLE
                expandMoreTerm.visibility = View.GONE
                expandLessTerm.visibility = View.VISIBLE
            }
            else{
                isInfoTermOpen = false
                layoutExpandTerm.visibility = View.GONE
                expandMoreTerm.visibility = View.VISIBLE
                expandLessTerm.visibility = View.GONE
            }

        }

        infoHowToView.setOnClickListener {
            if(!isInfoHowToOpen){
                isInfoHowToOpen = true
                layoutExpandHowTo.visibility = View.VISIBLE
                expandMoreHowTo.visibility = View.GONE
                expandLessHowTo.visibility = View.VISIBLE
            }
            else{
                isInfoHowToOpen = false
                layoutExpandHowTo.visibility = View.GONE
                expandMoreHowTo.visibility = View.VISIBLE
                expandLessHowTo.visibility = View.GONE
            }

        }

        // Help toggles three layouts together, the title and two bodies, with the same more/less
        // arrow swap as the other sections.
        infoHelpView.setOnClickListener {
            if(!isInfoHelpOpen){
                isInfoHelpOpen = true
                layoutExpandHelpTitle.visibility = View.VISIBLE
                layoutExpandHelp1.visibility = View.VISIBLE
                layoutExpandHelp.visibility = View.VISIBLE
                expandMoreHelp.visibility = View.GONE
                expandLessHelp.visibility = View.VISIBLE
            }
            else{
                isInfoHelpOpen = false
                layoutExpandHelpTitle.visibility = View.GONE
                layoutExpandHelp1.visibility = View.GONE
                layoutExpandHelp.visibility = View.GONE
                expandMoreHelp.visibility = View.VISIBLE
                expandLessHelp.visibility = View.GONE
            }

        }
    }

    override fun successCancel() {

    }

    override fun successGetDetailLockey(value: DetailOrderLockey) {

    }

    override fun successGetDetailMotoPass(value: DetailOrderTwoW) {

    }

    /**
     * Runs on every detail response, including the re-fetch from the status icon, so it rebuilds
     * listeners and views each time. setOnClickListener replaces the earlier listener, and the
     * first step stops the refresh spinner.
     */
    override fun successGetDetail(value: DetailOrderFourW) {
        rotateAnimation(false)
        this.modelDetail4w = value.results
        val model = this.modelDetail4w

        icBack.setOnClickListener {
            onBackPressed()
        }

        // Saves package name, topTitle and price into default prefs as three separate apply calls.
        // It then routes by paymentMethod and finishes this screen either way.
        btnLanjutkanPembayaran.setOnClickListener {
            LibextSDK.getInstance().setSuccessMobiPass(true)
            val prefs = PreferenceHelper.defaultPrefs(this)
            prefs.edit()
                    ?.putString(KeyPrefs.PACKET_NAME, modelDetail4w!!.packageName)
                    ?.apply()

            prefs.edit()
                    ?.putString(KeyPrefs.PACKET_TYPE, modelDetail4w!!.topTitle)
                    ?.apply()

            prefs.edit()
                    ?.putLong(KeyPrefs.PACKET_PRICE, modelDetail4w!!.price)
                    ?.apply()

            // For the two listed method codes, the stored paymentUrl is opened in
            // WebViewNormalActivity under the extra "urlEspay". Any other method gets a
            // MembershipsPay4W carrying only the order id in its results.
            if(modelDetail4w!!.paymentMethod == "SHOPEEPAY" || modelDetail4w!!.paymentMethod == "LINKAJA") {
                val i = Intent(this, WebViewNormalActivity::class.java)
                i.putExtra("urlEspay", modelDetail4w!!.paymentUrl)
                startActivity(i)
            }
            else{
                val res = MembershipsPay4W()
                val result = res.results

                result.id = modelDetail4w!!.id

                startActivity(PaymentMembership4WActivity.newIntent(this, res))
            }

            finish()
        }

        btnContactUs.setOnClickListener{
            startActivity(Intent(this, ContactUsActivity::class.java))
        }

        // The body runs only when results is non-null. statusDesc is matched against three exact
        // texts, and anything else falls to the last branch.
        model?.let {
            etStatusPayment.text = it.statusDesc
            // Pending branch: sends analytics, shows the payment deadline and countdown, hides the
            // bottom payment section and contact button, and shows btnChangePayment.
            if (it.statusDesc == "Menunggu Pembayaran") {
                if (LibextSDK.getInstance().userProfile != null) {
                    val createUserVoucherSuccessProfile = Properties()
                    createUserVoucherSuccessProfile.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                    createUserVoucherSuccessProfile.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                    createUserVoucherSuccessProfile.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                    createUserVoucherSuccessProfile.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                    createUserVoucherSuccessProfile.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                    createUserVoucherSuccessProfile.addAttribute("userVehicle", LibextSDK.getInstance().userProfile!!.userVehicleString)
                    createUserVoucherSuccessProfile.addAttribute("packet_name", it.packageName)
                    createUserVoucherSuccessProfile.addAttribute("metode_pembayaran", it.paymentMethod)
                    createUserVoucherSuccessProfile.addAttribute("nominal_pembayaran", it.price)

                    // Vehicle flags come from substring checks on userVehicleType. For example,
                    // "Motor, Mobil" sets both flags to true, while a null type sets both to
                    // false.
                    if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                        if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                            createUserVoucherSuccessProfile.addAttribute("vehicle_type_2W", true)
                        } else {
                            createUserVoucherSuccessProfile.addAttribute("vehicle_type_2W", false)

                        }
                        if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                            createUserVoucherSuccessProfile.addAttribute("vehicle_type_4W", true)
                        } else {
                            createUserVoucherSuccessProfile.addAttribute("vehicle_type_4W", false)

                        }
                    } else {
                        createUserVoucherSuccessProfile.addAttribute("vehicle_type_2W", false)
                        createUserVoucherSuccessProfile.addAttribute("vehicle_type_4W", false)

                    }

                    // The MoEHelper event is sent only with a profile. The AppsFlyerLib event
                    // below makes its own profile check and is skipped without one.
                    MoEHelper.getInstance(this).trackEvent("mobipass_berlangsung", createUserVoucherSuccessProfile)
                }

                //AF - etiket_mobipassberlangsung
                val eventValuesPaymentAf: HashMap<String, Any?> = HashMap()
                if (LibextSDK.getInstance().userProfile != null) {
                    eventValuesPaymentAf["user_id"] = LibextSDK.getInstance().userProfile!!.id
                    eventValuesPaymentAf["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                    eventValuesPaymentAf["email"] = LibextSDK.getInstance().userProfile!!.username
                    eventValuesPaymentAf["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                    AppsFlyerLib.getInstance().trackEvent(this, "etiket_mobipassberlangsung", eventValuesPaymentAf)
                }

                // paymentExpired is shown as given with " WIB" appended; an empty value clears the
                // label.
                if (it.paymentExpired != "") {
                    tvTimeExpired.text = "${it.paymentExpired} WIB"
                } else {
                    tvTimeExpired.text = ""
                }

                // expired must be a numeric epoch-millisecond string, or toLong throws. It is
                // formatted in the default time zone and parsed back in
                // printDifferenceDateForHours, which drops the milliseconds. When it is empty, the
                // label is set to 00:00:00 and no timer starts.
                if (it.expired != "") {
                    val d = Date(it.expired.toLong())
                    val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                    sdf.setTimeZone(TimeZone.getDefault());
                    val formattedDate = sdf.format(d)

                    printDifferenceDateForHours(formattedDate)
                } else {
                    tvTimeCountdown.text = "00:00:00"
                }

                lyExpired.visibility = View.VISIBLE
                etStatusPayment.setTextColor(resources.getColor(R.color.lightOrange))
                imgStatusPayment.setImageResource(R.drawable.refresh_24_px)
                lyBottomPayment.visibility = View.GONE
                btnChangePayment.visibility = View.VISIBLE
                btnContactUs.visibility = View.GONE
            } else if (it.statusDesc == "Transaksi Berhasil") {
                if (LibextSDK.getInstance().userProfile != null) {
                    val createUserVoucherSuccessProfile = Properties()
                    createUserVoucherSuccessProfile.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                    createUserVoucherSuccessProfile.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                    createUserVoucherSuccessProfile.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                    createUserVoucherSuccessProfile.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                    createUserVoucherSuccessProfile.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                    createUserVoucherSuccessProfile.addAttribute("userVehicle", LibextSDK.getInstance().userProfile!!.userVehicleString)
                    createUserVoucherSuccessProfile.addAttribute("packet_name", it.packageName)
                    createUserVoucherSuccessProfile.addAttribute("metode_pembayaran", it.paymentMethod)
                    createUserVoucherSuccessProfile.addAttribute("nominal_pembayaran", it.price)

                    if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                        if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                            createUserVoucherSuccessProfile.addAttribute("vehicle_type_2W", true)
                        } else {
                            createUserVoucherSuccessProfile.addAttribute("vehicle_type_2W", false)

                        }
                        if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                            createUserVoucherSuccessProfile.addAttribute("vehicle_type_4W", true)
                        } else {
                            createUserVoucherSuccessProfile.addAttribute("vehicle_type_4W", false)

                        }
                    } else {
                        createUserVoucherSuccessProfile.addAttribute("vehicle_type_2W", false)
                        createUserVoucherSuccessProfile.addAttribute("vehicle_type_4W", false)

                    }

                    MoEHelper.getInstance(this).trackEvent("mobipass_selesai", createUserVoucherSuccessProfile)
                }

                //AF - etiket_mobipassselesai
                val eventValuesPaymentAf: HashMap<String, Any?> = HashMap()
                if (LibextSDK.getInstance().userProfile != null) {
                    eventValuesPaymentAf["user_id"] = LibextSDK.getInstance().userProfile!!.id
                    eventValuesPaymentAf["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                    eventValuesPaymentAf["email"] = LibextSDK.getInstance().userProfile!!.username
                    eventValuesPaymentAf["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                    AppsFlyerLib.getInstance().trackEvent(this, "etiket_mobipassselesai", eventValuesPaymentAf)
                }

                lyExpired.visibility = View.GONE
                etStatusPayment.setTextColor(resources.getColor(R.color.black))
                imgStatusPayment.setImageResource(R.drawable.icons_check_circle)
                lyBottomPayment.visibility = View.VISIBLE
                btnLanjutkanPembayaran.visibility = View.GONE
                btnChangePayment.visibility = View.GONE

                btnContactUs.visibility = View.VISIBLE
            } else if (it.statusDesc == "Transaksi Batal") {
                lyExpired.visibility = View.GONE
                etStatusPayment.setTextColor(resources.getColor(R.color.black))
                imgStatusPayment.setImageResource(R.drawable.icons_cancel)
                lyBottomPayment.visibility = View.VISIBLE
                btnLanjutkanPembayaran.visibility = View.GONE
                btnChangePayment.visibility = View.GONE

                btnContactUs.visibility = View.VISIBLE
            } else {
                lyExpired.visibility = View.GONE
                etStatusPayment.setTextColor(resources.getColor(R.color.black))
                imgStatusPayment.setImageResource(R.drawable.ic_rounded_warning_eticket)
                lyBottomPayment.visibility = View.VISIBLE
                btnLanjutkanPembayaran.visibility = View.GONE
                btnChangePayment.visibility = View.GONE

                btnContactUs.visibility = View.VISIBLE
            }

            // The fields below are filled for every status.
            tvDateTime.text = it.orderDate
            etOrderId.text = it.orderId
            tvPacketName.text = it.packageName
            tvQuotaDesc.text = "Berlaku selama ${it.daysDuration} hari"
            valueRegulerQuota.text = "${it.regularQuota} Jam"
            // Valet and lockey rows appear only when the quota is above zero after toInt(). Their
            // texts are set even when the rows are hidden.
            if (it.valetQuota.toInt() > 0) {
                lyValetQuota.visibility = View.VISIBLE
            } else {
                lyValetQuota.visibility = View.GONE
            }
            if (it.vipQuota.toInt() > 0) {
                lyLockeyQuota.visibility = View.VISIBLE
            } else {
                lyLockeyQuota.visibility = View.GONE
            }
            valueLockeyQuota.text = "${it.vipQuota}x"
            valueValetQuota.text = "${it.valetQuota}x"
            etPaymentMethod.text = it.paymentMethod
            etHargaPaket.text = it.price.convertToRp()

            // The promo row is hidden for an empty code. Otherwise the discount is shown with a
            // leading "- ", e.g. a discount of 5000 shows "- " followed by convertToRp of 5000.
            if(it.promoCode.isEmpty()){
                lyPromo.visibility = View.GONE
            }
            else{
                lyPromo.visibility = View.VISIBLE
                tvPromo.text = "Promo (${it.promoCode})"
                etPromo.text = "- ${it.discount.toLong().convertToRp()}"
            }

            // Both total labels show amount, while etHargaPaket above shows price.
            etTotalPembayaran.text = it.amount.convertToRp()
            tvTotalMainPrice.text = it.amount.convertToRp()

            // Passes the terms and how-to content to txtInfo with the "4w" tag.
            txtInfo.initDataInfoMembership(it.tnc, it.howTo, "4w")

            // Manual refresh, active only while pending and for any method other than "Cash". It
            // re-requests detail and payment status using the stored TOKEN, or an empty token if
            // there is none. rotateAnimation(true) spins the icon and makes it unclickable until
            // successGetDetail runs again.
            imgStatusPayment.setOnClickListener {
                if (modelDetail4w!!.statusDesc == "Menunggu Pembayaran") {
                    if (modelDetail4w!!.paymentMethod != "Cash") {
                        val token = PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                                .getString("TOKEN", "")

                        presenter.getDetailTicket(idTicket.toString())
                        presenter.getStatusPayment("${token ?: ""}", modelDetail4w!!.orderId)
                        rotateAnimation(true)
                    }
                }
            }

            // Copies the current order into requestMembership4W, reopens the order flow with mode
            // "CHANGEPAYMENT" and closes this screen. price is read with !!, so modelDetail4w must
            // be set.
            btnChangePayment.setOnClickListener {
                requestMembership4W.id = modelDetail4w?.id
                requestMembership4W.packageName = modelDetail4w?.packageName.toString()
                requestMembership4W.price = modelDetail4w?.price!!
                requestMembership4W.topTitle = modelDetail4w?.topTitle.toString()

                startActivity(OrderMembership4WActivity.newIntent(this, requestMembership4W, "CHANGEPAYMENT"))
                finish()
            }

        }
    }

    override fun updateFromNotif(ticketJson: String) {

    }

    override fun failedCancelTransaction(message: String) {
        TODO("Not yet implemented")
    }

    override fun successCancelTransaction(value: Response) {
        TODO("Not yet implemented")
    }

    override fun updateInvoice(result: Invoice) {

    }

    override fun promo2wValidity(promo2wJson: JsonObject) {

    }

    /**
     * Closes the screen on a failed detail fetch, then shows the error toast with this activity as
     * context.
     */
    override fun failedGetDetail() {
        finish()

        toast("Sedang terjadi kesalahan, mohon tunggu beberapa saat lagi")
    }

    override fun successChangePaymentLockey(value: LowkeyReserveResponse) {
        TODO("Not yet implemented")
    }

    override fun failedChangePaymentLockey(message: String) {
        TODO("Not yet implemented")
    }

    /**
     * The screen refreshes from the successGetDetail reply to the detail request sent alongside
     * the status check, not from here.
     */
    override fun onUpdateStatusPayment(tx_status: String) {

    }

    override fun failedCheckVa(mes: String) {

    }

    override fun viewFailed(message: String) {

    }

    /**
     * Layout whose views the synthetic properties used above refer to.
     */
    override fun getActivityView() = R.layout.activity_ticket_view_mobipass

    /**
     * Worked example: if the expiry is 90,061,000 ms ahead, that is 1 day plus 3,661,000 ms, and
     * the timer shows 25:01:01. A past expiry gives a diff at or below zero, and CountDownTimer
     * then goes straight to onFinish, which writes 00:00:00.
     */
    private fun printDifferenceDateForHours(formattedDate: String) {
        val date = Calendar.getInstance().time

        // Difference from now in milliseconds. The string is parsed in the default zone, like the
        // formatter in successGetDetail, so the zone cancels out.
        val diff = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).parse(formattedDate).time - date.time

        // Cancels the previous timer and the previous polling loop, so a refresh from the status
        // icon does not leave two countdowns writing to the label.
        timerCountDown?.cancel()
        mainHandler.removeCallbacksAndMessages(null)
        val countDownTimer = TicketViewMobiPassCountDownTimer(diff, this)
        timerCountDown = countDownTimer
        countDownTimer.start()

        // call back to View on each sec
        mainHandler.post(object : Runnable {
            // Reposts itself every second with no end of its own. It stops only when the handler
            // callbacks are cleared here or in onDestroy.
            override fun run() {
                val currentTimer = tvTimeCountdown.text.toString()
                // The timer's onFinish writes exactly 00:00:00, so reading that text means time is
                // up. The pay button is then made unclickable, and cancelling the already finished
                // timer changes nothing.
                if (currentTimer == "00:00:00") {
                    countDownTimer.cancel()
                    btnLanjutkanPembayaran.isClickable = false
                }
                mainHandler.postDelayed(this, 1000)
            }
        })
    }

    /**
     * Stops the timer and the self-reposting loop before the views go away, so neither touches
     * tvTimeCountdown afterwards.
     */
    override fun onDestroy() {
        timerCountDown?.cancel()
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun loadTnC(html: String) {

    }

    /**
     * true spins the status icon about its centre once every 500 ms, repeating forever, and blocks
     * taps while it spins. false clears the animation and allows taps again.
     */
    override fun rotateAnimation(isStart: Boolean) {
        if (isStart) {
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

    override fun successReedemGilaDiskon(value: ReedemGilaDiskon) {
        TODO("Not yet implemented")
    }

    override fun failedReedemGilaDiskon(message: String) {
        TODO("Not yet implemented")
    }
}
