package id.quadador.cariparkir.consumer.modules.booking.paymentmethod

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.model.request.InvoiceRequestLibext
import com.ixvevio.libext.model.request.RequestCheckBalance
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.model.response.membership.Membership
import com.ixvevio.libext.model.response.membership.Membership4WMine
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.ui.astrapay.WebviewRegisterAstraPay
import com.ixvevio.libext.ui.membership.MembershipAvailable4WViewKG
import com.ixvevio.libext.ui.membership.MembershipAvailableViewKG
import com.ixvevio.libext.ui.payment.PromoBottonViewKG
import com.ixvevio.libext.utils.IntentKey
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.ConfirmationDialogNew
import id.quadador.cariparkir.consumer.domain.model.Invoice
import id.quadador.cariparkir.consumer.domain.model.MerchantPayment
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentCCAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentEwalletAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentVAAdapter
import id.quadador.cariparkir.consumer.domain.model.request.InvoiceRequest
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.booking.BookingContract
import id.quadador.cariparkir.consumer.modules.booking.invoice.InvoiceActivity
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.promo.PaymentMethodPromoContract
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.ui.paymentmethod.PaymentDescription
import id.quadador.cariparkir.consumer.utils.TimeHelper
import id.quadador.cariparkir.consumer.utils.TimeHelperKt
import id.quadador.cariparkir.consumer.utils.dialog.DefaultDialogWithClose
import io.realm.Realm
import java.io.Serializable
import org.jetbrains.anko.toast

class PaymentMethodParkingNewActivity : BaseActivity(), BookingContract.View,
    PaymentMethodParkingContract.View, MerchantPaymentCCAdapter.OnItemCheckListener,
    MerchantPaymentVAAdapter.OnItemCheckListener, ConfirmationDialogNew.setConfirmation,
    PromoBottonViewKG.PayementViewKGListener, PaymentMethodPromoContract.View,
    MembershipAvailableViewKG.MembershipAvailableViewKGListener,
    MerchantPaymentEwalletAdapter.OnItemCheckListener,MembershipAvailable4WViewKG.MembershipAvailable4WViewKGListener {
    private var request = InvoiceRequest()
    private var ticket = Ticket()
    private val paymentPresenter: PaymentMethodParkingContract.Presenter =
        PaymentMethodParkingPresenter(this, ApiHelper.getInstance(this))

    private var balance: String = ""
    private var statusAstrapayNotActivated = false
    private var codeTicket = ""

    private var isPromo : Boolean = false
    private var promo : Promo? = null
    private var selectedItem: MerchantPayment? = null
    override fun updateInvoice(result: Invoice) {
        LibextSDK.getInstance().setSuccessMotoPay(true)
        LibextSDK.getInstance().setProductName("MotoPay")
        if (LibextSDK.getInstance().getUserProfile() != null){
            val eventVal = Properties()
                .addAttribute("id", LibextSDK.getInstance().getUserProfile()!!.getId())
                .addAttribute("fullname", LibextSDK.getInstance().getUserProfile()!!.getFullName())
                .addAttribute("phone", LibextSDK.getInstance().getUserProfile()!!.getPhone())
                .addAttribute("username", LibextSDK.getInstance().getUserProfile()!!.getUsername())
                .addAttribute("email", LibextSDK.getInstance().getUserProfile()!!.getUsername())
                .addAttribute("userVehicle", LibextSDK.getInstance().getUserProfile()!!.getUserVehicleString())
                .addAttribute("invoice_id", ticket.getId())
                .addAttribute("lokasi_parkir", ticket.getParkingName())
                .addAttribute("tanggal_parkir",TimeHelper.getDateFormated("dd MM yyyy",ticket.getCheckIn()))
                .addAttribute("jam_parkir",TimeHelper.getDateFormated("HH:mm",ticket.getCheckIn()))
                .addAttribute("merk_kendaraan", ticket.getBrandType() + " " + ticket.getBrandName())
                .addAttribute("jenis_kendaraan", ticket.getParkingType())
                .addAttribute("plat_kendaraan", ticket.getReg_code().toString())
                .addAttribute("payment_category", "MotoPay")
                .addAttribute("total_payment", ticket.getTotal())
            // When the profile has no vehicle type both flags are sent as false, so the event
            // always carries both attributes.
            if (LibextSDK.getInstance().getUserProfile()?.getUserVehicleType() != null){
                // A vehicle type can contain both "Motor" and "Mobil", in which case both flags
                // are true.
                if (LibextSDK.getInstance().getUserProfile()?.getUserVehicleType()?.contains("Motor")!!){
                    eventVal.addAttribute("vehicle_type_2W", true)
                }else{
                    eventVal.addAttribute("vehicle_type_2W", false)
                }
                if (LibextSDK.getInstance().getUserProfile()?.getUserVehicleType()?.contains("Mobil")!!){
                    eventVal.addAttribute("vehicle_type_4W", true)
                }else{
                    eventVal.addAttribute("vehicle_type_4W", false)
                }
            }else{
                eventVal.addAttribute("vehicle_type_2W", false)
                eventVal.addAttribute("vehicle_type_4W", false)
            }
            // This event is sent only when the SDK holds a user profile; the AppsFlyer events
            // below are sent regardless.
            MoEHelper.getInstance(this).trackEvent("payment_completed" ,eventVal)
        }
        // Each block opens its own default Realm instance; neither instance is closed in this
        // method.
        val realm = Realm.getDefaultInstance()
        val userProfileRepository = UserProfileRepository(realm)
        val user = userProfileRepository.getUserProfile()
        val eventValues = hashMapOf<String, Any?>()
        eventValues.put("user_id", user.getId())
        eventValues.put("phone_number", user.getPhone())
        eventValues.put("email", user.getUsername())
        eventValues.put("name_customer", user.getFullName())
        eventValues.put("invoice_id", ticket.getId().toString())
        eventValues.put("lokasi_parkir", ticket.getParkingName().toString())
        eventValues.put("tanggal_parkir",TimeHelperKt.getDateFormated("dd MM yyyy",ticket.getCheckIn()))
        eventValues.put("jam_parkir",TimeHelperKt.getDateFormated("HH:mm",ticket.getCheckIn()))
        eventValues.put("merk_kendaraan", ticket.getBrandType() + " " + ticket.getBrandName())
        eventValues.put("jenis_kendaraan", ticket.getParkingType().toString())
        eventValues.put("plat_kendaraan", ticket.getReg_code().toString())
        eventValues.put("total_payment", ticket.getTotal())
        AppsFlyerLib.getInstance().trackEvent(this,"Motopay_Purchase", eventValues)

        val realm2 = Realm.getDefaultInstance()
        val userProfileRepository2 = UserProfileRepository(realm2)
        val userProfile = userProfileRepository2.getUserProfile()
        val eventValue = hashMapOf<String, Any>()
        // The purchase event reports revenue from the invoice amount in IDR, with the invoice
        // order ID as the order ID.
        eventValue.put("af_revenue", result.amount)
        eventValue.put("af_currency", "IDR")
        eventValue.put("af_customer_user_id", userProfile.getId())
        eventValue.put("af_order_id", result.orderID)
        // These lines use !! on the SDK user profile, which the MoEngage block above guards with a
        // null check; a missing profile throws here.
        eventValue.put("phone_number",  LibextSDK.getInstance().getUserProfile()!!.getPhone())
        eventValue.put("email",  LibextSDK.getInstance().getUserProfile()!!.getUsername())
        AppsFlyerLib.getInstance().trackEvent(applicationContext,"af_purchase", eventValue)
        val invoiceIntent = Intent(this, InvoiceActivity::class.java)
        invoiceIntent.putExtra("invoice", result as Serializable)
        // The promo extra may be null when no promo was applied; InvoiceActivity receives a null
        // Serializable in that case.
        invoiceIntent.putExtra(IntentKey.DETAIL_PROMO_INVOICE_VOUCHER, convertPromoToPromoInvoice() as Serializable?)
        // The "invoice" extra is put twice with the same value; the second put overwrites the
        // first with an identical entry, so removing either one leaves the extra unchanged.
        invoiceIntent.putExtra("invoice", result as Serializable)
        startActivity(invoiceIntent)
    }
    override fun successGetRegisterAstraPay(value: ResponseRegisterAstraPay) {
        LibextSDK.getInstance().setSuccessMotoPay(true)
        LibextSDK.getInstance().setProductName("MotoPay")
        val invoiceRequestLibext = InvoiceRequestLibext()
        // The amount is truncated to an Int; any fractional part of the raw total is dropped.
        invoiceRequestLibext.setAmount(findViewById<PaymentDescription>(R.id.payment_desc).getRawTotalPayment().toInt())
        invoiceRequestLibext.setTransactionCode(codeTicket)
        invoiceRequestLibext.setSource("CP")
        // selectedItem must already be set by the payment list selection before this callback
        // runs, or the !! throws.
        invoiceRequestLibext.setBankCode(selectedItem!!.getBankCode())
        invoiceRequestLibext.setBankName(selectedItem!!.getBankName())
        startActivity(WebviewRegisterAstraPay.newIntent(this, invoiceRequestLibext, value.getResults().getUrl()))
    }
    override fun failedRegisterAstraPay(errorBodyMessage: String) {
        // "User Already Registered" is matched case-insensitively, while the "Please Register to
        // Link :" check below is case-sensitive.
        if (errorBodyMessage.contains("User Already Registered",true)) {
            LibextSDK.getInstance().setSuccessMotoPay(true)
            LibextSDK.getInstance().setProductName("MotoPay")
            val request = InvoiceRequest()
            request.setProduct_code("ASTRAPAYWEBVIEW")
            // This path charges ticket.getPrice(), whereas the registration paths charge the raw
            // total shown in the payment description.
            request.setAmount(ticket.getPrice().toInt())
            request.setTransactionCode(codeTicket)
            request.setSource("CP")
            request.setBankCode(selectedItem!!.getBankCode())
            request.setBankName(selectedItem!!.getBankName())
            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            val token: String = prefs.getString("TOKEN", "")?:""
            // With a promo present the presenter's promo variant is called and the promo code is
            // sent; otherwise the promo code is sent as an empty string.
            if (promo != null){
                request.setPromo(convertPromoToPromoInvoice())
                request.setPromo_code(promo?.getPromoCode().toString())
                paymentPresenter.getUrlEwalletWithPromo(token, request, selectedItem!!.getBankName())

            }else{
                request.setPromo_code("")
                paymentPresenter.getUrlEwallet(token, request, selectedItem!!.getBankName())
            }
            // The loading indicator is shown only after the ewallet URL request has been started.
            showLoading()
        }else if (errorBodyMessage.contains("Please Register to Link :")){
            // The registration link follows the ": " separator
            val url = errorBodyMessage.substring(errorBodyMessage.indexOf(":") + 2, errorBodyMessage.length)
            LibextSDK.getInstance().setSuccessMotoPay(true)
            LibextSDK.getInstance().setProductName("MotoPay")
            val invoiceRequestLibext = InvoiceRequestLibext()
            invoiceRequestLibext.setAmount(findViewById<PaymentDescription>(R.id.payment_desc).getRawTotalPayment().toInt())
            invoiceRequestLibext.setTransactionCode(codeTicket)
            invoiceRequestLibext.setSource("CP")
            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            val token: String = prefs.getString("TOKEN", "")?:""
            startActivity(WebviewRegisterAstraPay.newIntent(this, invoiceRequestLibext, url))
        }else {
            Toast.makeText(this, errorBodyMessage, Toast.LENGTH_SHORT).show()
        }
    }
    override fun successCancelDeleteAccount(value: Response) {
        LibextSDK.getInstance().setDeleteAccountMode(false)
        LibextSDK.getInstance().setDeleteAccountModeRemaining(0)
        val dialog = DefaultDialogWithClose(
            this,
            ContextCompat.getDrawable(this, R.drawable.back_account)!!,
            "Berhasil",
            "Kamu berhasil membatalkan penghapusan akun secara permanen",
            "Selesai"
        )
        val btnParking = dialog.findViewById<AppCompatButton>(R.id.btnParking)
        // The close icon is hidden so the dialog can only be left through the button.
        dialog.findViewById<ImageView>(R.id.iv_close_default).visibility = View.INVISIBLE
        // Finishing and restarting with the same intent reloads the screen after the deletion
        // cancel succeeds.
        btnParking.setOnClickListener {
            finish()
            startActivity(intent)
            dialog.dismiss()
        }
        dialog.show()
    }
    override fun failedCancelDeleteAccount(message: String) {
        toast(message)
    }
    override fun successCheckRegisterAstraPay(value: ResponseRegisterAstraPay) {
        // A "WAITING" registration status is treated as not activated, and no balance check is
        // made.
        if (value.getResults().getStatus() == "WAITING") {
            initEwalletPayment(true,"")
        } else {
            val requestCheckBalance = RequestCheckBalance()
            requestCheckBalance.setProduct("ASTRAPAY")
            paymentPresenter.checkBalance(requestCheckBalance)
        }
    }
    /**
     * Any failure other than a registration-link message still falls through to the balance check.
     */
    override fun failedCheckRegisterAstraPay(errorBodyMessage: String) {
        if (errorBodyMessage.contains("Please Register to Link :")) {
            initEwalletPayment(true,"")
        } else {
            val requestCheckBalance = RequestCheckBalance()
            requestCheckBalance.setProduct("ASTRAPAY")
            paymentPresenter.checkBalance(requestCheckBalance)
        }
    }
    override fun successCheckBalance(value: ResponseCheckBalance) {
        initEwalletPayment(false,value.getResults().getBalance())
    }
    /**
     * A failed balance lookup still loads the merchant list, with an empty balance and AstraPay
     * counted as activated.
     */
    override fun failedCheckBalance(message: String) {
        initEwalletPayment(false,"")
    }
    /**
     * Stores the AstraPay activation state and balance on the activity before fetching merchants,
     * so the list is built with these values.
     */
    private fun initEwalletPayment(statusAstrapayNotActivated: Boolean, balance: String) {
        this.statusAstrapayNotActivated = statusAstrapayNotActivated
        this.balance = balance
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // A missing token is passed on as an empty string.
        val token: String = prefs.getString("TOKEN", "")?:""
        paymentPresenter.getListMerchant(token, false)
    }
    fun getPromo(): Promo?{
        var data : Promo? = null
        // Returns null when the activity has no intent or no promo extra.
        if (intent == null){
            data = null
        }else{
            if (intent.getSerializableExtra(IntentKey.DETAIL_PROMO_VOUCHER) == null){
                data = null
            }else{
                data = intent.getSerializableExtra(IntentKey.DETAIL_PROMO_VOUCHER) as Promo
            }
        }
        return data
    }
    fun isPromo() : Boolean{
        var isPromo = false
        if (intent == null){
            isPromo = false
        }else{
            // Defaults to false when the ISPROMO extra is absent.
            isPromo = intent.getBooleanExtra(IntentKey.ISPROMO, false)
        }
        return isPromo
    }
    fun getMembership(): Membership?{
        var data : Membership? = null
        if (intent == null){
            data = null
        }else{
            // Unlike the other getters, a missing membership extra yields an empty Membership, not
            // null; null is returned only when there is no intent.
            if (intent.getSerializableExtra(IntentKey.RESULT_DETAIL_MEMBERSHIP_AVAILABLE) == null){
                data = Membership()
            }else{
                data = intent.getSerializableExtra(IntentKey.RESULT_DETAIL_MEMBERSHIP_AVAILABLE) as Membership
            }
        }
        return data
    }
    fun getMembership4W(): Membership4WMine?{
        var data : Membership4WMine? = null
        if (intent == null){
            data = null
        }else{
            // A missing 4W membership extra yields null.
            if (intent.getSerializableExtra(IntentKey.RESULT_DETAIL_MEMBERSHIP4W_AVAILABLE) == null){
                data = null
            }else{
                data = intent.getSerializableExtra(IntentKey.RESULT_DETAIL_MEMBERSHIP4W_AVAILABLE) as Membership4WMine
            }
        }
        return data
    }
    private fun initPromo(){
        promo = getPromo()
        // The promo button, the promo flag and promo validation are only set up when the intent
        // carries a promo; otherwise isPromo keeps its previous value.
        if (promo != null){
            findViewById<PromoBottonViewKG>(R.id.btnPromo).initPromo(promo!!)
            isPromo = isPromo()
            initValidatePromo()
        }
    }
}
