/*
 * Shows the virtual-account payment screen for a promo order: the account number with copy
 * buttons, the amount in rupiah, the bank logo and name, a set of payment-instruction panels, and
 * a live countdown to the payment deadline. onBindView copies the Intent extras into the model
 * fields and then takes one of two paths: initDetail when a reserve-order extra is present, with
 * data from the invoice and request objects, or otherwise initDetailFromEticket, with data from an
 * order-lookup response. Both paths end by passing a formatted expiry string to
 * printDifferenceDateForHours. That method starts a CountDownTimer that writes into timeTxt, plus
 * a main-thread runnable that cancels the timer once the label reads all zeros. The two newIntent
 * builders set the extras that decide which path runs.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixvevio.libext.model.request.PayCariPromoReserveRequest
import com.ixvevio.libext.ui.info.DetailInfoViewKG
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.convertToRp

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.modules.caripromo.model.AddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.MerchantCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ResultsPayVa
import id.quadador.cariparkir.consumer.modules.caripromo.model.TransactionOrderByOrderIdResponse

import java.text.DateFormat
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.Timer

/**
 * The layout comes from getActivityView. Every view is looked up with findViewById each time it is
 * used, and none is cached in a field.
 */
class PaymentCariPromoVa : BaseActivity() {
    /**
     * Bound to the main looper so the polling runnable reads timeTxt on the UI thread. onDestroy
     * clears every callback posted to it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var timer: Timer? = null


    /**
     * The model fields start as default-constructed objects and are replaced in onBindView only by
     * non-null extras. When an extra is missing, the screen reads from an empty default object
     * instead of null.
     */
    private var modelOrder: AddTransactionOrder? = AddTransactionOrder()
    /**
     * Set only on the ticket path, to the last merchantList entry whose bank_code equals
     * merchant_code. If nothing matches, it keeps the empty default. Its product_name drives the
     * panel choice, logo and panel text on that path.
     */
    private var bankName: MerchantCariPromo? = MerchantCariPromo()
    private var modelSendInvoice: ResultsPayVa? = ResultsPayVa()
    private var modelEticket: TransactionOrderByOrderIdResponse? = TransactionOrderByOrderIdResponse()
    private var modelRequest: PayCariPromoReserveRequest? = PayCariPromoReserveRequest()
    private var timeSecond: Int = 1000000
    /**
     * Logo URL for the invoice path. It is set to the bank_image.medium of the last merchant whose
     * product_name equals the requested paymentType, and keeps its previous value when nothing
     * matches.
     */
    private var imgBank: String? = ""
    override fun getActivityView(): Int {
        return R.layout.activity_payment_caripromo_va
    }

    /**
     * A lost connection only triggers showConnLost; binding still continues with whatever extras
     * exist. The path is chosen by the reserve-order extra alone. An Intent carrying neither the
     * reserve nor the ticket extra therefore lands in initDetailFromEticket with the default
     * response object.
     */
    override fun onBindView() {
        if (!isInternetConnected()) {
            showConnLost()
        }
        if (reserveOrder != null) {
            modelOrder = reserveOrder
        }
        if (sendInvoice != null) {
            modelSendInvoice = sendInvoice
        }
        if (requestCariPromo != null) {
            modelRequest = requestCariPromo
        }
        if (reserveOrderEticket != null) {
            modelEticket = reserveOrderEticket
        }
        if (reserveOrder != null) {
            initDetail()
        } else {
            initDetailFromEticket()
        }

    }

    /**
     * Fills the screen from modelEticket. amount and merchantList are dereferenced with !!, so
     * both must be present or binding throws NullPointerException. The bank is resolved by
     * matching codes, and the title, logo and panel text all come from that matched merchant.
     */
    private fun initDetailFromEticket() {
        findViewById<TextView>(R.id.titleBase).text = "Pembayaran"
        findViewById<LinearLayout>(R.id.vaLyt).visibility = View.VISIBLE
        // The icon and the text both copy whatever txtVa shows at tap time, so they always match
        // the number set below.
        findViewById<ImageView>(R.id.ic_content_copy).setOnClickListener {
            val clipboard: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("label", findViewById<TextView>(R.id.txtVa).text.toString())
            clipboard.setPrimaryClip(clip)
            Toast.makeText(applicationContext, "Berhasil disalin", Toast.LENGTH_SHORT).show()
        }
        findViewById<TextView>(R.id.txtCopyVa).setOnClickListener {
            val clipboard: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("label", findViewById<TextView>(R.id.txtVa).text.toString())
            clipboard.setPrimaryClip(clip)
            Toast.makeText(applicationContext, "Berhasil disalin", Toast.LENGTH_SHORT).show()
        }
        findViewById<TextView>(R.id.txtVa).text = modelEticket?.va_number
        findViewById<TextView>(R.id.totalPayment).text = convertToRp(modelEticket?.amount!!.toLong())

        // Scans the whole list without breaking, so when codes are duplicated the last match wins.
        for (i in 0 until modelEticket!!.merchantList!!.size) {
            if (modelEticket!!.merchant_code == modelEticket!!.merchantList!![i].bank_code) {
                bankName = modelEticket!!.merchantList!![i]
            }

        }
        when {
            // The first matching branch wins. The number of visible panels depends on the bank:
            // PERMATA shows all five, BRI four and BCA three. Any other product shows two and
            // loads no logo, leaving merchatImg untouched.
            bankName?.product_name == "PERMATA Virtual Account" || bankName?.product_name == "PERMATA ATM" -> {
                findViewById<DetailInfoViewKG>(R.id.atmPay).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay2).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay3).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay4).visibility = View.VISIBLE
                Glide.with(this).load(bankName?.bank_image?.medium).diskCacheStrategy(DiskCacheStrategy.ALL).into(
                    findViewById<ImageView>(
                        R.id.merchatImg
                    )
                )
            }
            bankName?.product_name == "BCA VA Online" -> {
                findViewById<DetailInfoViewKG>(R.id.atmPay).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay2).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay3).visibility = View.GONE
                findViewById<DetailInfoViewKG>(R.id.mbPay4).visibility = View.GONE
                Glide.with(this).load(bankName?.bank_image?.medium).diskCacheStrategy(DiskCacheStrategy.ALL).into(
                    findViewById<ImageView>(
                        R.id.merchatImg
                    )
                )
            }
            bankName?.product_name == "BRI Virtual Account" || bankName?.product_name == "BRI ATM" -> {
                findViewById<DetailInfoViewKG>(R.id.atmPay).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay2).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay3).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay4).visibility = View.GONE
                Glide.with(this).load(bankName?.bank_image?.medium).diskCacheStrategy(DiskCacheStrategy.ALL).into(
                    findViewById<ImageView>(
                        R.id.merchatImg
                    )
                )
            }
            else -> {
                findViewById<DetailInfoViewKG>(R.id.atmPay).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay2).visibility = View.GONE
                findViewById<DetailInfoViewKG>(R.id.mbPay3).visibility = View.GONE
                findViewById<DetailInfoViewKG>(R.id.mbPay4).visibility = View.GONE
            }
        }

        // All five panels receive their content even when hidden, each with the product name as
        // the last argument. Their visibility was already decided above.
        findViewById<DetailInfoViewKG>(R.id.atmPay).initDataMembershipPay("ATM", getString(R.string.how_to_pay_by_atm), "${bankName?.product_name}")
        findViewById<DetailInfoViewKG>(R.id.mbPay).initDataMembershipPay("Mobile Banking", getString(R.string.how_to_pay_by_mb), "${bankName?.product_name}")
        findViewById<DetailInfoViewKG>(R.id.mbPay2).initDataMembershipPay("Mobile Banking 2", getString(R.string.how_to_pay_by_mb), "${bankName?.product_name}")
        findViewById<DetailInfoViewKG>(R.id.mbPay3).initDataMembershipPay("Mobile Banking 3", getString(R.string.how_to_pay_by_mb), "${bankName?.product_name}")
        findViewById<DetailInfoViewKG>(R.id.mbPay4).initDataMembershipPay("Mobile Banking 4", getString(R.string.how_to_pay_by_mb), "${bankName?.product_name}")
        // An empty order_expired skips the timer and shows the zero label directly. Otherwise the
        // 'Z' is matched as a literal, so the value is read as device-local time rather than UTC.
        // If parsing fails, testDate keeps the moment it was created, and the countdown comes out
        // at or below zero.
        if (modelEticket?.order_expired != "") {
            var dateFormat = modelEticket?.order_expired
            var testDate = Date()
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            try {
                testDate = sdf.parse(dateFormat)
                println(testDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // Reformats to the dd/MM/yyyy HH:mm:ss form that printDifferenceDateForHours parses.
            // Both steps use the default time zone, so the instant survives the round trip to the
            // second.
            val df: DateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
            df.timeZone = TimeZone.getDefault()
            val formattedDate: String = df.format(testDate)
            printDifferenceDateForHours(formattedDate)
        } else {
            findViewById<TextView>(R.id.timeTxt).text = "00 Jam : 00 Menit : 00 Detik"
        }
        findViewById<TextView>(R.id.merchantName).text = bankName?.bank_name



        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Fills the screen from the invoice (number, amount, expiry) and from the request, whose
     * paymentType serves as panel key, title and instruction argument. modelSendInvoice.amount is
     * dereferenced with !!. modelOrder.merchantList is dereferenced with !! too, but only in the
     * three named-bank branches.
     */
    private fun initDetail() {
        findViewById<TextView>(R.id.titleBase).text = "Pembayaran"
        findViewById<LinearLayout>(R.id.vaLyt).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ic_content_copy).setOnClickListener {
            val clipboard: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("label", findViewById<TextView>(R.id.txtVa).text.toString())
            clipboard.setPrimaryClip(clip)
            Toast.makeText(applicationContext, "Berhasil disalin", Toast.LENGTH_SHORT).show()
        }
        findViewById<TextView>(R.id.txtCopyVa).setOnClickListener {
            val clipboard: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("label", findViewById<TextView>(R.id.txtVa).text.toString())
            clipboard.setPrimaryClip(clip)
            Toast.makeText(applicationContext, "Berhasil disalin", Toast.LENGTH_SHORT).show()
        }
        // The number and amount come from the invoice response, not from the order.
        findViewById<TextView>(R.id.txtVa).text = modelSendInvoice?.va_number
        findViewById<TextView>(R.id.totalPayment).text = convertToRp(modelSendInvoice?.amount!!.toLong())
        when {
            // paymentType is compared against fixed product names. In each named-bank branch the
            // logo is found by matching the same name in modelOrder.merchantList, and the last
            // match wins.
            modelRequest?.paymentType == "PERMATA Virtual Account" || modelRequest?.paymentType == "PERMATA ATM" -> {
                findViewById<DetailInfoViewKG>(R.id.atmPay).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay2).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay3).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay4).visibility = View.VISIBLE
                for (i in 0 until modelOrder?.merchantList!!.size) {
                    if (modelOrder!!.merchantList!![i].product_name == modelRequest?.paymentType) {
                        imgBank = modelOrder!!.merchantList!![i].bank_image?.medium
                    }

                }
                Glide.with(this).load(imgBank).diskCacheStrategy(DiskCacheStrategy.ALL).into(findViewById<ImageView>(R.id.merchatImg))
            }
            modelRequest?.paymentType == "BCA VA Online" -> {
                findViewById<DetailInfoViewKG>(R.id.atmPay).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay2).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay3).visibility = View.GONE
                findViewById<DetailInfoViewKG>(R.id.mbPay4).visibility = View.GONE
                for (i in 0 until modelOrder?.merchantList!!.size) {
                    if (modelOrder!!.merchantList!![i].product_name == modelRequest?.paymentType) {
                        imgBank = modelOrder!!.merchantList!![i].bank_image?.medium
                    }
                }
                Glide.with(this).load(imgBank).diskCacheStrategy(DiskCacheStrategy.ALL).into(findViewById<ImageView>(R.id.merchatImg))
            }
            modelRequest?.paymentType == "BRI Virtual Account" || modelRequest?.paymentType == "BRI ATM" -> {
                findViewById<DetailInfoViewKG>(R.id.atmPay).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay2).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay3).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay4).visibility = View.GONE
                for (i in 0 until modelOrder?.merchantList!!.size) {
                    if (modelOrder!!.merchantList!![i].product_name == modelRequest?.paymentType) {
                        imgBank = modelOrder!!.merchantList!![i].bank_image?.medium
                    }

                }
                Glide.with(this).load(imgBank).diskCacheStrategy(DiskCacheStrategy.ALL).into(findViewById<ImageView>(R.id.merchatImg))
            }
            else -> {
                // Any other payment type keeps two panels and skips the logo lookup, so imgBank
                // and merchatImg are left as they were.
                findViewById<DetailInfoViewKG>(R.id.atmPay).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay).visibility = View.VISIBLE
                findViewById<DetailInfoViewKG>(R.id.mbPay2).visibility = View.GONE
                findViewById<DetailInfoViewKG>(R.id.mbPay3).visibility = View.GONE
                findViewById<DetailInfoViewKG>(R.id.mbPay4).visibility = View.GONE
            }
        }

        findViewById<DetailInfoViewKG>(R.id.atmPay).initDataMembershipPay("ATM", getString(R.string.how_to_pay_by_atm), "${modelRequest?.paymentType}")
        findViewById<DetailInfoViewKG>(R.id.mbPay).initDataMembershipPay("Mobile Banking", getString(R.string.how_to_pay_by_mb), "${modelRequest?.paymentType}")
        findViewById<DetailInfoViewKG>(R.id.mbPay2).initDataMembershipPay("Mobile Banking 2", getString(R.string.how_to_pay_by_mb), "${modelRequest?.paymentType}")
        findViewById<DetailInfoViewKG>(R.id.mbPay3).initDataMembershipPay("Mobile Banking 3", getString(R.string.how_to_pay_by_mb), "${modelRequest?.paymentType}")
        findViewById<DetailInfoViewKG>(R.id.mbPay4).initDataMembershipPay("Mobile Banking 4", getString(R.string.how_to_pay_by_mb), "${modelRequest?.paymentType}")
        // Invoice expiry uses a space-separated yyyy-MM-dd HH:mm:ss form, unlike the ticket path.
        // An empty value shows the zero label with no timer, and a parse failure falls back to the
        // current time as above.
        if (modelSendInvoice?.expired != "") {
            var dateFormat = modelSendInvoice?.expired
            var testDate = Date()
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            try {
                testDate = sdf.parse(dateFormat)
                println(testDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            val df: DateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
            df.timeZone = TimeZone.getDefault()
            val formattedDate: String = df.format(testDate)
            printDifferenceDateForHours(formattedDate)
        } else {
            findViewById<TextView>(R.id.timeTxt).text = "00 Jam : 00 Menit : 00 Detik"
        }
        // The title shows the requested payment-type string, not a bank name from the merchant
        // list.
        findViewById<TextView>(R.id.merchantName).text = modelRequest?.paymentType



        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            onBackPressed()
        }
    }


    /**
     * Works out the milliseconds from now to the given time and counts down in one-second ticks.
     * It expects exactly the dd/MM/yyyy HH:mm:ss form built by both init methods; any other form
     * makes parse throw. A deadline that has already passed gives a non-positive span, and
     * CountDownTimer then goes straight to onFinish.
     */
    private fun printDifferenceDateForHours(formattedDate: String) {
        val timeStampDate = Calendar.getInstance().time
        val targetDate = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).parse(formattedDate)
        var different = targetDate.time - timeStampDate.time

                val countDownTimer = object : CountDownTimer(different, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        var diff: Long = millisUntilFinished
                        val secondsInMilli: Long = 1000
                        val minutesInMilli = secondsInMilli * 60
                        val hoursInMilli = minutesInMilli * 60
                        val daysInMilli = hoursInMilli * 24

                        // Splits the remaining time into units. For example, 3,725,000 ms gives 0
                        // days, 1 hour (remainder 125,000), 2 minutes (remainder 5,000) and 5
                        // seconds, shown as 01 Jam : 02 Menit : 05 Detik. The day count never
                        // appears in the label.
                        val elapsedDays = diff / daysInMilli
                        diff %= daysInMilli
                        var elapsedHours: Long = 0
                        // With exactly one whole day left, hours is fixed at 24 and the remainder
                        // after the day is not reduced by hours. Minutes are then taken straight
                        // from that remainder.
                        if (elapsedDays.toString() == "1") {
                            elapsedHours = 24

                        } else {
                            elapsedHours = diff / hoursInMilli
                            diff %= hoursInMilli
                        }
                        val elapsedMinutes = diff / minutesInMilli
                        diff %= minutesInMilli

                        val elapsedSeconds = diff / secondsInMilli

                        // The "00" pattern pads each figure to at least two digits, so 5 shows as
                        // 05.
                        val f: NumberFormat = DecimalFormat("00")

                        // Set text
                        findViewById<TextView>(R.id.timeTxt).text = "${f.format(elapsedHours)} Jam : ${f.format(elapsedMinutes)} Menit : ${
                            f.format(elapsedSeconds)
                        } Detik"
                    }

                    // Writes the same zero string that the poller below compares against, so
                    // reaching the end also meets its cancel check.
                    override fun onFinish() {
                        findViewById<TextView>(R.id.timeTxt).text = "00 Jam : 00 Menit : 00 Detik"
                    }

                }

        // countDownTimer is captured by the poller below, which is the only code that cancels it.
        countDownTimer.start()

        // Poll every second and cancel the countdown once it shows zero
        // This runnable re-posts itself every second until onDestroy removes it, so it keeps
        // running after the countdown ends. It cancels the timer only by matching the exact label
        // text, so changing the zero string in one place but not here stops the cancel from firing.
        mainHandler.post(object : Runnable {
            override fun run() {
                val cekTxt = findViewById<TextView>(R.id.timeTxt).text.toString()
                if (cekTxt == "00 Jam : 00 Menit : 00 Detik") {
                    countDownTimer.cancel()
                }
                mainHandler.postDelayed(this, 1000)
            }
        })
    }

    /**
     * Passing null removes every callback and message on mainHandler. This is the only thing that
     * stops the self-reposting poller.
     */
    override fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Each of these four getters reads its extra from the launching Intent on every access and
     * returns null when the key is absent. The cast throws ClassCastException if the key holds a
     * different type.
     */
    val reserveOrderEticket: TransactionOrderByOrderIdResponse?
        get() = intent?.getSerializableExtra(IntentKey.PAY_CARIPROMO_CONTINUE) as TransactionOrderByOrderIdResponse?

    val reserveOrder: AddTransactionOrder?
        get() = intent?.getSerializableExtra(IntentKey.PAY_CARIPROMO_RESERVE) as AddTransactionOrder?

    val sendInvoice: ResultsPayVa?
        get() = intent?.getSerializableExtra(IntentKey.DATA_SEND_INVOICE) as ResultsPayVa?

    val requestCariPromo: PayCariPromoReserveRequest?
        get() = intent?.getSerializableExtra(IntentKey.DATA_REQUEST_INVOICE) as PayCariPromoReserveRequest?

    companion object {
        // Launches the invoice path. Because PAY_CARIPROMO_RESERVE is set, onBindView calls
        // initDetail, which also needs the invoice and request extras.
        @JvmStatic
        fun newIntent(context: Context, modelOrder: AddTransactionOrder, modelSendInvoice: ResultsPayVa, request: PayCariPromoReserveRequest): Intent {
            val intent = Intent(context, PaymentCariPromoVa::class.java)
            intent.putExtra(IntentKey.PAY_CARIPROMO_RESERVE, modelOrder)
            intent.putExtra(IntentKey.DATA_SEND_INVOICE, modelSendInvoice)
            intent.putExtra(IntentKey.DATA_REQUEST_INVOICE, request)
            return intent


        }

        // Launches the ticket path. Only PAY_CARIPROMO_CONTINUE is set, so reserveOrder is null
        // and onBindView calls initDetailFromEticket. Without @JvmStatic, Java callers reach this
        // overload through Companion.
        fun newIntent(context: Context, modelOrder: TransactionOrderByOrderIdResponse): Intent {

            val intent = Intent(context, PaymentCariPromoVa::class.java)
            intent.putExtra(IntentKey.PAY_CARIPROMO_CONTINUE, modelOrder)

            return intent

        }
        private val TAG = "PaymentCariPromoVa"
    }
}
