/*
 * Shows an alert that a previous transaction is unfinished and lets the user either close it or
 * leave for the home screen. Closing restarts the camera when the host is ScanActivity. The other
 * button opens NewHomeActivity with fragment extra 3 and finishes the host.
 */
package id.quadador.cariparkir.consumer.modules.booking

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.scanner.ScanActivity

class FailedBookingDialog(private val activity: Activity, var codeVehicle: String)  : Dialog(activity), View.OnClickListener {
    private var closeButton: Button
    private var refreshButton: Button

    init {
        setContentView(R.layout.dialog_alert_global)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        closeButton = findViewById(R.id.cancelButton)
        closeButton.setOnClickListener(this)
        refreshButton = findViewById(R.id.btnRefresh)
        refreshButton.setOnClickListener(this)

        findViewById<TextView>(R.id.tvTextDialog).text = "Anda belum menyelesaikan transaksi sebelumnya"

        // The same btnRefresh view held in refreshButton is relabelled here, so its click still
        // takes the non-close branch.
        findViewById<AppCompatButton>(R.id.btnRefresh).setText("Lihat List Tiket")
    }

    override fun onClick(v: View) {
        if (v == closeButton) {
            if (activity is ScanActivity) {
                activity.resumeCamera()
            }
            dismiss()
        } else {
            val intent = Intent(context, NewHomeActivity::class.java).apply {
                this.putExtra("fragment", 3)
            }
            activity.startActivity(intent)
            activity.finish()
        }
    }
}
