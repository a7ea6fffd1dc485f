/*
 * Builds a one-button notice dialog from its constructor arguments; its button closes the dialog.
 */
package id.quadador.cariparkir.consumer.utils.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import id.quadador.cariparkir.consumer.R

/**
 * Plain dialog with an icon, a title, a message and one button that closes it.
 */
class DefaultDialog(context: Context, icon: Drawable, title: String, message: String, btnText: String) :
    Dialog(context) {

    init {
        setContentView(R.layout.app_dialog_default)
        // Clears the default window background so only the layout's own views are drawn.
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        findViewById<ImageView>(R.id.imgDefault).setImageDrawable(icon)
        findViewById<TextView>(R.id.tvTitleDefault).text = title
        findViewById<TextView>(R.id.tvMessageDefault).text = message
        findViewById<AppCompatButton>(R.id.btnDefault).apply {
            text = btnText
            // Callers that need another action must replace this listener after construction.
            setOnClickListener { dismiss() }
        }
    }
}
