/*
 * Hosts the OTP screen and turns its outcomes into navigation and stored session flags. onBindView
 * puts an OtpFragment in the container with three callback objects. A finished verification leads
 * to goToDashboard or goToSuccessRegister, and loading requests reach the base loading dialog. A
 * social-media sign-up runs registerFromSocmed, which fills userProfile and hands it to the
 * presenter's apiSignUp. Every route to NewHomeActivity saves the login, data-completed and name
 * preferences and clears the task. full_name is set only by registerFromSocmed and decides which
 * name userName returns.
 */
package id.quadador.cariparkir.consumer.modules.otp

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.appsflyer.AppsFlyerLib
import com.google.firebase.messaging.FirebaseMessaging
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.domain.model.request.UserProfileRequest
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.register.RegisterActivity
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.changePage
import id.quadador.cariparkir.consumer.utils.replace
import id.quadador.cariparkir.consumer.utils.savePref
import id.quadador.cariparkir.consumer.utils.dialog.BottomSheetDefaultDialog
import io.realm.Realm
import java.util.HashMap

class OtpActivity : BaseActivity(), UserCheckContract.View,
    OtpContract.View {

    /**
     * Built with this activity as its view, so its results come back through the OtpContract.View
     * methods of this class.
     */
    private val otppresenter : OtpContract.Presenter = OtpPresenter(this, ApiHelper.getInstance(this))

    override fun getActivityView(): Int = R.layout.activity_otp

    override fun onOtpValid(otpCode: String) {
        TODO("not implemented")
    }

    override fun setDataCompleted(isDataCompleted: Boolean) {
    }

    override fun nextToOtpValidation(phoneNumber: String) {
        TODO("not implemented")
    }

    override fun goToDashboard() {
        TODO("not implemented")
    }

    override fun goToRegistration(phoneNumber: String, secret: String, statusRegister: String) {
        TODO("not implemented")
    }

    /**
     * Ends a social-media sign-up: clears the social and pending-Firebase flags, marks the user
     * logged in with incomplete data, and opens home with full_name, which only registerFromSocmed
     * assigns.
     */
    override fun successRegister() {
        dismissLoading()
        PreferenceManager.getDefaultSharedPreferences(this).savePref("FROMSOCMED", false)
        PreferenceManager.getDefaultSharedPreferences(this).savePref("FIREBASENOTREGISTERED", false)
        PreferenceManager.getDefaultSharedPreferences(this).savePref("PREF_HAS_LOGIN_JUNE", true)
        PreferenceManager.getDefaultSharedPreferences(this).savePref("DATA_COMPLETED", false)
        PreferenceManager.getDefaultSharedPreferences(this).savePref("DATA_COMPLETED", false)
        val intent = Intent(this@OtpActivity, NewHomeActivity::class.java)
        PreferenceManager.getDefaultSharedPreferences(this).savePref("NAME", full_name)
        intent.putExtra("name", full_name)
        intent.putExtra("ISDATACOMPLETED", false)
        // CLEAR_TASK together with NEW_TASK removes this activity and everything under it, so
        // pressing back on home cannot return to the OTP screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Same as goToDashboard but without the topic subscription; after a plain phone login
     * full_name is still empty, so userName reads the name from the stored profile.
     */
    override fun goToSuccessRegister(isDataCompleted: Boolean, phoneNumber: String) {
        dismissLoading()
        PreferenceManager.getDefaultSharedPreferences(this).savePref("PREF_HAS_LOGIN_JUNE", true)
        if (isDataCompleted) {
            PreferenceManager.getDefaultSharedPreferences(this).savePref("DATA_COMPLETED", true)
        } else {
            PreferenceManager.getDefaultSharedPreferences(this).savePref("DATA_COMPLETED", false)
        }
        val name = userName()
        PreferenceManager.getDefaultSharedPreferences(this).savePref("NAME", name)
        val intent = Intent(this@OtpActivity, NewHomeActivity::class.java)
        intent.putExtra("name", name)
        intent.putExtra("ISDATACOMPLETED", isDataCompleted)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun onBindView() {
        // A missing PHONE_NUMBER extra becomes an empty string, which the fragment and the first
        // two callbacks below then receive.
        val phoneNumber = intent?.extras?.getString("PHONE_NUMBER") ?: ""

        supportFragmentManager.replace(
            R.id.fragmentContainer,
            OtpFragment.newInstance(phoneNumber,
                object : OtpFragment.OtpNextPage{
                    override fun onNextPage(isDataCompleted: Boolean) {
                        dismissKeyboard()
                        goToDashboard(isDataCompleted, phoneNumber)
                    }

                    override fun onSuccessRegister(isDataCompleted: Boolean) {
                        goToSuccessRegister(isDataCompleted, phoneNumber)
                    }
                },
                object : OtpFragment.OtpShowLoading{
                    override fun OtpShowLoading() {
                        showLoading()
                    }

                    override fun OtpDismissLoading() {
                        dismissLoading()
                    }
                },
                object : OtpFragment.OtpRegisterSocmed{
                    // The phone number here comes from the fragment, not from the intent extra
                    // captured above.
                    override fun onRegisterSocmed(
                        phoneNumber: String,
                        secret: String,
                        statusRegister: String
                    ) {
                        registerFromSocmed(phoneNumber, secret, statusRegister)
                    }
                }
            ),
            false
        )
    }

    /**
     * Permission results arrive at the activity; they are passed on only when the container holds
     * an OtpFragment, otherwise the safe cast yields null and nothing is forwarded.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        (supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? OtpFragment)?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Subscribes the device to the cari_parkir_info FCM topic, stores the data flag and name,
     * opens home, and saves the login flag last, after the home activity is started.
     */
    override fun goToDashboard(isDataCompleted: Boolean, phoneNumber: String) {
        FirebaseMessaging.getInstance().subscribeToTopic("cari_parkir_info")
        PreferenceManager.getDefaultSharedPreferences(this).savePref("DATA_COMPLETED", isDataCompleted)
        val name = userName()
        PreferenceManager.getDefaultSharedPreferences(this).savePref("NAME", name)
        val intent = Intent(this@OtpActivity, NewHomeActivity::class.java)
        intent.putExtra("name", name)
        intent.putExtra("ISDATACOMPLETED", isDataCompleted)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        PreferenceManager.getDefaultSharedPreferences(this).savePref("PREF_HAS_LOGIN_JUNE", true)
    }

    /**
     * Reads the phone number from the launching intent, so it may be null, while goToRegisterPage
     * takes it as an argument; both pass PHONE_NUMBER and PASS_OTP to RegisterActivity.
     */
    override fun onRegistrationCompleted(otpCode: String) {
        val phoneNumber: String? = intent.extras?.getString("PHONE_NUMBER")
        val data: Bundle = Bundle().apply {
            putString("PHONE_NUMBER", phoneNumber)
            putString("PASS_OTP", otpCode)
        }

        changePage(
            RegisterActivity::class.java,
            data,
            true)
    }

    override fun goToRegisterPage(phoneNumber: String, otpCode: String) {
        val data: Bundle = Bundle().apply {
            putString("PHONE_NUMBER", phoneNumber)
            putString("PASS_OTP", otpCode)
        }

        changePage(
            RegisterActivity::class.java,
            data,
            true)
    }

    /**
     * One request object kept for the activity's life; each registerFromSocmed call overwrites the
     * fields it sets before apiSignUp.
     */
    private val userProfile = UserProfileRequest()

    /**
     * Builds the sign-up request from the social-media and Firebase UUIDs in the launching intent
     * and the name and email stored under registername and registeremail, where a missing
     * preference yields an empty string. Both UUID extras must be present, since the !! operator
     * throws on null.
     */
    override fun registerFromSocmed(
        phoneNumber: String,
        secret: String,
        statusRegister: String
    ) {

        val socmeduuid = intent.getStringExtra("socialmediauuid")
        val firebaseuuid = intent.getStringExtra("firebaseuuid")

        var name = PreferenceManager.getDefaultSharedPreferences(this).getString("registername","") ?: ""
        var email = PreferenceManager.getDefaultSharedPreferences(this).getString("registeremail","") ?: ""

        // Kept so that successRegister and userName use this name instead of the stored profile.
        full_name = name

        userProfile.username = email
        userProfile.fullName = name
        userProfile.statusLogin = statusRegister
        userProfile.firebaseUuid = firebaseuuid!!
        userProfile.socmedUuid = socmeduuid!!
        userProfile.phone = phoneNumber
        userProfile.secret = secret

        otppresenter.apiSignUp(userProfile)
    }

    /**
     * Reports a finished registration twice: to AppsFlyer as register_success, with the device ID,
     * profile fields and the stored GENDER preference, and to MoEngage as register_phoneverified.
     * The profile's username is sent as the email in both events.
     */
    override fun sendEventRegisterAppsflyer(userProfile: UserProfile) {
        val secure_id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        val realm: Realm = Realm.getDefaultInstance()
        UserProfileRepository(realm).getUserProfile()

        val gender = PreferenceManager.getDefaultSharedPreferences(this)
            .getString("GENDER", "")

        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues["secure_id"] = secure_id
        eventValues["fullname"] = userProfile.fullName
        eventValues["email"] = userProfile.username
        eventValues["phone_number"] = userProfile.phone
        eventValues["gender"] = gender.toString()
        // Birth date and vehicle are always sent as empty strings.
        eventValues["birth_date"] = ""
        eventValues["user_vehicle"] = ""
        AppsFlyerLib.getInstance().trackEvent(this, "register_success", eventValues)
        val properties = Properties()
        properties.addAttribute("user_id", userProfile.id)
        properties.addAttribute("user_name", userProfile.fullName)
        properties.addAttribute("user_email", userProfile.username)
        properties.addAttribute("user_mobile_number", userProfile.phone)
        MoEHelper.getInstance(this).trackEvent("register_phoneverified", properties)
    }

    private var full_name = ""

    /**
     * The name saved and passed to home: the one sign-up set, else the one of the profile that
     * the login has just stored.
     */
    private fun userName(): String {
        if (full_name.isNotEmpty()) return full_name
        val realm = Realm.getDefaultInstance()
        val name = UserProfileRepository(realm).userProfile.fullName
        // fullName is copied out before the close, because a Realm object cannot be read once its
        // Realm instance is closed.
        realm.close()
        return name
    }

    /**
     * Shows a bottom sheet with the blocked-account icon and fixed Indonesian text; the drawable
     * must resolve, since !! throws on null.
     */
    fun userBlocked(){
        val icon = ContextCompat.getDrawable(this, R.drawable.ic_blocked_account_alert)
        val dialog = BottomSheetDefaultDialog(
            this,
            icon!!,
            "Akun Terblokir!",
            "Silahkan daftarkan akun baru atau masuk dengan akun lain. Terima kasih.",
            "Mengerti"
        )
        dialog.show(supportFragmentManager, "BottomSheetDialog")
    }
}
