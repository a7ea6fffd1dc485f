/*
 * Shows a full-screen success dialog that back and outside taps cannot cancel. It closes either on
 * a tap of its root layout or after 2000 ms, and closing it also finishes the activity that opened
 * it.
 */
package com.ixvevio.libext.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixvevio.libext.R
import java.util.Timer
import java.util.TimerTask

class DialogSuccess : Dialog {
    private var activityContext: Activity? = null

    constructor(context: Activity) : super(context) {
        activityContext = context
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(R.layout.activity_dialog_success)

        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        val listener: LinearLayout = findViewById(R.id.ly_success)
        listener.setOnClickListener { v: View? ->
            this@DialogSuccess.dismiss()
        }

        val t = Timer()
        // The TimerTask runs once on the Timer's own thread after 2000 ms. Both this path and the
        // tap go through the overridden dismiss below.
        t.schedule(object : TimerTask() {
            override fun run() {
                dismiss()
            }
        }, 2000)

    }

    override fun dismiss() {
        super.dismiss()

        activityContext?.finish()
    }
}
