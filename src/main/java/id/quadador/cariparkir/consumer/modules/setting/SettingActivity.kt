/*
 * Runs the settings screen: back, about, terms, privacy and logout rows, plus a version label. The
 * about, terms and privacy rows each first send an AppsFlyer event carrying the stored user
 * profile's id, phone, username and full name. Logout opens a ConfirmationDialog, and
 * sendConfirmation handles the answer. On "Ok" it tracks the logout with AppsFlyer and MoEngage,
 * clears the login flag and deletes TransactionRequest and UserProfile records in the background.
 * In the same call it asks SettingPresenter to end the session on the server, whose reply comes
 * back through successLogOut. presenter is lateinit and created in onBindView, so onBindView must
 * run before any confirmation arrives.
 */
package id.quadador.cariparkir.consumer.modules.setting

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.appsflyer.AppsFlyerLib
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.MoECoreHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.ConfirmationDialog
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.domain.model.request.LogoutRequest
import id.quadador.cariparkir.consumer.domain.model.request.TransactionRequest
import id.quadador.cariparkir.consumer.modules.login.LoginActivity
import id.quadador.cariparkir.consumer.modules.termcondition.TncPolicyActivity
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.changePage
import id.quadador.cariparkir.consumer.utils.savePref
import io.realm.Realm
import org.jetbrains.anko.toast

class SettingActivity : BaseActivity(), ConfirmationDialog.setConfirmation, SettingContract.View {

    private var realm: Realm? = null
    private lateinit var presenter: SettingPresenter
    private var requestLogout = LogoutRequest()

    override fun getActivityView(): Int = R.layout.activity_setting

    /**
     * Only the exact text "Ok" starts logout; any other answer leaves everything untouched.
     */
    override fun sendConfirmation(text: String) {
        if (text == "Ok") {
            val realm = Realm.getDefaultInstance()
            val trackEvent = HashMap<String, Any?>()
            val realmController = UserProfileRepository(realm)
            // The profile is read here, before the delete is queued, and its username is reused
            // below for the server logout request.
            val userData = realmController.getUserProfile()
            trackEvent["user_id"] = userData.id
            trackEvent["phone_number"] = userData.phone
            trackEvent["email"] = userData.username
            trackEvent["name_customer"] = userData.fullName
            AppsFlyerLib.getInstance().trackEvent(this, "settings_keluar", trackEvent)
            MoECoreHelper.logoutUser(this)
            val preferences = PreferenceManager.getDefaultSharedPreferences(this)
            // Marks the user as logged out at once, before the background delete finishes.
            savePref(preferences, "PREF_HAS_LOGIN_JUNE", false)

            val properties = Properties()
            MoEHelper.getInstance(this)
                    .trackEvent("logout_completed", properties)

            val transactionRealm = Realm.getDefaultInstance()!!
            // The delete runs off the main thread and OnSuccess runs back on this thread
            // afterwards. OnError is empty, so if the delete fails there is no navigation and
            // preferences stay as they are.
            transactionRealm.executeTransactionAsync(Realm.Transaction {
                it.delete(TransactionRequest::class.java)
                it.delete(UserProfile::class.java)
            }, Realm.Transaction.OnSuccess {
                // Clearing all shared preferences also removes TOKEN and REFRESHTOKEN, so it runs
                // here, on the main thread after the token reads below, and not in the async block.
                preferences.edit().clear().apply()
                changePage(this, LoginActivity::class.java, true)
            }, Realm.Transaction.OnError {})

            // The refresh token is read synchronously in this call, before OnSuccess wipes
            // preferences, so the request still carries it.
            val refreshToken = PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).getString("REFRESHTOKEN", "")
            val token = PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).getString("TOKEN", "")

            requestLogout.username = userData.username
            requestLogout.refreshToken = refreshToken.toString()

            // The server logout is sent alongside the local cleanup; moving to LoginActivity does
            // not wait for its reply.
            presenter.logoutUser(requestLogout)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindView() {
        // Built first, so it exists by the time the logout dialog can answer.
        presenter = SettingPresenter(this, ApiHelper.getInstance(applicationContext))
        // A missing connection only shows a notice; the rows below are still wired and usable.
        if (!isInternetConnected()) {
            showConnLost()
        }
        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<LinearLayout>(R.id.viewAbout).setOnClickListener {
            val trackEvent = HashMap<String, Any?>()
            val realm = Realm.getDefaultInstance()
            val realmController = UserProfileRepository(realm)
            val userData = realmController.getUserProfile()
            trackEvent["user_id"] = userData.id
            trackEvent["phone_number"] = userData.phone
            trackEvent["email"] = userData.username
            trackEvent["name_customer"] = userData.fullName

            AppsFlyerLib.getInstance().trackEvent(this, "settings_tentangCP", trackEvent)
            changePage(this, AboutActivity::class.java, false)
        }
        findViewById<LinearLayout>(R.id.viewTnC).setOnClickListener {
            val realm = Realm.getDefaultInstance()
            val trackEvent = HashMap<String, Any?>()
            val realmController = UserProfileRepository(realm)
            val userData = realmController.getUserProfile()
            trackEvent["user_id"] = userData.id
            trackEvent["phone_number"] = userData.phone
            trackEvent["email"] = userData.username
            trackEvent["name_customer"] = userData.fullName

            AppsFlyerLib.getInstance().trackEvent(this, "settings_s&k", trackEvent)
            val intent = Intent(this,TncPolicyActivity::class.java)
            // Both the terms row and the privacy row open TncPolicyActivity and differ only in
            // this "show" extra: 0 here, 1 for privacy.
            intent.putExtra("show", 0)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.viewPrivacy).setOnClickListener {
            val realm = Realm.getDefaultInstance()
            val trackEvent = HashMap<String, Any?>()
            val realmController = UserProfileRepository(realm)
            val userData = realmController.getUserProfile()
            trackEvent["user_id"] = userData.id
            trackEvent["phone_number"] = userData.phone
            trackEvent["email"] = userData.username
            trackEvent["name_customer"] = userData.fullName

            AppsFlyerLib.getInstance().trackEvent(this, "settings_kebijakan", trackEvent)
            val intent = Intent(this,TncPolicyActivity::class.java)
            intent.putExtra("show", 1)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.logout).setOnClickListener {
            // The dialog's answer is handled in sendConfirmation, the
            // ConfirmationDialog.setConfirmation callback this activity implements.
            ConfirmationDialog().show(supportFragmentManager, "confirmation_logout")
        }
        // The version text is a fixed literal, so it changes only when this line is edited.
        findViewById<TextView>(R.id.version).text = "Ver " + "3.9.23"
    }

    /**
     * The presenter calls this only when the response status is "200"; a null result shows as the
     * text "null".
     */
    override fun successLogOut(result: Any?) {
        toast(result.toString())
    }
}
