/*
 * Inflates the delete-voucher layout when constructed and writes the given title and message into
 * its two text views.
 */
package id.quadador.cariparkir.consumer.utils.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView

import id.quadador.cariparkir.consumer.R

/**
 * Asks before removing vouchers; the caller sets btnDelete and btnCancel.
 */
class DialogDeleteVoucher(context: Context, title: String, message: String) : Dialog(context) {

    init {
        setContentView(R.layout.app_dialog_delete_voucher)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        // These lookups work only after setContentView above; before it they find no view, and
        // setting the text throws.
        findViewById<TextView>(R.id.tvTitleDeleteVoucher).text = title
        findViewById<TextView>(R.id.tvMessageDeleteVoucher).text = message
    }
}
