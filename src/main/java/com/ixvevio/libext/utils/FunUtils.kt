/*
 * Top-level helpers for the library's screens. They cover Glide targets, dp to pixel conversion,
 * HTML text, the clipboard, date, currency, duration and distance formatting, hiding the keyboard
 * and opening URLs. A group of Throwable extensions turns network failures into text or payloads
 * that can be shown. For a non-401 HTTP error they read the server's error body through
 * parseErrorBody. For a 401 they post the exception on the default EventBus and return an empty
 * string.
 */
package com.ixvevio.libext.utils

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.text.ClipboardManager
import android.text.Html
import android.text.Spanned
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.Wrapper

import java.io.IOException
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

/**
 * Returns a plain BitmapImageViewTarget subclass with no overrides, so images load into imageView
 * as they are; context is not read.
 */
fun getRoundedImageTargetStylePromo(context: Context, imageView: ImageView): BitmapImageViewTarget {
    return object : BitmapImageViewTarget(imageView) {
    }
}

/**
 * Scales by densityDpi over the 160 dpi baseline; for example, 8 dp on a 480 dpi screen gives 8 ×
 * 3 = 24 px.
 */
fun convertDpToPixel(dp : Float, context : Context) : Float {
    val resources: Resources = context.resources
    val metrics=resources.displayMetrics
    val px = dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    return px
}

/** Extension spelling of htmlToString(String), the one the callers use. */
@JvmName("htmlToStringOf")
fun String.htmlToString(): Spanned = htmlToString(this)

fun htmlToString(data: String): Spanned {
    val result: Spanned
    if (Build.VERSION.SDK_INT >= 24) {
        result = Html.fromHtml(data, Html.FROM_HTML_MODE_COMPACT)
    } else {
        @Suppress("DEPRECATION")
        result = Html.fromHtml(data)
    }
    return result
}

/**
 * Below API 11 it uses the old text clipboard; otherwise it stores a labelled plain-text clip.
 * Either way, a toast then shows the copied text.
 */
fun getClipboard(context : Context, text : String) {
    if (Build.VERSION.SDK_INT < 11) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setText(text)
    } else {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        val clip = ClipData.newPlainText(context.resources.getString(R.string.salin_code), text)
        clipboard.setPrimaryClip(clip)
    }
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

/**
 * Reads "yyyy-MM-dd" and writes "d MMMM yyyy" in the default locale; for example, "2020-03-05"
 * becomes "5 March" plus the year under an English locale. Any parse failure returns "-".
 */
fun convertDateStyleOne(dateStr : String): String {
    try{
        val inputDate=SimpleDateFormat("yyyy-MM-dd").parse(dateStr)
        return SimpleDateFormat("d MMMM yyyy").format(inputDate)
    }catch ( ex: Exception) {
        return "-"
    }
}

/**
 * Needs the full "dd-MM-yyyy HH:mm:ss" input, seconds included, or it returns "-".
 */
fun convertDateStyleTwo(dateStr : String) : String {
    try{
        val inputDate=SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(dateStr)
        return SimpleDateFormat("dd MMM yyyy, HH:mm").format(inputDate)
    }catch ( ex: Exception) {
        return "-"
    }
}

/** Other spellings of convertToRp(Long) the callers use: an Int argument, and the extension form. */
fun convertToRp(value: Int): String = convertToRp(value.toLong())
/**
 * toLong drops any fraction, so 1500.9 is shown as "Rp 1.500".
 */
fun Number.convertToRp(): String = convertToRp(toLong())

fun convertToRp (value : Long) : String {
    try{
        // The Italian locale groups thousands with dots, so 1500000 becomes "Rp 1.500.000". If the
        // format is not a DecimalFormat, the cast throws and "Rp - " is returned.
        val formatInput = NumberFormat.getNumberInstance(Locale.ITALY)
        val decFormat = formatInput as DecimalFormat
        return "Rp " + decFormat.format(value)
    }catch (ex : Exception) {
        return "Rp - "
    }
}

fun View.hideKeyboard() {
    val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Splits total seconds into hours, minutes and seconds; for example, 3725 gives 1, 2 and 5, so "1
 * Jam : 2 Menit : 5 Detik". The hours part is left out when it is zero, and seconds at or below
 * zero print as 0.
 */
fun getDurationString(seconds: Int): String {
    val hours = seconds / 3600
    val minutes = seconds % 3600 / 60
    val secondss = seconds % 60
    var result = if(hours > 0)  "$hours Jam : "   else  ""
    result += "$minutes Menit : ${if(secondss <= 0) 0 else secondss} Detik"
    return result
}

private fun twoDigitString(number: Int): String {

    if (number == 0) {
        return "00"
    }

    return if (number / 10 == 0) {
        "0$number"
    } else number.toString()

}

fun converMeterToKilometer(meter: Int): String = converMeterToKilometer(meter.toDouble())

fun converMeterToKilometer(meter : Double) : String {
    // Uses the default locale, so 1500 m prints as "1.50 km" or "1,50 km" depending on that
    // locale's decimal separator.
    val formatData = String.format("%.2f", (meter/1000f))
    return "$formatData km"
}

fun openUrl(context: Context, url: String) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/** Function spellings of the three Throwable extensions below, as the callers write them. */
@JvmName("errorBodyMessageOf")
fun getErrorBodyMessage(e: Throwable) = e.getErrorBodyMessage()
/**
 * The JvmName annotations keep these wrappers from clashing with the extensions, which compile to
 * the same static signature taking a Throwable.
 */
@JvmName("errorResultsMessageOf")
fun getErrorResultsMessage(e: Throwable) = e.getErrorResultsMessage()
@JvmName("errorResultsAnyOf")
fun getErrorResultsAny(e: Throwable) = e.getErrorResultsAny()

/**
 * On a non-401 HTTP error it returns the body's message if one is present. On a missing host it
 * returns a fixed network message. Otherwise it returns the throwable's own message, or "Unknown
 * Error" when that is null.
 */
fun Throwable.getErrorBodyMessage(): String {
    var message = "Unknown Error"
    // A 401 is not turned into text; the exception is posted on EventBus for a subscriber to
    // handle, and the caller gets "".
    if (this is retrofit2.HttpException) {
        if (this.code() == 401) {
            EventBus.getDefault().post(this)
            return ""
        } else {
            val errorBody = this.response()?.errorBody()
            val wrapper = parseErrorBody(errorBody!!)
            if (wrapper?.message != null) {
                message = wrapper.message
            }
        }
    } else if (this is UnknownHostException) {
        return "Sepertinya ada masalah jaringan"
    } else {
        if (this.message != null) {
            message = this.message!!
        }
    }
    return message
}

/**
 * Same branches as getErrorBodyMessage, but it takes results from the error body and turns it into
 * a string with toString.
 */
fun Throwable.getErrorResultsMessage(): String {
    var message = "Unknown Error"
    if (this is retrofit2.HttpException) {
        if (this.code() == 401) {
            EventBus.getDefault().post(this)
            return ""
        } else {

            val errorBody = this.response()?.errorBody()
            val wrapper = parseErrorBody(errorBody!!)
            if (wrapper?.results != null) {
                message = wrapper.results.toString()
            }
        }
    } else if (this is UnknownHostException) {
        return "Sepertinya ada masalah jaringan"
    } else {
        if (this.message != null) {
            message = this.message!!
        }
    }
    return message
}

/**
 * Returns results as it stands, so callers may get a map or list rather than a string; the other
 * branches still return strings.
 */
fun Throwable.getErrorResultsAny(): Any? {
    var message: Any?  = "Unknown Error"
    if (this is retrofit2.HttpException) {
        if (this.code() == 401) {
            EventBus.getDefault().post(this)
            return ""
        } else {
            val errorBody = this.response()?.errorBody()
            val wrapper = parseErrorBody(errorBody!!)
            if (wrapper?.results != null) {
                message = wrapper.results
            }
        }
    } else if (this is UnknownHostException) {
        return "Sepertinya ada masalah jaringan"
    } else {
        if (this.message != null) {
            message = this.message!!
        }
    }
    return message
}

/**
 * string() reads the whole body, so it can be parsed only once. An IOException while reading gives
 * null, and an HTTP error body's JSON is read into a raw Wrapper.
 */
fun parseErrorBody(responseBody: ResponseBody): Wrapper<*>? {
    val gson = Gson()
    val adapter: TypeAdapter<Wrapper<*>> = gson.getAdapter(Wrapper::class.java)
    try {
        return adapter.fromJson(responseBody.string())
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return null
}
