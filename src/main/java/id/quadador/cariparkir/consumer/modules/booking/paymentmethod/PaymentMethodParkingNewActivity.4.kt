package id.quadador.cariparkir.consumer.modules.booking.paymentmethod

import androidx.preference.PreferenceManager
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.activity.payment.ovo.PaymentOVOActivity
import com.ixvevio.libext.model.request.InvoiceRequestLibext
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.model.response.validate.ValidatePromo
import com.ixvevio.libext.ui.membership.MembershipAvailable4WViewKG
import com.ixvevio.libext.ui.membership.MembershipAvailableViewKG
import com.ixvevio.libext.ui.payment.PromoBottonViewKG
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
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
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.ui.paymentmethod.PaymentDescription
import id.quadador.cariparkir.consumer.utils.Helpers
import id.quadador.cariparkir.consumer.utils.TimeHelper
import io.realm.Realm

class PaymentMethodParkingNewActivity: BaseActivity(),
    BookingContract.View,
    PaymentMethodParkingContract.View,
    MerchantPaymentCCAdapter.OnItemCheckListener,
    MerchantPaymentVAAdapter.OnItemCheckListener,
    ConfirmationDialogNew.setConfirmation,
    PromoBottonViewKG.PayementViewKGListener,
    PaymentMethodPromoContract.View ,
    MembershipAvailableViewKG.MembershipAvailableViewKGListener ,
    MerchantPaymentEwalletAdapter.OnItemCheckListener ,
    MembershipAvailable4WViewKG.MembershipAvailable4WViewKGListener
{

    private val paymentPresenter: PaymentMethodParkingContract.Presenter =
        PaymentMethodParkingPresenter(this, ApiHelper.getInstance(this))

    private var codeTicket: String = ""
    private var ticket: Ticket = Ticket()
    private var promo : Promo? = null
    private var validatePromo: ValidatePromo? = null
    private var methodPayment : String = "cash"
    private var totalAllPrice : Int = 0
    private var selectedItem: MerchantPayment? = null

    companion object


    // Starts the chosen payment method once the user confirms, then stores the booking details in preferences.
    override fun sendConfirmation(text: String) {
        if(isInternetConnected()) {
            // Only the "OkPay" answer from the confirmation dialog proceeds; any other text does
            // nothing.
            if (text == "OkPay") {

                // The Realm instance opened here is not closed in this method.
                val realm = Realm.getDefaultInstance()
                val userProfileRepo = UserProfileRepository(realm!!)

                val userprofile = userProfileRepo.getUserProfile()

                when (methodPayment) {
                    "cash" -> {
                        intent.putExtra("changePay", true)

                        // Cash changes the pending invoice to cash; "changePay" is put on this
                        // activity's own intent so later readers of that intent can see a payment
                        // change was requested.
                        sendInvoiceCash(codeTicket, findViewById<PaymentDescription>(R.id.payment_desc).getRawTotalPayment().toString(), "CP")

                        // The payment_started event is sent only when the library holds a user
                        // profile; without one, payment still proceeds but nothing is tracked.
                        if (LibextSDK.getInstance().getUserProfile() != null) {
                            val moEngageProperties = Properties()
                            moEngageProperties.addAttribute("id", LibextSDK.getInstance().getUserProfile()!!.id)
                            moEngageProperties.addAttribute("fullname", LibextSDK.getInstance().getUserProfile()!!.fullName)
                            moEngageProperties.addAttribute("phone", LibextSDK.getInstance().getUserProfile()!!.phone)
                            moEngageProperties.addAttribute("username", LibextSDK.getInstance().getUserProfile()!!.username)
                            // The email attribute is filled from the username field.
                            moEngageProperties.addAttribute("email",LibextSDK.getInstance().getUserProfile()!!.username)
                            moEngageProperties.addAttribute("booking_id",ticket.code)
                            moEngageProperties.addAttribute("scan_status", true)
                            moEngageProperties.addAttribute("total_payment", ticket.total)
                            moEngageProperties.addAttribute("plat_kendaraan", ticket.regCode)
                            moEngageProperties.addAttribute("jenis_kendaraan", ticket.vehicleType)
                            moEngageProperties.addAttribute("jam_parkir", TimeHelper.getDateFormated("HH:mm",this.ticket.checkIn))
                            moEngageProperties.addAttribute("tanggal_parkir",TimeHelper.getDateFormated("dd MM yyyy",this.ticket.checkIn))
                            moEngageProperties.addAttribute("lokasi_parkir",ticket.parkingName)
                            // location_id is given the ticket code, the same value as booking_id.
                            moEngageProperties.addAttribute("location_id",ticket.code)
                            moEngageProperties.addAttribute("merk_kendaraan", ticket.brandType.toString())
                            moEngageProperties.addAttribute("model_kendaraan", ticket.brandName.toString())
                            moEngageProperties.addAttribute("payment_method", "cash")

                            // The 2W and 4W flags are checked independently with case-sensitive
                            // contains, so a type string holding both "Motor" and "Mobil" marks
                            // both true, and a missing type marks both false.
                            if (LibextSDK.getInstance().userProfile?.getUserVehicleType() != null) {
                                if (LibextSDK.getInstance().userProfile?.getUserVehicleType()?.contains("Motor",false)!!) {
                                    moEngageProperties.addAttribute("vehicle_type_2W", true)
                                } else {
                                    moEngageProperties.addAttribute("vehicle_type_2W", false)
                                }

                                if (LibextSDK.getInstance().userProfile?.getUserVehicleType()?.contains("Mobil",false)!!) {
                                    moEngageProperties.addAttribute("vehicle_type_4W", true)
                                } else {
                                    moEngageProperties.addAttribute("vehicle_type_4W", false)
                                }

                            } else {
                                moEngageProperties.addAttribute("vehicle_type_2W", false)
                                moEngageProperties.addAttribute("vehicle_type_4W", false)
                            }


                            MoEHelper.getInstance(this).trackEvent("payment_started", moEngageProperties)
                        }


                    }
                    "va" -> {
                        // VA and CC depend on selectedItem being chosen in the adapter callbacks
                        // before confirmation; a null selection throws on the assertion.
                        changeToInvoice(codeTicket,totalAllPrice.toString(),selectedItem!!.bankCode,"CP")
                    }
                    "cc" -> {
                        getUrlCC(codeTicket,totalAllPrice.toString(),selectedItem!!.bankCode,"CP")
                    }
                    "ewallet" -> {

                        // The first four wallet checks use contains on the bank name, so any name
                        // holding "ovo", "gopay" and so on matches, while LINKAJA and DANA need an
                        // exact, case-insensitive name. The first matching branch wins, so order
                        // matters when names overlap.
                        if (selectedItem?.bankName!!.contains("astrapay",true) && !Helpers.isPackageInstalled("com.ada.astrapay", this)) {
                            DialogPaymentNotAvailable().show(supportFragmentManager,"astrapay")
                        } else if (selectedItem?.bankName!!.contains("gopay",true) && !Helpers.isPackageInstalled("com.gojek.app", this)) {
                            DialogPaymentNotAvailable().show(supportFragmentManager,"gopay")
                        } else if (selectedItem?.bankName!!.contains("ovo",true) && !Helpers.isPackageInstalled("ovo.id", this)) {
                            DialogPaymentNotAvailable().show(supportFragmentManager,"ovo")
                        } else if (selectedItem?.bankName!!.contains("SHOPEEPAY",true) && !Helpers.isPackageInstalled("com.shopee.id", this)) {
                            DialogPaymentNotAvailable().show(supportFragmentManager,"shopee")
                        } else if (selectedItem?.bankName.equals("LINKAJA",true) && !Helpers.isPackageInstalled("com.telkom.mwallet", this)) {
                            DialogPaymentNotAvailable().show(supportFragmentManager,"linkaja")
                        } else if (selectedItem?.bankName.equals("dana",true) && !Helpers.isPackageInstalled("id.dana", this)) {
                            DialogPaymentNotAvailable().show(supportFragmentManager,"dana")
                        }else{

                           // ASTRAPAY only reaches here when its app is installed; it goes through
                           // the presenter's register URL instead of the shared e-wallet invoice
                           // call, and no payment_started event is sent for it.
                           if(selectedItem?.bankName.equals("ASTRAPAY",true)){
                                paymentPresenter.getRegisterUrlAstraPay()
                            }
                            else if (!selectedItem?.bankName.equals("ovo",true)) {

                               // MoEngage payment start event
                               if (LibextSDK.getInstance().getUserProfile() != null) {
                                   // This local shadows the property so the later non-null
                                   // assertions read one snapshot of the selection.
                                   val selectedItem = selectedItem
                                   val moEngageProperties = Properties()
                                   moEngageProperties.addAttribute("id", LibextSDK.getInstance().getUserProfile()!!.id)
                                   moEngageProperties.addAttribute("fullname", LibextSDK.getInstance().getUserProfile()!!.fullName)
                                   moEngageProperties.addAttribute("phone", LibextSDK.getInstance().getUserProfile()!!.phone)
                                   moEngageProperties.addAttribute("username", LibextSDK.getInstance().getUserProfile()!!.username)
                                   moEngageProperties.addAttribute("email",LibextSDK.getInstance().getUserProfile()!!.username)
                                   moEngageProperties.addAttribute("booking_id",ticket.code)
                                   moEngageProperties.addAttribute("scan_status", true)
                                   moEngageProperties.addAttribute("total_payment", ticket.total)
                                   moEngageProperties.addAttribute("plat_kendaraan", ticket.regCode)
                                   moEngageProperties.addAttribute("jenis_kendaraan", ticket.vehicleType)
                                   moEngageProperties.addAttribute("jam_parkir", TimeHelper.getDateFormated("HH:mm",this.ticket.checkIn))
                                   moEngageProperties.addAttribute("tanggal_parkir",TimeHelper.getDateFormated("dd MM yyyy",this.ticket.checkIn))
                                   moEngageProperties.addAttribute("lokasi_parkir",ticket.parkingName)
                                   moEngageProperties.addAttribute("location_id",ticket.code)
                                   moEngageProperties.addAttribute("merk_kendaraan", ticket.brandType.toString())
                                   moEngageProperties.addAttribute("model_kendaraan", ticket.brandName.toString())
                                   // A second "email" attribute is added here, taken from the
                                   // Realm profile; it is added after the earlier one, so the
                                   // tracked value depends on how Properties handles repeated
                                   // keys.
                                   moEngageProperties.addAttribute("email", userprofile.username)
                                   moEngageProperties.addAttribute("payment_method", selectedItem!!.bankName)

                                   if (LibextSDK.getInstance().userProfile?.getUserVehicleType() != null) {
                                       if (LibextSDK.getInstance().userProfile?.getUserVehicleType()?.contains("Motor",false)!!) {
                                           moEngageProperties.addAttribute("vehicle_type_2W", true)
                                       } else {
                                           moEngageProperties.addAttribute("vehicle_type_2W", false)
                                       }

                                       if (LibextSDK.getInstance().userProfile?.getUserVehicleType()?.contains("Mobil",false)!!) {
                                           moEngageProperties.addAttribute("vehicle_type_4W", true)
                                       } else {
                                           moEngageProperties.addAttribute("vehicle_type_4W", false)
                                       }



                                   } else {
                                       moEngageProperties.addAttribute("vehicle_type_2W", false)
                                       moEngageProperties.addAttribute("vehicle_type_4W", false)
                                   }

                                   MoEHelper.getInstance(this).trackEvent("payment_started", moEngageProperties)
                               }
                               // The e-wallet amount is taken from the payment description view,
                               // not totalAllPrice as in the VA and CC branches, so the two
                               // figures must stay consistent for the invoice to match what the
                               // user saw.
                               _getUrlEwallet(codeTicket,findViewById<PaymentDescription>(R.id.payment_desc).getRawTotalPayment().toString(),selectedItem!!.bankCode,"CP")
                           }
                           else {
                               // OVO is paid through the library's own payment screen
                               LibextSDK.getInstance().successMotoPay = true
                               LibextSDK.getInstance().productName = "MotoPay"
                               val invoiceRequest = InvoiceRequestLibext()
                               // getRawTotalPayment is converted to Int here and to String
                               // elsewhere; fractional parts are dropped by the conversion.
                               invoiceRequest.amount = findViewById<PaymentDescription>(R.id.payment_desc).getRawTotalPayment().toInt()
                               invoiceRequest.transactionCode = codeTicket
                               invoiceRequest.source = "CP"
                               invoiceRequest.bankCode = selectedItem!!.bankCode
                               invoiceRequest.bankName = selectedItem!!.bankName
                               // With no promo this becomes the string "null", not an empty value,
                               // because toString is called on a nullable.
                               invoiceRequest.promo_code = promo?.promoCode.toString()
                               // The 2W membership id is always sent, whatever the ticket's
                               // vehicle type.
                               invoiceRequest.membershipId = getMembership2WId().toString()
                               PreferenceManager.getDefaultSharedPreferences(this).getString("TOKEN", "")
                               startActivity(PaymentOVOActivity.newIntent(this, invoiceRequest))
                           }
                        }

                    }
                }

                // These preference writes run for every method, including when an e-wallet check
                // only shows DialogPaymentNotAvailable, so the stored booking details do not mean
                // a payment actually started.
                val prefs = PreferenceHelper.defaultPrefs(this)
                prefs?.edit()?.putString(KeyPrefs.PACKET_NAME, ticket.parkingName)?.apply()
                prefs?.edit()?.remove(KeyPrefs.CHECKINTIME)?.apply()
                prefs?.edit()?.putString(KeyPrefs.PACKET_NAME_TYPE, "MotoPay")?.apply()
                if (promo != null)
                    // With a promo applied the stored price comes from validatePromo's totalAmount
                    // rather than totalAllPrice; this line assumes validatePromo was filled
                    // whenever promo is set, otherwise the non-null assertion throws.
                    prefs?.edit()?.putLong(KeyPrefs.PACKET_PRICE, validatePromo?.results!!.totalAmount.toLong())?.apply()
                else
                    prefs?.edit()?.putLong(KeyPrefs.PACKET_PRICE, totalAllPrice.toLong())?.apply()
                prefs?.edit()?.putString(KeyPrefs.PACKET_TYPE, "${ticket.brandType} ${ticket.brandName}")?.apply()
                prefs?.edit()?.putString(KeyPrefs.PLAT_NUMBER, ticket.reg_code.toString())?.apply()
                prefs?.edit()?.putString(KeyPrefs.PAYMENT_TYPE, methodPayment)?.apply()

            }
        }else{
            // With no connection nothing is started and no preferences are written.
            showConnLost()
        }

    }

}
