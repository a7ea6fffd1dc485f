/*
 * Formats epoch milliseconds as text and checks whether a time falls inside an inclusive range.
 */
package id.quadador.cariparkir.consumer.utils

import java.text.SimpleDateFormat
import java.util.Date

object TimeHelperKt {

    fun getCurrDateDDMMYYYYhhmm(): String{
        // The output is year-month-day, and hh is a 12-hour clock with no AM/PM marker, so 14:30
        // prints as 02:30.
        return getDateFormated("yyyy-MM-dd hh:mm", Date().time)
    }

    // An empty bound means the range is open, so the check passes.
    fun checkBetween(startDate:String, endDate:String, currDate:Long):Boolean{
        if(startDate.equals("")) return true
        if(endDate.equals("")) return true
        // Bounds are parsed as epoch milliseconds. Text that is not numeric throws
        // NumberFormatException.
        return startDate.toLong() <= currDate && currDate <= endDate.toLong()
    }

    fun getDateFormated(format: String,time: Long):String{
        val format = SimpleDateFormat(format)
        return format.format(Date(time))
    }

}
