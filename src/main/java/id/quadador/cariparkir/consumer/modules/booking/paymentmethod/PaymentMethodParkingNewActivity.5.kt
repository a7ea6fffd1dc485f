package id.quadador.cariparkir.consumer.modules.booking.paymentmethod

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.activity.membership.membership4W.dialog_mobipass.DialogCheckVehicle
import com.ixvevio.libext.ui.membership.MembershipAvailable4WViewKG
import com.ixvevio.libext.ui.membership.MembershipAvailableViewKG
import com.ixvevio.libext.ui.payment.PromoBottonViewKG
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.ConfirmationDialogNew
import id.quadador.cariparkir.consumer.domain.model.MerchantPayment
import id.quadador.cariparkir.consumer.domain.model.ParkDetail
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentCCAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentEwalletAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentVAAdapter
import id.quadador.cariparkir.consumer.modules.booking.BookingContract
import id.quadador.cariparkir.consumer.modules.booking.FailedBookingDialog
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.promo.PaymentMethodPromoContract
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.TimeHelper
import id.quadador.cariparkir.consumer.utils.TimeHelperKt

import io.realm.Realm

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
    /**
     * passTicket is what goes to the web view. ticket is what the analytics events read.
     */
    private var passTicket = Ticket()
    private lateinit var parkingDetail : ParkDetail
    private var ticket = Ticket()
    private lateinit var categoryRv: String

    private val arrayListMerchantCC = arrayListOf<MerchantPayment>()
    private val arrayListMerchantVA = arrayListOf<MerchantPayment>()
    private val arrayListMerchantEwallet = arrayListOf<MerchantPayment>()
    private val adapterListMerchantVA: MerchantPaymentVAAdapter = MerchantPaymentVAAdapter(arrayListMerchantVA, this)
    private val adapterListMerchantCC: MerchantPaymentCCAdapter = MerchantPaymentCCAdapter(arrayListMerchantCC, this)
    private val adapterListMerchantEwallet: MerchantPaymentEwalletAdapter = MerchantPaymentEwalletAdapter(arrayListMerchantEwallet,this)
    private var selectedItem: MerchantPayment? = null
    private var statusAstrapayNotActivated : Boolean = false
    private var balance: String = ""
    private var vehicle: String = ""


    /**
     * Not supported on this screen; calling it throws NotImplementedError.
     */
    override fun openDetailParking(result: ParkDetail) {
        TODO("not implemented")
    }

    /**
     * Not supported on this screen; calling it throws NotImplementedError.
     */
    override fun onFailureGetParkingDetailbyQr() {
        TODO("not implemented")
    }



    override fun onFailedBooking() {
        FailedBookingDialog(this,vehicle).show()
    }



    /**
     * Each call appends to the existing list, so calling it twice shows duplicate entries. The
     * RecyclerView is set up again on every call.
     */
    override fun drawListMerchantCC(listMerchant: ArrayList<MerchantPayment>) {
        arrayListMerchantCC.addAll(listMerchant)
        findViewById<RecyclerView>(R.id.rvCC).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvCC).adapter = adapterListMerchantCC
        findViewById<RecyclerView>(R.id.rvCC).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapterListMerchantCC.notifyDataSetChanged()
        // dismissLoading is called after each list and in the failure paths, so it must tolerate
        // being called more than once.
        dismissLoading()
    }

    override fun drawListMerchantVA(listMerchant: ArrayList<MerchantPayment>) {
        arrayListMerchantVA.addAll(listMerchant)
        findViewById<RecyclerView>(R.id.rvVA).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvVA).adapter = adapterListMerchantVA
        findViewById<RecyclerView>(R.id.rvVA).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapterListMerchantVA.notifyDataSetChanged()
        dismissLoading()
    }

    override fun drawListEwallet(listMerchant: ArrayList<MerchantPayment>) {
        // setHasStableIds must be called before the adapter is attached to the RecyclerView, which
        // happens below.
        adapterListMerchantEwallet.setHasStableIds(true)
        // statusAstrapayNotActivated and balance are read when this method is called, so they must
        // be set before the e-wallet list is drawn to take effect.
        adapterListMerchantEwallet.initData(statusAstrapayNotActivated,balance,"EWALLET")
        arrayListMerchantEwallet.addAll(listMerchant)
        findViewById<RecyclerView>(R.id.rv_wallet).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_wallet).adapter = adapterListMerchantEwallet
        findViewById<RecyclerView>(R.id.rv_wallet).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapterListMerchantEwallet.notifyDataSetChanged()
        dismissLoading()
    }

    override fun viewFailed(message: String) {
        dismissLoading()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun viewFailedLimit(message: String, result: String) {
        dismissLoading()
        // Only the "MEMBERSHIP_INVALID" code gets the daily-limit dialog. Every other code shows
        // `result` in a toast, not `message`.
        if (message == "MEMBERSHIP_INVALID"){
            val limitQuotaMotopass = DialogCheckVehicle(
                this,
                ContextCompat.getDrawable(this, R.drawable.undraw_notify_re_65_on)!!,
                "Penggunaan Motopass melebihi batas harian",
                "Motopass dapat digunakan maksimal 2x per hari. \n" +
                        "Untuk besok aja ya.",
                "Oke"
            )
            // The refresh button and the close icon both just dismiss the dialog.
            limitQuotaMotopass.findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener { limitQuotaMotopass.dismiss() }
            limitQuotaMotopass.findViewById<ImageView>(R.id.icClose).setOnClickListener { limitQuotaMotopass.dismiss() }
            limitQuotaMotopass.show()
        }else{
            Toast.makeText(this, result, Toast.LENGTH_SHORT).show()
        }



    }

    override fun getUrlSuccess(url: String) {
        // These LibextSDK flags are set before either branch runs, so they are already in place
        // when the deep link or web view starts.
        LibextSDK.getInstance().successMotoPay = true
        LibextSDK.getInstance().productName ="MotoPay"
        // Only a "gopay" bank name (case-insensitive) is opened as an external deep link; every
        // other method loads the URL in WebViewNormalActivity. Throws if no item has been selected
        // before the URL arrives.
        if (selectedItem!!.bankName.equals("gopay", ignoreCase = true)){
            val espay = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, espay)
            try {
                startActivity(intent)
            } catch (exception: ActivityNotFoundException) {
                val gopay = Uri.parse("https://play.google.com/store/apps/details?id=com.gojek.app")
                val intentGo = Intent(Intent.ACTION_VIEW, gopay)
                startActivity(intentGo)
            }
        }else{
            val intent = Intent(this, WebViewNormalActivity::class.java)
            intent.putExtra("urlEspay",url)
            intent.putExtra("ticket",passTicket)
            startActivity(intent)
            // Only the web-view branch finishes this screen; after the gopay deep link the
            // activity stays open so the user can come back to it.
            finish()
        }

        // The events below are still sent after finish(), because finish() only queues the
        // activity's teardown and this method runs to completion.
        dismissLoading()

        // The null check guards only the MoEngage block. The AppsFlyer purchase map further down
        // dereferences userProfile with !! and throws if it is null.
        if (LibextSDK.getInstance().userProfile != null) {
            val paymentComplete = Properties().apply {
                addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                // The "email" attribute is filled from username, as it is in both AppsFlyer maps.
                addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                addAttribute("userVehicle", LibextSDK.getInstance().userProfile!!.userVehicleString)


                addAttribute("invoice_id", ticket.id)
                addAttribute("lokasi_parkir", ticket.parkingName)
                addAttribute("tanggal_parkir", TimeHelper.getDateFormated("dd MM yyyy",ticket.checkIn))
                addAttribute("jam_parkir", TimeHelper.getDateFormated("HH:mm",ticket.checkIn))
                addAttribute("merk_kendaraan", "${ticket.brandType} ${ticket.brandName}")
                addAttribute("jenis_kendaraan", ticket.parkingType)
                addAttribute("plat_kendaraan", ticket.reg_code.toString())
                addAttribute("payment_category", "MotoPay")
                addAttribute("total_payment", ticket.total)

                // The 2W and 4W flags are not exclusive. A type string containing both "Motor" and
                // "Mobil" sets both to true, and a null type sets both to false.
                if (LibextSDK.getInstance().userProfile?.userVehicleType != null){
                    if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Motor")){
                        addAttribute("vehicle_type_2W", true)
                    }
                    else {
                        addAttribute("vehicle_type_2W", false)
                    }
                    if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Mobil")){
                        addAttribute("vehicle_type_4W", true)
                    }
                    else {
                        addAttribute("vehicle_type_4W", false)
                    }
                }
                else{
                    addAttribute("vehicle_type_2W", false)
                    addAttribute("vehicle_type_4W", false)
                }


            }
            MoEHelper.getInstance(this).trackEvent("payment_completed", paymentComplete)
        }



        // The profile for the AppsFlyer events is read from the default Realm rather than from
        // LibextSDK, so the two event families can carry different user data.
        val realmAppsFlyer = Realm.getDefaultInstance()
        val userProfile = UserProfileRepository(realmAppsFlyer).userProfile
        val afRefDataPurchase = HashMap<String, Any?>().apply {
            put("user_id", userProfile.id)
            put("phone_number", userProfile.phone)
            put("email", userProfile.username)
            put("name_customer", userProfile.fullName)

            put("invoice_id", ticket.id.toString())
            put("lokasi_parkir", ticket.parkingName.toString())
            put("tanggal_parkir", TimeHelperKt.getDateFormated("dd MM yyyy",ticket.checkIn))
            put("jam_parkir", TimeHelperKt.getDateFormated("HH:mm",ticket.checkIn))
            put("merk_kendaraan", "${ticket.brandType} ${ticket.brandName}")
            put("jenis_kendaraan", ticket.parkingType.toString())
            put("plat_kendaraan", ticket.reg_code.toString())

            put("total_payment",ticket.total)
        }
        AppsFlyerLib.getInstance().trackEvent(this, "Motopay_Purchase", afRefDataPurchase)

        val afRefPurchase = HashMap<String, Any?>().apply {
            // REVENUE and CURRENCY are AppsFlyer's standard purchase keys. The amount is the raw
            // ticket total in rupiah.
            put(AFInAppEventParameterName.REVENUE, ticket.total)
            put(AFInAppEventParameterName.CURRENCY, "IDR")
            // This opens a second default Realm instance to read the same user id.
            put("af_customer_user_id", UserProfileRepository(Realm.getDefaultInstance()!!).userProfile.id)
            put("af_order_id", ticket.id.toString())
            put("phone_number", LibextSDK.getInstance().userProfile!!.phone)
            put("email", LibextSDK.getInstance().userProfile!!.username)
        }
        AppsFlyerLib.getInstance().trackEvent(applicationContext, AFInAppEventType.PURCHASE, afRefPurchase)

    }



}
