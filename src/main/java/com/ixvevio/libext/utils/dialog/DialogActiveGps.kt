/*
 * Shows a fixed location prompt that takes no text arguments. The window is styled like the other
 * dialogs, and no button listener is set here.
 */
package com.ixvevio.libext.utils.dialog

import android.app.Activity
import android.app.Dialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixvevio.libext.R

/**
 * Asks to turn location on; the caller sets btnActivateGps's action.
 */
class DialogActiveGps(context: Activity) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_active_gps_view)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
    }
}
