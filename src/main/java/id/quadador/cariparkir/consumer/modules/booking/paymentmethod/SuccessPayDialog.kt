/*
 * Shows a payment-success dialog that a touch outside does not close. The close icon only
 * dismisses it. The main button opens TicketViewActivityNewest for the given ticket string, then
 * dismisses the dialog and finishes the calling activity.
 */
package id.quadador.cariparkir.consumer.modules.booking.paymentmethod

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewActivityNewest

class SuccessPayDialog(private val mActivity: Activity, private val ticket: String) :
    Dialog(mActivity) {

    init {
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_success_payment)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            dismiss()
        }
        findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener {
            val intent = Intent(mActivity, TicketViewActivityNewest::class.java)

            // With CLEAR_TOP, if a TicketViewActivityNewest already exists in the task, the
            // activities above it are cleared and that instance receives this intent instead of a
            // second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("fromHistory", true)
            intent.putExtra("ticket", ticket)
            intent.putExtra("ischeckin", false)
            intent.putExtra("backtoticket", true)
            mActivity.startActivity(intent)
            // Dismissing before finish stops the dialog from outliving its activity's window.
            dismiss()
            mActivity.finish()
        }
    }

}
