package com.ixvevio.libext.activity.membership.membership4W.dialog_mobipass

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.ixvevio.libext.R

/**
 * Bottom dialog with the result of a vehicle check: icon, title, subtitle and one button
 * (btnRefresh). The caller sets the button's and icClose's actions.
 */
class DialogCheckVehicle(
    context: Activity,
    icon: Drawable,
    title: String,
    subtitle: String,
    buttonText: String
) : Dialog(context) {
    init {
        // Touches outside do not close it; it ends through the caller's button or close actions,
        // or the back key.
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_check_vehicle_view)
        // Transparent window background, so only the layout's own background is drawn.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setGravity(Gravity.BOTTOM)
        // Full screen width at the bottom, with height following the content.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        findViewById<ImageView>(R.id.imgDialog).setImageDrawable(icon)
        findViewById<TextView>(R.id.tvTitleDialog).text = title
        findViewById<TextView>(R.id.tvTextDialog).text = subtitle
        findViewById<AppCompatButton>(R.id.btnRefresh).text = buttonText
    }
}
