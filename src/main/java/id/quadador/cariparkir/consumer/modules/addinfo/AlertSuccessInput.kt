/*
 * Shows a success dialog whose only button closes the dialog and also finishes the activity that
 * opened it.
 */
package id.quadador.cariparkir.consumer.modules.addinfo

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.Button

import id.quadador.cariparkir.consumer.R

class AlertSuccessInput(private val mActivity: Activity) : Dialog(mActivity), View.OnClickListener {
    private lateinit var tutupButton: Button

    init {
        setContentView(R.layout.dialog_success)
        // Replaces the window's default background with transparent so that only the inflated
        // layout is drawn.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        tutupButton = findViewById(R.id.tutupButton)
        tutupButton.setOnClickListener(this)

    }

    override fun onClick(v: View) {
        when {
            v === tutupButton -> {
                dismiss()
                // The dialog is dismissed before the host activity finishes, so the window is not
                // left attached to a finishing activity.
                mActivity.finish()
            }
        }
    }
}
