/*
 * Shows a full-screen payment confirmation dialog whose three controls report the user's choice to
 * the caller through the listener as "cancel", "rejected" or "aprove". The close icon notifies the
 * listener and then dismisses. The btnBatal and btnBayar buttons dismiss first, then send an
 * AppsFlyer event with the profile's id, full name, phone and username, but only when LibextSDK
 * holds a user profile. They then call the listener. The listener is fixed at construction and
 * used by every button.
 */
package com.ixvevio.libext.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R

class DialogPaymentLockey : Dialog {

    /**
     * Callback the host implements; the status string is the only thing passed back, so callers
     * have to match these exact literals.
     */
    interface DialogPaymentLockeyListener {
        fun onClickPayment(status: String)
    }

    private val listener: DialogPaymentLockeyListener

    constructor(mContext: Context, listener: DialogPaymentLockeyListener) : super(
        mContext,
        R.style.full_screen_dialog
    ) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // no title
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds content, so this call comes
        // ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // main
        setContentView(R.layout.dialog_payment_lockey_view)

        setCancelable(true)
        // Sizing is applied after the content is set so the window fills the screen, and the
        // transparent background leaves all drawing to the layout.
        window!!.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        window!!.setBackgroundDrawableResource(android.R.color.transparent)


        val btnClose : ImageView = findViewById(R.id.btnClose)
        btnClose.setOnClickListener {
            listener.onClickPayment("cancel")
            dismiss()
        }

        val btnBatal : TextView = findViewById(R.id.btnBatal)
        btnBatal.setOnClickListener {
            dismiss()
            // Appsflyer
            val eventValue: MutableMap<String, Any?> = HashMap()
            // The profile is checked once and then read with non-null assertions. Without a
            // profile no event is sent, but the listener is still called with "rejected".
            if (LibextSDK.instance.userProfile != null) {
                eventValue["user_id"] = LibextSDK.instance.userProfile!!.id
                eventValue["fullname"] = LibextSDK.instance.userProfile!!.fullName
                eventValue["phone"] = LibextSDK.instance.userProfile!!.phone
                eventValue["username"] = LibextSDK.instance.userProfile!!.username
                eventValue["username"] = LibextSDK.instance.userProfile!!.username
                AppsFlyerLib.getInstance()
                    .trackEvent(context, "lockey_pembayaranbatal", eventValue)
            }
            listener.onClickPayment("rejected")
        }

        val btnBayar : TextView = findViewById(R.id.btnBayar)
        btnBayar.setOnClickListener {
            dismiss()
            // Appsflyer
            val eventValue: MutableMap<String, Any?> = HashMap()
            if (LibextSDK.instance.userProfile != null) {
                eventValue["user_id"] = LibextSDK.instance.userProfile!!.id
                eventValue["fullname"] = LibextSDK.instance.userProfile!!.fullName
                eventValue["phone"] = LibextSDK.instance.userProfile!!.phone
                eventValue["username"] = LibextSDK.instance.userProfile!!.username
                eventValue["username"] = LibextSDK.instance.userProfile!!.username
                AppsFlyerLib.getInstance()
                    .trackEvent(context, "lockey_pembayaransukses", eventValue)
            }
            // Same flow as the other button, with its own event name and status string.
            listener.onClickPayment("aprove")

        }
    }
}
