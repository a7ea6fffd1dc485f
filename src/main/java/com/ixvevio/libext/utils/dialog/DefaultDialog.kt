/*
 * Builds a single-action notice dialog whose icon and texts come from the constructor, so the
 * caller only has to call show().
 */
package com.ixvevio.libext.utils.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixvevio.libext.R

/**
 * Dialog with an icon, a title, a message and one button that closes it.
 */
class DefaultDialog(context: Activity, icon: Drawable, title: String, message: String, btnText: String) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_default_view)
        // Clearing the window background lets the layout supply its own background. Width then
        // fills the screen and height wraps the content.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        findViewById<ImageView>(R.id.imgDialog).setImageDrawable(icon)
        findViewById<TextView>(R.id.tvTitleDialog).text = title
        findViewById<TextView>(R.id.tvTextDialog).text = message
        findViewById<AppCompatButton>(R.id.btnOkay).text = btnText
        // The button has no action besides this one. A caller that wants another must replace this
        // listener after construction.
        findViewById<AppCompatButton>(R.id.btnOkay).setOnClickListener { dismiss() }
    }
}
