/*
 * Gathers app-wide helpers: toasts and dialogs, time-of-day and weekday range checks, dp and pixel
 * conversion, bitmap scaling, WebView and ViewPager setup, validation of plates, emails and phone
 * numbers, and intents for dialing, WhatsApp and a full-screen image viewer. Most methods work
 * only on the Context, View or Activity the caller passes in and keep no state of their own.
 * getUniqueId is the exception: it caches its ID in Const.uniqueID and in preferences.
 * autoScrollViewPager also differs, because the Timer it returns keeps posting page changes until
 * it is cancelled. logOut reads the stored profile, reports analytics events, clears local data
 * and only then opens the login screen.
 */
package id.quadador.cariparkir.consumer.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.MotionEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.Toast

import androidx.preference.PreferenceManager
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.viewpager.widget.ViewPager

import com.afollestad.materialdialogs.MaterialDialog
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.model.LatLng
import com.koushikdutta.ion.Ion
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.MoECoreHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.domain.model.request.TransactionRequest
import id.quadador.cariparkir.consumer.modules.carimotor.zoomimage.FullScreenImageViewActivity
import id.quadador.cariparkir.consumer.modules.home.detailbanner.UlTagHandler
import id.quadador.cariparkir.consumer.modules.login.LoginActivity
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository

import io.realm.Realm

import java.net.URLEncoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.regex.Pattern

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

object Helpers {

    /**
     * A blank or empty message is dropped instead of showing an empty toast.
     */
    fun showToast(context: Context, message: String) {
        if (!TextUtils.isEmpty(message))
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Builds an indeterminate progress dialog that ignores touches outside it and does not close
     * itself on button presses, so the caller must dismiss it.
     */
    fun getMaterialProgressDialog(context: Context): MaterialDialog {
        return MaterialDialog.Builder(context)
            .content("please wait")
            .limitIconToDefaultSize()
            .title("loading")
            .autoDismiss(false)
            .canceledOnTouchOutside(false)
            .progress(true, 5).build()
    }

    /**
     * Function for validate a given time between two times
     * this program only support 24 hours range.
     */

    fun checkIfInBetween(fromInp: String, toInp: String): Boolean {
        // checkIfInBetween strips the ':' symbols from the time
        // e.g 12:34  ->  1234
        val fromTime = fromInp.replace(":", "").toInt()
        // Inputs may contain only digits and colons; any other character makes toInt throw
        // NumberFormatException.
        val toTime = toInp.replace(":", "").toInt()
        // if 0 means midnight, convert to '2400'.
        //e.g   09:00-00:00  -> 0900 2400
        val toTimeR = if (toTime == 0) 2400 else toTime

        val date = Date()
        val cal = Calendar.getInstance()
        cal.time = date

        // Encodes the current clock as HHmm so it compares with the stripped inputs; for example,
        // 14:05 becomes 1405.
        val currentTime = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE)

        // Example with an overnight range 22:00-06:00 (2200, 600). At 23:00 (2300) this branch
        // sees 2300 > 600 and 600 < 2200, so the result is true. At 05:00 the branch below sees
        // 500 <= 600 and 600 <= 2200, so true. At 12:00 it sees 1200 > 600 and 600 < 2200, so
        // false.
        if (currentTime >= fromTime) {
            if (currentTime <= toTimeR) {
                return true
            } else if (currentTime > toTimeR && toTimeR < fromTime) {
                // when compare overlap time range between days
                return true
            } else if (currentTime > toTimeR && toTimeR > fromTime) {
                // A same-day range that has already ended, such as 09:00-17:00 at 18:00, where
                // 1800 > 1700 > 900.
                return false
            }
        } else if (currentTime <= fromTime) {
            // Now is before the start. For a same-day range like 09:00-17:00 at 08:00, the first
            // three tests fail, so the last test returns false.
            if (currentTime <= toTimeR && toTimeR <= fromTime) {
                return true
            } else if (currentTime > toTimeR && toTimeR < fromTime) {
                return false
            } else if (currentTime >= toTimeR) {
                return true
            } else if (currentTime < toTimeR) {
                return false
            }
        }
        // snap to true when compare like of "10:00" , "10:00" 0n calculated range
        return true
    }

    /**
     * Function for validate a given time between two times
     * this program only support 24 hours range.
     */

    fun checkIfInBetweenTime(fromInp: String, toInp: String, nowInp: String): Boolean {
        // checkIfInBetween strips the ':' symbols from the time
        // e.g 12:34  ->  1234
        val fromTime = fromInp.replace(":", "").toInt()
        // As in checkIfInBetween, a non-numeric part of the input throws NumberFormatException.
        val toTime = toInp.replace(":", "").toInt()
        // if 0 means midnight, convert to '2400'.
        //e.g   09:00-00:00  -> 0900 2400
        val toTimeR = if (toTime == 0) 2400 else toTime

        // The caller supplies the clock value here, so the same inputs always give the same
        // answer.
        val currentTime = nowInp.replace(":", "").toInt()

        // With equal start and end, such as 10:00-10:00 at 12:00, no inner test matches because
        // 1000 is neither less nor greater than 1000. Control then falls through to the final
        // true.
        if (currentTime >= fromTime) {
            // Midnight as end lands here: 09:00-00:00 at 23:30 compares 2330 <= 2400.
            if (currentTime <= toTimeR) {
                return true
            } else if (currentTime > toTimeR && toTimeR < fromTime) {
                // when compare overlap time range between days
                return true
            } else if (currentTime > toTimeR && toTimeR > fromTime) {
                return false
            }
        } else if (currentTime <= fromTime) {
            if (currentTime <= toTimeR && toTimeR <= fromTime) {
                return true
            } else if (currentTime > toTimeR && toTimeR < fromTime) {
                return false
            } else if (currentTime >= toTimeR) {
                return true
            } else if (currentTime < toTimeR) {
                return false
            }
        }
        // snap to true when compare like of "10:00" , "10:00" 0n calculated range
        return true
    }


    /**
     * Same as the first but accept HH:mm time format only
     */
    @Suppress("UNUSED_VARIABLE")
    @Throws(ParseException::class)
    fun checkIfInBetween2(fromInp: String, toInp: String): Boolean {
        // checkIfInBetween strips the ':' symbols from the time
        // e.g 12:34  ->  1234
        val fromTime = fromInp.replace(":", "").toInt()
        val toTime = toInp.replace(":", "").toInt()
        // Parsing with this pattern throws ParseException when an input is not in H:m form.
        val sdf = SimpleDateFormat("HH:mm")
        val inTime = sdf.parse(fromInp)
        val outTime = sdf.parse(toInp)
        // Parsing 00:00 with the same formatter gives a base in the same time zone. Subtracting it
        // leaves milliseconds since midnight; for example, 09:30 gives 34,200,000.
        val startValidUntil = sdf.parse("00:00")

        val inTimeMills = inTime.time - startValidUntil.time
        val outTimeMills = outTime.time - startValidUntil.time

        val startCal: Calendar = Calendar.getInstance()

        // Formatting now and parsing it back drops the date and seconds, so the current time is
        // also milliseconds since midnight, at minute precision.
        val currentTimeMills = sdf.parse(sdf.format(Date())).time - startValidUntil.time

        // A same-day range needs the current time between start and end. A range that wraps past
        // midnight, or has equal start and end, needs it after the start or before the end.
        return if (inTimeMills < outTimeMills) inTimeMills <= currentTimeMills && currentTimeMills <= outTimeMills
        else inTimeMills <= currentTimeMills || currentTimeMills <= outTimeMills
    }

    /**
     * Opens the dialer with the number filled in rather than placing the call. NEW_TASK lets a
     * non-Activity context start it.
     */
    fun connectViaPhone(context: Context, phone: String) {
        val callIntent: Intent = Intent(Intent.ACTION_DIAL)
            .setData(Uri.fromParts("tel", phone, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(callIntent)
    }

    /**
     * The intent is restricted to the com.whatsapp package. Encoding or launch errors are only
     * printed and are never passed to the caller.
     */
    fun connectViaWhatsApp(context: Context, phone: String, message: String) {
        val pm: PackageManager = context.packageManager
        val intent: Intent = Intent(Intent.ACTION_VIEW)
        try {
            // The message is URL-encoded as UTF-8 so spaces and symbols survive in the query
            // string; the phone number is inserted unencoded.
            val url =
                "https://api.whatsapp.com/send?phone=$phone&text=${URLEncoder.encode(message, "UTF-8")}"
            intent.setPackage("com.whatsapp")
            intent.data = Uri.parse(url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // resolveActivity returns null when nothing in that package can open the link, for
            // example when it is not installed, and the method then does nothing.
            if (intent.resolveActivity(pm) != null) {
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Compares process names exactly, so a secondary process named like pkg:remote does not count.
     * A null process list means false.
     */
    fun isAppRunning(context: Context, packageName: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val runningApp = manager!!.runningAppProcesses
        if (runningApp != null) {
            for (processInfo in runningApp) {
                if (processInfo.processName == packageName) return true
            }
        }

        return false
    }

    fun distanceInKiloMeter(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Int {
        val R = 6371 // Radius of the earth
        // Dividing by 2 here already gives the half-angles, in radians, that the haversine formula
        // squares.
        val latDistance = Math.PI * (lat1 - lat2) / 180f.toDouble() / 2.0
        val lonDistance = Math.PI * (lon1 - lon2) / 180f.toDouble() / 2.0
        val a =
            (sin(latDistance) * sin(latDistance)
                + (cos(Math.PI * lat1 / 180f.toDouble()) * cos(Math.PI * lat2 / 180f.toDouble())
                * sin(lonDistance) * sin(lonDistance)))
        val c =
            2.0f * atan2(sqrt(a), sqrt(1 - a))
        // c is the central angle, so the distance is c times the 6371 km radius, rounded to whole
        // kilometres. Two points one degree of latitude apart on the same meridian give 111.
        val distance = R * c
        return distance.roundToInt()
    }

    @SuppressLint("SimpleDateFormat", "DefaultLocale")
    @Throws(Exception::class)
    fun betweenDay(from: String, end: String, now: String): Boolean {
        // Matching ignores case, and any name outside the seven throws an Exception.
        val fromid = when (from.toLowerCase()) {
            "minggu" -> 7
            "senin" -> 1
            "selasa" -> 2
            "rabu" -> 3
            "kamis" -> 4
            "jumat" -> 5
            "sabtu" -> 6
            else -> {
                throw Exception("input hari sekarang salah")
            }
        } // atau when(nilai) sebagai pengganti switch-case

        val endid = when (end.toLowerCase()) {
            "minggu" -> 7
            "senin" -> 1
            "selasa" -> 2
            "rabu" -> 3
            "kamis" -> 4
            "jumat" -> 5
            "sabtu" -> 6
            else -> {
                throw Exception("input hari akhir salah")
            }
        }

        val nowid = when (now.toLowerCase()) {
            "minggu" -> 7
            "senin" -> 1
            "selasa" -> 2
            "rabu" -> 3
            "kamis" -> 4
            "jumat" -> 5
            "sabtu" -> 6
            else -> {
                throw Exception("input hari sekarang salah")
            }
        }

        // Days are numbered Monday 1 through Sunday 7. A range whose start is later than its end,
        // such as sabtu to senin, wraps past the end of the week.
        return if (fromid <= nowid) {
            // Example: for jumat to senin (5 to 1) with now sabtu (6), 5 <= 6 holds and the end
            // test fails because 1 >= 5 is false, so the result is true. For senin to rabu (1 to
            // 3) with now jumat (5), 3 < 5 and 3 >= 1, so the result is false.
            if (endid < nowid && endid >= fromid) false else true
        } else {
            // Now is before the start. The result is true only for a wrapping range whose end is
            // at or after now. For example, sabtu to selasa (6 to 2) with now senin (1) passes
            // because 2 >= 1 and 2 < 6.
            endid >= nowid && endid < fromid
        }

    }

    /**
     * Rescales the view's bitmap so it fits a 250 dp square with its aspect ratio kept, then
     * replaces the view's drawable with the scaled copy.
     */
    @Suppress("UNNECESSARY_NOT_NULL_ASSERTION")
    @Throws(NoSuchElementException::class)
    fun scaleImage(view: ImageView) {
        // Get the ImageView and its bitmap
        val drawable: Drawable?
        val bitmap = try {
            // A missing drawable reaches the caller as NoSuchElementException. A drawable that is
            // not a BitmapDrawable falls back to the bitmap Ion holds for this view.
            drawable = view.drawable ?: throw NullPointerException("No drawable on given view")
            (drawable!! as BitmapDrawable).bitmap
        } catch (e: NullPointerException) {
            throw NoSuchElementException("No drawable on given view")
        } catch (e: ClassCastException) {
            // Check bitmap is Ion drawable
            Ion.with(view).bitmap
        }

        // Get current dimensions AND the desired bounding box
        val width = try {
            // A null bitmap, for example when Ion has none, also surfaces as
            // NoSuchElementException.
            bitmap!!.width
        } catch (e: NullPointerException) {
            throw NoSuchElementException("Can't find bitmap on given view/drawable")
        }
        val height = bitmap.height
        val boundBox = dpToPx(250, view)

        val xScale = boundBox.toFloat() / width
        val yScale = boundBox.toFloat() / height
        // Taking the smaller factor keeps both sides inside the box. For example, a 1000x500
        // bitmap with a 500 px box gives 0.5 and 1.0, so 0.5 is used and the result is 250x250.
        var scaleX = if (xScale <= yScale) xScale else yScale

        // Create a matrix for the scaling and add the scaling data
        val matrix = Matrix()
        matrix.postScale(scaleX, scaleX)

        // Create a new bitmap and convert it to a format understood by the ImageView
        val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
        val finalWidth = scaledBitmap.width
        val finalHeight = scaledBitmap.height
        val d = BitmapDrawable(scaledBitmap)
        view.setImageDrawable(d)
    }


    /**
     * Rounds rather than truncating like the public dpToPx(Float, Context): 3 dp at density 2.625
     * is 7.875, giving 8 here and 7 there.
     */
    private fun dpToPx(dp: Int, imageView: ImageView): Int {
        val displayMetrics: DisplayMetrics =
            imageView.context.resources.displayMetrics
        return Math.round(dp.toFloat() * displayMetrics.density)
    }

    /**
     * Null input yields an empty Spanned instead of throwing. On both branches, tags the platform
     * parser does not recognise are passed to UlTagHandler.
     */
    fun fromHtml(html: String?): Spanned {
        val result: Spanned = when {
            html == null -> {
                // return an empty spannable if the html is null
                SpannableString("")
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, UlTagHandler())
            }
            else -> {
                Html.fromHtml(html, null, UlTagHandler())
            }
        }
        return result
    }

    /**
     * TypedValue gives a float that toInt truncates toward zero; for example, 1.5 dp at density
     * 2.625 (3.9375 px) gives 3.
     */
    fun dpToPx(dp: Float, context: Context): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        ).toInt()
    }

    /**
     * The Int is divided by the Float density and then rounded: 100 px at density 2.625 is 38.1,
     * so the result is 38.
     */
    fun pxToDp(px: Int, context: Context): Int {
        return Math.round(px / context.resources.displayMetrics.density)
    }

    fun getSkeletonRowCount(context: Context): Int {
        // number of skeleton rows that fill the screen height
        return Math.ceil(
            (getDeviceHeight(context) / context.resources.getDimension(R.dimen.dimen75dp)
                .toInt()).toDouble()
        )
            .toInt()
    }

    /**
     * Height in raw pixels from the resources' display metrics, used by getSkeletonRowCount.
     */
    fun getDeviceHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * Returns a spinner that is already running. Its stroke width and radius are in pixels.
     */
    fun createCircularProgress(context: Context): CircularProgressDrawable {
        val circularProgressDrawable = CircularProgressDrawable(context)
        circularProgressDrawable.strokeWidth = 5f
        circularProgressDrawable.centerRadius = 30f
        circularProgressDrawable.start()
        return circularProgressDrawable
    }

    @SuppressLint("ClickableViewAccessibility")
    fun settingWebView(view: WebView) {
        view.settings.loadWithOverviewMode = true
        view.settings.useWideViewPort = true
        val adjuster: Int = 110
        val webSettingsTextSize = dpToPx(adjuster.toFloat(), view.context)
        // textZoom is a percentage, so at density 2 it becomes 220.
        view.settings.textZoom = (adjuster * view.context.resources.displayMetrics.density).toInt()
        view.settings.blockNetworkImage = true
        view.settings.loadsImagesAutomatically = true
        view.settings.setGeolocationEnabled(false)
        view.settings.setNeedInitialFocus(false)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        view.webViewClient = WebViewClient()
        view.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null)
        // Returning false for every other action lets taps still reach the page.
        view.setOnTouchListener { v, event ->
            // consume move events so the page can't be scrolled
            event != null && event.action == MotionEvent.ACTION_MOVE
        }
    }

    /**
     * Page changes start after 1 s and repeat every 3 s. The timer thread only posts to the
     * Handler, so setCurrentItem runs on the thread whose Looper created it. The caller owns the
     * returned Timer and has to cancel it to stop the posts.
     */
    @SuppressLint("WrongConstant")
    fun autoScrollViewPager(viewPager: ViewPager, size: Int): Timer {
        var currentPage = 0
        val Pages: Int = size
        // Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one, such as the main thread.
        val handler = Handler()
        val update = Runnable {
            // currentPage is captured by the Runnable and persists between posts. With 3 pages the
            // order is 0, 1, 2, 0, and so on.
            if (currentPage == Pages) {
                currentPage = 0
            }
            viewPager.setCurrentItem(currentPage++, true)
        }
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            // task to be scheduled
            override fun run() {
                handler.post(update)
            }
        }, 10 * 100, 30 * 100)
        return timer
    }

    /**
     * Passes the image list and the starting index as extras. The default transition is replaced
     * with the slide_bottom and stay animations.
     */
    fun zoomImageCollection(activity: Activity, uriImage: ArrayList<String>, pos: Int) {
        val intent: Intent = Intent(activity, FullScreenImageViewActivity::class.java)
        intent.putExtra("URI_LIST_DATA", uriImage)
        intent.putExtra("IMAGE_FULL_SCREEN_CURRENT_POS", pos)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.slide_bottom, R.anim.stay);
    }

    /**
     * Accepts one prefix from the list, a single space, a number from 1 to 9999 without a leading
     * zero, an optional space, then zero to three uppercase letters. For example, "B 1234 XYZ" and
     * "AB 12" match, while "B 0123 XY" and lowercase "b 1234" do not.
     */
    fun isPoliceNumberValid(policeNumber: String): Boolean {
        val platStrings =
            arrayOf(
                "AA",
                "AB",
                "AD",
                "AE",
                "AG",
                "BA",
                "BB",
                "BD",
                "BE",
                "BG",
                "BH",
                "BK",
                "BL",
                "BM",
                "BN",
                "BP",
                "DA",
                "DB",
                "DC",
                "DD",
                "DE",
                "DG",
                "DH",
                "DK",
                "DL",
                "DM",
                "DN",
                "DP",
                "DR",
                "DT",
                "DW",
                "EA",
                "EB",
                "ED",
                "KB",
                "KH",
                "KT",
                "KU",
                "PA",
                "PB",
                "A",
                "B",
                "D",
                "E",
                "F",
                "G",
                "H",
                "K",
                "L",
                "M",
                "N",
                "P",
                "R",
                "S",
                "T",
                "W",
                "Z"
            )

        // Joins the prefixes into one alternation such as AA|AB|...|Z. The order does not change
        // which inputs match, because matches() must cover the whole string.
        val sb = StringBuilder()
        for (i in platStrings.indices) {
            sb.append((if (i == 0) "" else "|"))
            sb.append(platStrings[i])
        }
        val pattern =
            Pattern.compile("^($sb) ([1-9]|[1-9][0-9]|[1-9][0-9][0-9]|[1-9][0-9][0-9][0-9])([ ]?)([A-Z]{0,3}$)")
        val matcher = pattern.matcher(policeNumber)
        return matcher.matches()
    }

    // parses "lat,lon" into a LatLng, null if it doesn't have exactly two parts
    fun toMapLatLon(location: String?): LatLng? {
        if (location == null) {
            return null
        }
        // Spaces are removed first, so "-6.2, 106.8" parses, and dropLastWhile lets a trailing
        // comma through. A part that is not a number makes Double.valueOf throw
        // NumberFormatException rather than return null.
        val locations = location.replace(" ", "").split(",".toRegex())
            .dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (locations.size == 2) {
            LatLng(java.lang.Double.valueOf(locations[0]), java.lang.Double.valueOf(locations[1]))
        } else {
            null
        }
    }

    /**
     * The local part allows letters, digits, _, - and +, with dot-separated groups after it (+ is
     * not allowed after a dot). The domain must end in a label of two or more letters, so a
     * one-letter final label fails.
     */
    fun isEmailValid(strEmail: String): Boolean {
        val pattern =
            Pattern.compile("^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")
        return pattern.matcher(strEmail).matches()
    }

    /**
     * Returns the frame closest to 1 microsecond into the video, which is the opening frame. Any
     * failure is rethrown as a Throwable carrying the original message.
     */
    @Throws(Throwable::class)
    fun retriveVideoFrameFromVideo(videoPath: String): Bitmap? {
        var bitmap: Bitmap? = null
        var mediaMetadataRetriever: MediaMetadataRetriever? = null
        try {
            mediaMetadataRetriever = MediaMetadataRetriever()
            if (Build.VERSION.SDK_INT >= 14) mediaMetadataRetriever.setDataSource(
                videoPath,
                HashMap()
            ) else mediaMetadataRetriever.setDataSource(videoPath)
            bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST)
        } catch (e: Exception) {
            e.printStackTrace()
            throw Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.message)
        } finally {
            // Runs on success and on failure. The safe call covers a constructor that threw before
            // the retriever was assigned.
            mediaMetadataRetriever?.release()
        }
        return bitmap
    }

    /**
     * Requests high-accuracy updates no more often than every 120000 ms, which is 2 minutes, for
     * both the regular and the fastest interval.
     */
    fun getLocationRequest(): LocationRequest {
        val request = LocationRequest()
        request.interval = 120000
        request.fastestInterval = 120000
        request.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        return request
    }

    /**
     * Synchronizing on the object makes the check-then-create step atomic, so concurrent first
     * calls cannot store two different UUIDs. The ID lives in memory and in a private preferences
     * file, so it stays the same across launches until app data is cleared.
     */
    @Synchronized
    fun getUniqueId(context: Context): String {
        if (Const.uniqueID == null) {
            val sharedPrefs: SharedPreferences =
                context.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE)
            Const.uniqueID = sharedPrefs.getString("PREF_UNIQUE_ID", null)
            if (Const.uniqueID == null) {
                Const.uniqueID = UUID.randomUUID().toString()
                val editor: SharedPreferences.Editor = sharedPrefs.edit()
                editor.putString("PREF_UNIQUE_ID", Const.uniqueID)
                // commit writes synchronously, so the ID is on disk before this method returns.
                editor.commit()
            }
        }
        return Const.uniqueID as String
    }

    /**
     * Returns a new random UUID on every call; unlike getUniqueId, nothing is cached or stored.
     */
    @Synchronized
    fun getUniqueIdforRedeem(): String {
        return UUID.randomUUID().toString()
    }

    fun getSharedPref(context: Context): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Returns an empty string when the serial is empty or cannot be read. Build.getSerial can
     * throw SecurityException without the needed permission, and the catch below handles that.
     */
    fun getSerialNumber(): String {
        var result = ""
        try {
            val serial: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Build.getSerial()
            } else {
                Build.SERIAL
            }
            if (serial != "") {
                result = serial
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return result
    }


    /**
     * getPackageInfo throws NameNotFoundException for a package that is absent or not visible to
     * this app, and that maps to false.
     */
    fun isPackageInstalled(packageName: String, context: Context): Boolean {
        val pm: PackageManager = context.packageManager
        try {
            pm.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        return true
    }

    fun convertPhone(inp: String): String {
        // Input containing a + anywhere is returned unchanged.
        return if (inp.contains("+")) {
            inp
        } else {
            // Only a leading "0" is replaced. For example, "08123" becomes "+628123", and "8012"
            // stays as it is.
            inp.replaceFirst(Regex("^0"), "+62")
        }
    }

    /**
     * Strips dots, "rp" in any case, and spaces; for example, "Rp 15.000" becomes "15000". The
     * result stays a String, and other characters such as commas remain.
     */
    fun convertRptoInt(inp: String): String {
        return inp.replace(".", "", ignoreCase = true)
            .replace("rp", "", ignoreCase = true)
            .replace(" ", "", ignoreCase = true)
    }

    /**
     * On failure returns the text "false" rather than null or an exception, so the caller always
     * gets a String.
     */
    fun versionNameAndroid(context: Context): String {
        return try {
            val pInfo: PackageInfo = context.getPackageManager().getPackageInfo(context.packageName, 0);
            pInfo.versionName;
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace();
            "false"
        }

    }

    fun logOut(activity: Activity) {
        val instance = Realm.getDefaultInstance()
        val eventValues: MutableMap<String, Any?> =
            HashMap()
        // The profile must be read before the async transaction below deletes it, so the event
        // still carries the user's ID, phone, email and name.
        val userProfile = UserProfileRepository(instance).userProfile
        eventValues["user_id"] = userProfile.id
        eventValues["phone_number"] = userProfile.phone
        eventValues["email"] = userProfile.username
        eventValues["name_customer"] = userProfile.fullName
        AppsFlyerLib.getInstance()
            .trackEvent(Application.instance, "settings_keluar", eventValues)

        MoECoreHelper.logoutUser(Application.instance)
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(Application.instance)
        // Marks the user as logged out at once. The whole default preferences file is cleared
        // later inside the transaction.
        sharedPref.savePref("PREF_HAS_LOGIN_JUNE", false)

        val properties = Properties()

        val mHelper = MoEHelper.getInstance(Application.instance)
        mHelper.trackEvent("logout_completed", properties)
        // executeTransactionAsync runs this block on a Realm background thread. The row deletes
        // and the preferences clear both finish before the success callback runs.
        Realm.getDefaultInstance()!!.executeTransactionAsync({ realm ->
            realm.delete(TransactionRequest::class.java)
            realm.delete(UserProfile::class.java)
            PreferenceManager.getDefaultSharedPreferences(Application.instance)
                .edit().clear().apply()
        }, {
            // Only the success callback navigates. The trailing empty lambda is the error
            // callback, so a failed transaction leaves the user on the current screen.
            activity.changePage(LoginActivity::class.java,true)

        }) { }
    }


}
