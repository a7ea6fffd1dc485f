/*
 * Collects a phone number for an OVO e-wallet payment and hands one of four payment requests to
 * PaymentOvoPresenter. A caller builds the screen with one of the newIntent overloads, which
 * stores the request as a Serializable extra. onBindView asks the presenter for a saved number to
 * prefill and suggest, and checks the typed number on every change. On the pay tap it copies the
 * space-free number into the request and calls the pay method chosen by request type and promo.
 * The presenter answers through the View callbacks, and goToEticket closes this screen and opens
 * the home screen.
 */
package com.ixvevio.libext.activity.payment.ovo

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.model.request.InvoiceRequestLibext
import com.ixvevio.libext.model.request.PayCariPromoReserveRequest
import com.ixvevio.libext.model.request.PayLowkeyReserveRequest
import com.ixvevio.libext.model.request.PayMembershipRequest
import com.ixvevio.libext.model.response.ResponsePhoneNumberAstraPay
import com.ixvevio.libext.model.response.membership.OrderMembership4W
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.Helpers.isPhoneValidNew
import com.ixvevio.libext.utils.IntentKey
import kotlinx.android.synthetic.main.activity_payment_ovo_method.*

class PaymentOVOActivity : BaseActivity(), PaymentOvoContract.View {


    // Built with this activity as its view when the activity is constructed, so the presenter
    // exists before onBindView runs.
    private val presenter: PaymentOvoContract.Presenter =
        PaymentOvoPresenter(this, ApiLibextHelper.getInstance())
    // These four hold the request last sent for payment. The empty defaults are replaced by the
    // intent's extra on the pay tap.
    private var requestLockey: PayLowkeyReserveRequest = PayLowkeyReserveRequest()
    private var requestCariPromo: PayCariPromoReserveRequest = PayCariPromoReserveRequest()
    private var requestMembership: PayMembershipRequest = PayMembershipRequest()
    private var requestInvoice: InvoiceRequestLibext = InvoiceRequestLibext()
    private var numberSaved = ""


    override fun getActivityView(): Int {
        return R.layout.activity_payment_ovo_method
    }

    override fun onBindView() {
        // A missing connection only shows the notice: setup continues and the saved number is
        // still requested.
        if (!isInternetConnected) {
            showConnLost()
        }
        // The answer arrives in successGetPhoneNumber, which fills the field and the autocomplete
        // list.
        presenter.getPhoneNumberOvo("OVO")

        findViewById<ImageView>(R.id.icBackOvoNumber).setOnClickListener { onBackPressed() }

        ivChecked.visibility = View.GONE

        etInputPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // There are four states. Empty text hides the icon and warning but leaves the
                // button colour as it was. Text of 1 to 10 characters, e.g. 0812345678, always
                // dims the button and shows the cancel icon and warning. Text of 11 or more, e.g.
                // 08123456789, darkens the button and shows the check icon only if isPhoneValidNew
                // accepts it. Length here counts spaces, unlike the pay check.
                if (s.isNotEmpty() && s.length <= 10) {
                    findViewById<AppCompatButton>(R.id.btnPay).setBackgroundResource(R.color.transparentBlack)
                    ivChecked.visibility = View.VISIBLE
                    ivChecked.setImageResource(R.drawable.cancel_24_px)
                    textWarning.visibility = View.VISIBLE
                } else if (s.isNotEmpty() && s.length > 10 && s.toString().isPhoneValidNew()) {
                    findViewById<AppCompatButton>(R.id.btnPay).setBackgroundResource(R.color.black70)
                    ivChecked.visibility = View.VISIBLE
                    ivChecked.setImageResource(R.drawable.ic_checklist)
                    textWarning.visibility = View.GONE

                } else if (s.isNotEmpty() && s.length > 10 && !s.toString().isPhoneValidNew()) {
                    findViewById<AppCompatButton>(R.id.btnPay).setBackgroundResource(R.color.transparentBlack)
                    ivChecked.visibility = View.VISIBLE
                    ivChecked.setImageResource(R.drawable.cancel_24_px)
                    textWarning.visibility = View.VISIBLE
                } else {
                    ivChecked.visibility = View.GONE
                    textWarning.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Tapping the icon clears the field only when isPhoneValidNew rejects its text. The cancel
        // icon therefore works as a reset, and a tap on accepted text does nothing.
        ivChecked.setOnClickListener {
            if (etInputPhone.text.isNotEmpty()) {
                if (!etInputPhone.text.toString().isPhoneValidNew()) {
                    etInputPhone.text.clear()
                }
            }
        }

        // Offline taps only show the connection notice. Otherwise a number that passes is sent
        // with the first request extra found, in the order lowkey, cari promo, membership,
        // invoice. If the intent carries none of them, the tap does nothing.
        btnPay.setOnClickListener {
            if (isInternetConnected) {
                // Length is measured after removing spaces, but isPhoneValidNew sees the raw text.
                // For example, 0812 3456 789 counts as 11 characters here.
                if ((etInputPhone.text.toString().replace(
                        " ",
                        ""
                    ).length > 10) && etInputPhone.text.toString().isPhoneValidNew()
                ) {
                    if (getLowkeyReserveRequest() != null) {
                        // Non-null was checked just above, so !! cannot throw here. The stored
                        // number has its spaces removed and is trimmed.
                        requestLockey = getLowkeyReserveRequest()!!
                        requestLockey.phone_number = etInputPhone.text.toString().replace(
                            " ",
                            ""
                        ).trim()

                        // The SDK flag is set as soon as the request is sent, before the presenter
                        // reports any result.
                        LibextSDK.getInstance().successLockey = true
                        // A non-empty promo_id picks the promo variant of the call, and an empty
                        // one picks the plain call.
                        if (requestLockey.promo_id != "") {
                            presenter.payEwalletLockeyWithPromo(requestLockey)
                        } else {
                            presenter.payEwalletLockey(requestLockey)
                        }
                    } else if (getCariPromoReserveRequest() != null) {

                        requestCariPromo = getCariPromoReserveRequest()!!
                        requestCariPromo.phone_number = etInputPhone.text.toString().replace(
                            " ",
                            ""
                        ).trim()

                        LibextSDK.getInstance().successCariPromo = true
                        if (requestCariPromo.promo_id != "") {
                            presenter.payEwalletCariPromoWithPromo(requestCariPromo)
                        } else {
                            presenter.payEwalletCariPromo(requestCariPromo)
                        }

                    } else if (getMembershipReserveRequest() != null) {
                        requestMembership = getMembershipReserveRequest()!!
                        requestMembership.phone_number = etInputPhone.text.toString().replace(
                            " ",
                            ""
                        ).trim()

                        // The source field, compared without case, decides between the 4w calls
                        // with successMobiPass and the 2w subscription calls with successMotoPass.
                        // Every other source takes the 2w path.
                        if (requestMembership.source.equals("MOBIPASS", ignoreCase = true)) {
                            LibextSDK.getInstance().successMobiPass = true
                            if (requestMembership.promo_id != "") {
                                presenter.payEwallet4wWithPromo(requestMembership)
                            } else {
                                presenter.payEwallet4w(requestMembership)
                            }
                        } else {
                            LibextSDK.getInstance().successMotoPass = true
                            if (requestMembership.promo_id != "") {
                                presenter.paySubscription2wEwalletPromo(requestMembership)
                            } else {
                                presenter.paySubscription2wEwallet(requestMembership)
                            }
                        }

                    } else if (getInvoiceReserveRequest() != null) {

                        requestInvoice = getInvoiceReserveRequest()!!
                        requestInvoice.phone_number = etInputPhone.text.toString().replace(
                            " ",
                            ""
                        ).trim()

                        LibextSDK.getInstance().successMotoPay = true
                        // The invoice keeps its promo id inside a nested promo object, unlike the
                        // other three requests.
                        if (requestInvoice.promo.promo_id != "") {
                            presenter.getUrlEwalletWithPromo(requestInvoice)
                        } else {
                            presenter.getUrlEwalletInvoice(requestInvoice)
                        }
                    }
                } else {
                    // No request is sent and no flag is set when the number fails the check.
                    Toast.makeText(this, "Silahkan input nomor telepon yang valid", Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                showConnLost()
            }
        }

    }

    // Each of these getters returns null when there is no intent or the key is absent. An extra of
    // another type under the same key throws ClassCastException at the cast.
    fun getLowkeyReserveRequest(): PayLowkeyReserveRequest? {
        return if (intent == null) {
            null
        } else intent.getSerializableExtra(IntentKey.PAY_LOWKEY_RESERVE_REQUEST) as PayLowkeyReserveRequest?
    }

    fun getCariPromoReserveRequest(): PayCariPromoReserveRequest? {
        return if (intent == null) {
            null
        } else intent.getSerializableExtra(IntentKey.PAY_CARIPROMO_RESERVE_REQUEST) as PayCariPromoReserveRequest?
    }

    fun getMembershipReserveRequest(): PayMembershipRequest? {
        return if (intent == null) {
            null
        } else intent.getSerializableExtra(IntentKey.PAY_MEMBERSHIP_RESERVE_REQUEST) as PayMembershipRequest?
    }

    fun getInvoiceReserveRequest(): InvoiceRequestLibext? {
        return if (intent == null) {
            null
        } else intent.getSerializableExtra(IntentKey.PAY_INVOICE_RESERVE_REQUEST) as InvoiceRequestLibext?
    }


    fun getMembership4wData(): OrderMembership4W? {
        return if (intent == null) {
            null
        } else intent.getSerializableExtra(IntentKey.ORDER_MEMBERSHIP_4W_DATA) as OrderMembership4W?
    }

    override fun goToEticket() {
        // Only a screen opened with a cari promo request marks its cart with status paid; the
        // other request types skip this.
        if (getCariPromoReserveRequest() != null) {
            presenter.putPaidCart("paid")
        }
        // The home activity is looked up by class name at run time, so Class.forName throws
        // ClassNotFoundException if the app does not contain it. The ticket id extra is sent
        // empty.
        val intent = Intent(
            applicationContext,
            Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity")
        )
        intent.putExtra("idTicket", "")
        // finish() only schedules this screen to close, so startActivity on the next line still
        // runs and the home screen replaces this one.
        finish()
        startActivity(intent)
    }

    override fun failedPutPaidCart(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun failedpay(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    }

    override fun successPutPaidCart(message: String) {

    }

    override fun successGetPhoneNumber(value: ResponsePhoneNumberAstraPay) {

        // A saved number fills the field only when it is non-empty. setText triggers the
        // TextWatcher, so the icon and button update as if the number had been typed.
        if (value.results.phone_number != "") {
            numberSaved = value.results.phone_number
            findViewById<AutoCompleteTextView>(R.id.etInputPhone).setText(value.results.phone_number)
        }
        // The suggestion list is built even when no number was saved, and then it holds just the
        // empty string.
        setAutoComplete(value.results.phone_number)
    }

    // Builds a one-item suggestion list from s; a threshold of 1 shows it after the first typed
    // character.
    private fun setAutoComplete(s: String) {
        val names = ArrayList<String>()
        names.add(s)
        val adapter = ArrayAdapter(this, android.R.layout.select_dialog_item, names)
        findViewById<AutoCompleteTextView>(R.id.etInputPhone).threshold = 1
        findViewById<AutoCompleteTextView>(R.id.etInputPhone).setAdapter(adapter)
    }

    fun validCellPhone(number: String): Boolean {
        return android.util.Patterns.PHONE.matcher(number).matches()
    }


    // There is one newIntent overload per request type, and each stores the request under its own
    // key. An intent holding more than one request is paid as the first found in the pay tap's
    // order.
    companion object {
        @JvmStatic
        fun newIntent(
            context: Context,
            requestData: PayLowkeyReserveRequest
        ): Intent {
            val intent = Intent(context, PaymentOVOActivity::class.java)
            intent.putExtra(IntentKey.PAY_LOWKEY_RESERVE_REQUEST, requestData)
            return intent
        }
        @JvmStatic
        fun newIntent(
                context: Context,
                requestData: PayCariPromoReserveRequest
        ): Intent {
            val intent = Intent(context, PaymentOVOActivity::class.java)
            intent.putExtra(IntentKey.PAY_CARIPROMO_RESERVE_REQUEST, requestData)
            return intent
        }

        @JvmStatic
        fun newIntent(
            context: Context,
            requestData: PayMembershipRequest
        ): Intent {
            val intent = Intent(context, PaymentOVOActivity::class.java)
            intent.putExtra(IntentKey.PAY_MEMBERSHIP_RESERVE_REQUEST, requestData)
            return intent
        }

        @JvmStatic
        fun newIntent(
            context: Context,
            requestData: InvoiceRequestLibext
        ): Intent {
            val intent = Intent(context, PaymentOVOActivity::class.java)
            intent.putExtra(IntentKey.PAY_INVOICE_RESERVE_REQUEST, requestData)
            return intent
        }
    }
}
