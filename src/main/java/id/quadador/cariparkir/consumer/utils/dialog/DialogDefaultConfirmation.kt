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
 * Confirmation dialog: icon, title, message, a cancel button (btnBatal, first text) and a confirm
 * button (second text). Callers set the clicks. The confirm button is btnRefresh with close icon
 * icClose, or btnLanjutkan with close icon imgDefault; show() keeps btnLanjutkan/imgDefault only
 * when btnLanjutkan got a listener, and then btnLanjutkan shows the first text, btnBatal the second.
 */
class DialogDefaultConfirmation(
    context: Context,
    icon: Drawable,
    title: String,
    message: String,
    btnText1: String,
    private val btnText2: String
) : Dialog(context) {

    init {
        setContentView(R.layout.app_dialog_default_confirmation)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        findViewById<ImageView>(R.id.imgIconDefault).setImageDrawable(icon)
        findViewById<TextView>(R.id.tvTitleDefault).text = title
        findViewById<TextView>(R.id.tvMessageDefault).text = message
        // btnBatal starts with the first text. show() switches it to the second when btnLanjutkan
        // is used.
        findViewById<AppCompatButton>(R.id.btnBatal).text = btnText1
        findViewById<AppCompatButton>(R.id.btnRefresh).text = btnText2
        findViewById<AppCompatButton>(R.id.btnLanjutkan).text = btnText1
        // Both close icons dismiss, but show() hides one of them, so only one is ever tappable.
        findViewById<ImageView>(R.id.icClose).setOnClickListener { dismiss() }
        findViewById<ImageView>(R.id.imgDefault).setOnClickListener { dismiss() }
    }

    override fun show() {
        // This is decided at show time, so the caller must set btnLanjutkan's click before show().
        val lanjutkan = findViewById<View>(R.id.btnLanjutkan).hasOnClickListeners()
        (if (lanjutkan) listOf(R.id.btnRefresh, R.id.icClose) else listOf(R.id.btnLanjutkan, R.id.imgDefault))
            .forEach { findViewById<View>(it).visibility = View.GONE }
        // Example with texts "A" and "B": btnLanjutkan reads A, btnBatal reads B, and btnRefresh
        // is hidden.
        if (lanjutkan) findViewById<AppCompatButton>(R.id.btnBatal).text = btnText2
        super.show()
    }
}
