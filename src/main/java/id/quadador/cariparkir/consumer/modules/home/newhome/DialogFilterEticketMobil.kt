package id.quadador.cariparkir.consumer.modules.home.newhome

import android.app.Dialog
import android.content.Context

import id.quadador.cariparkir.consumer.R

/**
 * Filter of the car e-tickets (status, time and product); TransactionFragment reads and sets the radios.
 */
class DialogFilterEticketMobil(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.app_dialog_filter_eticket_mobil)
        // The transparent window lets the layout's own background show in place of the default
        // dialog frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
