/*
 * Shows a full-screen, white-backed payment success screen with the package name, vehicle and
 * plate, and price. The button and the close icon dismiss it, and tapping outside does not. Back
 * press is overridden and depends on the packetTypeFrom given at construction.
 */
package com.ixvevio.libext.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixvevio.libext.R

class DialogSuccessPaymentMotoPay : Dialog {
    private val typePaketFrom: String
    private var mContext:Activity

    constructor(
        context: Activity,
        packetName: String,
        vehicleName: String,
        platNumber: String,
        packetPrice: String,
        packetTypeFrom: String
    ) : super(context) {
        typePaketFrom = packetTypeFrom
        mContext = context
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.activity_dialog_success_payment_motopay)

        window?.setBackgroundDrawableResource(android.R.color.white)
        window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )

        findViewById<TextView>(R.id.tvLokasiParkir).text = packetName
        // Vehicle name and plate share one line; for example, "A" and "B" become "A | B".
        findViewById<TextView>(R.id.tvVehicle).text = "$vehicleName | $platNumber"
        findViewById<TextView>(R.id.tvTotalBiayaParkir).text = packetPrice

        findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.icClose).setOnClickListener {
            dismiss()
        }
    }

    /**
     * super is not called, so back never dismisses the dialog. Only when the type is exactly
     * "Cash" does it finish the activity passed in.
     */
    override fun onBackPressed() {
        if (typePaketFrom == "Cash") mContext.finish()
    }

}
