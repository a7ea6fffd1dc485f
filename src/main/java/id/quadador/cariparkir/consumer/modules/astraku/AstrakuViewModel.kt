/*
 * Runs the Astraku account flows as GraphQL calls through ApiHelper: login by phone number with a
 * fallback to registration, OTP checks for both, and a fetch of earned-points history. Each
 * request method posts true to loading, builds a mutation or query string with values escaped by
 * gqlString, and reports back through LiveData. valueGraphQL carries responses that hold GraphQL
 * errors, authPayLoad carries the token data after a verified login, transEarnHistory carries the
 * parsed history, and errorReporter carries server or timeout failures. The account methods read
 * the stored user profile from the default Realm, while the history fetch reads the TOKEN_ASTRAKU
 * preference. login may start registerAstraku itself and records that choice in fromRegister.
 */
package id.quadador.cariparkir.consumer.modules.astraku

import android.app.Application
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import id.quadador.cariparkir.consumer.base.BaseViewModel
import id.quadador.cariparkir.consumer.domain.model.ErrorGraphQL
import id.quadador.cariparkir.consumer.domain.model.ErrorReporter
import id.quadador.cariparkir.consumer.domain.model.HistoryEarnAstraku
import id.quadador.cariparkir.consumer.domain.model.ResponseGraphQL
import id.quadador.cariparkir.consumer.domain.model.astraku.BaseRequestQL
import id.quadador.cariparkir.consumer.domain.model.astraku.ResponseLoginVerify
import id.quadador.cariparkir.consumer.domain.model.astraku.authPayLoad
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage
import id.quadador.cariparkir.consumer.utils.savePref
import id.quadador.cariparkir.consumer.utils.Helpers

import io.reactivex.disposables.Disposable
import io.realm.Realm

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.HttpException

class AstrakuViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Each request method replaces this field, so it only holds the latest subscription.
     */
    private var disposable : Disposable ?= null
    private var apiHelper = ApiHelper.getInstance(application)
    /**
     * Posted only when a response's errors list is not empty, by validateOtp, validateLogin and
     * getHistoryPoint.
     */
    val valueGraphQL = MutableLiveData<ResponseGraphQL>()
    /**
     * Set on network failure, with code 500 for HTTP status 500 or above and 408 for a socket
     * timeout.
     */
    val errorReporter = MutableLiveData<ErrorReporter>()
    val authPayLoad = MutableLiveData<authPayLoad>()
    val transEarnHistory = MutableLiveData<ArrayList<HistoryEarnAstraku>>()
    /**
     * Set to true when a request starts and back to false in its callbacks.
     */
    val loading = MutableLiveData<Boolean>()

    /**
     * Set to true after login falls back to registration on a 400 error, and to false after a
     * login with no errors; any other outcome leaves it as it was.
     */
    var fromRegister = false

    // Escapes a value for use inside a quoted GraphQL string literal
    private fun gqlString(value: Any?): String =
        value.toString().replace("\\", "\\\\").replace("\"", "\\\"")

    /**
     * Submits a registration built from the stored profile; login calls it when the server answers
     * 400.
     */
    fun registerAstraku(){
        loading.postValue(true)
        val realm = Realm.getDefaultInstance()
        val userProfile = UserProfileRepository(realm).getUserProfile()
        // Unlike the other methods, this one formats the number with Helpers.convertPhone rather
        // than the inline "+62" rule.
        val phone = Helpers.convertPhone(userProfile.phone)
        // Any value other than "male" (ignoring case), including an empty one, maps to F.
        val gender = when {
            userProfile.gender.equals("male", true) -> "M"
            else -> "F"
        }
        val request = BaseRequestQL()
        // Every interpolated value goes through gqlString, so a quote or backslash in profile data
        // cannot end the string literal early; a name a"b, for example, is sent as a\"b. Gender is
        // sent unquoted, and lastname, birthplace and hobby are fixed values.
        request.setMutation("""registrationSubmit(data: {email: "${gqlString(userProfile.username)}" phonenumber: "${gqlString(phone)}" firstname: "${gqlString(userProfile.fullName)}" lastname: "unknown" gender: $gender   birthdate: "${gqlString(userProfile.birthDate)}" birthplace: "unknown" hobby: "unknown"    }   onlyValidation: false  ) {  stage  user {    id provider username email phonenumber    profile { firstname lastname phonenumber }  }  }""")

        disposable = apiHelper.queryAstraku(request, object : ApiDataSource.Callback<ResponseGraphQL>{
            override fun onSuccess(value: ResponseGraphQL) {
                value.errors.size
            }

            override fun onFailure(e: Throwable) {
                val msg = getErrorBodyMessage(e)
                when{
                    // Three failure kinds are reported: HTTP 500 or above becomes a 500 report, a
                    // socket timeout becomes a 408 report, and an unknown host shows a toast with
                    // the parsed error message; any other failure, such as HTTP 4xx, only clears
                    // loading.
                    e is HttpException && e.code() >= 500 ->
                        errorReporter.postValue(ErrorReporter(true, "", 500))
                    e is SocketTimeoutException -> errorReporter.postValue(ErrorReporter(true, "", 408))
                    e is UnknownHostException -> Toast.makeText(id.quadador.cariparkir.consumer.Application.instance, msg, Toast.LENGTH_SHORT).show()
                }
                loading.postValue(false)
            }

        })
    }

    /**
     * Activates a registration with the OTP code the user entered, for the stored phone number.
     */
    fun validateOtp(otp: String){
        loading.postValue(true)
        val realm = Realm.getDefaultInstance()
        val userProfile = UserProfileRepository(realm).getUserProfile()
        // A number without "+" has only a leading "0" swapped for "+62".
        // Example: 08123 becomes +628123; a number without a leading zero is sent unchanged.
        val phone = when{
            userProfile.phone.contains("+") -> userProfile.phone
            else -> userProfile.phone.replaceFirst(Regex("^0"), "+62")
        }

        val request = BaseRequestQL()
        request.setMutation("""registrationActivate(phonenumber: "${gqlString(phone)}" code: "${gqlString(otp)}"){    stage    user {id provider username email phonenumber profile { firstname lastname phonenumber } }}""")

        disposable = apiHelper.queryAstraku(request, object : ApiDataSource.Callback<ResponseGraphQL>{
            override fun onSuccess(value: ResponseGraphQL) {
                // A response with no errors posts nothing, so an observer of valueGraphQL hears
                // from this call only when it fails.
                if (value.errors.size != 0)
                    valueGraphQL.postValue(value)
                loading.postValue(false)
            }

            override fun onFailure(e: Throwable) {

                val msg = getErrorBodyMessage(e)
                when{
                    e is HttpException && e.code() >= 500 -> errorReporter.postValue(ErrorReporter(true, "", 500))
                    e is SocketTimeoutException -> errorReporter.postValue(ErrorReporter(true, "", 408))
                    e is UnknownHostException -> Toast.makeText(id.quadador.cariparkir.consumer.Application.instance, msg, Toast.LENGTH_SHORT).show()
                }

                loading.postValue(false)
            }

        })
    }

    /**
     * Asks the server to start an OTP login for the stored phone number.
     */
    fun login(){
        loading.postValue(true)
        val realm = Realm.getDefaultInstance()
        val item = UserProfileRepository(realm).getUserProfile()
        val phone = when{
            item.phone.contains("+") -> item.phone
            else -> item.phone.replaceFirst(Regex("^0"), "+62")
        }

        val request = BaseRequestQL()
        request.setMutation("""loginSubmit(phonenumber: "${gqlString(phone)}"){ stage user { id provider username email phonenumber profile { firstname lastname phonenumber } } authPayload { tokenType accessToken }    }""")

        disposable = apiHelper.queryAstraku(request, object : ApiDataSource.Callback<ResponseGraphQL>{
            override fun onSuccess(value: ResponseGraphQL) {
                // A clean response marks the account as already registered.
                if (value.errors.size == 0){
                    fromRegister = false
                }else{
                    // The size check above shows that the errors list has a first item.
                    if (value.errors.get(0).httpStatusCode == 400){
                        registerAstraku()
                        fromRegister = true
                    }
                }
                loading.postValue(false)
            }

            override fun onFailure(e: Throwable) {
                val msg = getErrorBodyMessage(e)
                when{
                    e is HttpException && e.code() >= 500 -> errorReporter.postValue(ErrorReporter(true, "", 500))
                    e is SocketTimeoutException -> errorReporter.postValue(ErrorReporter(true, "", 408))
                    e is UnknownHostException -> Toast.makeText(id.quadador.cariparkir.consumer.Application.instance, msg, Toast.LENGTH_SHORT).show()
                }
                loading.postValue(false)
            }

        })

    }

    /**
     * Verifies the login OTP, stores the Astraku user id on success, and publishes the token
     * payload.
     */
    fun validateLogin(otp: String){
        loading.postValue(true)
        val realm = Realm.getDefaultInstance()
        val item = UserProfileRepository(realm).getUserProfile()
        val phone = when{
            item.phone.contains("+") -> item.phone
            else -> item.phone.replaceFirst(Regex("^0"), "+62")
        }
        val request = BaseRequestQL()
        request.setMutation("""loginVerify( phonenumber: "${gqlString(phone)}" code: "${gqlString(otp)}") { stage user { id provider username email phonenumber profile { firstname lastname phonenumber } } authPayload { tokenType accessToken refreshToken expiresIn } } """)

        disposable = apiHelper.queryAstraku(request, object : ApiDataSource.Callback<ResponseGraphQL>{
            override fun onSuccess(value: ResponseGraphQL) {
                if (value.errors.size == 0){
                    // Because data is untyped, it is turned into a JSON tree and its loginVerify
                    // field is mapped onto ResponseLoginVerify.
                    val json = Gson().toJsonTree(value.data).asJsonObject
                    val resp = Gson().fromJson(json.get("loginVerify"), ResponseLoginVerify::class.java)
                    val prefences = PreferenceManager.getDefaultSharedPreferences(id.quadador.cariparkir.consumer.Application.instance)
                    // The ID_ASTRAKU key is written even when the response has no user, in which
                    // case it gets an empty string.
                    savePref(
                        prefences,
                        "ID_ASTRAKU",
                        resp.userAstraku?.id ?: ""
                    )
                    // This method does not save the token; it reaches observers only through
                    // authPayLoad.
                    authPayLoad.postValue(resp.authPayLoad)
                }else{
                    valueGraphQL.postValue(value)
                }

                loading.postValue(false)
            }

            override fun onFailure(e: Throwable) {
                val msg = getErrorBodyMessage(e)
                when{
                    e is HttpException && e.code() >= 500 -> errorReporter.postValue(ErrorReporter(true, "", 500))
                    e is SocketTimeoutException -> errorReporter.postValue(ErrorReporter(true, "", 408))
                    e is UnknownHostException -> Toast.makeText(id.quadador.cariparkir.consumer.Application.instance, msg, Toast.LENGTH_SHORT).show()
                }

                loading.postValue(false)
            }

        })
    }



    /**
     * Fetches earned-points transactions with the TOKEN_ASTRAKU preference as the token.
     */
    fun getHistoryPoint(){
        loading.postValue(true)
        val prefences = PreferenceManager.getDefaultSharedPreferences(id.quadador.cariparkir.consumer.Application.instance)
        val token = prefences.getString("TOKEN_ASTRAKU", "")

        val request = BaseRequestQL()
        // The lines starting with # inside the filter are GraphQL comments, so the date range is
        // not applied. Only the points_earn action filter and paging (first 10, skip 0) take
        // effect.
        request.setquery(" getTransactionHistories( first: 10 skip:0 filter: { action: \"points_earn\"\n            #       dateFrom: \"2020-01-09T08:01:21.665Z\"\n            #       dateTo: \"2020-04-09T08:01:21.665Z\"\n        }){ id action value time userId transactionId issuer value status createdAt}")
        disposable = apiHelper.queryCustomerAstraku(token!!, request, object : ApiDataSource.Callback<ResponseGraphQL>{
            override fun onSuccess(value: ResponseGraphQL) {
                if (value.errors.size == 0) {
                    val json = Gson().toJsonTree(value.data).asJsonObject
                    val type = object : TypeToken<ArrayList<HistoryEarnAstraku>>() {}.type
                    // The TypeToken keeps the element type HistoryEarnAstraku, so Gson builds
                    // typed list items from the getTransactionHistories array.
                    val result = Gson().fromJson<ArrayList<HistoryEarnAstraku>>(json.getAsJsonArray("getTransactionHistories"), type)
                    transEarnHistory.postValue(result)
                }else{
                    valueGraphQL.postValue(value)
                }

                loading.postValue(false)
            }

            override fun onFailure(e: Throwable) {
                val msg = getErrorBodyMessage(e)
                when{
                    // Failure handling matches the other methods: server and timeout errors go to
                    // errorReporter, and an unknown host shows a toast.
                    e is HttpException && e.code() >= 500 -> errorReporter.postValue(ErrorReporter(true, "", 500))
                    e is SocketTimeoutException -> errorReporter.postValue(ErrorReporter(true, "", 408))
                    e is UnknownHostException -> Toast.makeText(id.quadador.cariparkir.consumer.Application.instance, msg, Toast.LENGTH_SHORT).show()
                }

                // Cleared on every failure, whichever branch above ran, so the loading indicator
                // does not stay on.
                loading.postValue(false)
            }

        })
    }
}
