/*
 * Shows a full-screen success animation dialog that back and outside taps cannot cancel. It closes
 * either when its root layout is tapped or after 2000 ms, and it leaves the host activity open.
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

class DialogSuccessAnimation : Dialog {
    var activityContext: Activity? = null

    constructor(context: Activity) : super(context) {
        activityContext = context
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(R.layout.activity_dialog_success_animation)

        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        val listener : LinearLayout = findViewById(R.id.ly_success)
        listener.setOnClickListener { v: View? ->
            this@DialogSuccessAnimation.dismiss()
        }

        val t = Timer()
        // The task fires once after 2000 ms on the Timer's thread, and the qualified this names
        // the dialog explicitly inside the anonymous TimerTask.
        t.schedule(object : TimerTask() {
            override fun run() {
                this@DialogSuccessAnimation.dismiss()
            }
        }, 2000)

    }

    /**
     * Delegates only to the base dismiss.
     */
    override fun dismiss() {
        super.dismiss()
    }
}
