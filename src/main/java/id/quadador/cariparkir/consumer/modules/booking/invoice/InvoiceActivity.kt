/*
 * Shows a booking's payment invoice with its transaction code, amount, virtual account number and
 * a live countdown to the payment deadline. It also offers collapsible payment instructions and
 * shortcuts that copy values to the clipboard. onBindView reads the launching intent and takes one
 * of three paths: fetch the latest virtual account by code, show an Invoice passed in the intent,
 * or ask the presenter to create an invoice. The intent path calls updateInvoice directly; the
 * other two go through InvoicePresenter, which reports back through the InvoiceContract.View
 * methods below. The changePayment flag chosen on that path later decides where the back action
 * leads.
 */
package id.quadador.cariparkir.consumer.modules.booking.invoice

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.CountDownTimer
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.ixvevio.libext.utils.IntentKey

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.Invoice
import id.quadador.cariparkir.consumer.domain.model.request.InvoiceRequest
import id.quadador.cariparkir.consumer.domain.model.request.PromoInvoiceRequest
import id.quadador.cariparkir.consumer.modules.contactus.ContactUsActivity
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.Helpers
import id.quadador.cariparkir.consumer.utils.currencyFormatter

import java.util.Calendar

class InvoiceActivity : BaseActivity(), InvoiceContract.View {

    /**
     * Built in startTimer and checked with isInitialized before each cancel, because no timer
     * exists until the first invoice has been shown.
     */
    private lateinit var countDownTimer: CountDownTimer

    /**
     * Remaining milliseconds from the latest timer tick, read by updateTimeLeftCounter.
     */
    private var timeLeftInMillis: Long = 0

    /**
     * True when the screen shows a passed-in invoice or creates a new one, and false on the code
     * path; onBackPressed uses it to pick the back destination.
     */
    private var changePayment: Boolean = false

    /**
     * Set from result.expired in updateInvoice; updateTimeLeft subtracts the device clock in epoch
     * milliseconds from it.
     */
    private var timeLeft: Long = 0

    /**
     * Milliseconds from now until timeLeft, computed by updateTimeLeft and used by startTimer as
     * the countdown length.
     */
    private var timeLimit: Long = 0

    /**
     * The presenter receives this activity as its view, so its results return through
     * updateInvoice, viewFailed and failedConnection.
     */
    private val invoicePresenter: InvoiceContract.Presenter = InvoicePresenter(this, ApiHelper.getInstance(this))

    /**
     * Holds a default Invoice until updateInvoice runs, so the amount copy buttons copy the
     * default amount if tapped before a result arrives.
     */
    private var resultInvoice: Invoice = Invoice()

    override fun getActivityView(): Int = R.layout.activity_invoice

    override fun onBindView() {

        // Only shows the connection-lost notice; binding and the request below still run.
        if (!isInternetConnected()) {
            showConnLost()
        }

        val btnBackOld = findViewById<ImageView>(R.id.btnBack)
        val btnBack = findViewById<Button>(R.id.btnSelanjutnya)
        val btnCekStatus = findViewById<Button>(R.id.buttonCekStatus)

        val tvDescHowTo = findViewById<TextView>(R.id.descHowToBank)
        val btnMoreHowTo = findViewById<ImageView>(R.id.howToExpandMore)
        val btnLessHowTo = findViewById<ImageView>(R.id.howToExpandLess)

        val btnMoreInternetBanking = findViewById<ImageView>(R.id.internetBankingExpandMore)
        val btnLessInternetBanking = findViewById<ImageView>(R.id.internetBankingExpandLess)
        val tvDescInternetBanking = findViewById<TextView>(R.id.descInternetBanking)

        val btnMoreMobileBanking = findViewById<ImageView>(R.id.mobileBankingExpandMore)
        val btnLessMobileBanking = findViewById<ImageView>(R.id.mobileBankingExpandLess)
        val tvDescMobileBanking = findViewById<TextView>(R.id.descMobileBanking)


        // An absent key yields the empty default, so the token!! calls below do not throw for a
        // missing token.
        val token = PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).getString("TOKEN", "")
        // The request is filled on every path, but only the final else branch sends it.
        val request = InvoiceRequest()
        val transactionCode = intent.getStringExtra("transaction_code")
        val amount = intent.getStringExtra("amount")
        val source = intent.getStringExtra("source")
        val bankCode = intent.getStringExtra("bank_code")

        // A missing promo extra leaves request.promo null.
        request.promo = intent.getSerializableExtra(IntentKey.DETAIL_PROMO_INVOICE_VOUCHER) as PromoInvoiceRequest?

        if (transactionCode != null) {
            // When transaction_code is present, amount, source and bank_code must be present too,
            // and amount must parse as an Int, or the !! and toInt() calls throw.
            request.transactionCode = transactionCode
            request.amount = amount!!.toInt()
            request.source = source!!
            request.bankCode = bankCode!!
        }
        val code = intent.getStringExtra("code")
        // Branch order decides precedence: a code extra wins over an invoice extra, which wins
        // over creating a new invoice.
        if (code != null) {
            changePayment = false
            val showFooter = findViewById<RelativeLayout>(R.id.footer_simpan)
            showFooter.visibility = View.GONE
            // The footer is hidden and changePayment stays false, so back returns to the previous
            // screen.
            invoicePresenter.getLatestVa(token!!, code)
        } else {
            if (intent.hasExtra("invoice")) {
                changePayment = true
                val showFooter = findViewById<RelativeLayout>(R.id.footer_simpan)
                showFooter.visibility = View.VISIBLE
                // An Invoice carried in the intent is shown at once, with no network call.
                @Suppress("DEPRECATION")
                val resultLatest: Invoice = intent.getSerializableExtra("invoice") as Invoice
                updateInvoice(resultLatest)
            } else {
                changePayment = true
                val showFooter = findViewById<RelativeLayout>(R.id.footer_simpan)
                showFooter.visibility = View.VISIBLE
                // New invoice request built from the extras and promo above; the result arrives
                // through the view callbacks.
                invoicePresenter.getInvoice(token!!, request)
            }
        }

        // Each instruction section has three controls: a more icon, a less icon and a title. The
        // icons set a fixed state, and the title toggles by checking whether the more icon is
        // visible. All three keep one rule: exactly one icon is visible, and the body shows only
        // while the less icon does. The starting state comes from the layout.
        findViewById<ImageView>(R.id.atmPrimaExpandMore).setOnClickListener {
            findViewById<ImageView>(R.id.atmPrimaExpandMore).visibility = View.GONE
            findViewById<ImageView>(R.id.atmPrimaExpandLess).visibility = View.VISIBLE
            findViewById<TextView>(R.id.atmPrima).visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.atmPrimaExpandLess).setOnClickListener {
            findViewById<ImageView>(R.id.atmPrimaExpandLess).visibility = View.GONE
            findViewById<ImageView>(R.id.atmPrimaExpandMore).visibility = View.VISIBLE
            findViewById<TextView>(R.id.atmPrima).visibility = View.GONE
        }

        // Toggle by title: more icon visible means collapsed, so expand; otherwise collapse.
        findViewById<TextView>(R.id.titleAtmPrima).setOnClickListener {
            if (findViewById<ImageView>(R.id.atmPrimaExpandMore).visibility == View.VISIBLE) {

                findViewById<ImageView>(R.id.atmPrimaExpandMore).visibility = View.GONE
                findViewById<ImageView>(R.id.atmPrimaExpandLess).visibility = View.VISIBLE
                findViewById<TextView>(R.id.atmPrima).visibility = View.VISIBLE

            } else {
                findViewById<ImageView>(R.id.atmPrimaExpandLess).visibility = View.GONE
                findViewById<ImageView>(R.id.atmPrimaExpandMore).visibility = View.VISIBLE
                findViewById<TextView>(R.id.atmPrima).visibility = View.GONE
            }
        }

        // Same three-control pattern for the ATM Bersama section.
        findViewById<ImageView>(R.id.atmBersamaExpandMore).setOnClickListener {
            findViewById<ImageView>(R.id.atmBersamaExpandMore).visibility = View.GONE
            findViewById<ImageView>(R.id.atmBersamaExpandLess).visibility = View.VISIBLE
            findViewById<TextView>(R.id.atmBersama).visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.atmBersamaExpandLess).setOnClickListener {
            findViewById<ImageView>(R.id.atmBersamaExpandLess).visibility = View.GONE
            findViewById<ImageView>(R.id.atmBersamaExpandMore).visibility = View.VISIBLE
            findViewById<TextView>(R.id.atmBersama).visibility = View.GONE
        }

        findViewById<TextView>(R.id.titleAtmBersama).setOnClickListener {
            if (findViewById<ImageView>(R.id.atmBersamaExpandMore).visibility == View.VISIBLE) {

                findViewById<ImageView>(R.id.atmBersamaExpandMore).visibility = View.GONE
                findViewById<ImageView>(R.id.atmBersamaExpandLess).visibility = View.VISIBLE
                findViewById<TextView>(R.id.atmBersama).visibility = View.VISIBLE

            } else {
                findViewById<ImageView>(R.id.atmBersamaExpandLess).visibility = View.GONE
                findViewById<ImageView>(R.id.atmBersamaExpandMore).visibility = View.VISIBLE
                findViewById<TextView>(R.id.atmBersama).visibility = View.GONE
            }
        }

        // Same pattern for the how-to section, using the views looked up once at the top of
        // onBindView.
        btnMoreHowTo.setOnClickListener {
            btnMoreHowTo.visibility = View.GONE
            btnLessHowTo.visibility = View.VISIBLE
            tvDescHowTo.visibility = View.VISIBLE
        }

        btnLessHowTo.setOnClickListener {
            btnLessHowTo.visibility = View.GONE
            btnMoreHowTo.visibility = View.VISIBLE
            tvDescHowTo.visibility = View.GONE
        }

        findViewById<TextView>(R.id.titleHowToBank).setOnClickListener {
            if (btnMoreHowTo.visibility == View.VISIBLE) {

                btnMoreHowTo.visibility = View.GONE
                btnLessHowTo.visibility = View.VISIBLE
                tvDescHowTo.visibility = View.VISIBLE

            } else {
                btnLessHowTo.visibility = View.GONE
                btnMoreHowTo.visibility = View.VISIBLE
                tvDescHowTo.visibility = View.GONE
            }
        }

        // Same pattern for the internet banking section.
        btnMoreInternetBanking.setOnClickListener {
            btnMoreInternetBanking.visibility = View.GONE
            btnLessInternetBanking.visibility = View.VISIBLE
            tvDescInternetBanking.visibility = View.VISIBLE
        }

        btnLessInternetBanking.setOnClickListener {
            btnLessInternetBanking.visibility = View.GONE
            btnMoreInternetBanking.visibility = View.VISIBLE
            tvDescInternetBanking.visibility = View.GONE
        }

        findViewById<TextView>(R.id.internetBankingTitle).setOnClickListener {
            if (btnMoreInternetBanking.visibility == View.VISIBLE) {

                btnMoreInternetBanking.visibility = View.GONE
                btnLessInternetBanking.visibility = View.VISIBLE
                tvDescInternetBanking.visibility = View.VISIBLE

            } else {
                btnLessInternetBanking.visibility = View.GONE
                btnMoreInternetBanking.visibility = View.VISIBLE
                tvDescInternetBanking.visibility = View.GONE
            }
        }

        // Same pattern for the mobile banking section.
        btnMoreMobileBanking.setOnClickListener {
            btnMoreMobileBanking.visibility = View.GONE
            btnLessMobileBanking.visibility = View.VISIBLE
            tvDescMobileBanking.visibility = View.VISIBLE
        }

        btnLessMobileBanking.setOnClickListener {
            btnLessMobileBanking.visibility = View.GONE
            btnMoreMobileBanking.visibility = View.VISIBLE
            tvDescMobileBanking.visibility = View.GONE
        }

        findViewById<TextView>(R.id.mobileBankingTitle).setOnClickListener {
            if (btnMoreMobileBanking.visibility == View.VISIBLE) {

                btnMoreMobileBanking.visibility = View.GONE
                btnLessMobileBanking.visibility = View.VISIBLE
                tvDescMobileBanking.visibility = View.VISIBLE

            } else {
                btnLessMobileBanking.visibility = View.GONE
                btnMoreMobileBanking.visibility = View.VISIBLE
                tvDescMobileBanking.visibility = View.GONE
            }
        }

        // Copies the raw amount via toString, not the "Rp" formatted text shown in tvInfoPrice.
        findViewById<TextView>(R.id.tvSalinJumlah).setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

            val clip = ClipData.newPlainText("16842753", resultInvoice.amount.toString())
            clipboard.setPrimaryClip(clip)

            Helpers.showToast(this, "Disalin ke papan klip")
        }

        // The icon next to the amount copies the same value as its label.
        findViewById<ImageView>(R.id.ivSalinJumlah).setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

            val clip = ClipData.newPlainText("16842753", resultInvoice.amount.toString())
            clipboard.setPrimaryClip(clip)

            Helpers.showToast(this, "Disalin ke papan klip")

        }

        // Copies whatever tvVirtualAccount shows now, so before updateInvoice it copies the
        // layout's initial text.
        findViewById<TextView>(R.id.copyVaText).setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

            val clip = ClipData.newPlainText("16842753", findViewById<TextView>(R.id.tvVirtualAccount).text)
            clipboard.setPrimaryClip(clip)

            Helpers.showToast(this, "Disalin ke papan klip")
        }

        // The icon copies the same virtual account text as copyVaText.
        findViewById<ImageView>(R.id.copyVaImg).setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

            val clip = ClipData.newPlainText("16842753", findViewById<TextView>(R.id.tvVirtualAccount).text)
            clipboard.setPrimaryClip(clip)

            Helpers.showToast(this, "Disalin ke papan klip")
        }


        // Both back controls go through onBackPressed, so changePayment decides the destination
        // for them as well.
        btnBackOld.setOnClickListener {
            onBackPressed()
        }

        btnBack.setOnClickListener {
            onBackPressed()
        }

        // Opens NewHomeActivity with fragment 3, without the NEW_TASK and CLEAR_TOP flags that
        // onBackPressed adds.
        btnCekStatus.setOnClickListener {
            val intent = Intent(this, NewHomeActivity::class.java)
            intent.putExtra("fragment", 3)
            startActivity(intent)
        }

        val contactSpan: ClickableSpan
        // A tap opens ContactUsActivity. updateDrawState only sets the colour and skips super, so
        // the underline comes solely from the separate UnderlineSpan below.
        contactSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@InvoiceActivity, ContactUsActivity::class.java)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@InvoiceActivity, R.color.Yellow2)
            }
        }

        val descContact: String = getString(R.string.descContactInvoice)
        // The link phrase is appended after the string resource, separated by one space.
        val desc: String = "$descContact Hubungi CariParkir"
        val spannable: Spannable = Spannable.Factory.getInstance().newSpannable(desc)
        // 18 is the length of "Hubungi CariParkir". With a 40-character resource, the phrase
        // starts at 41 and the spans cover 41 to 59, the end of desc. indexOf finds the first
        // occurrence, so if the resource itself held the phrase, the spans would land there.
        spannable.setSpan(UnderlineSpan(), desc.indexOf("Hubungi CariParkir"), desc.indexOf("Hubungi CariParkir") + 18, 0)
        spannable.setSpan(contactSpan, desc.indexOf("Hubungi CariParkir"), desc.indexOf("Hubungi CariParkir") + 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Grey covers only the resource part; the link part takes its colour from contactSpan.
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.Gray)), 0, descContact.length, 0)
        findViewById<TextView>(R.id.tvHubunginCariParkir).text = spannable
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        findViewById<TextView>(R.id.tvHubunginCariParkir).movementMethod = LinkMovementMethod.getInstance()

    }






    /**
     * Recomputes the remaining time from the wall clock. For example, timeLimit 3,725,000 ms gives
     * 3725000/3600000 = 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as "1 Jam : 2
     * Menit : 5 Detik". Hours wrap modulo 24, so 25 hours left shows as 1.
     */
    private fun updateTimeLeft() {

        val currentDate = Calendar.getInstance()
        val time = currentDate.timeInMillis

        timeLimit = timeLeft - time

        val hours = timeLimit / (1000 * 60 * 60) % 24
        val minutes = timeLimit / 60000 % 60
        val seconds = timeLimit / 1000 % 60

        val info = "$hours Jam : $minutes Menit : $seconds Detik"

        findViewById<TextView>(R.id.tvTimeLeft).text = info

    }

    /**
     * Same formatting, but it reads the latest tick value instead of the clock, so every tick
     * shows the timer's own remaining time.
     */
    private fun updateTimeLeftCounter() {

        val hours = timeLeftInMillis / (1000 * 60 * 60) % 24
        val minutes = timeLeftInMillis / 60000 % 60
        val seconds = timeLeftInMillis / 1000 % 60

        val info = "$hours Jam : $minutes Menit : $seconds Detik"

        findViewById<TextView>(R.id.tvTimeLeft).text = info

    }

    /**
     * Presenter failure callback: it stops the loading state and shows the message as a short
     * toast.
     */
    override fun viewFailed(message: String) {
        dismissLoading()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun updateInvoice(result: Invoice) {

        // Stored so the amount copy buttons read this invoice.
        resultInvoice = result

        findViewById<TextView>(R.id.infoNoTrans).text = result.transactionCode

        timeLeft = result.expired.toLong()
        // updateTimeLeft must run before startTimer, because startTimer reads timeLimit as its
        // countdown length.
        updateTimeLeft()
        startTimer()

        // The display uses the "Rp" prefix and currencyFormatter, while the copy buttons copy the
        // unformatted amount.
        findViewById<TextView>(R.id.tvInfoPrice).text = "Rp " + currencyFormatter(result.amount)

        findViewById<TextView>(R.id.tvVirtualAccount).text = result.vaNumber

        dismissLoading()

    }

    private fun startTimer() {

        // Each call cancels any previous timer before building and starting a new one, so only
        // one timer writes to tvTimeLeft. The one-second interval matches
        // the seconds resolution of the display.
        if (::countDownTimer.isInitialized) {
            countDownTimer.cancel()
        }
        // Counts down timeLimit milliseconds. Each one-second tick stores the remaining time and
        // refreshes the label through updateTimeLeftCounter.
        countDownTimer = object : CountDownTimer(timeLimit, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timeLeftInMillis = millisUntilFinished
                updateTimeLeftCounter()
            }

            override fun onFinish() {

            }

        }.start()

    }

    /**
     * Cancelling here stops ticks from writing to tvTimeLeft after the activity is destroyed.
     */
    override fun onDestroy() {
        if (::countDownTimer.isInitialized) {
            countDownTimer.cancel()
        }
        super.onDestroy()
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // On the change-payment and new-invoice paths, back opens NewHomeActivity at fragment 3
        // with NEW_TASK and CLEAR_TOP and does not call super. Only the code path falls through to
        // the default back behaviour.
        if (changePayment) {
            val intent = Intent(this, NewHomeActivity::class.java)
            intent.putExtra("fragment", 3)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * A connection failure shows FailedInvoiceDialog instead of a toast, after the loading state
     * is cleared.
     */
    override fun failedConnection() {
        dismissLoading()
        val invoiceFailedDialog = FailedInvoiceDialog(this)
        invoiceFailedDialog.show()
    }

}
