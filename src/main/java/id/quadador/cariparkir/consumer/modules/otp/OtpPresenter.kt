/*
 * Drives the OTP login and sign-up flow for one view by chaining asynchronous ApiHelper calls
 * through callbacks. validate checks the code and, on a clean result, hands off to phoneCheck,
 * which either logs the number in through loginPhone or sends the user to registration; login and
 * apiSignUp join the same chain further along. A successful login or sign-up then runs setDeviceId
 * to register the Firebase token, then getUserProfile to fetch the profile, then setUserProfile to
 * store it in Realm and shared preferences, send analytics events and tell the view it succeeded.
 * Failures follow one pattern: HTTP 500 and above or a socket timeout go to BaseActivity screens,
 * anything else becomes a toast, and loading is dismissed.
 */
package id.quadador.cariparkir.consumer.modules.otp

import android.provider.Settings
import android.widget.Toast

import androidx.preference.PreferenceManager

import com.appsflyer.AppsFlyerLib
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.domain.model.request.DeviceIdRequest
import id.quadador.cariparkir.consumer.domain.model.request.OtpRequest
import id.quadador.cariparkir.consumer.domain.model.request.UserProfileRequest
import id.quadador.cariparkir.consumer.domain.model.response.AuthResponse
import id.quadador.cariparkir.consumer.domain.model.response.CheckResponse
import id.quadador.cariparkir.consumer.domain.model.response.OtpResponse
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.domain.model.response.UserProfileResponse
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage
import id.quadador.cariparkir.consumer.utils.savePref
import id.quadador.cariparkir.consumer.utils.LocalPreferences

import io.reactivex.disposables.Disposable
import io.realm.Realm

import java.net.SocketTimeoutException
import java.util.HashMap

import org.apache.commons.lang3.StringUtils

import retrofit2.HttpException

/**
 * The view is cast to BaseActivity, OtpActivity or OtpFragment in different error paths, so the
 * object passed in must be whichever of these the path it reaches expects, or the cast throws
 * ClassCastException.
 */
class OtpPresenter(
    var view: OtpContract.View, private var apiHelper: ApiHelper
) : BasePresenter(), OtpContract.Presenter {
    /**
     * Every request method overwrites this with its own subscription, so only the most recently
     * started call is held here.
     */
    private var disposable: Disposable? = null
    private val localPreferences =
        LocalPreferences.getInstance(Application.instance)

    /**
     * Assigned in setUserProfile from Realm.getDefaultInstance() and used there to save the
     * profile.
     */
    private var realm: Realm? = null
    /**
     * Set by apiSignUp once sign-up succeeds and cleared by setUserProfile after it sends the
     * registration event, so that event fires once per sign-up.
     */
    private var fromSignUp = false

    /**
     * Confirms the OTP for phoneNumber. It continues to phoneCheck only when the server answers
     * 200 with no message; otherwise it shows the message as a toast.
     */
    override fun validate(phoneNumber: String, otpCode: String) {
        val request = OtpRequest(phoneNumber, otpCode)
        disposable = apiHelper.validateOtpVer3(request,
            object : ApiDataSource.Callback<OtpResponse> {
                override fun onSuccess(value: OtpResponse) {
                    // The result is serialised back to JSON and parsed as AuthResponse, so fields
                    // missing from the payload end up null rather than failing.
                    val myObj = Gson().toJsonTree(value.result).asJsonObject
                    val mData: AuthResponse = Gson().fromJson(myObj.toString(), AuthResponse::class.java)
                    if (value.status == 200) {
                        // socialStatus records the login source passed on through the chain. If
                        // the user came from social media or Firebase is not registered, it is
                        // read from SOCIALSTATUS (empty when unset); otherwise it is always
                        // "phone".
                        val oSRegister =
                            PreferenceManager.getDefaultSharedPreferences(Application.instance);
                        val FROM_SOCIAL_MEDIA: Boolean = oSRegister.getBoolean("FROMSOCMED", false)
                        val FIREBASE_NOT_REGISTERED: Boolean = PreferenceManager.getDefaultSharedPreferences(Application.instance).getBoolean("FIREBASENOTREGISTERED", false)
                        val socialStatus: String
                        val status: String
                        if(FROM_SOCIAL_MEDIA == true || FIREBASE_NOT_REGISTERED == true) {
                            val getDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(Application.instance);
                            socialStatus = getDefaultSharedPreferences.getString("SOCIALSTATUS", "") ?: ""

                        }else{
                            socialStatus = "phone"
                        }

                        when {
                            mData.message == "Not Valid" ->
                                status =  "Kode OTP yang kamu masukkan salah"
                            mData.message == "Expired" ->  status =
                                "Kode OTP yang kamu masukkan sudah kadaluwarsa, tekan tombol Kirim Ulang untuk request OTP yang baru"
                            else ->
                            status =  mData.message ?: ""
                        }
                        // Only an empty status counts as success. For example, status 200 with
                        // message null gives status "" and calls phoneCheck, while status 200 with
                        // message "Expired" shows the expiry toast and stops.
                        if(status.equals("")){
                            // A null secret is passed on as an empty string.
                            phoneCheck(phoneNumber, mData.secret ?: "",socialStatus)
                        }else{
                            Toast.makeText(Application.instance, status, Toast.LENGTH_LONG)
                                .show()
                        }

                    } else {
                        val status: String
                        when {
                            mData.message == "Not Valid" ->
                            status = "Kode OTP yang kamu masukkan salah"
                            mData.message == "Expired" -> status =
                                  "Kode OTP yang kamu masukkan sudah kadaluwarsa, tekan tombol Kirim Ulang untuk request OTP yang baru"
                            else ->
                            status = mData.message ?: ""
                        }
                        Toast.makeText(Application.instance, status, Toast.LENGTH_LONG)
                            .show()
                    }


                    // Loading is dismissed here on both branches, even though phoneCheck is still
                    // running.
                    view.dismissLoading()
                }

                override fun onFailure(e: Throwable) {
                    // Same triage as the other callbacks: server errors of 500 or above, then
                    // timeouts, then the message parsed from the error body.
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else {
                        if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            Toast.makeText(
                                Application.instance,
                                getErrorBodyMessage(e),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    view.dismissLoading()
                }

            })
    }

    /**
     * Asks the server whether phoneNumber is already registered and routes the user. secret and
     * statusLogin are only passed through to the next step.
     */
    fun phoneCheck(phoneNumber: String, secret: String,statusLogin: String) {
        val request = OtpRequest(phoneNumber)
        disposable = apiHelper.checkIfNumberExist(request,
            object : ApiDataSource.Callback<Response> {
                override fun onSuccess(value: Response) {
                    var FIREBASE_NOT_REGISTERED: Boolean = PreferenceManager.getDefaultSharedPreferences(Application.instance).getBoolean("FIREBASENOTREGISTERED", false)
                    var FROM_SOCIAL_MEDIA: Boolean = PreferenceManager.getDefaultSharedPreferences(Application.instance).getBoolean("FROMSOCMED", false)
                    // Either preference flag forces registration, whatever the server says. Only
                    // when both are false does the server's answer choose the route: "PHONE FOUND"
                    // in any letter case logs the number in, and any other message goes to
                    // registration.
                    if(FIREBASE_NOT_REGISTERED == true || FROM_SOCIAL_MEDIA == true) {
                        view.goToRegistration(phoneNumber, secret, statusLogin)
                    }else{
                        if (value.message.equals("PHONE FOUND", true)) {
                            loginPhone(phoneNumber, secret,statusLogin)
                        } else {
                            view.goToRegistration(phoneNumber, secret,statusLogin)
                        }
                    }

                }

                override fun onFailure(e: Throwable) {
                    // Unlike validate's handler, the fallback toast shows the exception's
                    // localized message, not the parsed error body.
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else {
                        if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            if (e.toString() != "") {
                                Toast.makeText(
                                    Application.instance,
                                    e.localizedMessage,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    Application.instance,
                                    "Sepertinya ada masalah jaringan",
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                        }
                    }
                    view.dismissLoading()
                }

            })
    }

    /**
     * Logs in with the number, OTP code and secret, subscribes to the push topic, and then moves
     * on to device registration.
     */
    override fun login(phoneNumber: String, otpCode: String, secret: String) {
        view.showLoading()
        val request = OtpRequest(phoneNumber, otpCode, secret)
        disposable = apiHelper.login(request, object : ApiDataSource.Callback<OtpResponse> {
            override fun onSuccess(value: OtpResponse) {
                // AuthResponse is rebuilt from the raw result the same way as in validate.
                val myObj = Gson().toJsonTree(value.result).asJsonObject
                val mData: AuthResponse = Gson().fromJson(myObj.toString(), AuthResponse::class.java)

                // The topic subscription is started on each successful login before the device id
                // is sent.
                FirebaseMessaging.getInstance().subscribeToTopic("cari_parkir_info")
                setDeviceId(mData)
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else {
                    if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        // An "username tidak aktif" error body, compared without regard to case,
                        // is sent to OtpActivity.userBlocked; any other body becomes a toast.
                        if (getErrorBodyMessage(e).equals("username tidak aktif", true)) {
                            (view as OtpActivity).userBlocked()
                        } else {
                            Toast.makeText(
                                Application.instance,
                                getErrorBodyMessage(e),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
                // Only the failure path dismisses loading here. On success, loading stays up until
                // a later step in the chain ends it.
                view.dismissLoading()
            }

        })
    }


    /**
     * Logs in without an OTP code, after phoneCheck has found the number. It calls the same login
     * endpoint as login.
     */
    private fun loginPhone(phoneNumber: String, secret: String, statusLogin: String) {
        view.showLoading()
        // The three-argument OtpRequest is filled with secret and statusLogin, in the two
        // positions where login puts the OTP code and the secret.
        val request = OtpRequest(phoneNumber, secret, statusLogin)
        disposable = apiHelper.login(request, object : ApiDataSource.Callback<OtpResponse> {
            override fun onSuccess(value: OtpResponse) {

                val myObj = Gson().toJsonTree(value.result).asJsonObject
                val mData: AuthResponse = Gson().fromJson(myObj.toString(), AuthResponse::class.java)

                // From here on, success follows the same path as login: topic subscription, then
                // setDeviceId.
                FirebaseMessaging.getInstance().subscribeToTopic("cari_parkir_info")
                setDeviceId(mData)
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else {
                    if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        if (e.toString() != "") {
                            Toast.makeText(
                                Application.instance,
                                e.localizedMessage,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                Application.instance,
                                "Sepertinya ada masalah jaringan",
                                Toast.LENGTH_LONG
                            ).show()
                        }

                    }
                }
                view.dismissLoading()
            }

        })
    }


    /**
     * Asks the server to send a login OTP. Nothing is done on success, so the view relies on its
     * own state after sending.
     */
    override fun requestOtp(phoneNumber: String) {
        val request = OtpRequest(phoneNumber)
        disposable = apiHelper.loginRequestOtp(request,
            object : ApiDataSource.Callback<OtpResponse> {
                override fun onSuccess(value: OtpResponse) {

                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else {
                        if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            // A "Too Many Requests" error body blocks OTP for "30", passed as text
                            // to otpBlocked; any other non-server, non-timeout error is shown as a
                            // lost connection. Both paths require the view to be an OtpFragment.
                            val error: String?
                            error = getErrorBodyMessage(e)
                            if (error == "Too Many Requests")
                                (view as OtpFragment).otpBlocked("30")
                            else {
                                (view as OtpFragment).otpNoConnection()
                            }

                        }
                    }
                    view.dismissLoading()
                }

            })
    }

    /**
     * Requests an OTP through a different endpoint that returns the raw okhttp3 response, so rate
     * limiting can arrive as a successful 429.
     */
    override fun requestOtpNew(phoneNumber: String) {
        val request = OtpRequest(phoneNumber)
        disposable = apiHelper.requestOtp(request,
            object : ApiDataSource.Callback<okhttp3.Response> {
                override fun onSuccess(value: okhttp3.Response) {
                    // On a 429, the retry-after response header is passed to otpBlocked as the
                    // wait.
                    if(value.code() == 429){
                        (view as OtpFragment).otpBlocked(value.header("retry-after").toString())
                    }
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else {
                        if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            // The error path repeats requestOtp's handling, including the fixed
                            // "30" wait on "Too Many Requests".
                            val error: String?
                            error = getErrorBodyMessage(e)
                            if (error == "Too Many Requests")
                                (view as OtpFragment).otpBlocked("30")
                            else {
                                (view as OtpFragment).otpNoConnection()
                            }

                        }
                    }
                    view.dismissLoading()
                }

            })
    }

    /**
     * Registers the Firebase token for a CheckResponse. Both the Firebase token and result.token
     * must be non-null, because !! throws otherwise.
     */
    private fun setDeviceId(result: CheckResponse) {
        val iid = FirebaseInstanceId.getInstance().token
        val request = DeviceIdRequest(iid!!)
        disposable = this.apiHelper.setDeviceId(result.token!!, request,
            object : ApiDataSource.Callback<Response> {
                override fun onSuccess(value: Response) {
                    // The token is saved locally only after the server accepts it.
                    PreferenceManager.getDefaultSharedPreferences(Application.instance).savePref("FIREBASETOKENID", iid)
                    // A non-blank statusLogin is carried into the profile; otherwise the
                    // two-argument overload stores "" as the login source.
                    if (StringUtils.isNotBlank(result.statusLogin)) {
                        getUserProfile(result.token.toString(), result.refreshToken.toString(), result.statusLogin.toString())
                    } else {
                        getUserProfile(result.token.toString(), result.refreshToken.toString())
                    }

                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else {
                        if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            if (e.toString() != "") {
                                Toast.makeText(
                                    Application.instance,
                                    e.localizedMessage,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    Application.instance,
                                    "Sepertinya ada masalah jaringan",
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                        }
                    }
                    view.dismissLoading()
                }

            })
    }

    /**
     * When no Firebase token is available yet, no device request is sent and the profile is
     * fetched directly.
     */
    private fun setDeviceId(result: AuthResponse) {
        // Whichever branch runs, the chain continues to getUserProfile. The only difference is
        // whether the device call happens first.
        val iid = FirebaseInstanceId.getInstance().token
        // disposable takes the value of this if-expression: the new device subscription when a
        // token exists.
        disposable = if (iid != null) {
            val request = DeviceIdRequest(iid)
            // result.token must be non-null here, or !! throws. The profile fetch further down
            // converts token and refreshToken with toString.
            this.apiHelper.setDeviceId(result.token!!, request,
                object : ApiDataSource.Callback<Response> {
                    override fun onSuccess(value: Response) {
                        PreferenceManager.getDefaultSharedPreferences(Application.instance).savePref("FIREBASETOKENID", iid)
                        if (StringUtils.isNotBlank(result.statusLogin)) {
                            getUserProfile(result.token.toString(), result.refreshToken.toString(), result.statusLogin.toString())
                        } else {
                            getUserProfile(result.token.toString(), result.refreshToken.toString())
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else {
                            if (e is SocketTimeoutException) {
                                (view as BaseActivity).showTimeoutRequest()
                            } else {
                                Toast.makeText(
                                    Application.instance,
                                    getErrorBodyMessage(e),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                        // Loading is dismissed only on failure, because on success the chain is
                        // still going.
                        view.dismissLoading()
                    }
                })
        } else {
            // With no token, the profile is requested straight away.
            if (StringUtils.isNotBlank(result.statusLogin)) {
                getUserProfile(result.token.toString(), result.refreshToken.toString(), result.statusLogin.toString())
            } else {
                getUserProfile(result.token.toString(), result.refreshToken.toString())
            }
            // Gives the existing disposable back so the assignment leaves it unchanged.
            // getUserProfile has already stored its own subscription in the line above.
            disposable
        }
    }

    /**
     * Overload for results without a login source. The empty string leaves the fetched profile's
     * statusLogin untouched.
     */
    fun getUserProfile(token: String, refreshToken: String){
        getUserProfile(token, refreshToken,"")
    }

    /**
     * Fetches the profile with the access token, stamps it with statusLogin when that is
     * non-blank, and passes it to setUserProfile together with both tokens.
     */
    fun getUserProfile(token: String, refreshToken: String, statusLogin: String) {
        disposable = this.apiHelper.getUserProfile(token, object : ApiDataSource.Callback<UserProfileResponse> {
            override fun onSuccess(value: UserProfileResponse) {
                val myObj = Gson().toJsonTree(value.result).asJsonObject
                // The profile is parsed from the result as JSON, the same way the auth responses
                // are.
                val mData: UserProfile = Gson().fromJson(myObj.toString(), UserProfile::class.java)
                if (StringUtils.isNotBlank(statusLogin)) {
                    mData.statusLogin = statusLogin
                }
                setUserProfile(token, refreshToken, mData)
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else {
                    if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {

                        if (e.toString() != "") {
                            Toast.makeText(
                                Application.instance,
                                e.localizedMessage,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                Application.instance,
                                "Sepertinya ada masalah jaringan",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                // Only failure dismisses loading here; success ends in setUserProfile, which never
                // calls dismissLoading.
                view.dismissLoading()
            }
        })
    }

    /**
     * Final step of the chain. It writes the profile to Realm and the tokens and profile fields to
     * preferences, reports login analytics, works out whether the profile is complete, and calls
     * successRegister. It runs synchronously on the callback's thread.
     */
    fun setUserProfile(token: String, refreshToken: String, userProfile: UserProfile) {
        realm = Realm.getDefaultInstance()
        UserProfileRepository(realm!!).saveUserProfile(userProfile)
        // The token is stored twice, once through LocalPreferences and once under the TOKEN key of
        // the default preferences.
        localPreferences.storeUserToken(token)
        PreferenceManager.getDefaultSharedPreferences(Application.instance).savePref("TOKEN", token)
        PreferenceManager.getDefaultSharedPreferences(Application.instance).savePref("REFRESHTOKEN", refreshToken)
        PreferenceManager.getDefaultSharedPreferences(Application.instance).savePref("USERNAME", userProfile.username)
        PreferenceManager.getDefaultSharedPreferences(Application.instance).savePref("QRCODE", userProfile.qrCode)
        PreferenceManager.getDefaultSharedPreferences(Application.instance).savePref("GENDER", userProfile.gender)
        PreferenceManager.getDefaultSharedPreferences(Application.instance).savePref("REGCODE", userProfile.defaultRegCode)

        val secureID = Settings.Secure.getString(Application.instance.contentResolver, Settings.Secure.ANDROID_ID)
        // GENDER is read back just after it is written, so it equals userProfile.gender as saved
        // by savePref.
        val genderApps = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("GENDER", "")
        // A second Realm instance is opened and closed further down, after the completeness
        // checks.
        val m2 = Realm.getDefaultInstance()
        UserProfileRepository(m2!!).getUserProfile()

        //Appsflyer Tracking
        val eventsValue: MutableMap<String, Any> = HashMap()
        eventsValue["secure_id"] = secureID
        eventsValue["fullname"] = userProfile.fullName
        eventsValue["email"] = userProfile.username
        eventsValue["phone_number"] = userProfile.phone
        eventsValue["gender"] = genderApps.toString()
        eventsValue["birth_date"] = userProfile.birthDate
        eventsValue["user_vehicle"] = userProfile.consumerVehicleList.toString()
        AppsFlyerLib.getInstance().trackEvent(Application.instance, "login_success", eventsValue)

        //MoEngage Tracking
        val properties = Properties()
        properties.addAttribute("success_status", true)
        properties.addAttribute("user_id", userProfile.id)
        properties.addAttribute("name", userProfile.fullName)
        properties.addAttribute("email", userProfile.username)
        properties.addAttribute("phone_number", userProfile.phone)

        MoEHelper.getInstance(Application.instance).trackEvent("login_completed", properties)

        //Appsflyer set UserID
        var dataState: Boolean = true
        AppsFlyerLib.getInstance().setCustomerUserId(userProfile.id)
        AppsFlyerLib.getInstance().setUserEmails(userProfile.username)
        // The view is first told the data is complete; the call to setDataCompleted below sends
        // the final value.
        view.setDataCompleted(true)

        // The phone and gender checks apply only when the profile has a login source. For example,
        // with statusLogin "google", a blank phone or gender equal to Gender.None gives false.
        // With a blank statusLogin, both checks are skipped.
        if(StringUtils.isNotBlank(userProfile.statusLogin)){
            PreferenceManager.getDefaultSharedPreferences(Application.instance).savePref("STATUSLOGIN", userProfile.statusLogin)
            dataState = !(StringUtils.isBlank(userProfile.phone) ||
                    UserProfile.Gender.None.toString().equals(userProfile.gender))
        }
        // An empty vehicle list marks the profile incomplete. A null list gives null, not 0, so it
        // leaves dataState as it was.
        if (userProfile.consumerVehicleList?.size == 0)
            dataState = false
        m2.close()
        view.setDataCompleted(dataState)

        // fromSignUp is true only when this profile came through apiSignUp; it is reset so later
        // logins do not send the registration event.
        if(fromSignUp){
            view.sendEventRegisterAppsflyer(userProfile)
            fromSignUp = false
        }

        view.successRegister()

    }

    /**
     * Registers a new user. On status "200" it saves both tokens and enters the same device-id and
     * profile chain as login.
     */
    override fun apiSignUp(userProfile: UserProfileRequest) {
        disposable = this.apiHelper.signUp(userProfile,
            object : ApiDataSource.Callback<Response> {
                override fun onSuccess(value: Response) {
                    // Here status is compared as the string "200", while validate compares
                    // OtpResponse's status to the number 200.
                    if(value.status == "200"){
                        val myObj = Gson().toJsonTree(value.result).asJsonObject
                        val mData: AuthResponse = Gson().fromJson(myObj.toString(), AuthResponse::class.java)
                        // Tokens are written before the chain starts; setUserProfile later writes
                        // the same keys again with the tokens it is given.
                        PreferenceManager.getDefaultSharedPreferences(Application.instance).savePref("TOKEN", mData.token)
                        PreferenceManager.getDefaultSharedPreferences(Application.instance).savePref("REFRESHTOKEN", mData.refreshToken)
                        setDeviceId(mData)
                        // Read by setUserProfile, which sends the registration event when it
                        // reaches the end of the chain.
                        fromSignUp = true
                    } else {
                        Toast.makeText(Application.instance, "Pendaftaran gagal", Toast.LENGTH_SHORT).show()
                        view.dismissLoading()
                    }
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else {
                        if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            // When FIREBASENOTREGISTERED is set, every error that is not a server
                            // error or a timeout shows the different-number message instead of the
                            // error body.
                            val FIREBASE_NOT_REGISTERED: Boolean = PreferenceManager.getDefaultSharedPreferences(Application.instance).getBoolean("FIREBASENOTREGISTERED", false)

                            if(FIREBASE_NOT_REGISTERED == true){
                                Toast.makeText(
                                    Application.instance,
                                    "Nomor yang kamu masukkan berbeda dari yang sudah terdaftar",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }else{
                                if (e.toString() != "") {
                                    Toast.makeText(
                                        Application.instance,
                                        getErrorBodyMessage(e),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        Application.instance,
                                        "Sepertinya ada masalah jaringan",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }

                        }
                    }
                    // Loading is dismissed after every failure. Success leaves it to the chain,
                    // and a non-200 status dismisses it in its own branch.
                    view.dismissLoading()
                }
            })
    }

}
