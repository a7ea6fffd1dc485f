/*
 * Runs the screen where a user slides a control to claim a unique code for a four-wheel
 * membership, shows that code and then runs a one-hour countdown before the code can be requested
 * again. Vehicle checks and code requests go through the presenter, which reports back through the
 * View callbacks. Those callbacks swap between an open layout and a success layout. mTimerRunning,
 * mTimeLeftInMillis, sb and the underlined resend text are shared by the slider handlers, the
 * timer and the resend click handler. On binding, the screen also sends an analytics event built
 * from the signed-in user profile.
 */
package com.ixvevio.libext.activity.membership.membership4W.request

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.membership.membership4W.activate.AddVehicleActivity
import com.ixvevio.libext.activity.membership.membership4W.activate.model.ModelCheckVehicle
import com.ixvevio.libext.activity.membership.membership4W.dialog_mobipass.DialogCheckVehicle
import com.ixvevio.libext.model.request.CheckVehicleRequest
import com.ixvevio.libext.model.request.GetUnicCodeRequest
import com.ixvevio.libext.model.response.membership.GetUnicCodeMembership4W
import com.ixvevio.libext.model.response.membership.Membership4WMine
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.IntentKey
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Acts as the View side of Membership4wRequestContract; the presenter is created with this
 * activity and the shared API helper, and answers through the success and failure overrides below.
 */
class Membership4wRequestActivity : BaseActivity(), Membership4wRequestContract.View {
    /**
     * Set only when the open slider is released, so it is null until the user has slid once; it is
     * later used to snap that slider back to 0.
     */
    private var sb: SeekBar? = null
    private val presenter: Membership4wRequestContract.Presenter =
        Membership4wRequestPresenter(this, ApiLibextHelper.getInstance())
    /**
     * Underlined resend text; updateButtons puts it in the countdown view, and the click handler
     * compares the view text against it to tell the resend state from a running countdown.
     */
    private lateinit var content: SpannableString
    //timer
    private var mTimerRunning: Boolean = false
    /**
     * Filled from the unique-code response and read only by initTimeExpired.
     */
    private var expiredDate = ""
    private var mCountDownTimer: CountDownTimer? = null
    private var modelData4w: Membership4WMine? = null
    /**
     * Remaining countdown time; resetTimer sets it to the full hour and every tick overwrites it.
     */
    private var mTimeLeftInMillis: Long = 0
    /**
     * Wall-clock moment the current countdown ends, computed in startTimer.
     */
    private var mEndTime: Long = 0
    /**
     * 3600000 ms is 60 minutes, which updateCountDownText shows as "(60:00)".
     */
    private val START_TIME_IN_MILLIS: Long = 3600000

    /**
     * One request object is reused by onBindView and onResume and refilled before each vehicle
     * check.
     */
    private var requestCheckVehicle: CheckVehicleRequest = CheckVehicleRequest()

    override fun getActivityView(): Int {
        return R.layout.activity_membership4w_request
    }

    override fun onBindView() {
        // The rest of the binding still runs when offline; showConnLost only reports the lost
        // connection.
        if (!isInternetConnected()) showConnLost()
        val mString = getString(R.string.resend_unique_code_mobipass)

        content = SpannableString(mString).apply {
            // The underline spans the whole string, from index 0 to its length.
            setSpan(UnderlineSpan(), 0, mString.length, 0)
        }

        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            onBackPressed()
        }

        if (getDataM4wMine() != null) {
            modelData4w = getDataM4wMine()
            // Calling toString on a nullable value gives the text "null" when the property is
            // missing, so the request always carries non-null strings.
            requestCheckVehicle.phoneNumber = modelData4w?.myPhoneNumber.toString()
            requestCheckVehicle.regCode = modelData4w?.vehicle_req_code.toString()
            requestCheckVehicle.subscriberId = modelData4w?.subscriberId.toString()
            presenter.checkVehicle4w(requestCheckVehicle)
        }

        findViewById<SeekBar>(R.id.myseekOpen).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
            }

            // A release above 95 snaps to 100 and asks for a code, while anything else snaps back
            // to 0 and shows the open layout. For example, a release at 96 sends the request, and
            // a release at 95 resets.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                sb = seekBar
                if (seekBar.progress > 95) {
                    seekBar.progress = 100
                    // Without a transaction id extra, no request is sent and the slider stays at
                    // 100.
                    getTransactionId()?.let {
                        val request = GetUnicCodeRequest()
                        request.packageId = it
                        request.subscriberId = getDataM4wMine()?.subscriberId.toString()
                        presenter.getUnicCodeM4W(request)
                    }
                } else {
                    seekBar.progress = 0
                    validateSuccesGetUnikCode(false)
                }
            }

        })


        findViewById<SeekBar>(R.id.myseekSuccess).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
            }

            // The success slider always snaps to 100, so the user cannot slide it back.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seekBar.progress = 100
            }

        })
        // track the event with the user's profile attributes
        if (LibextSDK.getInstance().userProfile != null) {
            // The properties are built only when a user profile exists; otherwise no event is
            // tracked.
            val properties = Properties()
            properties.addAttribute(
                "id",
                LibextSDK.getInstance().userProfile!!.id
            )
            properties.addAttribute(
                "fullname",
                LibextSDK.getInstance().userProfile!!
                    .fullName
            )
            properties.addAttribute(
                "phone",
                LibextSDK.getInstance().userProfile!!
                    .phone
            )
            properties.addAttribute(
                "username",
                LibextSDK.getInstance().userProfile!!
                    .username
            )
            properties.addAttribute(
                "email",
                LibextSDK.getInstance().userProfile!!
                    .username
            )
            properties.addAttribute(
                "userVehicle",
                LibextSDK.getInstance().userProfile!!.userVehicleString
            )
            // The flags come from substring checks on the vehicle type. For example, "Mobil" gives
            // 2W false and 4W true, and a type containing both words sets both flags true.
            if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains(
                        "Motor"
                    )!!
                ) {
                    properties.addAttribute(
                        "vehicle_type_2W",
                        true
                    )
                } else {
                    properties.addAttribute(
                        "vehicle_type_2W",
                        false
                    )
                }
                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains(
                        "Mobil"
                    )!!
                ) {
                    properties.addAttribute(
                        "vehicle_type_4W",
                        true
                    )
                } else {
                    properties.addAttribute(
                        "vehicle_type_4W",
                        false
                    )
                }
            } else {
                // Without a vehicle type, both flags are sent as false rather than left out.
                properties.addAttribute("vehicle_type_2W", false)
                properties.addAttribute("vehicle_type_4W", false)
            }
            MoEHelper.getInstance(this)
                .trackEvent("Mobipass_gunakanpaket_completed", properties)
        }


        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        var currentDate = Calendar.getInstance().time.toString()
        String.format(currentDate, "yyyy-MM-dd HH:mm:ss", Date())

        // Acts only when the view shows the resend text and no countdown runs. It then shows the
        // resend label, puts the slider back to 0, returns to the open layout and loads a fresh
        // hour without starting it. The next successful slide starts the countdown.
        findViewById<TextView>(R.id.text_view_countdown).setOnClickListener {

            if (findViewById<TextView>(R.id.text_view_countdown).text == content) {
                if (mTimerRunning == false){
                    findViewById<TextView>(R.id.text_view_kirim_ulang).visibility = View.VISIBLE
                    sb!!.progress = 0
                    validateSuccesGetUnikCode(false)
                    resetTimer()
                }
            }
        }
    }

    /**
     * Reads the serialized membership from the intent on every call; the cast gives null when the
     * extra is absent.
     */
    fun getDataM4wMine(): Membership4WMine? {

        return intent?.getSerializableExtra(IntentKey.TRANSCTION_V_CODE_M4W)
                as Membership4WMine?
    }

    /**
     * Parses expiredDate strictly with the yyyy-MM-dd HH:mm:ss pattern and starts a one-second
     * timer whose length is the parsed date's epoch milliseconds.
     */
    private fun initTimeExpired() {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        simpleDateFormat.isLenient = false
        var date: Date? = null
        try {
            date = simpleDateFormat.parse(expiredDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val mLong = date!!.time


        object : CountDownTimer(mLong, 1000) {

            override fun onTick(millisUntilFinished: Long) {

                now--
                val seconds = (millisUntilFinished - now) / 1000
                String.format("%d", seconds / 86400)
                val secondsInDay = seconds % 86400
                String.format("%d", secondsInDay / 3600)
                val secondsInHour = secondsInDay % 3600
                String.format("%d", secondsInHour / 60)
                String.format("%d", secondsInHour % 60)
            }

            override fun onFinish() {}
            var now: Long = System.currentTimeMillis()
        }.start()
    }

    /**
     * A success while a countdown already runs keeps that countdown and only swaps the layouts; a
     * failure only swaps them back.
     */
    fun validateSuccesGetUnikCode(isSucces: Boolean) {
        if (isSucces) {
            if (!mTimerRunning) {
                resetTimer()
                startTimer()
            }
            findViewById<LinearLayout>(R.id.lytOpen).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lytSuccesOpen).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.lytOpen).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lytSuccesOpen).visibility = View.GONE
        }
    }


    /**
     * Counts down from the current mTimeLeftInMillis, so callers run resetTimer first to start
     * from the full hour.
     */
    private fun startTimer() {

        mEndTime = System.currentTimeMillis() + mTimeLeftInMillis
        mCountDownTimer = object : CountDownTimer(mTimeLeftInMillis, 1000) {
            // Fires about once per second. For example, 3599000 ms left is shown as "(59:59)".
            override fun onTick(millisUntilFinished: Long) {
                mTimeLeftInMillis = millisUntilFinished
                updateCountDownText()
            }

            // When the hour ends, the resend label is hidden, the flag is cleared and
            // updateButtons restores the underlined text, which re-enables the resend click.
            override fun onFinish() {
                findViewById<TextView>(R.id.text_view_kirim_ulang).visibility = View.GONE
                mTimerRunning = false
                updateButtons()
            }
        }.start()

        mTimerRunning = true
        updateButtons()
    }

    /**
     * Only refreshes the time and text; it does not cancel a countdown already running.
     */
    private fun resetTimer() {
        mTimeLeftInMillis = START_TIME_IN_MILLIS
        updateCountDownText()
        updateButtons()
    }

    /**
     * Only the stopped state changes anything; while running, the tick updates own the text.
     */
    private fun updateButtons() {
        if (mTimerRunning) {
        } else {
            findViewById<TextView>(R.id.text_view_countdown).text = content
        }
    }

    private fun updateCountDownText() {
        // Whole minutes and the leftover seconds are taken from the milliseconds. For example,
        // 125000 ms gives 2 and 5, shown as "(02:05)".
        val minutes = mTimeLeftInMillis / 1000 / 60
        val seconds = mTimeLeftInMillis / 1000 % 60
        val timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        findViewById<TextView>(R.id.text_view_countdown).text = "(" + timeLeftFormatted + ")"
    }

    fun getTransactionId(): String? {

        return intent?.getStringExtra(IntentKey.TRANSCTION_ID_M4W)
    }

    /**
     * Shows the returned code, keeps its expiry time and switches to the success layout, which
     * starts the countdown when none is running.
     */
    override fun successGetUnicCodeM4W(value: GetUnicCodeMembership4W) {
        findViewById<TextView>(R.id.txtUnicCode).text = value.results.uniqueCode
        expiredDate = value.results.expiredAt
        validateSuccesGetUnikCode(true)
    }

    override fun failedGetUnicCodeM4W() {
        // sb can still be null here, so it is checked before the slider is reset.
        if (sb != null) sb!!.progress = 0
        validateSuccesGetUnikCode(false)
        Toast.makeText(
            this@Membership4wRequestActivity,
            "Silahkan coba lagi",
            Toast.LENGTH_SHORT
        )
            .show()
    }

    override fun checkVehicleSucces4w(value: ModelCheckVehicle, messageValue: String) {
        // Only this exact message opens the dialog; any other message is ignored.
        if (messageValue == "Vehicle hasn't been registered") {
            callDialog(value)
        }
    }

    /**
     * The add button opens AddVehicleActivity with the checked vehicle's details and closes the
     * dialog, while the close icon finishes this screen as well.
     */
    private fun callDialog(value: ModelCheckVehicle) {
        val drawable = ContextCompat.getDrawable(this, R.drawable.undraw_notify_re_65_on)
        val mTitle = "Belum ada di garasi!"
        val mSubtitle =
            "${value.vehicleBrandName} ${value.vehicleBrandType} ${value.regCode} belum tersimpan " +
                    "di garasi. Tambahkan untuk dapat menggunakan paket ini."
        val txtButtonBack = "Tambahkan"
        val dialog =
            DialogCheckVehicle(this, drawable!!, mTitle, mSubtitle, txtButtonBack)
        dialog.findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener {
            val intent = Intent(this, AddVehicleActivity::class.java)
            intent.putExtra("nopol_b2b", value.regCode)
            intent.putExtra("merek_4w", value.vehicleBrandName)
            intent.putExtra("model_4w", value.vehicleBrandType)
            intent.putExtra("yearVehicle4w", value.vehicleYear)
            intent.putExtra("vehicleBrandTypeId", value.vehicleBrandTypeId)
            startActivity(intent)
            dialog.dismiss()
        }
        dialog.findViewById<ImageView>(R.id.icClose).setOnClickListener {
            finish()
            dialog.dismiss()
        }

        dialog.show()
    }

    override fun viewFailed(mes: String) {
        Toast.makeText(this, mes, Toast.LENGTH_SHORT).show()
    }

    override fun onResume() {
        super.onResume()
        // The vehicle check repeats on every resume, for example after returning from
        // AddVehicleActivity, so the dialog shows again while the vehicle is still unregistered.
        if (getDataM4wMine() != null) {
            modelData4w = getDataM4wMine()
            requestCheckVehicle.phoneNumber = modelData4w?.myPhoneNumber.toString()
            requestCheckVehicle.regCode = modelData4w?.vehicle_req_code.toString()
            requestCheckVehicle.subscriberId = modelData4w?.subscriberId.toString()
            presenter.checkVehicle4w(requestCheckVehicle)
        }
    }

    companion object {
        private const val TAG = "M4W"
        @JvmStatic
        fun newIntent(context: Context, transactionId: String, membership: Membership4WMine): Intent {
            val intent = Intent(context, Membership4wRequestActivity::class.java)
            intent.putExtra(IntentKey.TRANSCTION_ID_M4W, transactionId)
            intent.putExtra(IntentKey.TRANSCTION_DATA_M4W, membership)
            return intent
        }
    }
}
