/*
 * Builds a confirmation dialog from a fixed layout. The constructor fills its icon, title, message
 * and both button labels from its arguments. Nothing appears until the caller calls show().
 */
package com.ixvevio.libext.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixvevio.libext.R

/**
 * Two-button confirmation: btnBatal carries textCancel and btnRefresh textConfirm. The caller sets
 * both buttons' actions; icClose only closes the dialog.
 */
class DialogPaymentConfirmation(
    context: Activity,
    icon: Drawable,
    title: String,
    message: String,
    textCancel: String,
    textConfirm: String
) : Dialog(context) {
    /**
     * The content view must be set first: every findViewById below searches it, and none of these
     * views exist before it.
     */
    init {
        setContentView(R.layout.dialog_payment_confirmation_view)
        // A transparent window background leaves only the layout's own drawing visible. The window
        // is then sized to full width and to its content's height.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        findViewById<ImageView>(R.id.imgDialog).setImageDrawable(icon)
        findViewById<TextView>(R.id.tvTitleDialog).text = title
        findViewById<TextView>(R.id.tvTextDialog).text = message
        findViewById<AppCompatButton>(R.id.btnBatal).text = textCancel
        findViewById<AppCompatButton>(R.id.btnRefresh).text = textConfirm
        findViewById<ImageView>(R.id.icClose).setOnClickListener { dismiss() }
    }
}
