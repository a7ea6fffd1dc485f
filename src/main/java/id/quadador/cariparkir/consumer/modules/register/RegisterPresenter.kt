/*
 * Drives the registration screen's server flow and reports each outcome to the view. An email
 * check picks one of three view states. Sign-up then runs a fixed chain: store the tokens,
 * register the Firebase device token, fetch the profile, then save it to Realm and preferences.
 * Each step starts the next only from its success callback, so a failure at any step ends the
 * chain. Every failure path maps errors the same way and casts the view to BaseActivity. The
 * loading indicator stays up through the chain until a failure or the next screen ends it.
 */
package id.quadador.cariparkir.consumer.modules.register

import android.widget.Toast
import androidx.preference.PreferenceManager
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.domain.model.request.DeviceIdRequest
import id.quadador.cariparkir.consumer.domain.model.request.UserProfileRequest
import id.quadador.cariparkir.consumer.domain.model.response.AuthResponse
import id.quadador.cariparkir.consumer.domain.model.response.CheckResponse
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.domain.model.response.UserProfileResponse
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage
import id.quadador.cariparkir.consumer.utils.savePref
import io.reactivex.disposables.Disposable
import io.realm.Realm
import java.net.SocketTimeoutException
import org.apache.commons.lang3.StringUtils
import retrofit2.HttpException

class RegisterPresenter(
    var view: RegisterContract.View,
    var apiHelper: ApiHelper
) : BasePresenter(), RegisterContract.Presenter {
    /**
     * Each API call overwrites this field, so it only ever refers to the latest subscription in
     * the chain.
     */
    private var disposable: Disposable? = null
    /**
     * Opened and closed inside setUserProfile; it is null until the first profile save.
     */
    private var realm: Realm? = null

    /**
     * The deleted flag is checked first, so a deleted account is reported as deleted even when
     * statusresult is true. The success branches do not dismiss loading here; only onFailure does.
     */
    override fun apiCheckEmailCall(email: String, firebasUuid: String) {
        disposable = apiHelper.apiCheckEmailCall(email, firebasUuid, object : ApiDataSource.Callback<CheckResponse> {
            override fun onSuccess(value: CheckResponse) {
                if (value.result?.isDeleted == true) {
                    view.emailAccountDeleted()
                } else if (true == value.result!!.statusresult) {
                    view.emailRegistered()
                } else {
                    view.successCheckEmail()
                }
            }

            override fun onFailure(e: Throwable) {
                // A status of 500 or higher (for example 503) shows the server-problem screen, and
                // a timeout shows the timeout screen. Anything else, such as a 404, becomes a
                // toast built from the error body. The cast throws if the view is not a
                // BaseActivity.
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    Toast.makeText(Application.instance, getErrorBodyMessage(e), Toast.LENGTH_SHORT).show()
                }
                // Loading is dismissed after every failure branch, including the toast case.
                view.dismissLoading()
            }
        })
    }

    override fun apiSignUp(userProfile: UserProfileRequest) {
        disposable = apiHelper.signUp(userProfile, object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                // The result is re-read through Gson into AuthResponse because Response carries it
                // untyped.
                // Tokens are saved and the chain continues only on status "200"; any other status
                // reports a failed sign-up and ends the loading state.
                if (value.status == "200") {
                    val json = Gson().toJsonTree(value.result).asJsonObject
                    val result = Gson().fromJson(json.toString(), AuthResponse::class.java)
                    PreferenceManager.getDefaultSharedPreferences(Application.instance)
                        .savePref("TOKEN", result.token)
                    PreferenceManager.getDefaultSharedPreferences(Application.instance)
                        .savePref("REFRESHTOKEN", result.refreshToken)
                    // Loading is deliberately left on, because the chain continues through
                    // setDeviceId.
                    setDeviceId(result)
                } else {
                    view.failedSignUp("Pendaftaran gagal")
                    view.dismissLoading()
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    if (e.toString() != "") {
                        view.failedSignUp(e.localizedMessage)
                    } else {
                        Toast.makeText(Application.instance, "Sepertinya ada masalah jaringan", Toast.LENGTH_LONG).show()
                    }
                }
                view.dismissLoading()
            }
        })
    }

    /**
     * Sends the Firebase token with the new auth token in a DeviceIdRequest. A missing Firebase
     * token is sent as an empty string, and a null auth token is also sent as "". The Firebase
     * token is saved to preferences only after the server accepts it.
     */
    fun setDeviceId(result: AuthResponse) {
        var token = FirebaseInstanceId.getInstance().token
        if (token == null) token = ""
        val deviceIdRequest = DeviceIdRequest(token!!)
        disposable = apiHelper.setDeviceId(result.token ?: "", deviceIdRequest, object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                PreferenceManager.getDefaultSharedPreferences(Application.instance)
                    .savePref("FIREBASETOKENID", token)
                // A status of null, "" or "   " counts as blank and takes the two-argument call,
                // so the default "" reaches getUserProfile.
                if (!StringUtils.isBlank(result.statusLogin))
                    getUserProfile(result.token.toString(), result.refreshToken.toString(), result.statusLogin.toString())
                else
                    getUserProfile(result.token.toString(), result.refreshToken.toString())
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    Toast.makeText(Application.instance, getErrorBodyMessage(e), Toast.LENGTH_SHORT).show()
                }
                view.dismissLoading()
            }
        })
    }

    @JvmOverloads
    internal fun getUserProfile(token: String, refreshToken: String, statusLogin: String = "") {
        disposable = apiHelper.getUserProfile(token, object : ApiDataSource.Callback<UserProfileResponse> {
            override fun onSuccess(value: UserProfileResponse) {
                val json = Gson().toJsonTree(value.result).asJsonObject
                val userProfile = Gson().fromJson(json.toString(), UserProfile::class.java)
                // Only a non-blank status from the login response replaces the one parsed from the
                // profile.
                if (!StringUtils.isBlank(statusLogin)) userProfile.statusLogin = statusLogin
                setUserProfile(token, refreshToken, userProfile)
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    Toast.makeText(Application.instance, getErrorBodyMessage(e), Toast.LENGTH_SHORT).show()
                }
                view.dismissLoading()
            }
        })
    }

    /**
     * Saves the profile, then rewrites both tokens along with the username, QR code and
     * registration code. The completeness checks can only mark data as incomplete, never as
     * complete, and may call setDataCompleted(false) twice. Realm is opened here on each call and
     * closed before the success callback.
     */
    fun setUserProfile(token: String, refreshToken: String, userProfile: UserProfile) {
        realm = Realm.getDefaultInstance()
        val userProfileRepo = UserProfileRepository(realm!!)
        userProfileRepo.saveUserProfile(userProfile)
        PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .savePref("TOKEN", token)
        PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .savePref("REFRESHTOKEN", refreshToken)
        PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .savePref("USERNAME", userProfile.username)
        PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .savePref("QRCODE", userProfile.qrCode)
        PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .savePref("REGCODE", userProfile.defaultRegCode)

        // Phone, birth date and gender are checked only when a status login is present. A blank
        // phone, a blank birth date or a gender of None marks the data incomplete.
        if (!StringUtils.isBlank(userProfile.statusLogin)) {
            PreferenceManager.getDefaultSharedPreferences(Application.instance)
                .savePref("STATUSLOGIN", userProfile.statusLogin)
            if (StringUtils.isBlank(userProfile.phone) || StringUtils.isBlank(userProfile.birthDate) || UserProfile.Gender.None.toString() == userProfile.gender) {
                view.setDataCompleted(false)
            }
        }
        // Exactly one vehicle is required. For example, a null list, an empty list or a list of
        // two vehicles all mark the data incomplete.
        if (userProfile.consumerVehicleList == null || userProfile.consumerVehicleList!!.size != 1) {
            view.setDataCompleted(false)
        }
        // Closing before successRegister releases this instance even if the view leaves the
        // screen.
        realm?.close()
        view.successRegister()
    }
}
