/*
 * Shows one confirmation dialog whose content and replies depend on the tag it was shown with, and
 * reports the user's choice to the hosting activity. onAttach casts the context to
 * setConfirmation, and also to setTimeStamp for the "confirmation_datetime" tag. onCreateView then
 * shows or hides views per tag and wires each button to onConfirmationSet or onTimeStampSet, and
 * both of those dismiss the dialog. In date-time mode a 24-hour TimePicker is pre-set just after
 * the current time and clamped against the "open" hour and the "maxbooktime" limit from default
 * shared preferences. The OK button then sends a timestamp followed by the time text, and the
 * local flags isBookingOk and isTimeChanged are shared between the picker listener and that
 * button.
 */
package id.quadador.cariparkir.consumer.domain.model

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.utils.TimeHelper
import java.util.Calendar

@Suppress("DEPRECATION")
class ConfirmationDialog : DialogFragment() {
    /**
     * Set in onAttach and cleared in onDetach; every button reply goes through it with a non-null
     * assertion, so replies must happen while the fragment is attached.
     */
    private var mCallback: setConfirmation? = null
    /**
     * Assigned only when the tag is "confirmation_datetime"; in every other mode it stays null,
     * and only the date-time OK button reaches onTimeStampSet.
     */
    private var mCallbackTS: setTimeStamp? = null

    /**
     * The host must implement setConfirmation in every mode, and setTimeStamp as well in date-time
     * mode; otherwise attaching throws a ClassCastException carrying the context's string form.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mCallback = context as setConfirmation
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement TextClicked")
        }
        if (tag.equals("confirmation_datetime")) {
            try {
                mCallbackTS = context as setTimeStamp
            } catch (e: ClassCastException) {
                throw ClassCastException("$context must implement TextClicked")
            }
        }
    }

    override fun onDetach() {
        mCallback = null
        super.onDetach()
    }

    /**
     * Order of work: style the window, pre-set the picker and attach its listener, wire the shared
     * No and close buttons, apply the per-tag visibilities, then wire the mode-specific buttons.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_confirmation, container, false)

        val dialog = dialog
        //Transparent background and no title bar for the dialog window
        if (dialog != null && dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }

        val tvDescEditProfile = rootView.findViewById<TextView>(R.id.tvDescEditProfile)
        val textConfirmationDate = rootView.findViewById<TextView>(R.id.textConfirmationDate)
        val textConfirmation = rootView.findViewById<TextView>(R.id.textConfirmation)
        val ivRate = rootView.findViewById<ImageView>(R.id.ivRate)
        val ivConfirmation = rootView.findViewById<ImageView>(R.id.ivConfirmation)
        val buttonOK = rootView.findViewById<Button>(R.id.buttonOK)
        val buttonNo = rootView.findViewById<TextView>(R.id.buttonNo)
        val buttonRate = rootView.findViewById<Button>(R.id.buttonRate)
        val buttonRateLater = rootView.findViewById<TextView>(R.id.buttonRateLater)
        val buttonOkDate = rootView.findViewById<Button>(R.id.buttonOkDate)
        val buttonNoDate = rootView.findViewById<TextView>(R.id.buttonNoDate)
        val buttonOKEP = rootView.findViewById<Button>(R.id.buttonOKEP)
        val buttonNoEP = rootView.findViewById<Button>(R.id.buttonNoEP)
        val btnclose = rootView.findViewById<Button>(R.id.btnClose)
        val descRatingProfile = rootView.findViewById<TextView>(R.id.descRating)
        val buttonInfoText2 = rootView.findViewById<TextView>(R.id.descSecond)
        val daterText = rootView.findViewById<TextView>(R.id.alertDate)
        val headerOkPay = rootView.findViewById<TextView>(R.id.headerOkPay)
        val tp = rootView.findViewById<TimePicker>(R.id.timePicker)
        // The picker works in 24-hour values, so hours run 0..23, which is the scale the
        // opening-hour and max-booking comparisons below use.
        tp.setIs24HourView(true)

        // Starts true so the date OK button accepts the pre-set time until the listener has judged
        // a user change.
        var isBookingOk = true
        var isTimeChanged = false
        // Read once when the view is built; the listener reads the clock again, as nextTime, on
        // every change.
        val currentTime = Calendar.getInstance()
        val currentHour = currentTime.get(Calendar.HOUR_OF_DAY)
        val currentMinute = currentTime.get(Calendar.MINUTE)

        // Stored as a Long and compared with Int hours; with nothing stored it reads 0, so no hour
        // counts as before opening.
        val openHour = PreferenceManager.getDefaultSharedPreferences(activity as Context).getLong("open", 0)

        // Both branches do the same thing: Android M and later use hour and minute, while older
        // releases use the deprecated currentHour and currentMinute, which the class-level
        // suppression covers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Before opening the picker jumps to the opening hour on the hour, e.g. open 8 and now
            // 6:15 gives 8:00.
            if (currentHour < openHour) { //NOT OPEN
                tp.hour = openHour.toInt()
                tp.minute = 0
            } else {
                // At the opening hour itself the hour is kept and 3 is added to the minute the
                // picker already shows.
                if (currentHour == openHour.toInt()) { // OPEN
                    tp.hour = openHour.toInt()
                    tp.minute = tp.minute + 3
                } else {
                    // Later in the day the target is three minutes ahead, e.g. 14:20 gives 14:23;
                    // from minute 57 the hour moves on, and 23 wraps to 0.
                    tp.hour = currentHour
                    if (currentMinute >= 57) {
                        tp.minute = 60 - currentMinute + 3
                        if (currentHour == 23) {
                            tp.hour = 0
                        } else {
                            tp.hour = currentHour + 1
                        }
                    } else {
                        tp.minute = currentMinute + 3
                    }
                }
            }
        } else {
            if (currentHour < openHour) { //NOT OPEN
                tp.currentHour = openHour.toInt()
                tp.currentMinute= 0
            } else {
                if (currentHour == openHour.toInt()) { // OPEN
                    tp.currentHour = openHour.toInt()
                    tp.currentMinute = tp.currentMinute + 3
                } else {
                    tp.currentHour = currentHour
                    if (currentMinute >= 57) {
                        tp.currentMinute = 60 - currentMinute + 3
                        if (currentHour == 23) {
                            tp.currentHour = 0
                        } else {
                            tp.currentHour = currentHour + 1
                        }
                    } else {
                        tp.currentMinute = currentMinute + 3
                    }
                }
            }
        }

        // isTimeChanged is raised while this handler runs, so the picker values it sets do not
        // start a second round of clamping; it is lowered again at the end.
        tp.setOnTimeChangedListener { timePicker, hourOfDay, minute ->
            if (!isTimeChanged) {
                isTimeChanged = true
                val nextTime = Calendar.getInstance()
                // With no stored limit this reads 0, which accepts only times no later than the
                // current minute of the current hour.
                val maxbook = PreferenceManager.getDefaultSharedPreferences(activity as Context).getInt("maxbooktime", 0)

                val nextHour = nextTime.get(Calendar.HOUR_OF_DAY)
                val nextMinute = nextTime.get(Calendar.MINUTE)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hourOfDay < openHour) { //NOT OPEN
                        tp.hour = openHour.toInt()
                        tp.minute = 0
                    } else {
                        if (hourOfDay == openHour.toInt()) { // OPEN
                            tp.hour = openHour.toInt()
                            tp.minute = tp.minute + 3
                        } else {
                            // A pick at or before three minutes past the current clock is pushed
                            // forward, as in the initial setup, while later picks are left alone.
                            // For example, at 14:20 a pick of 14:22 becomes 14:23, but 15:00
                            // stays.
                            if (hourOfDay < nextHour || (hourOfDay == nextHour && minute <= nextMinute + 3)) {
                                tp.hour = nextHour
                                if (nextMinute >= 57) {
                                    tp.minute = 60 - nextMinute + 3
                                    if (nextHour == 23) {
                                        tp.hour = 0
                                    } else {
                                        tp.hour = nextHour + 1
                                    }
                                } else {
                                    tp.minute = nextMinute + 3
                                }
                            }
                        }
                    }
                } else {
                    // On the older-API path the clamp checks the picked hourOfDay, as the newer
                    // path does.
                    if (hourOfDay < openHour) {
                        tp.currentHour = openHour.toInt()
                        tp.currentMinute = 0
                    } else {
                        if (hourOfDay == openHour.toInt()) {
                            tp.currentHour = openHour.toInt()
                            tp.currentMinute = tp.currentMinute + 3
                        } else {
                            if (hourOfDay < nextHour || (hourOfDay == nextHour && minute <= nextMinute + 3)) {
                                tp.currentHour = nextHour
                                if (nextMinute >= 57) {
                                    tp.currentMinute = 60 - nextMinute + 3
                                    if (nextHour == 23) {
                                        tp.currentHour = 0
                                    } else {
                                        tp.currentHour = nextHour + 1
                                    }
                                } else {
                                    tp.currentMinute = nextMinute + 3
                                }
                            }
                        }
                    }
                }

                // The limit is checked against the hour and minute the user picked, not the
                // clamped picker values. A pick passes if its hour is below now plus maxbook, or
                // equal to it with a minute not after the current one. For example, at 10:20 with
                // maxbook 2, 12:20 passes while 12:21 and 13:00 fail.
                if (hourOfDay <= (nextHour + maxbook) && (hourOfDay != nextHour + maxbook || minute <= nextMinute)) {
                    daterText.visibility = View.GONE
                    isBookingOk = true
                } else {
                    daterText.visibility = View.VISIBLE
                    isBookingOk = false
                    // While this message shows, isBookingOk is false, so the date OK button closes
                    // without sending anything.
                    daterText.text = "Tempat parkir ini hanya dapat di booking maksimal $maxbook Jam dari waktu sekarang."
                }
                isTimeChanged = false
            }

        }


        // In the plain layout buttonNo answers "No", while the close button dismisses with no
        // reply to the host.
        buttonNo.setOnClickListener {
            onConfirmationSet("No")
        }
        btnclose.setOnClickListener {
            dismiss()
        }
        // Each tag block swaps the plain layout for a variant, and a tag matching none keeps the
        // layout file's own visibilities. Edit-profile, extend, cancel-booking, cancel-service and
        // pay all use buttonOKEP and buttonNoEP and differ only in text.
        if (tag.equals("confirmation_editprofile")) {
            btnclose.visibility = View.GONE
            ivConfirmation.visibility = View.GONE
            textConfirmation.visibility = View.GONE
            buttonNoEP.visibility = View.VISIBLE
            tvDescEditProfile.visibility = View.VISIBLE
            buttonNo.visibility = View.GONE
            buttonInfoText2.visibility = View.GONE
            buttonOK.visibility = View.GONE
            buttonOKEP.visibility = View.VISIBLE
        }
        if (tag.equals("confirmation_extendbooking")) {
            btnclose.visibility = View.GONE
            ivConfirmation.visibility = View.GONE
            textConfirmation.visibility = View.GONE
            buttonNoEP.visibility = View.VISIBLE
            tvDescEditProfile.visibility = View.VISIBLE
            tvDescEditProfile.text = "Apakah kamu yakin akan memperpanjang parkir?"
            buttonNo.visibility = View.GONE
            buttonInfoText2.visibility = View.GONE
            buttonOK.visibility = View.GONE
            buttonOKEP.visibility = View.VISIBLE
        }

        if (tag.equals("confirmation_cancelbooking")) {
            btnclose.visibility = View.GONE
            ivConfirmation.visibility = View.GONE
            textConfirmation.visibility = View.GONE
            buttonNoEP.visibility = View.VISIBLE
            tvDescEditProfile.visibility = View.VISIBLE
            tvDescEditProfile.text = "Apakah kamu yakin akan membatalkan parkir?"
            buttonNo.visibility = View.GONE
            buttonInfoText2.visibility = View.GONE
            buttonOK.visibility = View.GONE
            buttonOKEP.visibility = View.VISIBLE
        }

        if (tag.equals("confirmation_cancelservice")) {
            btnclose.visibility = View.GONE
            ivConfirmation.visibility = View.GONE
            textConfirmation.visibility = View.GONE
            buttonNoEP.visibility = View.VISIBLE
            tvDescEditProfile.visibility = View.VISIBLE
            tvDescEditProfile.text = "Apakah kamu yakin akan membatalkan servis?"
            buttonNo.visibility = View.GONE
            buttonInfoText2.visibility = View.GONE
            buttonOK.visibility = View.GONE
            buttonOKEP.visibility = View.VISIBLE
        }

        if (tag.equals("confirmation_okpay")) {
            btnclose.visibility = View.GONE
            ivConfirmation.visibility = View.GONE
            textConfirmation.visibility = View.GONE
            buttonNoEP.visibility = View.VISIBLE
            tvDescEditProfile.visibility = View.VISIBLE
            tvDescEditProfile.text = "Dana Anda akan langsung terpotong dan tidak bisa dikembalikan. Klik setuju untuk melanjutkan transaksi"
            // New params replace the view's existing ones, so any rule or margin from the layout
            // for tvDescEditProfile is dropped in favour of sitting below the pay header.
            val relativeParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            relativeParams.addRule(RelativeLayout.BELOW, R.id.headerOkPay)
            tvDescEditProfile.layoutParams = relativeParams
            buttonNo.visibility = View.GONE
            buttonInfoText2.visibility = View.GONE
            buttonOK.visibility = View.GONE
            buttonOKEP.visibility = View.VISIBLE
            headerOkPay.visibility = View.VISIBLE
        }


        // Rating mode has its own pair of buttons: Rate answers "Ok" and the later link answers
        // "No".
        if (tag.equals("confirmation_rating")) {
            buttonRateLater.visibility = View.VISIBLE
            buttonRate.visibility = View.VISIBLE
            btnclose.visibility = View.GONE
            ivConfirmation.visibility = View.GONE
            textConfirmation.visibility = View.GONE
            buttonNo.visibility = View.GONE
            buttonInfoText2.visibility = View.GONE
            buttonOK.visibility = View.GONE
            ivRate.visibility = View.VISIBLE
            descRatingProfile.visibility = View.VISIBLE

            // The single-argument Html.fromHtml is deprecated, and the class-level suppression
            // covers it; here it only underlines the link text.
            val htmlAsSpanned = Html.fromHtml("<font ><u>Nanti saja</u></font>")
            buttonRateLater.text = htmlAsSpanned
        }

        // The only mode that shows the TimePicker, and the only one whose host must also take a
        // timestamp.
        if (tag.equals("confirmation_datetime")) {
            ivConfirmation.visibility = View.GONE
            textConfirmation.visibility = View.GONE
            buttonNo.visibility = View.GONE
            buttonInfoText2.visibility = View.GONE
            buttonOK.visibility = View.GONE
            tp.visibility = View.VISIBLE
            buttonNoDate.visibility = View.VISIBLE
            buttonOkDate.visibility = View.VISIBLE
            textConfirmationDate.visibility = View.VISIBLE
        }
        buttonOK.setOnClickListener {
            onConfirmationSet("Ok")
        }
        // Answers "No" for every tag that uses the EP buttons.
        buttonNoEP.setOnClickListener {
            onConfirmationSet("No")
            if (tag.equals("confirmation_okpay")) {
            }
        }
        // Extend, cancel-booking and pay get distinct replies, while edit-profile, cancel-service
        // and any other tag answer plain "Ok".
        buttonOKEP.setOnClickListener {
            when (tag) {
                "confirmation_extendbooking" -> {
                    onConfirmationSet("OkExtend")
                }
                "confirmation_cancelbooking" -> {
                    onConfirmationSet("OkCancel")
                }
                "confirmation_okpay" -> {
                    onConfirmationSet("OkPay")
                }
                else -> {
                    onConfirmationSet("Ok")
                }
            }
            if (tag.equals("confirmation_okpay")) {
            }
        }
        buttonRateLater.setOnClickListener {
            onConfirmationSet("No")
        }
        buttonRate.setOnClickListener {
            onConfirmationSet("Ok")
        }
        buttonOkDate.setOnClickListener {
            // If the last picker change failed the max-booking check, the dialog closes with no
            // reply at all.
            if (isBookingOk) {
                var FinalTime: String
                // The time text is built unpadded as hour, colon, minute, e.g. "9:5", and handed
                // to TimeHelper with both patterns.
                FinalTime = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    TimeHelper.getDateFormated("hh:mm", "HH:mm", (tp.hour).toString() + ":" + tp.minute)
                } else {
                    TimeHelper.getDateFormated("hh:mm", "HH:mm", (tp.currentHour!!).toString() + ":" + tp.currentMinute)

                }
                var is12 = 0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (tp.hour == 12) {
                        is12 = 1
                    }
                } else {
                    if (tp.currentHour == 12) {
                        is12 = 1
                    }
                }
                // For hour 12 FinalTime is replaced by "12:" plus the minute as it stands, e.g.
                // "12:5" for 12:05.
                if (is12 == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (tp.hour == 12) FinalTime = "12:" + (tp.minute)
                    } else {
                        if (tp.currentHour == 12) FinalTime = "12:" + (tp.currentMinute)
                    }

                }
                // The date comes from today's clock, moved to the next day when the picked hour
                // has rolled past midnight.
                val pickedHour = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) tp.hour else tp.currentHour!!
                val bookingDay = Calendar.getInstance()
                // At 23:50 a pick of 0:06 has hour 0 below 23, so it lands on tomorrow's date,
                // while picks at or after the current hour stay on today.
                if (pickedHour < bookingDay.get(Calendar.HOUR_OF_DAY)) {
                    bookingDay.add(Calendar.DAY_OF_MONTH, 1)
                }
                val formatedDateAndTime =
                    TimeHelper.getDateFormated("d MMMM yyyy, HH:mm", bookingDay.timeInMillis)
                // Replace the trailing "HH:mm" of the booking date with the picked time
                val finalTimeStamp =
                    TimeHelper.getDate(formatedDateAndTime.dropLast(5) + FinalTime, "d MMMM yyyy, HH:mm")

                // The timestamp reaches the host before the time text. Both calls dismiss, and the
                // non-null assertion requires TimeHelper.getDate to have parsed the joined text.
                onTimeStampSet(finalTimeStamp!!)
                onConfirmationSet(FinalTime)
            } else {
                dismiss()
            }
        }
        buttonNoDate.setOnClickListener {
            dismiss()
        }
        return rootView
    }

    //Passing text to our Activity
    private fun onConfirmationSet(text: String) {
        // Every reply dismisses right after it is delivered.
        mCallback!!.sendConfirmation(text)
        dismiss()
    }

    //Passing the time stamp to our Activity
    private fun onTimeStampSet(timeStamp: Long) {
        // Reached only from date-time mode, where onAttach set this callback.
        mCallbackTS!!.sendTimeStamp(timeStamp)
        dismiss()
    }

    //Interface communication Between DialogFragment and Activity
    interface setConfirmation {
        /**
         * Receives "No", "Ok", "OkExtend", "OkCancel", "OkPay" or, in date-time mode, the picked
         * time text.
         */
        fun sendConfirmation(text: String)
    }

    interface setTimeStamp {
        /**
         * Receives the Long that TimeHelper.getDate parsed from the booking date joined with the
         * picked time.
         */
        fun sendTimeStamp(timeStamp: Long)
    }
}
