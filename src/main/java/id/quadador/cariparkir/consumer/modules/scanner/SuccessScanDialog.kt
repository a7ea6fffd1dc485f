/*
 * Shows a confirmation dialog after a successful scan, stamped with the current date and time. OK
 * opens PaymentMethodParkingNewActivity with the ticket, valet data, promo and membership as
 * extras. Close returns to NewHomeActivity with fragment 3. Both paths finish the hosting
 * activity.
 */
package id.quadador.cariparkir.consumer.modules.scanner

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.ixvevio.libext.model.response.membership.Membership
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.utils.IntentKey
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.PaymentMethodParkingNewActivity
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.TimeHelper
import io.realm.Realm
import java.io.Serializable
import java.util.Calendar

class SuccessScanDialog(mActivity: Activity, private val ticket: Ticket, private val  promo: Promo?, private val isPromo: Boolean, private val membership: Membership?):
    Dialog(mActivity), View.OnClickListener {
    /**
     * The activity is kept so the next screen can be started from it and the activity then
     * finished.
     */
    private var activity: Activity = mActivity
    private lateinit var okButton: Button
    private lateinit var closeButton: ImageView
    init {
        setContentView(R.layout.dialog_success_scan)
        okButton = findViewById(R.id.okButton)
        okButton.setOnClickListener(this)
        // This id comes from the library's R class, not the app's, so the layout must contain a
        // view with that id.
        closeButton = findViewById(com.ixvevio.libext.R.id.closeButton)
        closeButton.setOnClickListener(this)
        val date = Calendar.getInstance().timeInMillis
        // The timestamp is the moment the dialog is built, not a time taken from the ticket. The
        // "HH" pattern is a 24-hour clock.
        var dateService = TimeHelper.getDateFormated("d MMMM yyyy, HH:mm", date )
        findViewById<TextView>(R.id.tvTanggal).text = dateService
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * Clicks are told apart by comparing the view with the stored button references.
     */
    override fun onClick(v: View) {
        if(v == okButton){
            gotoPaymentMethod(ticket)
        }
        else if(v == closeButton){
            val intent = Intent(context, NewHomeActivity::class.java)
            intent.putExtra("fragment", 3)
            activity.startActivity(intent)
            activity.finish()
        }
    }

    private fun gotoPaymentMethod(ticket: Ticket){
        val intent = Intent(activity, PaymentMethodParkingNewActivity::class.java)
        // The stored "REGCODE" is matched against the vehicles in the Realm user profile. The last
        // match sets vehicleType, which stays empty if nothing matches.
        val regCode =  PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("REGCODE", "")!!
        var realm = Realm.getDefaultInstance()
        var reposotory = UserProfileRepository(realm)
        var consumerVehicleList = reposotory.getUserProfile().consumerVehicleList
        var vehicleType = ""
        consumerVehicleList!!.forEachIndexed { index, vehicle ->
            if(vehicle.regCode == regCode){
                vehicleType = vehicle.vehicleType ?:""
            }
        }
        // Valet applies only with a positive valet price and a vehicle type of "mobil" in any
        // letter case. For example, 5000 with "Mobil" gives true, and 0 gives false.
        var isValet = (ticket.valetPrice!! > 0 && vehicleType.equals("mobil", ignoreCase = true))
        intent.putExtra("fromticket", true)
        intent.putExtra("ticket", ticket as Serializable)
        intent.putExtra("valetprice", ticket.valetPrice!!)
        intent.putExtra("isvalet", isValet)
        intent.putExtra("code", ticket.code)
        // Promo and membership are sent as Serializable extras and may be null.
        intent.putExtra(IntentKey.DETAIL_PROMO_VOUCHER, promo as Serializable?)
        intent.putExtra(IntentKey.RESULT_DETAIL_MEMBERSHIP_AVAILABLE, membership as Serializable?)
        intent.putExtra(IntentKey.ISPROMO, isPromo)
        activity.startActivity(intent)
        activity.finish()

    }
}
