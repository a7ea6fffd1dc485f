package id.quadador.cariparkir.consumer.utils.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import id.quadador.cariparkir.consumer.R

/**
 * Dialog with an icon, a title, a message, a close icon and one button. Callers look the button
 * and its close icon up under one of three id pairs (btnOk/imgDefault, btn_close/closeDialogButton,
 * btnParking/iv_close_default) and set the click themselves; show() keeps the pair whose button
 * got a listener and hides the others (btn_close, which closes the dialog, when none did).
 */
class DefaultDialogWithClose(context: Context, icon: Drawable, title: String, message: String, btnText: String) :
    Dialog(context) {

    /**
     * Each entry maps a button to its close icon. Order matters, because show() keeps the first
     * pair whose button has a listener.
     */
    private val pairs = listOf(
        R.id.btnOk to R.id.imgDefault,
        R.id.btn_close to R.id.closeDialogButton,
        R.id.btnParking to R.id.iv_close_default
    )

    init {
        setContentView(R.layout.app_dialog_default_with_close)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        findViewById<ImageView>(R.id.imgIconDefault).setImageDrawable(icon)
        findViewById<TextView>(R.id.tvTitleDefault).text = title
        findViewById<TextView>(R.id.tvMessageDefault).text = message
        for ((button, close) in pairs) {
            findViewById<AppCompatButton>(button).text = btnText
            // Close icons all dismiss. Buttons get only text here, so any listener show() finds
            // was set by the caller.
            findViewById<ImageView>(close).setOnClickListener { dismiss() }
        }
    }

    override fun show() {
        // Listeners are checked at show time, so the caller must set the button click before
        // calling show().
        val used = pairs.firstOrNull { findViewById<View>(it.first).hasOnClickListeners() }
            ?: pairs[1].also { findViewById<View>(it.first).setOnClickListener { dismiss() } }
        for (pair in pairs) {
            if (pair != used) {
                findViewById<View>(pair.first).visibility = View.GONE
                findViewById<View>(pair.second).visibility = View.GONE
            }
        }
        super.show()
    }
}
