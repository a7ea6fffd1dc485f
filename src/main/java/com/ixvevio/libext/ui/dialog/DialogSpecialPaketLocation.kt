/*
 * Shows a small wrap-content dialog, closable by tapping outside, that states in which locations a
 * MotoPass package applies.
 */
package com.ixvevio.libext.ui.dialog

import android.app.Dialog
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixvevio.libext.R

class DialogSpecialPaketLocation : Dialog {
    constructor(
        context: Context,
        listLocation: String
    ) : super(context) {
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_location_paket_special)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setLayout(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        // listLocation is inserted as given, and the scrolling movement method lets a long list
        // scroll inside the TextView instead of being cut off.
        findViewById<TextView>(R.id.tvPaketLocationSpecial).text = "Paket MotoPass ini menjadi berlaku di $listLocation"
        findViewById<TextView>(R.id.tvPaketLocationSpecial).movementMethod = ScrollingMovementMethod()
    }
}
