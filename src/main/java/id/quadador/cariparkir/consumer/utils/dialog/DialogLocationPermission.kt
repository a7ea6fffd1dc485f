package id.quadador.cariparkir.consumer.utils.dialog

import android.app.Activity
import android.app.Dialog

import id.quadador.cariparkir.consumer.R

/**
 * Location permission is missing; the caller sets btnRefreshPermission to ask for it.
 */
class DialogLocationPermission(activity: Activity) : Dialog(activity) {

    init {
        setContentView(R.layout.app_dialog_location_permission)
        // A transparent window background shows only the layout. Nothing here is clickable until
        // the caller wires it.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
