/*
 * Shows the detail screen for one Lockey order. It takes the order id from the launching intent
 * and asks TicketPresenter for the order. When the presenter calls back, successGetDetailLockey
 * redraws every field, picks a layout from the exact status string and rewires all buttons. Only
 * for the awaiting-payment status does it start a countdown, held in expiryTimer and mainHandler;
 * both are cleared before each restart and in onDestroy. Changing payment fills the shared
 * request, then successChangePaymentLockey combines it with the stored detailOrderLockey to open
 * the order flow. Cancelling goes through a confirmation dialog before presenter.cancelLockey
 * runs.
 */
package id.quadador.cariparkir.consumer.modules.ticket.ticketview

import android.annotation.SuppressLint
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.JsonObject
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.activity.lockey.order.OrderLowkeyActivity
import com.ixvevio.libext.activity.payment.lockey.PaymentLockeyActivity
import com.ixvevio.libext.model.request.LowkeyReserveRequest
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.model.response.lockey.LockeysResult
import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.model.response.order.DetailOrderTwoW
import com.ixvevio.libext.utils.Helpers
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
import kotlinx.android.synthetic.main.activity_ticket_view_lockey.*
import org.jetbrains.anko.toast
import java.io.IOException
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class TicketViewLockey: BaseActivity(), TicketContract.View{
    /**
     * Bound to the main looper so the polling runnable can touch views;
     * removeCallbacksAndMessages(null) clears every pending post, not just one runnable.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var apiHelper = ApiHelper.getInstance(this)
    /**
     * The presenter reports back only through the TicketContract.View overrides below, chiefly
     * successGetDetailLockey and failedGetDetail.
     */
    private val presenter = TicketPresenter(this, apiHelper)
    /**
     * Resolved once in onBindView and reused by the refresh click; it keeps its empty default when
     * neither an "id" nor an "idTicket" extra is present.
     */
    private var idTicket: String? = ""
    private var idTicketFromPush =""
    private var checkInTime: String? =""
    /**
     * Shared by the change-payment click, getAdId's onPostExecute and successChangePaymentLockey,
     * which hands this same object to OrderLowkeyActivity.
     */
    var request = LowkeyReserveRequest()
    /**
     * Filled only in successChangePaymentLockey, from detailOrderLockey and the reserve response.
     */
    private var lockeyDetailModel = LockeysResult()
    /**
     * The last detail received; successChangePaymentLockey reads it, which works because the
     * change-payment button is only wired inside successGetDetailLockey after this field is set.
     */
    private var detailOrderLockey = DetailOrderLockey()
    /**
     * Written from the background thread in getAdId and read on the main thread when building
     * request.
     */
    private var advertisingId: String? = ""
    /**
     * The running countdown, kept so a refresh or onDestroy can cancel it before a new one starts.
     */
    private var expiryTimer: CountDownTimer? = null

    override fun getActivityView(): Int {
        return R.layout.activity_ticket_view_lockey
    }

    override fun onBindView() {
        // Only shows a notice; the detail request further down is still sent.
        if (!isInternetConnected()) {
            showConnLost()
        }

        if (intent.extras != null) {
            val bundle: Bundle? = intent.extras
            // Walks every extra key, but only "id" is acted on; its value must be a non-null
            // String, because the !! throws otherwise.
            val keys = bundle!!.keySet()
            for (key in keys) {
                when (key) {
                    "id" -> {
                        idTicketFromPush = bundle.getString(key)!!
                    }
                }
            }
        }
        // A push-supplied id takes precedence over "idTicket"; isSuccessLockey is reset to false
        // only on the "idTicket" path.
        if(idTicketFromPush != ""){
            this.idTicket = idTicketFromPush
        }else{
            if (intent.hasExtra("idTicket")) {
                idTicket = intent.getStringExtra("idTicket")
                LibextSDK.getInstance().isSuccessLockey = false
            }
        }
        if (intent.hasExtra("checkIn")) {
            checkInTime  = intent.getStringExtra("checkIn")
        }


        // Starts the load; the result arrives in successGetDetailLockey, or failedGetDetail closes
        // the screen.
        presenter.getDetailOrderLockey(this, idTicket.toString(), "")
        val preferences = PreferenceHelper.defaultPrefs(this)
        // Writing "" and then removing the same key leaves PACKET_NAME_TYPE absent from the
        // default preferences once both applies have run.
        preferences
            .edit()
            ?.putString(KeyPrefs.PACKET_NAME_TYPE, "")
            ?.apply()
        preferences
            .edit()?.remove(KeyPrefs.PACKET_NAME_TYPE)?.apply()
    }

    /**
     * Spins the status icon about its centre, one full turn per 500 ms, with no end. Clicks are
     * disabled while it spins, so a refresh cannot be queued twice; passing false stops the spin
     * and restores clicks.
     */
    override fun rotateAnimation(isLoading: Boolean) {
        if (isLoading) {
            val rotate = RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            rotate.interpolator = LinearInterpolator()
            rotate.duration = 500
            rotate.repeatCount = Animation.INFINITE
            imgStatusPayment.startAnimation(rotate)
            imgStatusPayment.isClickable = false
        }else{
            imgStatusPayment.clearAnimation()
            imgStatusPayment.isClickable = true
        }
    }

    /**
     * Stops the refresh spinner, stores the order and branches on exact statusDesc text. The four
     * branches differ in the status icon, the colour and which rows and buttons are visible. Every
     * listener is reassigned on each call, so each click captures the newest value.
     */
    override fun successGetDetailLockey(value: DetailOrderLockey) {
        rotateAnimation(false)
        etStatusPayment.text = value.results.statusDesc
        this.detailOrderLockey = value
        // Awaiting-payment branch: sends an analytics event, shows the expiry text and countdown,
        // shows the change and cancel buttons, and hides the resume row and the total-price block.
        if (value.results.statusDesc == "Menunggu Pembayaran") {

            //analytics event for the order status
            if(LibextSDK.getInstance().userProfile != null){
                val properties = Properties()
                properties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                properties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                properties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                properties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                properties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                properties.addAttribute("userVehicle", LibextSDK.getInstance().userProfile!!.userVehicleString)
                properties.addAttribute("parking_name", value.results.locationName)
                properties.addAttribute("metode_pembayaran", value.results.paymentMethod)
                properties.addAttribute("nominal_pembayaran", value.results.price)
                if(LibextSDK.getInstance().userProfile?.userVehicleType != null){
                    if(LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Motor")){
                        properties.addAttribute("vehicle_type_2W",true)
                    }
                    else{
                        properties.addAttribute("vehicle_type_2W",false)
                    }
                    if(LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Mobil")){
                        properties.addAttribute("vehicle_type_4W",true)
                    }
                    else{
                        properties.addAttribute("vehicle_type_4W",false)
                    }
                }else{
                    properties.addAttribute("vehicle_type_2W",false)
                    properties.addAttribute("vehicle_type_4W",false)
                }

                // This branch sends "lockey_berlangsung" and the success branch sends
                // "lockey_selesai"; the cancelled branch and the fallback branch send no event.
                MoEHelper.getInstance(this).trackEvent("lockey_berlangsung", properties)
            }

            // paymentExpired is shown as received, with " WIB" appended; an empty value blanks the
            // label.
            if(value.results.paymentExpired != ""){
                tvTimeExpired.text = value.results.paymentExpired+" WIB"
            }else{
                tvTimeExpired.text = ""
            }


            // expired holds epoch milliseconds as text; toLong throws on anything non-numeric. The
            // value is formatted to local time and then re-parsed with the same pattern in
            // printDifferenceDateForHours. That round trip drops the milliseconds, so the
            // countdown can run up to 999 ms short.
            if(value.results.expired != ""){
                val date = Date(value.results.expired.toLong())
                // format of the date
                val jdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                jdf.timeZone = TimeZone.getDefault()
                val java_date = jdf.format(date)

                printDifferenceDateForHours(java_date)

            }else{
                tvTimeCountdown.text = "00:00:00"
            }

            lyExpired.visibility = View.VISIBLE
            etStatusPayment.setTextColor(resources.getColor(R.color.lightOrange))
            imgStatusPayment.setImageResource(R.drawable.refresh_24_px)
            lyLanjutkanPembayaran.visibility = View.GONE
            lyMainTotalPrice.visibility = View.GONE
            btnContactUs.visibility = View.GONE
            btnChangePayment.visibility = View.VISIBLE
            btnCancelPayment.visibility = View.VISIBLE
        }
        else if(value.results.statusDesc == "Transaksi Berhasil"){
            lyExpired.visibility = View.GONE

            //analytics event for the order status
            if(LibextSDK.getInstance().userProfile != null){
                val properties = Properties()
                properties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                properties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                properties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                properties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                properties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                properties.addAttribute("userVehicle", LibextSDK.getInstance().userProfile!!.userVehicleString)
                properties.addAttribute("parking_name", value.results.locationName)
                properties.addAttribute("metode_pembayaran", value.results.paymentMethod)
                properties.addAttribute("nominal_pembayaran", value.results.price)
                if(LibextSDK.getInstance().userProfile?.userVehicleType != null){
                    if(LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Motor")){
                        properties.addAttribute("vehicle_type_2W",true)
                    }
                    else{
                        properties.addAttribute("vehicle_type_2W",false)
                    }
                    if(LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Mobil")){
                        properties.addAttribute("vehicle_type_4W",true)
                    }
                    else{
                        properties.addAttribute("vehicle_type_4W",false)
                    }
                }else{
                    properties.addAttribute("vehicle_type_2W",false)
                    properties.addAttribute("vehicle_type_4W",false)
                }

                MoEHelper.getInstance(this).trackEvent("lockey_selesai", properties)
            }

            etStatusPayment.setTextColor(resources.getColor(R.color.black))
            imgStatusPayment.setImageResource(R.drawable.icons_check_circle)
            lyLanjutkanPembayaran.visibility = View.VISIBLE
            btnLanjutkanPembayaran.visibility = View.GONE
            btnContactUs.visibility = View.VISIBLE
            btnChangePayment.visibility = View.GONE
            btnCancelPayment.visibility = View.GONE
            lyMainTotalPrice.visibility = View.GONE


        }else if(value.results.statusDesc == "Transaksi Dibatalkan"){
            lyExpired.visibility = View.GONE
            etStatusPayment.setTextColor(resources.getColor(R.color.black))
            imgStatusPayment.setImageResource(R.drawable.icons_cancel)
            lyLanjutkanPembayaran.visibility = View.VISIBLE
            btnLanjutkanPembayaran.visibility = View.GONE
            btnContactUs.visibility = View.VISIBLE
            btnChangePayment.visibility = View.GONE
            btnCancelPayment.visibility = View.GONE
            lyMainTotalPrice.visibility = View.GONE
        }else{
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

        tvDateTime.text = value.results.orderDate
        etOrderId.text = value.results.orderId
        tvPacketName.text = value.results.locationName
        tvQuotaDesc.text = value.results.address
        tvPositionLockey.text = value.results.lockeyPosition


        // The opening-hours row is visible only when both start and end are non-empty; its text
        // below is still set in either case.
        if(value.results.start != "" && value.results.end != ""){
            lyWaktuBukaLockey.visibility = View.VISIBLE
        }else{
            lyWaktuBukaLockey.visibility = View.GONE
        }
        tvTimeLockey.text = "Pukul "+value.results.start+" - "+value.results.end


        etPaymentMethod.text = value.results.paymentMethod
        // parkingPrice is converted with toInt, whereas the other amounts use toLong before
        // convertToRp.
        etBiayaParkir.text =
            value.results.parkingPrice.toInt().convertToRp()

        // The promo row appears only when promoCode is non-empty, and the discount is shown with a
        // leading "- ".
        if (value.results.promoCode.isEmpty()){
            lyPromo.visibility = View.GONE
        }else{
            lyPromo.visibility = View.VISIBLE
            tvPromo.text = "Promo ("+value.results.promoCode+")"
            etPromo.text = "- "+ value.results.discount.toLong().convertToRp()
        }

        etBiayaLockey.text = value.results.normalPrice.toLong().convertToRp()
        etTotalPembayaran.text = value.results.price.toLong().convertToRp()
        tvTotalMainPrice.text =  value.results.price.toLong().convertToRp()

        // Terms and usage text come from the order itself; the third argument is fixed at "4w" for
        // every order.
        txtInfo.initDataInfoMembership(
            value.results.tnc,
            value.results.howToUse,
            "4w"
        )

        icBack.setOnClickListener {
            onBackPressed()
        }
        // Marks the SDK flag as successful before leaving. Orders with the two payment-method
        // values checked here open the payment screen with redirectUrl under "urlEspay"; the rest
        // pass the order id. finish() then removes this screen from the back stack.
        btnLanjutkanPembayaran.setOnClickListener {
            LibextSDK.getInstance().isSuccessLockey = true
            if (value.results.paymentMethod == "SHOPEEPAY" || value.results.paymentMethod == "LINKAJA"){
                val intent = Intent(this, PaymentLockeyActivity::class.java)
                intent.putExtra("urlEspay", value.results.redirectUrl)
                startActivity(intent)
            }else{
                startActivity(PaymentLockeyActivity.newIntent(this, value.results.id))
            }


            finish()
        }
        btnContactUs.setOnClickListener {
            startActivity(Intent(this, ContactUsActivity::class.java))
        }

        // Refresh is allowed only while awaiting payment and when the method is not "Cash". It
        // re-requests the detail and the payment status with the stored TOKEN, or "" if there is
        // none. The spin it starts is stopped by the next successGetDetailLockey.
        imgStatusPayment.setOnClickListener {
            if (value.results.statusDesc == "Menunggu Pembayaran" && value.results.paymentMethod != "Cash") {
                val preferences = PreferenceManager.getDefaultSharedPreferences(
                    Application.instance
                )
                val token = preferences.getString("TOKEN", "")
                presenter.getDetailOrderLockey(this, idTicket.toString(), "")
                presenter.getStatusPayment(token ?: "", value.results.orderId)
                rotateAnimation(true)
            }
        }

        // Copies check-in, location and Lockey ids from the current order, plus device
        // identifiers, into the shared request. getAdId then runs in the background, and
        // changePaymentLockey is called without waiting for it. The request therefore carries
        // whatever advertisingId held when the click began, and a newly fetched id is written into
        // request afterwards.
        btnChangePayment.setOnClickListener {
            request.advertisingId = advertisingId!!
            request.checkInTime = value.results.checkInTime
            request.locationId = value.results.locationId
            request.lockeyId = value.results.lockeyId
            request.platform = "ANDROID"
            request.userUuid = Helpers.getUniqueId(this)
            val androidId =
                Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
            request.securePlatformId = androidId
            request.serialNumber = Helpers.getSerialNumber()
            getAdId()
            presenter.changePaymentLockey(this, false, request)
        }

        // Builds the confirmation dialog. btnRefresh confirms and calls cancelLockey; btnBatal and
        // icClose only dismiss. Both transaction-cancel callbacks below end by closing this
        // screen.
        btnCancelPayment.setOnClickListener {
            val drawable = ContextCompat.getDrawable(this,R.drawable.img_cancel_booking)!!
            val custom = DialogDefaultConfirmation(this, drawable, "Batalkan Pemesanan?", "Transaksi anda akan dibatalkan, " +
                    "dan pemesanan Lockey anda tidak dapat digunakan.", "Batal", "Konfirmasi")
            custom.findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener {
                presenter.cancelLockey(this)
                custom.dismiss()
            }

            custom.findViewById<AppCompatButton>(R.id.btnBatal).setOnClickListener {
                custom.dismiss()
            }

            custom.findViewById<ImageView>(R.id.icClose).setOnClickListener {
                custom.dismiss()
            }
            custom.show()
        }

    }

    /**
     * Fetches the advertising id inside an AsyncTask because the Play Services lookup must not run
     * on the main thread. An IOException keeps the previous value. The result is copied into
     * request afterwards.
     */
    private fun getAdId() {
        object : AsyncTask<Void, Void, String>() {
            override fun doInBackground(vararg params: Void?): String? {
                try {
                    advertisingId = AdvertisingIdClient
                        .getAdvertisingIdInfo(applicationContext)!!.id
                } catch (e: IOException) {}

                return advertisingId
            }

            override fun onPostExecute(result: String?) {
                super.onPostExecute(result)
                runOnUiThread {
                    request.advertisingId = advertisingId!!
                }
            }
        }.execute()
    }
    /**
     * Clears any earlier timer and every pending handler post first, so repeated detail loads
     * never leave two countdowns or two polling loops running. The duration is the target time
     * minus now; when that is zero or negative, CountDownTimer.start calls onFinish at once, which
     * shows "00:00:00".
     */
    private fun printDifferenceDateForHours(formattedDate: String) {
        expiryTimer?.cancel()
        mainHandler.removeCallbacksAndMessages(null)
        val currentDate = Calendar.getInstance().time

        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
        val convertedDate = sdf.parse(formattedDate)
        // SimpleDateFormat.parse throws ParseException on text it cannot read rather than
        // returning null.
        val different = convertedDate!!.time - currentDate.time


        // Ticks once per second, rewriting the label from the time remaining.
        val countDownTimer = object : CountDownTimer(different, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {

                val different = millisUntilFinished

                val secondsInMilli: Long = 1000
                val minutesInMilli = secondsInMilli * 60
                val hoursInMilli = minutesInMilli * 60
                val daysInMilli = hoursInMilli * 24
                // Whole days are added to the hours. For example, 90061000 ms (1 d 1 h 1 min 1 s)
                // displays as 25:01:01.
                val elapsedDays = different / daysInMilli
                val elapsedHours = different / hoursInMilli
                // Worked example: 3725000 ms gives 1 hour, 3725000 % 3600000 = 125000 → 2 minutes,
                // and 5000 → 5 seconds, shown as 01:02:05.
                val elapsedMinutes = different % daysInMilli % hoursInMilli / minutesInMilli
                val elapsedSeconds =
                    different % daysInMilli % hoursInMilli % minutesInMilli / secondsInMilli

                // Pads each part to two digits; hours of 100 or more print with three digits.
                val formatter: NumberFormat = DecimalFormat("00")
                tvTimeCountdown.text = formatter.format(elapsedHours)+":"+formatter.format(
                    elapsedMinutes
                )+":"+formatter.format(elapsedSeconds)

            }

            override fun onFinish() {
                // Setting the zero text is what the polling runnable checks for.
                tvTimeCountdown.text = "00:00:00"
            }
        }.start()
        expiryTimer = countDownTimer

        // Polls the label once per second. When it reads "00:00:00", the timer is cancelled and
        // resume-payment clicks are blocked. The runnable reposts itself on every run, including
        // after zero is reached, until a refresh or onDestroy removes it.
        // once the countdown shows zero, stop the timer and disable continuing the payment
        mainHandler.post(object : Runnable {
            override fun run() {
                if(tvTimeCountdown.text.toString() == "00:00:00"){
                    countDownTimer.cancel()
                    // Only makes the button unclickable; its visibility is left as
                    // successGetDetailLockey set it.
                    btnLanjutkanPembayaran.isClickable = false
                }

                mainHandler.postDelayed(this, 1000)
            }
        })
    }

    /**
     * Stops the timer and removes the self-reposting runnable before teardown, so neither touches
     * views of a destroyed activity.
     */
    override fun onDestroy() {
        expiryTimer?.cancel()
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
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
    override fun failedCheckVa(mes: String) {

    }
    override fun loadTnC(html: String) {

    }

    /**
     * Leaves through onBackPressed and then shows the toast.
     */
    override fun failedGetDetail() {
        this.onBackPressed()
        toast("failed getting data lockey")
    }

    /**
     * Either cancel outcome shows a message and closes the screen.
     */
    override fun failedCancelTransaction(message: String) {
        toast(message)
        finish()
    }

    override fun successCancelTransaction(value: Response) {
        Toast.makeText(this, value.result.toString(), Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun successCancel() {

    }

    override fun onUpdateStatusPayment(tx_status: String) {

    }

    override fun viewFailed(message: String) {

    }

    override fun updateInvoice(result: Invoice) {

    }

    override fun updateFromNotif(ticketJson: String) {

    }

    /**
     * Builds the Lockey model from the stored order detail plus the image from the reserve
     * response. It passes the response, that model, a "floor - position" label and the shared
     * request to OrderLowkeyActivity, then closes this screen. The image is appended, so each call
     * adds one entry to the model's list.
     */
    override fun successChangePaymentLockey(value: LowkeyReserveResponse) {
        lockeyDetailModel.name = detailOrderLockey.results.locationName
        lockeyDetailModel.locationId = detailOrderLockey.results.locationId
        lockeyDetailModel.city = detailOrderLockey.results.address
        lockeyDetailModel.price = detailOrderLockey.results.price.toInt()
        lockeyDetailModel.image.add(value.results.image)

        startActivity(
            OrderLowkeyActivity.newIntent(
                this,
                value,
                lockeyDetailModel,
                detailOrderLockey.results.floor+" - "+detailOrderLockey.results.lockeyPosition,
                request,
                    lockeyDetailModel,
            )
        )
        finish()
    }

    /**
     * On failure only a toast is shown, and the screen stays open with its current state.
     */
    override fun failedChangePaymentLockey(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun successGetDetail(value: DetailOrderFourW) {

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
}
