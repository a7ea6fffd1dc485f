/*
 * Shows one order summary: a rounded image, the service name, an optional title, a price formatted
 * by convertToRp and, when a reserve request is given, a time-range label refreshed every second.
 * initDataLowkey fills the fields and starts the ticker. The ticker's runnable is kept in
 * timeTicker and shared by initDynamicTime and the attach and detach callbacks. These remove the
 * runnable before reposting it, so only the current runnable stays queued on the main handler.
 */
package com.ixvevio.libext.ui.lockey

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ixvevio.libext.R
import com.ixvevio.libext.model.request.LowkeyReserveRequest
import com.ixvevio.libext.model.response.lockey.LockeysResult
import com.ixvevio.libext.utils.convertToRp
import com.rishabhharit.roundedimageview.RoundedImageView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class LockeyOrderViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.lockey_order_kg_view, this)
    }

    fun initDataLowkey(pick: String?, value: LockeysResult, request: LowkeyReserveRequest?) {

        // The image loads only when value.image is non-empty, and its source is the bundled
        // drawable, with the same drawable as the error fallback.
        if (value.image.isNotEmpty()) {
            Glide.with(getContext())
                .load(R.drawable.ic_rounded_lockey_2021)
                .transform(CenterCrop(), RoundedCorners(10))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_rounded_lockey_2021)
                .into(findViewById<RoundedImageView>(R.id.img))
        }
        findViewById<TextView>(R.id.service).text = value.name
        // The text color is set from a color resource on every call.
        findViewById<TextView>(R.id.service).setTextColor(getContext().getResources().getColor(R.color.color000000))

        // A null pick leaves the title from the layout or an earlier call unchanged.
        if(pick != null){
            findViewById<TextView>(R.id.title).text = pick
        }

        // With no request, no new ticker starts, and a ticker started by an earlier call keeps
        // running.
        if (request != null) {
            initDynamicTime()
        }
        findViewById<TextView>(R.id.price).text = convertToRp(value.price)
    }

    /**
     * Bound to the main looper, so every tick updates the TextView on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var timeTicker: Runnable? = null

    /**
     * The runnable reposts itself every second on the main thread; each call to
     * initDataLowkey with a request replaces the previous loop, and it pauses while detached.
     */
    private fun initDynamicTime(){
        // Removing the previous runnable first stops two loops from ticking in parallel.
        timeTicker?.let { mainHandler.removeCallbacks(it) }
        val ticker = object : Runnable {
            override fun run() {
                dynamicTime()
                // The delay is measured from the end of each run, so ticks fall slightly later
                // than exact one-second intervals.
                mainHandler.postDelayed(this, 1000)
            }
        }
        timeTicker = ticker
        mainHandler.post(ticker)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing before posting means re-attaching never queues a second copy, and the first
        // tick runs at once.
        timeTicker?.let {
            mainHandler.removeCallbacks(it)
            mainHandler.post(it)
        }
    }

    override fun onDetachedFromWindow() {
        timeTicker?.let { mainHandler.removeCallbacks(it) }
        super.onDetachedFromWindow()
    }

    /**
     * Formats the current hour and minute, then parses that text back, adds one hour and formats
     * again. For example, at 9:05 the label reads 9:05 - 10:05, and at 23:14 the end wraps to 0:14
     * because only hours and minutes are kept and H has no leading zero.
     */
    private fun dynamicTime(){
        val currentDate = Calendar.getInstance().time
        val dateFormat = SimpleDateFormat("H:mm")
        val time = dateFormat.format(currentDate)

        val sdf = SimpleDateFormat("H:mm")
        val currentDateTime = sdf.format(Date())
        val myDate: Date = sdf.parse(currentDateTime)
        val calendar = Calendar.getInstance()
        calendar.setTime(myDate)
        calendar.add(Calendar.HOUR, 1)
        val newTime: String = dateFormat.format(calendar.getTime()) //result this value ex: "23:14"

        findViewById<TextView>(R.id.time).text = "Pukul $time - $newTime"


    }

}
