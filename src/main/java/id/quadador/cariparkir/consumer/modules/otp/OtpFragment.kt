/*
 * Runs the OTP step for one phone number: it asks the presenter for a code, shows a 30-second
 * resend countdown, fills the code field from the SMS retriever or from an EventBus SmsEvent, and
 * enables the next button once six characters are typed. Presenter callbacks then move the flow on
 * through the three host interfaces, or by starting RegisterActivity or showing AlertLoginDialog.
 * The countdown's remaining time, running flag and end time are saved to default shared
 * preferences in onStop and read back in onStart, so a pending countdown continues after the
 * screen is left. Only the four-argument newInstance sets the lateinit host callbacks, and reading
 * a lateinit property before it is set throws.
 */
package id.quadador.cariparkir.consumer.modules.otp

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

import androidx.preference.PreferenceManager

import com.appsflyer.AppsFlyerLib
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseFragment
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.modules.auto_otp.AutoDetectOTP
import id.quadador.cariparkir.consumer.modules.login.AlertLoginDialog
import id.quadador.cariparkir.consumer.modules.main.BottomSheetDialogConnectionLost
import id.quadador.cariparkir.consumer.modules.register.RegisterActivity
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.savePref

import io.realm.Realm

import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.fragment_otp.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OtpFragment : BaseFragment(), OtpContract.View {
    private lateinit var content: SpannableString
    private lateinit var autoDetectOTP: AutoDetectOTP
    private var receivedOtp: String? = null
    private var mTimerRunning: Boolean = false
    private var phoneNumber = ""
    private var otpNumber = ""
    private val presenter: OtpContract.Presenter = OtpPresenter(this, ApiHelper.getInstance(context))
    lateinit var otpNextPage: OtpNextPage
    lateinit var otpShowLoading: OtpShowLoading
    lateinit var otpRegisterSocmed: OtpRegisterSocmed
    private var isDataCompleted: Boolean = false
    /**
     * Length of one countdown in milliseconds: 30000 is shown as "(00:30)".
     */
    private val START_TIME_IN_MILLIS: Long = 30000
    private var mCountDownTimer: CountDownTimer? = null
    private var mTimeLeftInMillis: Long = 0
    private var mEndTime: Long = 0
    /**
     * Replaced on every edit, because a cancelled java.util.Timer cannot schedule again.
     */
    private var timer = Timer()
    private var enteredOtp: String? = null
    /**
     * Debounce before checking the typed code, in milliseconds.
     */
    private val DELAY = 500L

    companion object {
        fun newInstance(phoneNumber: String): OtpFragment {
            val otpFragment = OtpFragment()
            val bundle = Bundle()
            bundle.putString("PHONE_NUMBER", phoneNumber)
            otpFragment.arguments = bundle
            return otpFragment
        }

        /**
         * The phone number goes into the arguments bundle, but the three callbacks are plain
         * fields and are not kept in the bundle.
         */
        fun newInstance(phoneNumber: String, otpNextPage: OtpNextPage, otpShowLoading: OtpShowLoading,otpRegisterSocmed: OtpRegisterSocmed): OtpFragment {
            val otpFragment = OtpFragment()
            val bundle = Bundle()
            bundle.putString("PHONE_NUMBER", phoneNumber)
            otpFragment.arguments = bundle
            otpFragment.otpNextPage = otpNextPage
            otpFragment.otpShowLoading = otpShowLoading
            otpFragment.otpRegisterSocmed = otpRegisterSocmed
            return otpFragment
        }
    }

    override fun getFragmentView(): Int = R.layout.fragment_otp
    override fun onBindView() {
        content = SpannableString(getString(R.string.resend))
        // The underline spans the whole resend string, and this same object is what the countdown
        // label is compared with to tell whether resend is offered.
        content.setSpan(UnderlineSpan(), 0, getString(R.string.resend).length, 0)
        autoDetectOTP = AutoDetectOTP(requireContext())
        phoneNumber = requireArguments().getString("PHONE_NUMBER", "")
        getOtpMessage()
        // This condition and flagfromSocmed are opposites, so exactly one of the two calls runs on
        // each bind: REGISTER_DONETYPE true requests here, and false requests in the block below.
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("REGISTER_DONETYPE", true)) presenter.requestOtpNew(phoneNumber)

        val flagfromSocmed = !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("REGISTER_DONETYPE", true)

        if (flagfromSocmed)
        {
            presenter.requestOtpNew(phoneNumber)
        }

        // A fresh 30-second countdown starts only when none is marked running.
        if(!mTimerRunning) {
            resetTimer()
            startTimer()
        }
        EventBus.getDefault().register(this)
        tvPhoneNumber.text = phoneNumber
        icBack.setOnClickListener { requireActivity().finish() }
        changeNumber.setOnClickListener { requireActivity().finish() }
        // Shows loading, then sends the phone number and the typed code to the presenter.
        btnNext.setOnClickListener {
            otpShowLoading.OtpShowLoading()
            otpNumber = etotpCodeView.text.toString()
            presenter.validate(phoneNumber, otpNumber)
        }
        etotpCodeView.requestFocus()
        // Stays disabled until validateOtp sees at least six characters.
        btnNext.setEnabled(false)

        etotpCodeView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Each keystroke cancels the pending check, so only the last edit within DELAY gets
            // validated.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {timer.cancel()}
            override fun afterTextChanged(s: Editable) {
                    timerTask()
            }
        }
        )
        text_view_countdown.setOnClickListener {

                // Resend works only after the countdown has finished and updateButtons has put
                // content on the label, so clicks while "(00:12)" is shown do nothing.
                if(text_view_countdown.text == content && !mTimerRunning) {
                    text_view_kirim_ulang.setVisibility(View.VISIBLE)
                    presenter.requestOtpNew(phoneNumber)
                    resetTimer()
                    startTimer()
                }
        }
    }

    /**
     * Captures the text now and checks it DELAY ms later; onTextChanged cancels this timer if
     * another edit comes first.
     */
    fun timerTask(){
        val otp = etotpCodeView.text.toString()
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on a background thread, so the button is changed on the UI
                // thread; when the fragment has no activity, the check is skipped.
                activity?.runOnUiThread(object : TimerTask() {
                    override fun run() {
                        validateOtp(otp)
                    }
                })
            }
        }, DELAY)
    }

    /**
     * For example, "12345" disables the button and returns false, while "123456" or longer enables
     * it; timerTask ignores the return value.
     */
    fun validateOtp(otp: String) : Boolean{
        if (otp.length < 6 ) {
            btnNext.setEnabled(false);
            btnNext.setBackgroundResource(R.color.transparentBlack);
            return false;
        }else{
            btnNext.setEnabled(true)
            btnNext.setBackgroundResource(R.color.black70)
        }
        return true;
    }

    /**
     * REGISTER_DONETYPE false means the user came from social sign-in: FROMOTP is set and
     * RegisterActivity gets the phone number; otherwise the host moves on with the last value from
     * setDataCompleted, which is false by default.
     */
    override fun onOtpValid(otpCode: String) {
        val flagFromSocmed = !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("REGISTER_DONETYPE", true)
        val prefStatus = PreferenceManager.getDefaultSharedPreferences(activity)
        if (flagFromSocmed) {
            prefStatus.savePref("FROMOTP", true)
            val intent = Intent(activity, RegisterActivity::class.java)
            intent.putExtra("PHONE_NUMBER", phoneNumber)
            otpShowLoading.OtpDismissLoading()
            startActivity(intent)
        } else{
            otpShowLoading.OtpDismissLoading()
            otpNextPage.onNextPage(isDataCompleted)
        }
    }

    private fun startTimer() {
        // A timer still running from an earlier start is ended, so only one ticks.
        mCountDownTimer?.cancel()
        // Wall-clock end that onStart uses to work out the time left; for example, a start at 1000
        // with 30000 left gives 31000.
        mEndTime = System.currentTimeMillis() + mTimeLeftInMillis
        mCountDownTimer = object : CountDownTimer(mTimeLeftInMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mTimeLeftInMillis = millisUntilFinished
                updateCountDownText()
            }
            override fun onFinish() {
                // When the countdown ends, the "sent again" note is hidden and the label turns
                // back into the resend link.
                requireView().findViewById<TextView>(R.id.text_view_kirim_ulang).setVisibility(View.GONE)
                mTimerRunning = false
                updateButtons()
            }
        }.start()

        mTimerRunning = true
        updateButtons()
    }


    /**
     * Puts back the full 30 s and shows it; updateButtons changes nothing here while a countdown
     * is running.
     */
    private fun resetTimer() {
        mTimeLeftInMillis = START_TIME_IN_MILLIS
        updateCountDownText()
        updateButtons()
    }

    /**
     * For example, 30000 gives 0 min and 30 s, shown as "(00:30)", and 90500 gives "(01:30)".
     */
    private fun updateCountDownText() {
        val minutes = mTimeLeftInMillis / 1000 / 60
        val seconds = mTimeLeftInMillis / 1000 % 60
        val since = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        requireView().findViewById<TextView>(R.id.text_view_countdown).setText("($since)")
    }

    /**
     * The label only becomes the resend link when no countdown is running; while one runs, onTick
     * keeps the time text on it.
     */
    private fun updateButtons() {
        if (!mTimerRunning) {
            requireView().findViewById<TextView>(R.id.text_view_countdown).setText(content)
        }
    }

    /**
     * Stops ticking while hidden; the state itself is saved in onStop.
     */
    override fun onPause() {
        super.onPause()
        if (mCountDownTimer != null) {
            mCountDownTimer!!.cancel()
        }
    }

    /**
     * Saves the countdown state for onStart; apply writes asynchronously.
     */
    override fun onStop() {
        super.onStop()
        autoDetectOTP.stopSmsReciever()
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity).edit()
        prefs.putLong("millisLeft", mTimeLeftInMillis)
        prefs.putBoolean("timerRunning", mTimerRunning)
        prefs.putLong("endTime", mEndTime)
        prefs.apply()
        if (mCountDownTimer != null) {
            mCountDownTimer!!.cancel()
        }
    }

    /**
     * Defaults are a full 30 s and not running, for a first start.
     */
    override fun onStart() {
        super.onStart()
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        mTimeLeftInMillis = prefs.getLong("millisLeft", START_TIME_IN_MILLIS)
        mTimerRunning = prefs.getBoolean("timerRunning", false)
        updateCountDownText()
        updateButtons()
        if (mTimerRunning) {
            mEndTime = prefs.getLong("endTime", 0)
            // The time left is recomputed from the saved end time, not from the saved millisLeft;
            // for example, an end of 31000 and a time now of 20000 restart the countdown at 11 s,
            // while a time now of 40000 gives a negative value.
            mTimeLeftInMillis = mEndTime - System.currentTimeMillis()
            // An expired countdown is clamped to 0 and offers resend instead of restarting.
            if (mTimeLeftInMillis < 0) {
                mTimeLeftInMillis = 0
                mTimerRunning = false
                updateCountDownText()
                updateButtons()
            } else {
                startTimer()
            }
        }
    }

    override fun nextToOtpValidation(phoneNumber: String) {}

    override fun showLoading() { otpShowLoading.OtpShowLoading() }

    override fun dismissLoading() { otpShowLoading.OtpDismissLoading() }

    /**
     * The code arrives by EventBus and is validated 500 ms later, using whatever text the field
     * holds at that point.
     */
    @Subscribe
    fun onOtpCodeReceive(smsEvent: SmsEvent) {
        etotpCodeView.setText(smsEvent.otpCode)
        Handler(activity?.mainLooper!!).postDelayed({
            presenter.validate(
                phoneNumber,
                etotpCodeView.text.toString()
            )
        }, 500)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The registration in onBindView is matched here, so the fragment stops getting SmsEvent
        // after it is destroyed; the timer that onBindView starts ends here too, for a fragment
        // replaced before it was ever paused.
        EventBus.getDefault().unregister(this)
        mCountDownTimer?.cancel()
    }

    /**
     * Stored for onNextPage and onSuccessRegister.
     */
    override fun setDataCompleted(isDataCompleted: Boolean) { this.isDataCompleted = isDataCompleted }

    override fun goToDashboard() {
        otpShowLoading.OtpDismissLoading()
        otpNextPage.onNextPage(isDataCompleted)
    }

    override fun successRegister() {
        otpShowLoading.OtpDismissLoading()
        otpNextPage.onSuccessRegister(isDataCompleted)
    }

    /**
     * FROMSOCMED or FIREBASENOTREGISTERED hands registration to the host; otherwise the values are
     * put on the host activity's intent for later readers, and a login dialog is shown.
     */
    override fun goToRegistration(phoneNumber: String, secret: String, statusRegister: String) {
        val flagSocmed = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("FROMSOCMED", false)
        val flagfirebase = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("FIREBASENOTREGISTERED", false)

        if(flagSocmed || flagfirebase ) {
            otpRegisterSocmed.onRegisterSocmed(phoneNumber, secret, statusRegister)
        } else {

            otpShowLoading.OtpDismissLoading()
            requireActivity().intent.putExtra("phoneNumber", phoneNumber)
            requireActivity().intent.putExtra("secret", secret)
            requireActivity().intent.putExtra("statusRegister", statusRegister)
            AlertLoginDialog(requireActivity(), phoneNumber, secret, statusRegister).show(
                requireActivity().supportFragmentManager,
                "BottomSheetDialog"
            )

        }

    }

    /**
     * Sends a registration event to AppsFlyer with the device ANDROID_ID, profile fields and the
     * saved gender (an empty string if none is saved), plus a matching MoEngage event keyed by the
     * user id.
     */
    override fun sendEventRegisterAppsflyer(userProfile: UserProfile){
        val id : String = Settings.Secure.getString(requireActivity().contentResolver, Settings.Secure.ANDROID_ID)
        val realm : Realm = Realm.getDefaultInstance()
        val profileLocalRepository : UserProfileRepository = UserProfileRepository(realm)
        profileLocalRepository.getUserProfile()
        var gender = PreferenceManager.getDefaultSharedPreferences(context).getString("GENDER","")

        val registerSuccess = hashMapOf<String, Any>(
            "secure_id" to id,
            "fullname" to userProfile.fullName,
            "email" to userProfile.username,
            "phone_number" to userProfile.phone,
            "gender" to gender.toString() ,
            "birth_date" to "",
            "user_vehicle" to "")
        AppsFlyerLib.getInstance().trackEvent(context,"register_success", registerSuccess)

        val mopProperties = Properties()
        mopProperties.addAttribute("user_id", userProfile.id)
        mopProperties.addAttribute("user_name", userProfile.fullName)
        mopProperties.addAttribute("user_email", userProfile.username)
        mopProperties.addAttribute("user_mobile_number", userProfile.phone)

        MoEHelper.getInstance(requireContext()).trackEvent("register_completed", mopProperties)

    }

    /**
     * For example, "code:123456" gives substring(5, 11), which is "123456"; a message with fewer
     * than six characters after its first colon makes substring throw.
     */
    private fun getOtpMessage() {
        autoDetectOTP.startSmsRetriver(object : AutoDetectOTP.SmsCallback {
            override fun smsCallback(sms: String) {
                if (sms.contains(":")) {
                    val otp =  sms.substring(sms.indexOf(":") + 1, sms.indexOf(":") + 7).trim();
                    receivedOtp = otp
                    val p = Pattern.compile("(\\d{6})")
                    etotpCodeView.setText(receivedOtp)
                }
            }
            override fun connectionSuccess(aVoid: Void) {}
            override fun connectionFailed() { }
        })
    }

    /**
     * Cannot be dismissed by the user, and shows the retryAfter value it is given.
     */
    fun otpBlocked(retryAfter: String) {
        val dialog = DialogBlockedOtp(retryAfter)
        dialog.setCancelable(false)
        dialog.show(requireActivity().supportFragmentManager, "DialogBlockedOtp")
    }

    /**
     * Connection-lost sheet, which cannot be dismissed.
     */
    fun otpNoConnection(){
        val dialog = BottomSheetDialogConnectionLost(requireActivity())
        dialog.setCancelable(false)
        dialog.show(requireActivity().supportFragmentManager, "BottomSheetDialog")
    }

    /**
     * Host gets the stored isDataCompleted flag after login or after registration.
     */
    interface OtpNextPage {
        fun onNextPage(isDataCompleted: Boolean)
        fun onSuccessRegister(isDataCompleted: Boolean)
    }

    /**
     * Host-owned loading indicator that the fragment shows and dismisses around validation.
     */
    interface OtpShowLoading {
        fun OtpShowLoading()
        fun OtpDismissLoading()
    }

    /**
     * Host continues registration with the phone number, secret and status the presenter returned.
     */
    interface OtpRegisterSocmed {
        fun onRegisterSocmed(phoneNumber: String,secret : String, statusRegister: String)
    }

}
