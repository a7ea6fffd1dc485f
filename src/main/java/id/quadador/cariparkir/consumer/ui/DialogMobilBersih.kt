/*
 * Modal dialog that touching outside does not dismiss. Both its refresh button and its close icon
 * dismiss it, and each records which one was pressed in goToLink.
 */
package id.quadador.cariparkir.consumer.ui

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.view.Window
import androidx.appcompat.widget.AppCompatButton
import id.quadador.cariparkir.consumer.R

class DialogMobilBersih(context: Context) : Dialog(context) {
    private var goToLink = true

    init {
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_mobil_bersih)
        val window: Window? = window
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener { view: View? ->
            goToLink = true
            dismiss()
        }
        // Dismissing with the back key skips both handlers, so goToLink keeps its last value.
        findViewById<ImageView>(R.id.icClose).setOnClickListener { view: View? ->
            goToLink = false
            dismiss()
        }
    }
}
