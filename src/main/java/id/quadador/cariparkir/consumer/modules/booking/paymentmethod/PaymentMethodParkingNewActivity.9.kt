package id.quadador.cariparkir.consumer.modules.booking.paymentmethod

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.model.request.ValidateRequest
import com.ixvevio.libext.model.response.membership.MembershipAvailable
import com.ixvevio.libext.model.response.membership.MembershipAvailable4W
import com.ixvevio.libext.model.response.membership.ValidateMembership4W
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.model.response.validate.ValidatePromo
import com.ixvevio.libext.ui.membership.MembershipAvailable4WViewKG
import com.ixvevio.libext.ui.membership.MembershipAvailableViewKG
import com.ixvevio.libext.ui.payment.PromoBottonViewKG
import com.ixvevio.libext.utils.convertToRp
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.ConfirmationDialogNew
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentCCAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentEwalletAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentVAAdapter
import id.quadador.cariparkir.consumer.domain.model.request.InvoiceRequest
import id.quadador.cariparkir.consumer.domain.model.request.PromoInvoiceRequest
import id.quadador.cariparkir.consumer.modules.booking.BookingContract
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.promo.PaymentMethodPromoContract
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.ui.paymentmethod.PaymentDescription
import id.quadador.cariparkir.consumer.utils.Helpers
import java.util.ArrayList

class PaymentMethodParkingNewActivity : BaseActivity(), BookingContract.View,
    PaymentMethodParkingContract.View,
    MerchantPaymentCCAdapter.OnItemCheckListener,
    MerchantPaymentVAAdapter.OnItemCheckListener,
    ConfirmationDialogNew.setConfirmation,
    PromoBottonViewKG.PayementViewKGListener,
    PaymentMethodPromoContract.View,
    MembershipAvailableViewKG.MembershipAvailableViewKGListener,
    MerchantPaymentEwalletAdapter.OnItemCheckListener,
    MembershipAvailable4WViewKG.MembershipAvailable4WViewKGListener
 {

    private var promo: Promo? = null
    private var validatePromo: ValidatePromo? = null
    private var validatePromoRequest: ValidateRequest? = null
    private var request = InvoiceRequest()
    private var productType: Int? = 0
    private var ticket = Ticket()
    private val paymentPresenter: PaymentMethodParkingContract.Presenter =
        PaymentMethodParkingPresenter(this, ApiHelper.getInstance(this))

    // Block first time overlay
    private fun overlay(){
        // Step counter shared by both click listeners below, so a tap on either the inner or outer
        // overlay advances the same walkthrough state.
        var counter = 1

        // Each tap on the overlay advances the walkthrough by one step
        fun overlayClickEvent() {
            // Step 1 hides the payment-method hints and reveals the price-detail hint, then
            // scrolls both the page and the overlay to the bottom so that hint is on screen.
            if(counter==1){
                counter ++

                findViewById<TextView>(R.id.tv_metode_pembayaran_footer_simpan_overlay).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.borderTunaiValet_overlay).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.layoutPaymentValet_overlay).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.expand_wallet_overlay).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.layout_arrow_tab).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.layoutPrice_overlay).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_arrow_detail_biaya).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_arrow_detail_biaya).visibility = View.VISIBLE

                // Scrolling is posted so it runs after the visibility changes have been laid out;
                // scrolling at once would use the old heights.
                findViewById<ScrollView>(R.id.scroll_activity_payment_method).post(Runnable
                {
                    findViewById<ScrollView>(R.id.scroll_activity_payment_method).smoothScrollTo(5,findViewById<ScrollView>(R.id.scroll_activity_payment_method).bottom)
                })

                findViewById<ScrollView>(R.id.scroll_overlay_payment).post(Runnable
                {
                    findViewById<ScrollView>(R.id.scroll_overlay_payment).smoothScrollTo(5,findViewById<ScrollView>(R.id.scroll_overlay_payment).bottom)
                })



            }else if(counter == 2){
                counter++

                findViewById<LinearLayout>(R.id.layoutPrice_overlay).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_arrow_detail_biaya).visibility  = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_arrow_detail_biaya).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.footer_simpan_overlay).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_arrow_pembayaran).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_lakukan_pembayaran).visibility = View.VISIBLE

            }else if (counter == 3){
                findViewById<RelativeLayout>(R.id.overlay_payment_method).visibility = View.GONE
            }
        }

        val sharedPref = Helpers.getSharedPref(this)
        // The flag is cleared before the overlay is shown, so the walkthrough appears at most once
        // per install even if the user leaves mid-way.
        if(sharedPref.getBoolean("firstTime_payment_method", true)){

            val editor = sharedPref.edit()
            editor.putBoolean("firstTime_payment_method", false)
            editor.apply()

            findViewById<RelativeLayout>(R.id.overlay_payment_method).visibility = View.VISIBLE
            findViewById<TextView>(R.id.parking_name_overlay).text = ticket.parkingName
            findViewById<TextView>(R.id.adress_overlay).text = ticket.address
            findViewById<RelativeLayout>(R.id.relative_overlay_payment_method).setOnClickListener {
                overlayClickEvent()
            }
            findViewById<RelativeLayout>(R.id.overlay_payment_method).setOnClickListener {
                overlayClickEvent()
            }
        }
    }

    // End block first time overlay

    private fun convertPromoToPromoInvoice():PromoInvoiceRequest?{
        val promoInv = PromoInvoiceRequest()
        // With no promo selected no promo block is sent. With a promo but no validated request, an
        // empty PromoInvoiceRequest is returned rather than null.
        if(promo==null)
            return null
        validatePromoRequest?.let{
            promoInv.promo_id = it.promoId
            promoInv.transaction_type = it.transactionType
            promoInv.parking_code = it.parkingCode
            promoInv.req_code = it.reqCode
            promoInv.payment_method_id = it.paymentMethodId
            promoInv.brand_type = it.brandType
            // minimumAmount is sent as its string form.
            promoInv.minimum_amount = it.minimumAmount.toString()
            // customer_email is left unset when the ticket has no username.
            ticket.username?.let { username->
                promoInv.customer_email = username
            }
        }

        return promoInv
    }

    // Block Membership
    private var membershipAvailable : MembershipAvailable? = null
    private var membershipAvailable4w : MembershipAvailable4W? = null
    private fun getMembership2WId():String? {
        // Null when no 2W membership has been chosen.
        return membershipAvailable?.id ?: return null
    }

    private fun getMembership4WId():String? {
        // The 4W membership is identified by its subscriberId, not an id field.
        return membershipAvailable4w?.subscriberId?: return null
    }
    // End Block Membership

    private fun sendInvoiceDefault(transactionCode: String, amount: String, type: String) {
        // The amount arrives as text and may carry decimals; it is parsed as Double and truncated,
        // so "15000.75" becomes 15000. Non-numeric text throws NumberFormatException.
        request.amount = amount.toDouble().toInt()
        request.transactionCode = transactionCode
        request.type = type

        // productType records the membership kind: 1 for 2W, 2 for 4W. Other types leave
        // membership_id and productType as they were, since request is reused across calls.
        if(type == "MEMBERSHIP"){
            request.membership_id = getMembership2WId()
            productType = 1
        }
        if(type == "MEMBERSHIP_4W"){
            request.membership_id = getMembership4WId()
            productType = 2
        }

        // A missing token is sent as an empty string rather than null.
        val token = PreferenceManager.getDefaultSharedPreferences(this).getString("TOKEN","") ?: ""
        paymentPresenter.sendInvoiceDefault(token, request,"MotoPass")



        // The loading indicator is shown after the request is handed to the presenter; the
        // presenter callbacks are expected to hide it.
        showLoading()
    }

    override fun successGetValidateMembership4W(value: ValidateMembership4W) {
        findViewById<MembershipAvailable4WViewKG>(R.id.btnMembershipAvailable4w).setMembership4WViewKGListener(this,getTypeServiceByTicket(ticket.vehicleType),value.results)
    }

    // This overload also preselects the given 4W membership, expands the view and switches payment
    // to MEMBERSHIP_4W.
    override fun successGetValidateMembership4W(
        value: ValidateMembership4W,
        membershipAvailable: MembershipAvailable4W
    ) {
        findViewById<MembershipAvailable4WViewKG>(R.id.btnMembershipAvailable4w).setMembership4WViewKGListener(this,getTypeServiceByTicket(ticket.vehicleType),value.results)
        findViewById<MembershipAvailable4WViewKG>(R.id.btnMembershipAvailable4w).expandMore()
        membershipAvailable4w = membershipAvailable
        setMembershipPayment("MEMBERSHIP_4W")
        productType = 2
    }

    override fun failedGetValidateMembership4W() {
        // On failure the view still gets its listener, with an empty list, so it renders with no
        // memberships instead of staying uninitialised.
        findViewById<MembershipAvailable4WViewKG>(R.id.btnMembershipAvailable4w).setMembership4WViewKGListener(this,getTypeServiceByTicket(ticket.vehicleType),ArrayList())
    }

    override fun onClickMembershipAvailable4W(membership: MembershipAvailable4W) {
        membershipAvailable4w = membership
        setMembershipPayment("MEMBERSHIP_4W")
    }

    // Auto-selects the first wallet once the list has laid out its children; the listener removes
    // itself after the first layout pass, so if the list is still empty then, nothing is selected.
    private fun selectGopayFirstTime() {
        findViewById<RecyclerView>(R.id.rv_wallet).viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (findViewById<RecyclerView>(R.id.rv_wallet).childCount > 0)
                    // Clicking the row goes through the adapter's normal check path instead of
                    // setting selection state directly.
                    findViewById<RecyclerView>(R.id.rv_wallet).findViewHolderForLayoutPosition(0)?.itemView?.performClick()
                findViewById<RecyclerView>(R.id.rv_wallet).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private var totalAllPrice = 0
    private fun initDescPrice(){
        // Non-valet tickets are priced as motorcycle parking: vehicle type "MG" is the
        // large-motorcycle rate, anything else the small rate.
        if(!intent.getBooleanExtra("isvalet", false)){

            if(ticket.vehicleType=="MG"){
            findViewById<PaymentDescription>(R.id.payment_desc).setPrice("Biaya Parkir Motor Besar", ticket.price.toLong())
            findViewById<TextView>(R.id.tvValetPriceDescBottom).text = "Total Biaya Parkir Motor"
            findViewById<TextView>(R.id.tvValetPriceDescBottom_overlay).text = "Total Biaya Parkir Motor"
            findViewById<TextView>(R.id.tvValetPriceDesc_overlay).text = "Biaya Parkir Motor Besar"
        }
        else{

            findViewById<PaymentDescription>(R.id.payment_desc).setPrice("Biaya Parkir Motor Kecil", ticket.price.toLong())
            findViewById<TextView>(R.id.tvValetPriceDescBottom).text = "Total Biaya Parkir Motor"
            findViewById<TextView>(R.id.tvValetPriceDescBottom_overlay).text = "Total Biaya Parkir Motor"
            findViewById<TextView>(R.id.tvValetPriceDesc_overlay).text = "Biaya Parkir Motor Kecil"
        }
            findViewById<TextView>(R.id.tvPriceValet_overlay).text = ticket.price.toLong().convertToRp()
    }
        else{

            findViewById<PaymentDescription>(R.id.payment_desc).setPrice("Biaya Valet", ticket.price.toLong())

            findViewById<TextView>(R.id.tvValetPriceDesc_overlay).text = "Biaya Valet"
            findViewById<TextView>(R.id.tvPriceValet_overlay).text = ticket.price.toLong().convertToRp()

            findViewById<TextView>(R.id.tvValetPriceDescBottom).text = "Total Biaya Valet"
            findViewById<TextView>(R.id.tvValetPriceDescBottom_overlay).text = "Total Biaya Valet"
        }
            // Only one discount line is shown: discount_price takes precedence, and promo_value is
            // used only when there is no discount_price.
            if(ticket.discount_price>0) {
                findViewById<PaymentDescription>(R.id.payment_desc).setDiskon("Diskon", ticket.discount_price)
                findViewById<TextView>(R.id.amountVoucher_overlay).text = "- " + ticket.discount_price.convertToRp()
            }
            else if(ticket.promo_value>0){
                findViewById<PaymentDescription>(R.id.payment_desc).setDiskon("Diskon", ticket.promo_value)
                findViewById<TextView>(R.id.amountVoucher_overlay).text = "- " +ticket.promo_value.convertToRp()
            }

            // totalAllPrice is taken from the ticket total, not from the computed payment
            // description total.
            totalAllPrice = ticket.total

            // A validated promo and a 4W membership do not combine: applying the promo clears any
            // chosen 4W membership.
            if(validatePromo!=null) {
                membershipAvailable4w = null
                findViewById<MembershipAvailable4WViewKG>(R.id.btnMembershipAvailable4w).clearMembership()

                findViewById<PaymentDescription>(R.id.payment_desc).setValidatePromo(validatePromo)
                // All three total labels read the PaymentDescription's computed total, so they
                // always match what that view shows.
                findViewById<TextView>(R.id.priceBottom_overlay).text = findViewById<PaymentDescription>(R.id.payment_desc).totalPayment
                findViewById<TextView>(R.id.totalPrice_overlay).text = findViewById<PaymentDescription>(R.id.payment_desc).totalPayment
                findViewById<TextView>(R.id.priceBottom).text = findViewById<PaymentDescription>(R.id.payment_desc).totalPayment
            }
            else{
                findViewById<TextView>(R.id.priceBottom).text = findViewById<PaymentDescription>(R.id.payment_desc).totalPayment
                findViewById<TextView>(R.id.priceBottom_overlay).text = findViewById<PaymentDescription>(R.id.payment_desc).totalPayment
                findViewById<TextView>(R.id.totalPrice_overlay).text = findViewById<PaymentDescription>(R.id.payment_desc).totalPayment
            }

    }

    // Rebuilds the price breakdown with the chosen membership instead of a promo; unlike
    // initDescPrice, only the main bottom total is refreshed, and the overlay labels are left
    // untouched.
    private fun initMembershipPriceModified(){
        if(!intent.getBooleanExtra("isvalet", false)){
            if(ticket.vehicleType=="MG")
                findViewById<PaymentDescription>(R.id.payment_desc).setPrice("Biaya Parkir Motor Besar", ticket.price.toLong())
            else
                findViewById<PaymentDescription>(R.id.payment_desc).setPrice("Biaya Parkir Motor Kecil", ticket.price.toLong())
        }
        else{
            findViewById<PaymentDescription>(R.id.payment_desc).setPrice("Biaya Valet", ticket.price.toLong())
        }

        if(ticket.discount_price>0) {
            findViewById<PaymentDescription>(R.id.payment_desc).setDiskon("Diskon", ticket.discount_price)
        }
        else if(ticket.promo_value>0){
            findViewById<PaymentDescription>(R.id.payment_desc).setDiskon("Diskon", ticket.promo_value)
        }


        findViewById<PaymentDescription>(R.id.payment_desc).setMembershipAvailable(membershipAvailable,membershipAvailable4w)
        findViewById<TextView>(R.id.priceBottom).text = findViewById<PaymentDescription>(R.id.payment_desc).totalPayment
    }

}
