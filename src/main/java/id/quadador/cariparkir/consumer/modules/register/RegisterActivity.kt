/*
 * Collects a name and an e-mail address, and enables the register button only while both fields
 * pass validation. Registration then runs in two steps through the presenter: apiCheckEmailCall
 * first, then apiSignUp. The presenter reports each outcome through the View callbacks, and
 * successCheckEmail triggers the second step. Before apiSignUp is sent, the shared userProfile is
 * filled from intent extras and the two input fields. On success, analytics events are recorded
 * when a stored profile exists, and the home screen always opens as a fresh task.
 */
package id.quadador.cariparkir.consumer.modules.register

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.appsflyer.AppsFlyerLib
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.request.UserProfileRequest
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.login.AlertLoginDialog
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.Helpers
import id.quadador.cariparkir.consumer.utils.dialog.DefaultDialogWithClose
import id.quadador.cariparkir.consumer.utils.savePref
import io.realm.Realm
import java.util.HashMap

class RegisterActivity : BaseActivity(), RegisterContract.View {

    /**
     * Created when the activity object is constructed, with this activity passed as the view that
     * receives the presenter's callbacks.
     */
    val presenter: RegisterContract.Presenter = RegisterPresenter(this, ApiHelper.getInstance(this))

    /**
     * These fields are filled by initUserProfile; full_name is also passed to the home screen as
     * the "name" extra.
     */
    var full_name: String = ""
    var phone: String = ""
    private var status_login: String = ""
    var email: String = ""
    private var socialmedia_uuid: String = ""
    private var firebase_uuid: String = ""
    var secret: String = ""
    /**
     * Its value is read once, when userProfile is built on the next line. Reassigning gender later
     * does not change userProfile.gender.
     */
    var gender: String = "N"
    /**
     * A single instance mutated in place by initUserProfile and read again by successRegister, so
     * both see the same submitted values.
     */
    val userProfile: UserProfileRequest = UserProfileRequest("", "", "", "", "", "", gender, "")

    /**
     * Set only through setDataCompleted and forwarded to the home screen as ISDATACOMPLETED; it
     * stays false if the presenter never calls it.
     */
    private var isDataCompleted = false

    override fun getActivityView(): Int {
        return R.layout.activity_register
    }

    override fun onBindView() {
        val sharedPreference = PreferenceManager.getDefaultSharedPreferences(this)
        // A true FROMOTP flag makes the dialog below appear. The flag is reset to false first, so
        // the dialog shows once per time the flag is set.
        val isFROMOTP = sharedPreference.getBoolean("FROMOTP", false)

        if (isFROMOTP) {
            val sharedPreference2 = PreferenceManager.getDefaultSharedPreferences(this)
            sharedPreference2.savePref("FROMOTP", false)

            val bottomSheetDialog = AlertLoginDialog(this, "", "", "")
            bottomSheetDialog.show(supportFragmentManager, "BottomSheetDialog")
        }

        // A missing connection only shows a notice; the rest of the view is still bound.
        if (!isInternetConnected()) {
            showConnLost()
        }

        // The button starts disabled and only the text watchers below can enable it, once both
        // fields validate.
        findViewById<AppCompatButton>(R.id.buttonDaftarSekarang).setBackgroundResource(R.color.transparentBlack)
        findViewById<AppCompatButton>(R.id.buttonDaftarSekarang).isEnabled = false

        // Each watcher reruns its check after every edit. Each check reads both fields, so editing
        // either one can enable or disable the button.
        findViewById<EditText>(R.id.etEmail).addTextChangedListener(eTextEmailWatcher)
        findViewById<EditText>(R.id.etNama).addTextChangedListener(eTextNameWatcher)

        findViewById<AppCompatButton>(R.id.buttonDaftarSekarang).setOnClickListener {
            showLoading()
            // Falls back to an empty value if the Firebase token is not yet available.
            firebase_uuid = FirebaseInstanceId.getInstance().token ?: ""
            // The loading indicator stays up until a callback dismisses it. emailRegistered and
            // successRegister dismiss it, while successCheckEmail continues straight to sign-up.
            presenter.apiCheckEmailCall(findViewById<EditText>(R.id.etEmail).text.toString(), firebase_uuid)
        }

        findViewById<ImageView>(R.id.icBackReg).setOnClickListener {
            onBackPressed()
        }
    }

    private val eTextEmailWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {
            isEmailValid()
        }
    }

    private val eTextNameWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {
            isNameValid()
        }
    }

    fun isEmailValid() {
        val buttonRegister: AppCompatButton = findViewById(R.id.buttonDaftarSekarang)
        val emailCheck: String = findViewById<EditText>(R.id.etEmail).text.toString()
        val nameCheck: String = findViewById<EditText>(R.id.etNama).text.toString()

        when {
            emailCheck == "" -> {
                buttonRegister.setBackgroundResource(R.color.transparentBlack)
                buttonRegister.isEnabled=false
                findViewById<TextView>(R.id.textCheck).text = "Email tidak boleh kosong"
            }
            Helpers.isEmailValid(emailCheck) && nameCheck != "" -> {
                buttonRegister.setBackgroundResource(R.color.black)
                buttonRegister.isEnabled=true
                findViewById<TextView>(R.id.textCheck).text = ""
            }
            Helpers.isEmailValid(emailCheck) -> {
                findViewById<TextView>(R.id.textCheck).text = ""
            }
            else -> {
                buttonRegister.setBackgroundResource(R.color.transparentBlack)
                buttonRegister.isEnabled=false
                findViewById<TextView>(R.id.textCheck).text = "Email tidak sesuai"
            }
        }
    }

    /**
     * An empty name disables the button. A non-empty name enables it only if the e-mail is also
     * valid, and clears both error labels. A non-empty name with an invalid e-mail clears only the
     * name label, leaving the button state untouched.
     */
    fun isNameValid() {
        val buttonRegister: AppCompatButton = findViewById(R.id.buttonDaftarSekarang)
        val nameCheck: String = findViewById<EditText>(R.id.etNama).text.toString()
        val emailCheck: String = findViewById<EditText>(R.id.etEmail).text.toString()
        when {
            nameCheck == "" -> {
                buttonRegister.setBackgroundResource(R.color.transparentBlack)
                buttonRegister.isEnabled = false
                findViewById<TextView>(R.id.nameCheck).text = "Nama tidak boleh kosong"
            }
            nameCheck != "" && nameCheck != "" && Helpers.isEmailValid(emailCheck) -> {
                findViewById<TextView>(R.id.nameCheck).text = ""
                findViewById<TextView>(R.id.textCheck).text = ""
                buttonRegister.setBackgroundResource(R.color.black)
                buttonRegister.isEnabled = true
            }
            else -> {
                findViewById<TextView>(R.id.nameCheck).text = ""
            }
        }
    }

    /**
     * Continues the flow started by the register button; the loading indicator is still showing
     * here.
     */
    override fun successCheckEmail() {
        initUserProfile()
    }

    /**
     * The button stays enabled, so the user can change the e-mail and submit again.
     */
    override fun emailRegistered() {
        dismissLoading()
        findViewById<TextView>(R.id.textCheck).text = "E-mail sudah terdaftar"
    }

    override fun successRegister() {
        dismissLoading()
        FirebaseMessaging.getInstance().subscribeToTopic("cari_parkir_info")

        // The device's ANDROID_ID is sent as the secure_id attribute in both AppsFlyer events.
        val android_id = Settings.Secure.getString(contentResolver,
                Settings.Secure.ANDROID_ID)

        val realm = Realm.getDefaultInstance()

        val currentUser = UserProfileRepository(realm).userProfile


        // Analytics are sent only when the profile stored in Realm has an id of exactly 36
        // characters. Any other length, an empty id included, skips straight to navigation.
        if (currentUser.id.length == 36) {
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(this)
            // Gender for analytics comes from the "GENDER" preference, defaulting to "", not from
            // the gender field.
            val gender = sharedPreference.getString("GENDER", "")

            // The register event uses the values just submitted in userProfile and sends
            // birth_date and user_vehicle as empty strings.
            val attributionMap = HashMap<String, Any?>()
            attributionMap["secure_id"] = android_id
            attributionMap["fullname"] = userProfile.fullName
            attributionMap["email"] = userProfile.username
            attributionMap["phone_number"] = userProfile.phone
            attributionMap["gender"] = gender.toString()
            attributionMap["birth_date"] = ""
            attributionMap["user_vehicle"] = ""

            AppsFlyerLib.getInstance()
                    .trackEvent(this, "register_success", attributionMap)

            // The login event takes birth_date and user_vehicle from the stored profile instead;
            // the vehicle list is sent as its toString() text.
            val attributionMap2 = HashMap<String, Any?>()
            attributionMap2["secure_id"] = android_id
            attributionMap2["fullname"] = userProfile.fullName
            attributionMap2["email"] = userProfile.username
            attributionMap2["phone_number"] = userProfile.phone
            attributionMap2["gender"] = gender.toString()
            attributionMap2["birth_date"] = UserProfileRepository(realm).userProfile.birthDate
            attributionMap2["user_vehicle"] = UserProfileRepository(realm).userProfile.consumerVehicleList.toString()

            AppsFlyerLib.getInstance()
                    .trackEvent(this, "login_success", attributionMap2)


            // MoEngage properties take their values from the stored Realm profile, not from
            // userProfile.
            val moeFirstTimeProperties = Properties()

            moeFirstTimeProperties.addAttribute("user_id", currentUser.id)
            moeFirstTimeProperties.addAttribute("user_name", currentUser.fullName)
            moeFirstTimeProperties.addAttribute("user_email", currentUser.username)
            moeFirstTimeProperties.addAttribute("user_mobile_number", currentUser.phone)

            MoEHelper.getInstance(this).trackEvent("register_completed", moeFirstTimeProperties)
            /*
            MoEngage Login Completed Properties
             */
            moeFirstTimeProperties.addAttribute("success_status", true)
            // This reuses the same Properties object with success_status added after
            // register_completed was sent, so only login_completed carries that attribute.
            MoEHelper.getInstance(this).trackEvent("login_completed", moeFirstTimeProperties)
        }

        startActivity(
                Intent(this@RegisterActivity, NewHomeActivity::class.java).apply {
                    this.putExtra("name", full_name)
                    // CLEAR_TASK together with NEW_TASK discards this activity and the whole back
                    // stack, so back from home cannot return to registration.
                    this.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    this.putExtra("ISDATACOMPLETED", isDataCompleted)
                }
        )

        val sharedPreference = PreferenceManager.getDefaultSharedPreferences(this)
        // The flag is written after the home screen has been requested, once per successful
        // registration.
        sharedPreference.savePref("PREF_HAS_LOGIN_JUNE", true)
    }

    override fun failedRegister() {
        Helpers.showToast(this, "Register Gagal")
    }

    override fun failedSignUp(errorMessage: String) {
        // The comparison ignores case, so "email unable used" also maps to the fixed message; any
        // other server text is shown verbatim under the e-mail field.
        if (errorMessage.equals("Email Unable Used", true)) {
            findViewById<TextView>(R.id.textCheck).text = "Email harus valid"
        } else {
            findViewById<TextView>(R.id.textCheck).text = errorMessage
        }
    }

    override fun emailAccountDeleted() {
        // The !! throws if the drawable resource cannot be loaded.
        val dialog = DefaultDialogWithClose(
                this,
                ContextCompat.getDrawable(this, R.drawable.ic_blocked_account_alert)!!,
                "Akun telah di hapus!",
                "Kamu tidak dapat menggunakan nomor telepon dan email yang telah terhapus." +
                        " Silakan daftarkan akun baru atau masuk dengan akun lain. Terima kasih.",
                "Mengerti"
        )

        val okBtn = dialog.findViewById<View>(R.id.btn_close) as AppCompatButton
        (dialog.findViewById<View>(R.id.closeDialogButton) as ImageView).visibility = View.INVISIBLE

        okBtn.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    // Bind value for user profile
    private fun initUserProfile() {
        // Each !! throws a NullPointerException if the starting intent lacks the extra, so this
        // screen must be opened with phoneNumber, secret and statusRegister set.
        phone = intent.getStringExtra("phoneNumber")!!
        secret = intent.getStringExtra("secret")!!
        status_login = intent.getStringExtra("statusRegister")!!
        full_name = findViewById<EditText>(R.id.etNama).text.toString()
        email = findViewById<EditText>(R.id.etEmail).text.toString()

        // userProfile is updated in place rather than replaced; successRegister later reads these
        // same fields for analytics.
        userProfile.phone = phone
        userProfile.secret = secret
        userProfile.statusLogin = status_login
        userProfile.username = email
        userProfile.fullName = full_name

        presenter.apiSignUp(userProfile)
    }

    /**
     * The presenter calls this to set the flag that successRegister forwards to the home screen.
     */
    override fun setDataCompleted(isCompleted: Boolean) {
        isDataCompleted = isCompleted
    }
}
