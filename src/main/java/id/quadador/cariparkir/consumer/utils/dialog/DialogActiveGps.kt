package id.quadador.cariparkir.consumer.utils.dialog

import android.app.Activity
import android.app.Dialog

import id.quadador.cariparkir.consumer.R

/**
 * GPS is off; the caller sets btnActivateGps to open the location settings.
 */
class DialogActiveGps(activity: Activity) : Dialog(activity) {

    init {
        setContentView(R.layout.app_dialog_active_gps)
        // A transparent window background shows only the layout's drawn shape, not the dialog
        // frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
