package id.quadador.cariparkir.consumer.modules.ticket.ticketview

import android.os.CountDownTimer
import android.widget.TextView

import id.quadador.cariparkir.consumer.R

import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * Writes HH:mm:ss into tvTimeCountdown once a second. Whole days are added to the hour part, so
 * spans longer than a day show more than 24 hours.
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

        // Whole days are added to the hours, so 25 h shows as 25 and 49 h as 49.
        val hourCount = run {
            val hr = dayCount * 24 + milliSec2 / hours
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
