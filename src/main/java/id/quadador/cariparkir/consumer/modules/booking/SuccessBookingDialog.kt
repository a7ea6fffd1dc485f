/*
 * Shows the booking confirmation for a new ticket and routes the user onward. During construction
 * it looks up the current vehicle in the Realm user profile and fills the vehicle and time labels
 * from it and from shared preferences. It also hides the valet and discount rows. The OK button
 * opens TicketViewMotoPay or TicketViewMobiPay, depending on the ticket's vehicle type, and the
 * close icon returns to NewHomeActivity; both finish the host activity.
 */
package id.quadador.cariparkir.consumer.modules.booking

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.preference.PreferenceManager

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewMobiPay
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewMotoPay
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository

import io.realm.Realm

class SuccessBookingDialog(private var mActivity: Activity, val ticket: Ticket) : Dialog(mActivity), View.OnClickListener {
    private var okButton: Button
    private var closeButton: ImageView
    private lateinit var tvTanggal: TextView
    private lateinit var tvVehicleType: TextView
    private lateinit var tvVehicleNumber: TextView
    private lateinit var textConfirmation: TextView
    private lateinit var valetPlaceHolder: TextView
    private lateinit var textPromo: TextView

    init {

        val realm = Realm.getDefaultInstance()!!
        val vehicleList = UserProfileRepository(realm).getUserProfile().consumerVehicleList
        // The selected vehicle is identified by the REGCODE preference; when several profile
        // vehicles match, the last one wins, and with no match both labels stay blank.
        var vehicleCode = PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).getString("REGCODE", "")!!
        var brandType = ""
        var regCode = ""
        for (vehicle in vehicleList!!.indices) {
            if (vehicleList[vehicle]!!.regCode == vehicleCode) {
                brandType = vehicleList[vehicle]?.brandType ?: ""
                regCode = vehicleList[vehicle]?.regCode ?: ""
            }
        }
        // The Realm instance is closed once the two strings are copied out, before any view is
        // built.
        realm.close()

        setContentView(R.layout.dialog_success_book)
        textConfirmation = findViewById(R.id.textConfirmation)

        valetPlaceHolder = findViewById(R.id.valetPlaceHolder)
        valetPlaceHolder.visibility = View.GONE

        textPromo = findViewById(R.id.tvDiscount)
        textPromo.visibility = View.GONE

        tvVehicleType = findViewById<TextView>(R.id.textVehicleType).apply {
            text = brandType
        }
        tvVehicleNumber = findViewById<TextView>(R.id.textVehicleNumber).apply {
            // The separator is always added, so an unmatched vehicle still shows " | " with
            // nothing after it.
            text = " | $regCode"
        }
        okButton = findViewById(R.id.okButton)
        okButton.setOnClickListener(this)
        closeButton = findViewById(com.ixvevio.libext.R.id.closeButton)
        closeButton.setOnClickListener(this)
        tvTanggal = findViewById(R.id.tvTanggal)
        // The start time is whatever string was saved under bookingtime; it is not derived from
        // the ticket.
        tvTanggal.text = "${PreferenceManager.getDefaultSharedPreferences(mActivity).getString("bookingtime","")} - Selesai"
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onClick(v: View) {
        if (v == okButton) {
            // Only vehicle type M goes to TicketViewMotoPay, keyed by the ticket code as tx_code;
            // every other type goes to TicketViewMobiPay, keyed by the ticket id.
            if (ticket.vehicleType == "M") {
                val intent = Intent(mActivity, TicketViewMotoPay::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("fromHistory", true)
                intent.putExtra("successtransaction", true)
                intent.putExtra("tx_code", ticket.code)
                intent.putExtra("ischeckin", false)
                intent.putExtra("backtoticket", true)
                mActivity.startActivity(intent)
                mActivity.finish()
            } else {
                val intent = Intent(mActivity, TicketViewMobiPay::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("fromHistory", true)
                intent.putExtra("successtransaction", true)
                intent.putExtra("id", ticket.id)
                intent.putExtra("ischeckin", false)
                intent.putExtra("backtoticket", true)
                mActivity.startActivity(intent)
                mActivity.finish()
            }
        } else if (v == closeButton) {
            // Closing goes home with fragment extra 3, the same target FailedBookingDialog uses,
            // and adds CLEAR_TOP before finishing the host.
            val intent = Intent(context, NewHomeActivity::class.java)
            intent.putExtra("fragment", 3)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            mActivity.startActivity(intent)
            mActivity.finish()
        }
    }
}
