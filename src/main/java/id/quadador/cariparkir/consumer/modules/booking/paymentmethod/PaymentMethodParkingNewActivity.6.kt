package id.quadador.cariparkir.consumer.modules.booking.paymentmethod

import android.content.Intent
import android.view.View

import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.model.response.validate.ValidatePromo
import com.ixvevio.libext.ui.dialog.DialogSuccessPaymentMotoPay
import com.ixvevio.libext.ui.membership.MembershipAvailable4WViewKG
import com.ixvevio.libext.ui.membership.MembershipAvailableViewKG
import com.ixvevio.libext.ui.payment.PromoBottonViewKG
import com.ixvevio.libext.utils.convertToRp
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.ConfirmationDialogNew
import id.quadador.cariparkir.consumer.domain.model.Invoice
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentCCAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentEwalletAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentVAAdapter
import id.quadador.cariparkir.consumer.modules.booking.BookingContract
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.promo.PaymentMethodPromoContract
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewMotoPay
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.TimeHelper
import id.quadador.cariparkir.consumer.utils.TimeHelperKt

import io.realm.Realm

class PaymentMethodParkingNewActivity : BaseActivity(), BookingContract.View,
    PaymentMethodParkingContract.View,
    MerchantPaymentCCAdapter.OnItemCheckListener, MerchantPaymentVAAdapter.OnItemCheckListener,
    ConfirmationDialogNew.setConfirmation,
    PromoBottonViewKG.PayementViewKGListener,
    PaymentMethodPromoContract.View,
    MembershipAvailableViewKG.MembershipAvailableViewKGListener,
    MerchantPaymentEwalletAdapter.OnItemCheckListener,
    MembershipAvailable4WViewKG.MembershipAvailable4WViewKGListener {

    companion object

    private var promo: Promo? = null
    private var totalAllPrice = 0
    private var validatePromo: ValidatePromo? = null
    private var ticket = Ticket()

    /**
     * Called once the cash invoice succeeds. It copies the invoice onto the ticket, sends
     * analytics events, stores summary values in preferences, and then either goes home (MotoPass)
     * or shows the success dialog. The ticket fields are set first because every later step reads
     * them.
     */
    override fun onSuccesSendInvoiceCash(result: Invoice, paymentMethod: String) {
        ticket.orderId = result.orderID
        ticket.paymentMethod = result.type
        ticket.total = result.amount
        // A membership payment is recorded as fully covered: the ticket total drops to zero and
        // the whole price becomes the promo value. For a price of 5000.0, total becomes 0 and
        // promo_value becomes 5000. The check ignores case, so "Membership" matches too.
        if (result.type.contains("membership", true)) {
            ticket.total = 0
            ticket.promo_value = ticket.price.toInt()
        }
        // This event is only sent when the SDK holds a user profile. Within this block, the
        // non-null assertions rely on that check.
        if (LibextSDK.getInstance().userProfile != null) {
            val eventAttributes = Properties()
            eventAttributes.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
            eventAttributes.addAttribute(
                "fullname",
                LibextSDK.getInstance().userProfile!!.fullName
            )
            eventAttributes.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
            eventAttributes.addAttribute(
                "username",
                LibextSDK.getInstance().userProfile!!.username
            )
            eventAttributes.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
            eventAttributes.addAttribute(
                "userVehicle",
                LibextSDK.getInstance().userProfile!!.userVehicleString
            )
            // The invoice_id attribute is the ticket id, not the invoice's order id.
            eventAttributes.addAttribute("invoice_id", ticket.id)
            eventAttributes.addAttribute("lokasi_parkir", ticket.parkingName)
            eventAttributes.addAttribute(
                "tanggal_parkir",
                TimeHelper.getDateFormated("dd MM yyyy", ticket.checkIn)
            )
            eventAttributes.addAttribute(
                "jam_parkir",
                TimeHelper.getDateFormated("HH:mm", ticket.checkIn)
            )
            eventAttributes.addAttribute(
                "merk_kendaraan",
                ticket.brandType + " " + ticket.brandName
            )
            eventAttributes.addAttribute("jenis_kendaraan", ticket.parkingType)
            eventAttributes.addAttribute("plat_kendaraan", ticket.reg_code.toString())
            eventAttributes.addAttribute("total_payment", ticket.total)
            eventAttributes.addAttribute("payment_category", "MotoPay")
            eventAttributes.addAttribute("payment_method", paymentMethod)
            // Each flag is true when the profile's vehicle type string contains that word, so one
            // profile can have both flags set. With no vehicle type, both flags are sent as false,
            // so the attributes are always present.
            if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                    eventAttributes.addAttribute("vehicle_type_2W", true)
                } else {
                    eventAttributes.addAttribute("vehicle_type_2W", false)
                }
                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                    eventAttributes.addAttribute("vehicle_type_4W", true)
                } else {
                    eventAttributes.addAttribute("vehicle_type_4W", false)
                }
            } else {
                eventAttributes.addAttribute("vehicle_type_2W", false)
                eventAttributes.addAttribute("vehicle_type_4W", false)
            }
            MoEHelper.getInstance(this).trackEvent("payment_completed", eventAttributes)
        }
        // This event reads the profile from the local Realm store, not from the SDK. Its values
        // can differ from the ones in the event above.
        val mocaStatus: HashMap<String, Any> = hashMapOf()
        val realm = Realm.getDefaultInstance()
        val userProfile = UserProfileRepository(realm).userProfile
        mocaStatus["user_id"] = userProfile.id
        mocaStatus["phone_number"] = userProfile.phone
        mocaStatus["email"] = userProfile.username
        mocaStatus["name_customer"] = userProfile.fullName
        mocaStatus["invoice_id"] = ticket.id.toString()
        mocaStatus["lokasi_parkir"] = ticket.parkingName.toString()
        mocaStatus["tanggal_parkir"] = TimeHelperKt.getDateFormated("dd MM yyyy", ticket.checkIn)
        mocaStatus["jam_parkir"] = TimeHelperKt.getDateFormated("HH:mm", ticket.checkIn)
        mocaStatus["merk_kendaraan"] = ticket.brandType + " " + ticket.brandName
        mocaStatus["jenis_kendaraan"] = ticket.parkingType.toString()
        mocaStatus["plat_kendaraan"] = ticket.reg_code.toString()
        mocaStatus["total_payment"] = ticket.total
        AppsFlyerLib.getInstance().trackEvent(this, "Motopay_Purchase", mocaStatus)

        val realmAF = Realm.getDefaultInstance()
        val userProfileAF = UserProfileRepository(realmAF).userProfile
        val eventValueAF = HashMap<String, Any>()
        // Revenue comes from the invoice amount, not from ticket.total. A membership payment
        // therefore still reports the invoiced amount here, even though the ticket total was set
        // to zero above.
        eventValueAF["af_revenue"] = result.amount
        eventValueAF["af_currency"] = "IDR"
        eventValueAF["af_customer_user_id"] = userProfileAF.id
        eventValueAF["af_order_id"] = result.orderID
        eventValueAF["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
        eventValueAF["email"] = LibextSDK.getInstance().userProfile!!.username
        AppsFlyerLib.getInstance().trackEvent(applicationContext, "af_purchase", eventValueAF)

        // Each value is written in its own edit and apply. All of them are applied asynchronously,
        // and each one is skipped if the preferences are null.
        PreferenceHelper.defaultPrefs(this)
            ?.edit()
            ?.putString(KeyPrefs.PACKET_NAME, ticket.parkingName)
            ?.apply()
        // The check-in time is cleared so that a stored value from a pending check-in is not
        // reused after payment.
        PreferenceHelper.defaultPrefs(this)
            ?.edit()
            ?.remove(KeyPrefs.CHECKINTIME)
            ?.apply()
        PreferenceHelper.defaultPrefs(this)
            ?.edit()
            ?.putString(KeyPrefs.PACKET_NAME_TYPE, "MotoPay")
            ?.apply()

        if (promo != null) {
            PreferenceHelper.defaultPrefs(this)?.edit()
                ?.putLong(KeyPrefs.PACKET_PRICE, validatePromo?.results!!.totalAmount.toLong())
                ?.apply()
        } else {
            PreferenceHelper.defaultPrefs(this)?.edit()
                ?.putLong(KeyPrefs.PACKET_PRICE, totalAllPrice.toLong())
                ?.apply()
        }
        PreferenceHelper.defaultPrefs(this)?.edit()
            ?.putLong(KeyPrefs.PACKET_PRICE, totalAllPrice.toLong())
            ?.apply()
        PreferenceHelper.defaultPrefs(this)?.edit()
            ?.putString(KeyPrefs.PACKET_TYPE, ticket.brandType + " " + ticket.brandName)
            ?.apply()
        PreferenceHelper.defaultPrefs(this)?.edit()
            ?.putString(KeyPrefs.PLAT_NUMBER, ticket.reg_code.toString())
            ?.apply()
        PreferenceHelper.defaultPrefs(this)?.edit()
            ?.putString(KeyPrefs.PAYMENT_TYPE, paymentMethod)
            ?.apply()

        // For MotoPass, no dialog is shown. The loading indicator is dismissed, the SDK flags are
        // set, and the home screen opens with the payment status extras. The transaction code is
        // passed both as transaction_id and as tx_code. This activity then finishes.
        if (paymentMethod.equals("MotoPass", true)) {
            dismissLoading()
            LibextSDK.getInstance().successParking = true
            LibextSDK.getInstance().productName = "MotoPay"
            startActivity(Intent(this, NewHomeActivity::class.java).apply {
                putExtra("type", "payment_status")
                putExtra("amount", result.amount)
                putExtra("transaction_id", result.transactionCode)
                putExtra("payment", true)
                putExtra("backtoticket", true)
                putExtra("tx_code", result.transactionCode)
            })
            finish()
        } else {
            // For other methods, the dialog shows the ticket total formatted as rupiah, and the
            // label is always "Cash". The total is zero for membership payments.
            val pay = DialogSuccessPaymentMotoPay(
                this,
                ticket.parkingName.toString(),
                ticket.brandName + " " + ticket.brandType,
                ticket.reg_code.toString(),
                convertToRp(ticket.total.toLong()),
                "Cash"
            )
            val actionNext = pay.findViewById<View>(R.id.actionNext)
            val imgClose = pay.findViewById<View>(R.id.imgClose)
            // Next opens the ticket view for a paid motorcycle check-in, then closes both this
            // screen and the dialog.
            actionNext.setOnClickListener {
                startActivity(Intent(pay.context, TicketViewMotoPay::class.java).apply {
                    putExtra("vehicle_type", "M")
                    putExtra("tx_code", ticket.code)
                    putExtra("ischeckin", true)
                    putExtra("notPaid", false)
                })
                finish()
                pay.dismiss()
            }

            // Closing the dialog also finishes this activity, so the user cannot come back to a
            // payment that has already been made.
            imgClose.setOnClickListener {
                finish()
                pay.dismiss()
            }

            pay.show()
        }
    }
}
