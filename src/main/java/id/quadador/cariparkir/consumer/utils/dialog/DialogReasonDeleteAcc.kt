package id.quadador.cariparkir.consumer.utils.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import id.quadador.cariparkir.consumer.R

/**
 * Asks for the reason behind the chosen account-deletion option (title). The caller watches
 * editReason, shows the count in tvCharCount and sets next_button.
 */
class DialogReasonDeleteAcc(context: Context, title: String) : Dialog(context) {

    init {
        setContentView(R.layout.app_dialog_reason_delete_acc)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        findViewById<TextView>(R.id.tvTitleReason).text = title
        // Only the close icon is wired here. next_button, the character count and any length limit
        // on editReason are left to the caller.
        findViewById<ImageView>(R.id.icClose).setOnClickListener { dismiss() }
    }
}
