package id.quadador.cariparkir.consumer.utils.dialog

import android.content.Context
import android.app.Dialog

import id.quadador.cariparkir.consumer.R

/**
 * Asks before redeeming a promo voucher; the caller sets btnRefresh (redeem) and btnBatal.
 */
class DialogRedeemCariPromo(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.app_dialog_redeem_caripromo)
        // No listeners are set here, so btnRefresh and btnBatal stay inert until the caller wires
        // them.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
