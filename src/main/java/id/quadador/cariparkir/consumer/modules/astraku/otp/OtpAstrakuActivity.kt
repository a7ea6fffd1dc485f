/*
 * OTP entry screen for the Astraku account. On bind it calls viewModel.login, shows the stored
 * phone number and starts a 30-second countdown whose label becomes an underlined resend text when
 * time runs out. Each edit to the PIN field cancels any pending check and schedules a new one 500
 * ms later; that check enables the next button once six or more characters are entered. The button
 * sends the code to validateOtp or validateLogin depending on fromRegister. A received auth
 * payload stores both tokens in shared preferences and finishes with RESULT_OK, and the countdown
 * is cancelled on pause or stop and rebuilt in onResume from the recorded end time.
 */
package id.quadador.cariparkir.consumer.modules.astraku.otp

import android.app.Activity
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProviders
import androidx.preference.PreferenceManager
import com.chaos.view.PinView
import com.google.android.material.snackbar.Snackbar
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.modules.astraku.AstrakuViewModel
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.savePref
import io.realm.Realm
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class OtpAstrakuActivity : BaseActivity() {

    /**
     * Countdown length in milliseconds; 30000 shows as 00:30.
     */
    private val START_TIME_IN_MILLIS: Long = 30000
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * True from startTimer until onFinish, or until onResume finds no time left; cancelling on
     * pause does not clear it, which is how onResume knows to restart.
     */
    private var mTimerRunning: Boolean = false
    /**
     * Remaining time, updated on every tick; startTimer uses it as the length of the next
     * CountDownTimer.
     */
    private var mTimeLeftInMillis: Long = 0
    /**
     * Wall-clock time in milliseconds at which the countdown should reach zero.
     */
    private var mEndTime: Long = 0
    private lateinit var viewModel: AstrakuViewModel
    /**
     * Debounce timer for PIN checks; timerTask replaces it because a cancelled java.util.Timer
     * cannot schedule new tasks.
     */
    private var timer: Timer = Timer()
    /**
     * Wait after the last PIN edit before the entered code is checked.
     */
    private val DELAY: Long = 500 //milliseconds

    /**
     * Underlined resend text shown in the countdown label whenever the timer is not running.
     */
    private var content: SpannableString? = null

    override fun onBindView() {

        if (!isInternetConnected()) {
            this@OtpAstrakuActivity.showConnLost()
        }

        viewModel = ViewModelProviders.of(this).get(AstrakuViewModel::class.java)
        // Called before observeViewModel, at the end of this method, registers the observers that
        // handle the view model's results.
        viewModel.login()

        val text: String = getString(R.string.resend)
        findViewById<TextView>(R.id.changeNumber).visibility = View.GONE

        content = SpannableString(text)

        // underline the whole resend text
        content!!.setSpan(UnderlineSpan(), 0, text.length, 0)

        // mTimerRunning is false on a fresh bind, so the countdown always starts here; onResume
        // restarts it after onPause or onStop cancel it.
        if (!mTimerRunning) {
            resetTimer()
            startTimer()
        }

        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            this@OtpAstrakuActivity.onBackPressed()
        }

        val realm = Realm.getDefaultInstance()!!
        val repositoryProfile = UserProfileRepository(realm)
        val dataProfile = repositoryProfile.getUserProfile()

        findViewById<TextView>(R.id.tvPhoneNumber).text = dataProfile.phone


        findViewById<PinView>(R.id.etotpCodeView).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Each finished edit schedules a fresh delayed check of the current PIN text.
                timerTask()
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // For one edit, onTextChanged runs before afterTextChanged, so the previous
                // pending check is cancelled before a new one is scheduled and only the last edit
                // within the delay is checked.
                timer.cancel()
            }
        })

        findViewById<AppCompatButton>(R.id.btnNext).setOnClickListener {
            // fromRegister selects which view model call validates the entered code.
            if (viewModel.fromRegister) {
                viewModel.validateOtp(findViewById<PinView>(R.id.etotpCodeView).text.toString())
            } else {
                viewModel.validateLogin(findViewById<PinView>(R.id.etotpCodeView).text.toString())
            }
        }

        observeViewModel()
    }

    private fun resetTimer() {
        // With the timer not yet running, updateButtons replaces the 00:30 text just written with
        // the resend text; the first tick after startTimer writes the countdown again.
        mTimeLeftInMillis = START_TIME_IN_MILLIS
        updateCountDownText()
        updateButtons()
    }

    private fun updateCountDownText() {
        // Example: 30000 ms gives 0 minutes and 30 seconds, shown as 00:30; 75000 ms would give
        // 01:15.
        val minutes = mTimeLeftInMillis / 1000 / 60
        val seconds = mTimeLeftInMillis / 1000 % 60

        val timeLeftFormatted: String =
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)

        findViewById<TextView>(R.id.text_view_countdown).text = timeLeftFormatted
    }

    private fun updateButtons() {
        // While the timer runs, the label is left to onTick; otherwise it shows the underlined
        // resend text.
        if (mTimerRunning) {
        } else {
            findViewById<TextView>(R.id.text_view_countdown).text = content
        }
    }

    private fun startTimer() {
        // mEndTime is recorded here so onResume can work out the time left.
        mEndTime = System.currentTimeMillis() + mTimeLeftInMillis
        mCountDownTimer =
            object : CountDownTimer(mTimeLeftInMillis, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    mTimeLeftInMillis = millisUntilFinished
                    updateCountDownText()
                }

                override fun onFinish() {
                    mTimerRunning = false
                    updateButtons()
                }
            }.start()
        // Set only after the timer starts, so the updateButtons call below leaves the label to the
        // ticks.
        mTimerRunning = true
        updateButtons()
    }

    override fun onPause() {
        super.onPause()
        // Cancelling leaves mTimerRunning true, which onResume relies on to restart the countdown.
        if (mCountDownTimer != null) (mCountDownTimer as CountDownTimer).cancel()
    }

    override fun onStop() {
        super.onStop()
        // Also cancelled on stop; cancelling a CountDownTimer that is already cancelled has no
        // further effect.
        if (mCountDownTimer != null) (mCountDownTimer as CountDownTimer).cancel()
    }

    override fun onResume() {
        super.onResume()
        if (mTimerRunning) {
            mCountDownTimer?.cancel()
            // Example: if mEndTime is 20 s ahead, the restart counts down 20000 ms instead of the
            // full 30 s; zero or less means the countdown ran out while paused.
            mTimeLeftInMillis = mEndTime - System.currentTimeMillis()
            if (mTimeLeftInMillis > 0) {
                startTimer()
            } else {
                mTimerRunning = false
                updateButtons()
            }
        }
    }

    fun timerTask() {
        // The PIN text is read now, so the delayed check uses the value at scheduling time, not
        // the value when it runs.
        val otp: String = findViewById<PinView>(R.id.etotpCodeView).text.toString()
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's background thread, so the button changes are
                // posted to the UI thread.
                runOnUiThread(Runnable {
                    validateOtp(otp)
                })
            }
        }, DELAY)

    }

    fun validateOtp(otp: String): Boolean {
        // Codes shorter than six characters return false and leave the button state as it is.
        if (otp.length < 6) {
            return false
        } else {
            findViewById<AppCompatButton>(R.id.btnNext).isEnabled = true
            findViewById<AppCompatButton>(R.id.btnNext).setBackgroundResource(R.color.brightYellow)
        }
        return true
    }

    private fun observeViewModel() {
        viewModel.valueGraphQL.observe(this@OtpAstrakuActivity) {
            // Only the first GraphQL error message is shown in the snackbar.
            if (it.errors.size != 0) {
                Snackbar.make(
                    findViewById<RelativeLayout>(R.id.parent_fragment),
                    it.errors[0].message.toString(),
                    Snackbar.LENGTH_LONG
                )
                    .show()
            }
        }

        viewModel.loading.observe(this@OtpAstrakuActivity) {
            if (it) this@OtpAstrakuActivity.showLoading() else this@OtpAstrakuActivity.dismissLoading()
        }

        viewModel.authPayLoad.observe(this@OtpAstrakuActivity) {
            // Both tokens are saved before finishing, so a caller that receives RESULT_OK can read
            // them from the default shared preferences.
            savePref(
                PreferenceManager.getDefaultSharedPreferences(Application.instance),
                "TOKEN_ASTRAKU",
                it.accessToken
            )

            savePref(
                PreferenceManager.getDefaultSharedPreferences(Application.instance),
                "REFERESH_TOKEN_ASTRAKU",
                it.refreshToken
            )

            setResult(Activity.RESULT_OK)
            finish()
        }

        viewModel.errorReporter.observe(this) {
            // Only codes 500 and 408 produce a notice; other codes are not handled here.
            if (it.code == 500) {
                this@OtpAstrakuActivity.showProblemServer()
            } else if (it.code == 408) {
                this@OtpAstrakuActivity.showTimeoutRequest()
            }
        }

    }

    override fun getActivityView(): Int = R.layout.fragment_otp
}
