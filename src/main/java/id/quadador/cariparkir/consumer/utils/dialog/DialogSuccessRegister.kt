package id.quadador.cariparkir.consumer.utils.dialog

import android.content.Context
import android.app.Dialog

import id.quadador.cariparkir.consumer.R

/**
 * Shown after the profile data is saved; the caller sets btnRefresh and icClose.
 */
class DialogSuccessRegister(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.app_dialog_success_register)
        // Neither btnRefresh nor icClose dismisses on its own. The caller must wire both.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
