package id.quadador.cariparkir.consumer.modules.booking.paymentmethod

import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.ui.membership.MembershipAvailable4WViewKG
import com.ixvevio.libext.ui.membership.MembershipAvailableViewKG
import com.ixvevio.libext.ui.payment.PromoBottonViewKG
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.ConfirmationDialogNew
import id.quadador.cariparkir.consumer.domain.model.MerchantPayment
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentCCAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentEwalletAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentVAAdapter
import id.quadador.cariparkir.consumer.modules.booking.BookingContract
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.promo.PaymentMethodPromoContract
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.ui.paymentmethod.HeaderInfoView
import id.quadador.cariparkir.consumer.ui.paymentmethod.PaymentDescription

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
    MembershipAvailable4WViewKG.MembershipAvailable4WViewKGListener{



    private val paymentPresenter: PaymentMethodParkingContract.Presenter = PaymentMethodParkingPresenter(this, ApiHelper.getInstance(this))
    private var promo: Promo? = null
    private var ticket: Ticket = Ticket()
    /**
     * Starts as "cash"; applyDiskon compares it case-insensitively with each promo's payment
     * method.
     */
    private var methodPayment: String = "cash"
    private var selectedItem: MerchantPayment? = null

    companion object

    private fun applyDiskon(isApply: Boolean) {
        // A missing scan or a non-positive discount price both count as no discount, giving 0.
        val discount = if ((ticket.scan?.discount_price ?: 0) > 0) {
            ticket.scan?.discount_price ?: 0
        } else {
            0
        }
        // The discount row is reset first so switching to a method without a matching promo
        // removes a previously shown discount.
        findViewById<PaymentDescription>(R.id.payment_desc).setDiskon ("",0)
        // The discount is applied only when asked, positive, and the scan carries at least one
        // custom promo; otherwise the label stays cleared from the line above.
        if (isApply && discount > 0 && ticket.scan?.arrCustomPromo?.size ?: 0 > 0) {
            // A promo matches either the current method name directly, or, for "ewallet", the bank
            // name of the selected wallet item; several matches just set the same discount again.
            ticket.scan?.arrCustomPromo?.forEach { customPromo ->
                if(customPromo.payment_method.equals(methodPayment,true)){
                    findViewById<PaymentDescription>(R.id.payment_desc).setDiskon("Diskon",discount.toLong())
                }else if (methodPayment.equals("ewallet",true) && customPromo.payment_method
                        .equals(selectedItem?.bankName,true)) {
                    findViewById<PaymentDescription>(R.id.payment_desc).setDiskon("Diskon",discount.toLong())
                }
            }
        }

        // The bottom price is read back from the description view after the discount is set, so it
        // must run after the setDiskon calls.
        findViewById<TextView>(R.id.priceBottom).text = findViewById<PaymentDescription>(R.id.payment_desc).totalPayment
    }

    override fun onResume() {
        super.onResume()
        if (!isInternetConnected())
            showConnLost()
        // Runs on every resume, even when the connection-lost notice was just shown.
        paymentPresenter.checkRegisterUrlAstraPay()
    }

    fun checkScroll(){
        // Each listener returns false so the touch is still passed on and the view keeps scrolling
        // and handling clicks normally.
        findViewById<ScrollView>(R.id.scroll_activity_payment_method).setOnTouchListener { v, event ->
            touchEvent(event)
            false
        }

        findViewById<HeaderInfoView>(R.id.header_info).setOnTouchListener { v, event ->
            touchEvent(event)
            false
        }

        findViewById<MembershipAvailableViewKG>(R.id.btnMembershipAvailable).setOnTouchListener { v, event ->
            touchEvent(event)
            false
        }

        findViewById<MembershipAvailable4WViewKG>(R.id.btnMembershipAvailable4w).setOnTouchListener { v, event ->
            touchEvent(event)
            false
        }

        findViewById<RecyclerView>(R.id.rv_wallet).setOnTouchListener { v, event ->
            touchEvent(event)
            false
        }
        findViewById<RecyclerView>(R.id.rvCC).setOnTouchListener { v, event ->
            touchEvent(event)
            false
        }
        findViewById<RecyclerView>(R.id.rvVA).setOnTouchListener { v, event ->
            touchEvent(event)
            false
        }
        findViewById<PaymentDescription>(R.id.payment_desc).setOnTouchListener { v, event ->
            touchEvent(event)
            false
        }

        // These layouts are inflated with no parent, so the listeners below sit on new views that
        // are not the ones on screen.
        val v1 = layoutInflater.inflate(R.layout.membership_available_kg_view, null,)
        v1?.findViewById<LinearLayout>(R.id.lytMembership)?.setOnTouchListener { _, event ->
            touchEvent(event)
            false
        }

        val v2 = layoutInflater.inflate(R.layout.membership_available_4w_kg_view, null,)
        v2?.findViewById<LinearLayout>(R.id.lytMembership)?.setOnTouchListener { _, event ->
            touchEvent(event)
            false
        }
    }

    /**
     * The promo button is hidden while a touch is down or moving and shown again on release or
     * cancel, so it never covers content during scrolling.
     */
    private fun touchEvent(event: MotionEvent){
        when(event.action) {
            MotionEvent.ACTION_DOWN -> findViewById<PromoBottonViewKG>(R.id.btnPromo).visibility = View.GONE
            MotionEvent.ACTION_MOVE -> findViewById<PromoBottonViewKG>(R.id.btnPromo).visibility = View.GONE
            MotionEvent.ACTION_SCROLL -> findViewById<PromoBottonViewKG>(R.id.btnPromo).visibility = View.GONE

            MotionEvent.ACTION_UP -> findViewById<PromoBottonViewKG>(R.id.btnPromo).visibility = View.VISIBLE
            MotionEvent.ACTION_CANCEL -> findViewById<PromoBottonViewKG>(R.id.btnPromo).visibility = View.VISIBLE
        }
    }

    /**
     * The activity inflates the valet payment layout; all view ids used here must exist in it.
     */
    override fun getActivityView(): Int = R.layout.activity_payment_method_valet_new
}
