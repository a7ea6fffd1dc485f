/*
 * Shows a fixed permission prompt. The constructor only sets the layout, the transparent window
 * background and the full-width size, so every button stays inert until the caller wires it.
 */
package com.ixvevio.libext.utils.dialog

import android.app.Activity
import android.app.Dialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixvevio.libext.R

/**
 * Asks for the location permission; the caller sets btnRefreshPermission's action.
 */
class DialogLocationPermission(context: Activity) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_location_permission_view)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
    }
}
