package id.quadador.cariparkir.consumer.modules.ticket.ticketview

import android.os.CountDownTimer
import android.widget.TextView

import id.quadador.cariparkir.consumer.R

import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * Writes HH:mm:ss into tvTimeCountdown once a second. The hour part does not show days, so spans
 * longer than a day are capped as shown below.
 */
class TicketViewMobiPassCountDownTimer(
        private var different: Long, private val pass: TicketViewMobiPass
) : CountDownTimer(different, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        // Converting milliseconds to hours, minutes, and seconds
        val milliSec = millisUntilFinished
        val seconds = 1000
        val minutes = seconds * 60
        val hours = minutes * 60
        val days = hours * 24

        val dayCount = milliSec / days


        var milliSec2 = milliSec % days

        // When exactly one whole day remains, hours show as 24 and the remainder, which is still
        // under a day, is not reduced to an hour value. At 25 h, minutes then become 60. At 2 days
        // or more, the days are dropped: 49 h shows as 01.
        val hourCount = if (dayCount.toString() == "1")
            24L
        else {
            val hr = milliSec2 / hours
            milliSec2 %= hours

            hr
        }

        val minuteCount = milliSec2 / minutes

        val secondCount = milliSec2 % minutes / seconds

        // DecimalFormat("00") pads to two digits, so 5 becomes "05". Values of 100 or more keep
        // all their digits.
        val f: NumberFormat = DecimalFormat("00")

        pass.findViewById<TextView>(R.id.tvTimeCountdown).text = "${f.format(hourCount)}:${f.format(minuteCount)}:${f.format(secondCount)}"
    }

    override fun onFinish() {
        pass.findViewById<TextView>(R.id.tvTimeCountdown).text = "00:00:00"
    }
}
