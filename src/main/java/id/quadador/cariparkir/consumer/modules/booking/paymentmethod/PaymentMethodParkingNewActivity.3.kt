package id.quadador.cariparkir.consumer.modules.booking.paymentmethod

import android.view.View
import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.ui.dialog.DialogPaymentConfirmation
import com.ixvevio.libext.ui.membership.MembershipAvailable4WViewKG
import com.ixvevio.libext.ui.membership.MembershipAvailableViewKG
import com.ixvevio.libext.ui.payment.PromoBottonViewKG
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.ConfirmationDialogNew
import id.quadador.cariparkir.consumer.domain.model.MerchantPayment
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentCCAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentEwalletAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway.MerchantPaymentVAAdapter
import id.quadador.cariparkir.consumer.modules.booking.BookingContract
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.promo.PaymentMethodPromoContract
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.TimeHelper
import id.quadador.cariparkir.consumer.utils.TimeHelperKt
import io.realm.Realm

class PaymentMethodParkingNewActivity : BaseActivity(), BookingContract.View,
    PaymentMethodParkingContract.View, MerchantPaymentCCAdapter.OnItemCheckListener,
    MerchantPaymentVAAdapter.OnItemCheckListener, ConfirmationDialogNew.setConfirmation,
    PromoBottonViewKG.PayementViewKGListener, PaymentMethodPromoContract.View,
    MembershipAvailableViewKG.MembershipAvailableViewKGListener, MerchantPaymentEwalletAdapter.OnItemCheckListener,
    MembershipAvailable4WViewKG.MembershipAvailable4WViewKGListener {

    private var realm: Realm? = null
    private var ticket = Ticket()
    private var passTicket = Ticket()

    /**
     * Holds one of cash, va, ewallet or cc and picks the branch in onBookingSuccess. Any other
     * value falls through to the default invoice path.
     */
    private var methodPayment = "cash" //keterangan = cash,va,ewallet,cc
    private var selectedItem: MerchantPayment? = null
    private var locationId = ""
    private var codeTicket = ""

    companion object

    /**
     * Dismisses the dialog first, so it closes whether or not the device is online. Offline,
     * nothing is invoiced and only the connection-lost notice shows.
     */
    private fun onDialogMembership4WConfirmation(dialog: DialogPaymentConfirmation, activity: PaymentMethodParkingNewActivity,view: View) {
        dialog.dismiss()

        if(activity.isInternetConnected()) {
            // The invoice is tagged MEMBERSHIP_4W and uses codeTicket with ticket.price. The
            // analytics event below is sent only when a LibextSDK profile exists.
            activity.sendInvoiceDefault(codeTicket, ticket.price.toString(), "MEMBERSHIP_4W")
            if (LibextSDK.getInstance().userProfile != null) {
                val properties = Properties()
                properties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                properties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                properties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                properties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                properties.addAttribute("booking_id", ticket.code)
                properties.addAttribute("scan_status", true)
                properties.addAttribute("total_payment", ticket.total)
                properties.addAttribute("plat_kendaraan", ticket.regCode)
                properties.addAttribute("jenis_kendaraan", ticket.vehicleType)
                properties.addAttribute(
                        "jam_parkir",
                        TimeHelper.getDateFormated(
                                "HH:mm",
                                ticket.checkIn
                        )
                )
                properties.addAttribute(
                        "tanggal_parkir",
                        TimeHelper.getDateFormated(
                                "dd MM yyyy",
                                ticket.checkIn
                        )
                )
                properties.addAttribute("lokasi_parkir", ticket.parkingName)
                properties.addAttribute("location_id", ticket.code)
                properties.addAttribute("merk_kendaraan", ticket.brandType.toString())
                properties.addAttribute("model_kendaraan", ticket.brandName.toString())
                properties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                properties.addAttribute("payment_method", "membership")

                // The 2W and 4W flags are set independently from substrings of userVehicleType.
                // For example, a value holding both Motor and Mobil sets both to true. With no
                // vehicle type, both are false, so the two keys are always present in the event.
                if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                    if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains(
                                    "Motor"
                            )
                    ) {
                        properties.addAttribute("vehicle_type_2W", true)
                    } else
                        properties.addAttribute("vehicle_type_2W", false)

                    if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains(
                                    "Mobil"
                            )
                    ) {
                        properties.addAttribute("vehicle_type_4W", true)
                    } else
                        properties.addAttribute("vehicle_type_4W", false)
                } else {
                    properties.addAttribute("vehicle_type_2W", false)
                    properties.addAttribute("vehicle_type_4W", false)
                }
                MoEHelper.getInstance(activity)
                        .trackEvent("Motopass_transaksi", properties)
            }
        }else{
            activity.showConnLost()
        }

    }

    private fun onDialogMembership4WClose(dialog: DialogPaymentConfirmation, view: View) {
        dialog.dismiss()
    }

    private fun onDialogMembership4WCancel(dialog: DialogPaymentConfirmation, view: View) {
        dialog.dismiss()
    }


    /**
     * Unlike the 4W handler, this checks connectivity before dismissing, and then dismisses in
     * each branch. The dialog still always ends up closed.
     */
    private fun onDialogMembershipConfirmation(
        activity: PaymentMethodParkingNewActivity,
        dialog: DialogPaymentConfirmation,
        view: View
    ) {
        if (activity.isInternetConnected()) {
            dialog.dismiss()
            // Same flow as the 4W confirmation but tagged MEMBERSHIP. The plate comes from
            // ticket.reg_code here, not ticket.regCode.
            activity.sendInvoiceDefault(codeTicket, ticket.price.toString(), "MEMBERSHIP")
            if (LibextSDK.getInstance().userProfile != null) {
                val properties = Properties()
                properties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                properties.addAttribute(
                    "fullname",
                    LibextSDK.getInstance().userProfile!!.fullName
                )
                properties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                properties.addAttribute(
                    "username",
                    LibextSDK.getInstance().userProfile!!.username
                )
                properties.addAttribute("booking_id", ticket.code)
                properties.addAttribute("scan_status", true)
                properties.addAttribute("total_payment", ticket.total)
                properties.addAttribute("plat_kendaraan", ticket.reg_code)
                properties.addAttribute("jenis_kendaraan", ticket.vehicleType)
                properties.addAttribute(
                    "jam_parkir",
                    TimeHelper.getDateFormated("HH:mm", ticket.checkIn)
                )
                properties.addAttribute(
                    "tanggal_parkir",
                    TimeHelper.getDateFormated("dd MM yyyy", ticket.checkIn)
                )
                properties.addAttribute("lokasi_parkir", ticket.parkingName)
                properties.addAttribute("location_id", ticket.code)
                properties.addAttribute("merk_kendaraan", ticket.brandType.toString())
                properties.addAttribute("model_kendaraan", ticket.brandName.toString())
                properties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                properties.addAttribute("payment_method", "membership")

                if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                    if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Motor"))
                        properties.addAttribute("vehicle_type_2W", true)
                    else
                        properties.addAttribute("vehicle_type_2W", false)
                    if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Mobil"))
                        properties.addAttribute("vehicle_type_4W", true)
                    else
                        properties.addAttribute("vehicle_type_4W", false)
                } else {
                    properties.addAttribute("vehicle_type_2W", false)
                    properties.addAttribute("vehicle_type_4W", false)
                }

                // Uses the same event name as the 4W path, so the two membership flows are told
                // apart only by their invoice tag, not by this event.
                MoEHelper.getInstance(activity).trackEvent("Motopass_transaksi", properties)
            }
        } else {
            dialog.dismiss()
            activity.showConnLost()
        }
    }

    private fun onDialogMembershipCancel(dialog: DialogPaymentConfirmation, view: View) {
        dialog.dismiss()
    }

    private fun onDialogMembershipClose(dialog: DialogPaymentConfirmation, view: View) {
        dialog.dismiss()
    }


    override fun onBookingSuccess(result: Ticket, transactionCode: String) {
        // Both fields point at the same booking result, so later reads of ticket, such as in
        // sentPaymentEvent, see this booking's data.
        passTicket = result
        ticket = result
        //appsFlyer Start PM
        realm = Realm.getDefaultInstance()
        val userProfile = UserProfileRepository(realm!!).userProfile
        val eventValues = HashMap<String, Any?>()
        eventValues["user_id"] = userProfile.id
        // locationId is sent as stored in the activity, and stays an empty string if nothing
        // assigned it.
        eventValues["location_id"] = locationId
        AppsFlyerLib.getInstance()
            .trackEvent(this@PaymentMethodParkingNewActivity, "booking", eventValues)
        // The va, cc and ewallet branches require selectedItem to be set before booking succeeds,
        // because its bankCode is read with !! and a null selection throws here.
        when (methodPayment) {
            "cash" -> {
                sentPaymentEvent(this@PaymentMethodParkingNewActivity, "cash")
                // Cash and ewallet bill result.valetPrice, while va and cc bill result.price. The
                // amount is passed on as its string form.
                sendInvoiceCash(
                    transactionCode,
                    result.valetPrice.toString(),
                    "CP"
                )
            }
            "va" -> changeToInvoice(
                transactionCode,
                result.price.toString(),
                selectedItem!!.bankCode,
                "CP"
            )
            "cc" -> getUrlCC(
                transactionCode,
                result.price.toString(),
                selectedItem!!.bankCode,
                "CP"
            )
            "ewallet" -> _getUrlEwallet(
                transactionCode,
                result.valetPrice.toString(),
                selectedItem!!.bankCode,
                "CP"
            )
            else -> {
                sentPaymentEvent(this@PaymentMethodParkingNewActivity, "cash")
                sendInvoiceDefault(
                    transactionCode,
                    result.valetPrice.toString(),
                    "CP"
                )
            }
        }
        //end PM
    }

    /**
     * Sends up to three analytics events. The MoEngage one needs a LibextSDK profile, while the
     * two AppsFlyer ones read the profile stored in Realm.
     */
    private fun sentPaymentEvent(activity: PaymentMethodParkingNewActivity, payment: String) {

        if (LibextSDK.getInstance().userProfile != null) {
            val properties = Properties()
            properties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
            properties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
            properties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
            properties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
            properties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
            properties.addAttribute(
                "userVehicle",
                LibextSDK.getInstance().userProfile!!.userVehicleString
            )
            properties.addAttribute("invoice_id", ticket.id)
            properties.addAttribute("lokasi_parkir", ticket.parkingName)
            properties.addAttribute(
                "tanggal_parkir",
                TimeHelper.getDateFormated("dd MM yyyy", ticket.checkIn)
            )
            properties.addAttribute("jam_parkir", TimeHelper.getDateFormated("HH:mm", ticket.checkIn))
            // Joins brand type and brand name with one space, for example "Honda Beat". A null
            // part is written out as the text null.
            properties.addAttribute("merk_kendaraan", "${ticket.brandType} ${ticket.brandName}")
            // jenis_kendaraan comes from ticket.parkingType here, while the membership events use
            // ticket.vehicleType.
            properties.addAttribute("jenis_kendaraan", ticket.parkingType)
            properties.addAttribute("plat_kendaraan", ticket.regCode.toString())
            properties.addAttribute("payment_category", "MotoPay")
            properties.addAttribute("total_payment", ticket.total)
            // Same flag rule as the membership events: substring checks for Motor and Mobil, and
            // both false when the type is absent.
            if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Motor"))
                    properties.addAttribute("vehicle_type_2W", true)
                else
                    properties.addAttribute("vehicle_type_2W", false)
                if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Mobil"))
                    properties.addAttribute("vehicle_type_4W", true)
                else
                    properties.addAttribute("vehicle_type_4W", false)
            } else {
                properties.addAttribute("vehicle_type_2W", false)
                properties.addAttribute("vehicle_type_4W", false)
            }
            MoEHelper.getInstance(activity).trackEvent("payment_completed", properties)
        }
        //appsFlyer start PM
        val eventValues = HashMap<String, Any?>()
        val db = Realm.getDefaultInstance()
        val userProfile = UserProfileRepository(db).userProfile
        eventValues["user_id"] = userProfile.id
        eventValues["phone_number"] = userProfile.phone
        eventValues["email"] = userProfile.username
        eventValues["name_customer"] = userProfile.fullName
        // Ids and names are converted with toString, so a null value is sent as the text null
        // rather than being left out.
        eventValues["invoice_id"] = ticket.id.toString()
        eventValues["lokasi_parkir"] = ticket.parkingName.toString()
        eventValues["tanggal_parkir"] = TimeHelperKt.getDateFormated("dd MM yyyy", ticket.checkIn)
        eventValues["jam_parkir"] = TimeHelperKt.getDateFormated("HH:mm", ticket.checkIn)
        eventValues["merk_kendaraan"] = "${ticket.brandType} ${ticket.brandName}"
        eventValues["jenis_kendaraan"] = ticket.parkingType.toString()
        eventValues["plat_kendaraan"] = ticket.regCode.toString()
        eventValues["total_payment"] = ticket.total
        AppsFlyerLib.getInstance().trackEvent(this, "Motopay_Purchase", eventValues)

        // Builds the purchase event in AppsFlyer's reserved af_ keys. Revenue is ticket.total in
        // IDR, and the order id is the ticket id.
        val db2 = Realm.getDefaultInstance()
        val userProfile2 = UserProfileRepository(db2!!).userProfile
        val causalMap = HashMap<String, Any?>()
        causalMap["af_revenue"] = ticket.total
        causalMap["af_currency"] = "IDR"
        causalMap["af_customer_user_id"] = userProfile2.id
        causalMap["af_order_id"] = ticket.id.toString()
        // Phone and email come from the LibextSDK profile through !!, so this event needs that
        // profile to be set. The customer id comes from the Realm profile.
        causalMap["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
        causalMap["email"] = LibextSDK.getInstance().userProfile!!.username
        AppsFlyerLib.getInstance()
            .trackEvent(applicationContext, "af_purchase", causalMap)
        //end PM
    }

}
