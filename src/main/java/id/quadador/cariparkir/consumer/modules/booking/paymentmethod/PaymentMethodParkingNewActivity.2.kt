package id.quadador.cariparkir.consumer.modules.booking.paymentmethod

import android.content.SharedPreferences
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.ui.dialog.DialogPaymentConfirmation
import com.ixvevio.libext.ui.membership.MembershipAvailable4WViewKG
import com.ixvevio.libext.ui.membership.MembershipAvailableViewKG
import com.ixvevio.libext.ui.payment.PromoBottonViewKG
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.ConfirmationDialogNew
import id.quadador.cariparkir.consumer.domain.model.MerchantPayment
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentCCAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentEwalletAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentVAAdapter
import id.quadador.cariparkir.consumer.domain.model.request.InvoiceRequest
import id.quadador.cariparkir.consumer.modules.booking.BookingContract
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.promo.PaymentMethodPromoContract
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.ui.paymentmethod.HeaderInfoView
import id.quadador.cariparkir.consumer.ui.paymentmethod.PaymentDescription
import id.quadador.cariparkir.consumer.utils.dialog.DialogDefaultConfirmation

class PaymentMethodParkingNewActivity : BaseActivity(),
    BookingContract.View,
    PaymentMethodParkingContract.View,
    MerchantPaymentCCAdapter.OnItemCheckListener,
    MerchantPaymentVAAdapter.OnItemCheckListener,
    ConfirmationDialogNew.setConfirmation,
    PromoBottonViewKG.PayementViewKGListener,
    PaymentMethodPromoContract.View,
    MembershipAvailableViewKG.MembershipAvailableViewKGListener,
    MerchantPaymentEwalletAdapter.OnItemCheckListener,
    MembershipAvailable4WViewKG.MembershipAvailable4WViewKGListener  {
    private var request: InvoiceRequest = InvoiceRequest()
    private var ticket: Ticket = Ticket()
    private var selectedItem: MerchantPayment? = null
    private var methodPayment: String = "cash"
    /**
     * The presenter is built at field initialisation with this activity as its view. It is used
     * both for payment calls and for account recovery.
     */
    private val paymentPresenter: PaymentMethodParkingContract.Presenter =
        PaymentMethodParkingPresenter(this, ApiHelper.getInstance(this))
    private var fromTicket: Boolean = false
    private var regCode = ""
    private var vType = ""
    private var parkingLocation = ""
    private var consumerQrCode = ""
    private var vehicle = ""
    private var locationId = ""
    private var valetPrice:Int = 0
    private var promo: Promo? = null
    private var timeStamp: Long = 0
    /**
     * Set by promo validation results. While true, the Pay button only shows a toast.
     */
    private var failedValidatePromo = false
    private var codeTicket = ""
    /**
     * Selects which label prefix initPromoVoucherDetailInfo shows. It does not affect the amount
     * sent.
     */
    private var boolPromoVoucherActive = false

    companion object

    private fun _getUrlEwallet(transactionCode: String, amount: String, bankCode: String, source: String) {
        // amount must be a plain integer string such as "15000". A value like "15000.0" or ""
        // makes toInt throw NumberFormatException before any request field after this one is set.
        request.amount = amount.toInt()
        request.transactionCode = transactionCode
        request.source = source
        request.bankCode = bankCode
        // selectedItem must be non-null here and at both presenter calls below, or the !! throws.
        // Callers reach this only after a payment item has been chosen.
        request.type = selectedItem!!.bankName
        request.promo = convertPromoToPromoInvoice()
        val token = PreferenceManager.getDefaultSharedPreferences(this).getString("TOKEN", "") ?: ""
        if(promo !=  null) {
            // With a promo, the amount argument is discarded and replaced by the truncated ticket
            // price. For example, a ticket price of 12500.9 sends 12500, and the promo details
            // travel in promo and promo_code.
            request.amount = ticket.price.toInt()
            request.promo_code = promo?.promoCode.toString()
            paymentPresenter.getUrlEwalletWithPromo(token, request, selectedItem!!.bankName)
        } else {
            // Clear promo_code on the shared request object so a code from an earlier promo
            // attempt is not resent.
            request.promo_code = ""
            paymentPresenter.getUrlEwallet(token, request, selectedItem!!.bankName)
        }
        Log.i(request.type, "Error Gopay")
        // The loader is shown after the presenter call is issued. The presenter's view callbacks
        // are then expected to hide it.
        showLoading()
    }

    private fun sendInvoiceCash(transactionCode: String, amount: String, source: String) {
        // The same integer-string rule as the e-wallet path applies. toInt throws on a decimal or
        // empty total.
        request.amount = amount.toInt()
        request.transactionCode = transactionCode
        request.source = source
        // A promo block is always attached, zero-filled when no promo is set (see
        // convertPromoToPromoInvoice).
        request.promo = convertPromoToPromoInvoice()
        request.type = "CASH"
        val token = PreferenceManager.getDefaultSharedPreferences(this).getString("TOKEN", "") ?: ""
        paymentPresenter.sendInvoiceCash(token, request, "Cash")
        showLoading()
    }

    private fun initView() {
        fromTicket = intent.getBooleanExtra("fromticket", false)
        val serializableExtra = intent.getSerializableExtra("ticket")
        // Throws if the "ticket" extra is missing or is not a Ticket, so every caller must pass
        // one. When fromTicket is false, initDescPrice later replaces this ticket.
        ticket = serializableExtra as Ticket
        if (!fromTicket){
            timeStamp = intent.getLongExtra("timestamp", 0)
            parkingLocation = intent.getStringExtra("parkinglocation").toString()
            consumerQrCode = intent.getStringExtra("consumerqrcode").toString()
            regCode = intent.getStringExtra("regcode").toString()
            vType = intent.getStringExtra("vtype").toString()
            vehicle = intent.getStringExtra("vehicle").toString()
            locationId = intent.getStringExtra("locationid").toString()
            valetPrice = intent.getIntExtra("valetprice",0)
        }else{
            codeTicket = intent.getStringExtra("code").toString()
            valetPrice = intent.getIntExtra("valetprice",0)
        }
        val preferences: SharedPreferences? = applicationContext?.let { PreferenceHelper.defaultPrefs(it) }
        // The transaction id is saved from the incoming ticket. This must happen before
        // initDescPrice, which swaps in a placeholder ticket with code "0" when fromTicket is
        // false.
        preferences?.edit()?.putString(KeyPrefs.TRANSACTION_ID, ticket.code)?.apply()

        // The header and address are set from the incoming ticket before initDescPrice runs. In
        // the fromTicket case, initDescPrice sets the header again from the same ticket.
        findViewById<HeaderInfoView>(R.id.header_info).setData(ticket)
        findViewById<PaymentDescription>(R.id.payment_desc).setAdress(ticket)
        initDescPrice()

        PreferenceManager.getDefaultSharedPreferences(this)
            .getString("TOKEN", "")
        showLoading()
        findViewById<AppCompatButton>(R.id.btnPay).setOnClickListener {

            // Delete-account mode blocks all payment methods. It only offers account recovery, and
            // the promo info line below is not refreshed on this branch.
            if (LibextSDK.getInstance().isDeleteAccountMode()) {

                //change logic alert disini mode deleteac
                val imgResource = ContextCompat.getDrawable(this@PaymentMethodParkingNewActivity, R.drawable.group_324)
                val confirmation = DialogDefaultConfirmation(
                    this@PaymentMethodParkingNewActivity,
                    imgResource!!,
                    "Akun kamu dalam masa tenggang, penghapusan secara permanen",
                    "Kamu memiliki waktu selama 30 hari untuk dapat memulihkan akun dan melakukan transaksi di CariParkir",
                    "Kembali",
                    "Pulihkan"
                )
                val imgClose = confirmation.findViewById<ImageView>(R.id.icClose)
                val btnRefresh = confirmation.findViewById<AppCompatButton>(R.id.btnRefresh)
                val btnBatal = confirmation.findViewById<AppCompatButton>(R.id.btnBatal)
                imgClose.visibility = View.INVISIBLE
                btnRefresh.setOnClickListener {
                    val imgResource = ContextCompat.getDrawable(this@PaymentMethodParkingNewActivity, R.drawable.back_account)
                    val recoverDialog = DialogDefaultConfirmation(
                        this@PaymentMethodParkingNewActivity,
                        imgResource!!,
                        "Kamu ingin memulihkan akun?",
                        "Dengan memulihkan akun maka kamu membatalkan penghapusan akun secara permanen",
                        "Kembali",
                        "Lanjutkan"
                    )
                    val imgClose = recoverDialog.findViewById<ImageView>(R.id.icClose)
                    val btnRefresh = recoverDialog.findViewById<AppCompatButton>(R.id.btnRefresh)
                    val btnBatal = recoverDialog.findViewById<AppCompatButton>(R.id.btnBatal)
                    imgClose.visibility = View.INVISIBLE
                    // Recovery runs only from the second, confirming dialog. The first dialog is
                    // already dismissed once this one is shown.
                    btnRefresh.setOnClickListener {
                        //ini action jika akun dipulihkan
                        paymentPresenter.recoverDeleteAccount()
                        recoverDialog.dismiss()
                    }
                    btnBatal.setOnClickListener {
                        recoverDialog.dismiss()
                    }
                    recoverDialog.show()
                    //dismiss confirmation
                    confirmation.dismiss()
                }
                btnBatal.setOnClickListener {
                    confirmation.dismiss()
                }
                confirmation.show()
            }
            else{
                // A promo that failed validation for the current method blocks payment entirely
                // until the flag is cleared elsewhere.
                if (failedValidatePromo) {
                    Toast.makeText(
                        this,
                        "Promo ini tidak berlaku untuk metode pembayaran ini. Periksa T&C promo untuk info lengkap.",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // methodPayment starts as "cash". Only "cash" sends anything to the server
                    // here; both membership branches just show and dismiss a dialog.
                    when (methodPayment) {
                        "cash" -> {
                            // The total is read when Pay is tapped, not when the dialog is
                            // confirmed, so promo changes made while the dialog is open are not
                            // picked up.
                            val totalPayment =
                                findViewById<PaymentDescription>(R.id.payment_desc).rawTotalPayment.toString()
                            val imgResource =
                                ContextCompat.getDrawable(this, R.drawable.undraw_forgot_password_gi_2_d)
                            val confirmation = DialogPaymentConfirmation(
                                this,
                                imgResource!!,
                                "Konfirmasi Pembayaran?",
                                "Dana akan langsung terpotong saat pembayaran selesai dan tidak berlaku pengembalian.",
                                "Batal",
                                "Bayar"
                            )
                            confirmation.findViewById<AppCompatButton>(R.id.btnRefresh)
                                .setOnClickListener {
                                    // Connectivity is checked at confirmation time. With no
                                    // connection, the dialog closes and no invoice is sent.
                                    if (isInternetConnected()) {
                                        confirmation.dismiss()
                                        sendInvoiceCash(
                                            codeTicket,
                                            totalPayment,
                                            "CP"
                                        )
                                    } else {
                                        confirmation.dismiss()
                                        showConnLost()
                                    }
                                }
                            confirmation.findViewById<AppCompatButton>(R.id.btnBatal)
                                .setOnClickListener {
                                    confirmation.dismiss()
                                }
                            confirmation.findViewById<ImageView>(R.id.icClose)
                                .setOnClickListener {
                                    confirmation.dismiss()
                                }
                            confirmation.show()
                        }
                        "MEMBERSHIP" -> {
                            val imgResource =
                                ContextCompat.getDrawable(this, R.drawable.undraw_forgot_password_gi_2_d)
                            val confirmation = DialogPaymentConfirmation(
                                this,
                                imgResource!!,
                                "Konfirmasi Pembayaran?",
                                "Dana akan langsung terpotong saat pembayaran selesai dan tidak berlaku pengembalian.",
                                "Batal",
                                "Bayar"
                            )
                            confirmation.findViewById<AppCompatButton>(R.id.btnRefresh)
                                .setOnClickListener {
                                    confirmation.dismiss()
                                }
                            confirmation.findViewById<AppCompatButton>(R.id.btnBatal)
                                .setOnClickListener {
                                    confirmation.dismiss()
                                }
                            confirmation.findViewById<ImageView>(R.id.icClose)
                                .setOnClickListener {
                                    confirmation.dismiss()
                                }
                            confirmation.show()
                        }
                        "MEMBERSHIP_4W" -> {
                            val imgResource =
                                ContextCompat.getDrawable(this, R.drawable.undraw_forgot_password_gi_2_d)
                            val confirmation = DialogPaymentConfirmation(
                                this,
                                imgResource!!,
                                "Konfirmasi Pembayaran?",
                                "Dana akan langsung terpotong saat pembayaran selesai dan tidak berlaku pengembalian.",
                                "Batal",
                                "Bayar"
                            )
                            confirmation.findViewById<AppCompatButton>(R.id.btnRefresh)
                                .setOnClickListener {
                                    confirmation.dismiss()
                                }
                            confirmation.findViewById<AppCompatButton>(R.id.btnBatal)
                                .setOnClickListener {
                                    confirmation.dismiss()
                                }
                            confirmation.findViewById<ImageView>(R.id.icClose)
                                .setOnClickListener {
                                    confirmation.dismiss()
                                }
                            confirmation.show()
                        }
                        else -> {
                            // Every other method value, such as e-wallet, card or VA, goes through
                            // ConfirmationDialogNew, whose setConfirmation callback this activity
                            // implements.
                            ConfirmationDialogNew().show(supportFragmentManager, "Ok")
                        }
                    }
                }
                // Runs after every non-delete-mode tap, even when payment was blocked by a failed
                // promo, so the promo label tracks the checkbox and promo state.
                initPromoVoucherDetailInfo()
            }
        }
    }

    private fun initDescPrice() {
        if (!fromTicket) {
            // When not opened from a ticket, pricing starts from a zero-price placeholder with
            // code "0" and the location name from the intent. Any later read of ticket.code or
            // ticket.price sees these values, not the intent's ticket.
            ticket = Ticket(code = "0", price = 0.0, vehicle_types = null, mitraName = parkingLocation)
        }else{
            findViewById<HeaderInfoView>(R.id.header_info).setData(ticket)
        }

        when (findViewById<AppCompatCheckBox>(R.id.cb_use_promo).isChecked) {
            true -> {
                // With the promo box checked, a null promo and a selected payment method lead to
                // no setPrice call at all. The description then keeps whatever price it showed
                // before.
                if (promo == null && selectedItem == null) {
                    findViewById<PaymentDescription>(R.id.payment_desc).setPrice(true, ticket,null)
                } else if (promo != null) {
                    findViewById<PaymentDescription>(R.id.payment_desc).setPrice(true, ticket, promo)
                }
            }

            false -> {
                findViewById<PaymentDescription>(R.id.payment_desc).setPrice(false, ticket)
            }
        }
    }

    private fun initPromoVoucherDetailInfo() {
        val txtPromo = findViewById<TextView>(R.id.txt_voucher_detail_info)
        val isChecked = findViewById<AppCompatCheckBox>(R.id.cb_use_promo).isChecked
        // The label is shown only when the box is checked and a promo exists.
        // boolPromoVoucherActive only picks the "Promo Member" or "Promo Parkir" prefix.
        if (isChecked && promo != null) {
            if (boolPromoVoucherActive) {
                txtPromo.visibility = View.VISIBLE
                val information = "Promo Member - ${promo!!.name} "
                txtPromo.text = information
            } else {
                txtPromo.visibility = View.VISIBLE
                val information = "Promo Parkir - ${promo!!.name} "
                txtPromo.text = information
            }
        } else {
            txtPromo.visibility = View.GONE
        }
    }

    /**
     * Always returns a request object, never null. Without a promo it sends 0, 0 and "" so the
     * invoice has the same shape either way.
     */
    private fun convertPromoToPromoInvoice(): PromoInvoiceRequest {
        if (promo != null) {
            return PromoInvoiceRequest(
                discountPercentage = promo?.discountPercentage,
                discountValue = promo?.discountValue,
                promoCode = promo?.promoCode
            )
        }
        return PromoInvoiceRequest(
            discountPercentage = 0,
            discountValue = 0,
            promoCode = ""
        )
    }
}
