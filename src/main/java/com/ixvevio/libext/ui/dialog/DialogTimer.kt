/*
 * Lets the user pick a time no earlier than when the dialog opened and at most range minutes after
 * it, comparing times as minutes since midnight. onCreate sets both bounds from the picker's
 * starting time. The change listener snaps any pick outside that window back to the last accepted
 * time. btnYes then reports the accepted time to the listener and closes the dialog.
 */
package com.ixvevio.libext.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import com.ixvevio.libext.R

class DialogTimer(mContext: Context, private val listener: DialogTimerListener) : Dialog(mContext, R.style.full_screen_dialog) {

    private var maxMinute = 0
    private var minute = 0
    private var realHour= 0
    private var realMinute= 0

    /**
     * Width of the window in minutes, added to the opening minute; with 61, opening at 10:30 gives
     * bounds 630 to 691, so the latest accepted time is 11:31.
     */
    private var range =  61

    interface DialogTimerListener{
        fun onClickChoseDialogTimerListener(realHour: Int, realMinute: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before setContentView, because the window rejects feature requests once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_timer_view)
        setCancelable(true)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        realHour = findViewById<TimePicker>(R.id.timePicker).currentHour
        realMinute = findViewById<TimePicker>(R.id.timePicker).currentMinute

        minute = findViewById<TimePicker>(R.id.timePicker).currentMinute + findViewById<TimePicker>(R.id.timePicker).currentHour * 60
        // Bounds do not wrap past midnight: opening at 23:30 gives 1410 to 1471, so any pick after
        // 00:00 counts as below the lower bound and is rejected.
        maxMinute = (realMinute + range) + findViewById<TimePicker>(R.id.timePicker).currentHour * 60

        listener.onClickChoseDialogTimerListener(realHour, realMinute)

        findViewById<TextView>(R.id.btnNo).setOnClickListener {
            dismiss()
        }

        findViewById<TimePicker>(R.id.timePicker).setOnTimeChangedListener { timePicker, hourOfDay, minuteOfHour ->

            val sHour = hourOfDay

            val sMinute = minuteOfHour

            if (sHour * 60 + sMinute > maxMinute || minute > sHour * 60 + sMinute) {
                // Below API 23 the picker is left showing the rejected time, but realHour and
                // realMinute keep the last accepted one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    timePicker.hour = realHour
                    timePicker.minute = realMinute
                }
            } else {
                realHour = sHour
                realMinute = sMinute
            }

        }

        findViewById<TextView>(R.id.btnYes).setOnClickListener {

                if (realMinute + realHour * 60 > maxMinute || minute > realMinute + realHour * 60) {

                    Toast.makeText(
                        context,
                        context.getString(R.string.chose_good_time),
                        Toast.LENGTH_SHORT
                    )
                        .show()

                } else {
                    listener.onClickChoseDialogTimerListener(realHour, realMinute)
                    dismiss()
                }

        }

    }

    /**
     * When show() is what first creates the dialog, Dialog.show runs onCreate inside super.show(),
     * so this call reports 0:00 before onCreate reports the picker's time.
     */
    override fun show() {
        listener.onClickChoseDialogTimerListener(realHour, realMinute)
        super.show()
    }

}
