/*
 * Shows a network-problem dialog over the given activity. It reuses the global alert layout and
 * replaces its title and refresh-button text. Both buttons lead to goBackToTicket, which opens
 * NewHomeActivity with a "fragment" extra of 3 and then finishes the calling activity.
 */
package id.quadador.cariparkir.consumer.modules.booking.invoice

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity

class FailedInvoiceDialog(private val mActivity: Activity) : Dialog(mActivity),
    View.OnClickListener {

    private lateinit var closeButton: Button
    private lateinit var refreshButton: Button

    init {

        setContentView(R.layout.dialog_alert_global)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        closeButton = findViewById(R.id.closeButton)
        closeButton.setOnClickListener(this)
        refreshButton = findViewById(R.id.btnRefresh)
        refreshButton.setOnClickListener(this)
        refreshButton.text = "Kembali ke Tiket"
        findViewById<TextView>(R.id.tvTitleDialog).text = "Sepertinya Ada Masalah Jaringan"
    }

    override fun onClick(v: View) {
        when (v) {
            closeButton -> {
                goBackToTicket()
            }
            else -> {
                goBackToTicket()
            }
        }
    }

    private fun goBackToTicket() {
        val intent = Intent(mActivity, NewHomeActivity::class.java)
        intent.putExtra("fragment", 3)
        mActivity.startActivity(intent)
        // Finishing mActivity takes it off the back stack, so pressing back on the home screen
        // does not return to it.
        mActivity.finish()
    }

}
