/*
 * Collects a phone number for an e-wallet payment and hands one of three payment requests to
 * InputPhoneNumberPresenter. On bind it asks the presenter for a saved number, which
 * successGetPhoneNumber puts into the field and into a one-item suggestion list. The Next button
 * first checks the length. It then takes the first request found in the intent extras, in the
 * order lockey, membership, invoice, writes the typed number into its phone_number, sets a
 * LibextSDK flag for the lockey and membership cases, and calls the matching presenter method. The
 * presenter answers through goToUrl, which opens the payment page and closes this screen, or
 * through failedpay, which shows a toast.
 */
package com.ixvevio.libext.activity.lockey.order_input_number

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton

import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.payment.lockey.PaymentLockeyActivity
import com.ixvevio.libext.model.request.InvoiceRequestLibext
import com.ixvevio.libext.model.request.PayLowkeyReserveRequest
import com.ixvevio.libext.model.request.PayMembershipRequest
import com.ixvevio.libext.model.response.ResponsePhoneNumberAstraPay
import com.ixvevio.libext.model.response.StringResponse
import com.ixvevio.libext.model.response.membership.OrderMembership4W
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.IntentKey

import java.util.ArrayList

class InputPhoneNumberActivity : BaseActivity(), InputPhoneNumberContract.View {

    companion object {
        private const val TAG = "InputPhoneNumber"

        /**
         * Each overload stores one request under its own key. Because the click handler checks the
         * keys in a fixed order, an intent carrying several requests would be handled as the first
         * kind found.
         */
        @JvmStatic
        fun newIntent(context: Context, requestData: PayLowkeyReserveRequest): Intent =
            Intent(context, InputPhoneNumberActivity::class.java).apply {
                putExtra(IntentKey.PAY_LOWKEY_RESERVE_REQUEST, requestData)
            }

        @JvmStatic
        fun newIntent(context: Context, requestData: PayMembershipRequest): Intent =
            Intent(context, InputPhoneNumberActivity::class.java).apply {
                putExtra(IntentKey.PAY_MEMBERSHIP_RESERVE_REQUEST, requestData)
            }

        @JvmStatic
        fun newIntent(context: Context, requestData: InvoiceRequestLibext): Intent =
            Intent(context, InputPhoneNumberActivity::class.java).apply {
                putExtra(IntentKey.PAY_INVOICE_RESERVE_REQUEST, requestData)
            }
    }

    /**
     * Built at construction with this activity as its View, so presenter callbacks land on the
     * overrides below.
     */
    private val presenter: InputPhoneNumberContract.Presenter = InputPhoneNumberPresenter(this, ApiLibextHelper.getInstance())
    /**
     * These defaults are only placeholders until a click replaces one with the request read from
     * the intent.
     */
    private var requestLockey: PayLowkeyReserveRequest = PayLowkeyReserveRequest()
    private var requestMembership: PayMembershipRequest = PayMembershipRequest()
    private var requestInvoice: InvoiceRequestLibext = InvoiceRequestLibext()

    override fun getActivityView() = R.layout.activity_input_phone_number

    override fun onBindView() {
        // This only shows the lost-connection notice; binding continues and the presenter call
        // still goes out.
        if (!isInternetConnected()) showConnLost()
        // The reply comes back through successGetPhoneNumber.
        presenter.getPhoneNumberAstraPay("ASTRAPAY")
        findViewById<ImageView>(R.id.icBackAstraPay).setOnClickListener { onBackPressed() }
        val tw = object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Nine characters or fewer tint the button transparentBlack, and ten or more tint
                // it black70. This is only a visual cue, because the click handler repeats the
                // check.
                if (s!!.length < 10) {
                    findViewById<AppCompatButton>(R.id.btnNext).setBackgroundResource(R.color.transparentBlack)
                } else {
                    findViewById<AppCompatButton>(R.id.btnNext).setBackgroundResource(R.color.black70)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        }
        findViewById<AutoCompleteTextView>(R.id.etInputPhone).addTextChangedListener(tw)
        findViewById<AppCompatButton>(R.id.btnNext).setOnClickListener {
            // Uses the same ten-character threshold as the watcher: for example, 0812345678
            // passes, while 081234567 gets the toast.
            if (findViewById<AutoCompleteTextView>(R.id.etInputPhone).length() < 10) {
                Toast.makeText(
                    this,
                    "Silahkan input nomor telepon yang valid",
                    Toast.LENGTH_SHORT
                ).show()
            } else if (getLowkeyReserveRequest() != null) {
                requestLockey = getLowkeyReserveRequest()!!
                requestLockey.apply {
                    phone_number = findViewById<AutoCompleteTextView>(R.id.etInputPhone).text.toString()
                }
                // The flag is set before the payment call is made, not after the call succeeds.
                LibextSDK.getInstance().setSuccessLockey(true)
                // A non-empty promo_id selects the promo variant of the call.
                if (requestLockey.promo_id != "") {
                    presenter.payEwalletLockeyWithPromo(requestLockey)
                } else {
                    presenter.payEwalletLockey(requestLockey)
                }
            } else if (getMembershipReserveRequest() != null) {
                requestMembership = getMembershipReserveRequest()!!
                requestMembership.apply {
                    phone_number = findViewById<AutoCompleteTextView>(R.id.etInputPhone).text.toString()
                }
                // The source is compared to MOBIPASS ignoring case, so mobipass also matches.
                // Every other source, including an empty one, takes the two-wheel subscription
                // path and sets the MotoPass flag.
                if (requestMembership.source.equals("MOBIPASS", ignoreCase = true)) {
                    LibextSDK.getInstance().setSuccessMobiPass(true)
                    if (requestMembership.promo_id != "") {
                        presenter.payEwallet4wWithPromo(requestMembership)
                    } else {
                        presenter.payEwallet4w(requestMembership)
                    }
                } else {
                    LibextSDK.getInstance().setSuccessMotoPass(true)
                    if (requestMembership.promo_id != "") {
                        presenter.paySubscription2wEwalletPromo(requestMembership)
                    } else {
                        presenter.paySubscription2wEwallet(requestMembership)
                    }
                }

            } else if (getInvoiceReserveRequest() != null) {
                requestInvoice = getInvoiceReserveRequest()!!
                requestInvoice.apply {
                    phone_number = findViewById<AutoCompleteTextView>(R.id.etInputPhone).text.toString()
                }
                if (requestInvoice.promo.promo_id == "") {
                    presenter.getUrlEwalletInvoice(requestInvoice)
                }
            }
        }
    }

    /**
     * Returns null both when the activity has no intent and when the extra under this key is
     * absent.
     */
    private fun getLowkeyReserveRequest(): PayLowkeyReserveRequest? {
        if (intent == null) return null
        return intent.getSerializableExtra(IntentKey.PAY_LOWKEY_RESERVE_REQUEST) as PayLowkeyReserveRequest?
    }

    private fun getMembershipReserveRequest(): PayMembershipRequest? {
        if (intent == null) return null
        return intent.getSerializableExtra(IntentKey.PAY_MEMBERSHIP_RESERVE_REQUEST) as PayMembershipRequest?
    }

    private fun getInvoiceReserveRequest(): InvoiceRequestLibext? {
        if (intent == null) return null
        return intent.getSerializableExtra(IntentKey.PAY_INVOICE_RESERVE_REQUEST) as InvoiceRequestLibext?
    }

    fun getMembership4wData(): OrderMembership4W? {
        if (intent == null) return null
        return intent.getSerializableExtra(IntentKey.ORDER_MEMBERSHIP_4W_DATA) as OrderMembership4W?
    }

    /**
     * The URL from results is passed under the urlEspay key. Calling finish removes this screen,
     * so pressing back on the payment page skips it.
     */
    override fun goToUrl(value: StringResponse) {
        val intent = Intent(this, PaymentLockeyActivity::class.java)
        intent.putExtra("urlEspay",value.results)
        startActivity(intent)
        finish()
    }

    override fun goToEticket() {
        TODO("Not yet implemented")
    }

    /**
     * This only shows a toast; the fields keep their values, so the user can press Next again.
     */
    override fun failedpay(message: String) {
        Toast.makeText(this,message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The field is filled only for a non-empty number, yet the suggestion list is built either
     * way.
     */
    override fun successGetPhoneNumber(value: ResponsePhoneNumberAstraPay) {
        if (value.results.phone_number != "") {
            findViewById<AutoCompleteTextView>(R.id.etInputPhone).setText(value.results.phone_number)
        }
        setAutoComplete(value.results.phone_number)
    }

    private fun setAutoComplete(phoneNumber: String) {
        val list: MutableList<String> = ArrayList()
        list.add(phoneNumber)
        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(this, android.R.layout.select_dialog_item, list)
        // A threshold of 1 shows the single suggestion as soon as one character is typed.
        findViewById<AutoCompleteTextView>(R.id.etInputPhone).setThreshold(1)
        findViewById<AutoCompleteTextView>(R.id.etInputPhone).setAdapter(adapter)
    }
}
