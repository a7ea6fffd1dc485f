/*
 * Fetches the referral code and the referral history through ApiHelper, using the token stored
 * under "TOKEN" in the default shared preferences. Results, loading state and errors are exposed
 * as LiveData for the referral activities. Both calls share loading and errorReporter and
 * overwrite the same disposable field. A success body is read only when its status is "200", by
 * converting result to a Gson JSON tree. Failures become an ErrorReporter code: 500 for any HTTP
 * 5xx, 408 for socket timeouts, the actual code plus the error body's result text for other HTTP
 * errors, and 400 for anything else.
 */
package id.quadador.cariparkir.consumer.modules.referral

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager

import com.google.gson.Gson

import id.quadador.cariparkir.consumer.base.BaseViewModel
import id.quadador.cariparkir.consumer.domain.model.ErrorReporter
import id.quadador.cariparkir.consumer.domain.model.HistoryReferral
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper

import io.reactivex.disposables.Disposable

import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.HttpException

class ReferralViewModel(application: Application) : BaseViewModel(application) {

    private var apiHelper: ApiHelper = ApiHelper.getInstance(application)
    private var disposable: Disposable? = null

    var referral = MutableLiveData<String>()

    var responseHistory = MutableLiveData<HistoryReferral>()
    val errorReporter = MutableLiveData<ErrorReporter>()
    val loading = MutableLiveData<Boolean>()

    fun fetchReferral() {

        // The app's Application is written out in full because android.app.Application is imported
        // under that name. A missing token yields an empty string rather than null.
        val token = PreferenceManager.getDefaultSharedPreferences(id.quadador.cariparkir.consumer.Application.instance)
            .getString("TOKEN", "")

        loading.postValue(true)
        // postValue can be called from any thread, so these updates do not depend on which thread
        // delivers the callback.
        disposable = apiHelper.getReferralCode(token!!, object:
        ApiDataSource.Callback<id.quadador.cariparkir.consumer.domain.model.response.Response> {
            override fun onSuccess(item: id.quadador.cariparkir.consumer.domain.model.response.Response) {
                // Any other status posts nothing, so loading keeps the true value set above.
                if (item.status == "200") {
                    val result = Gson().toJsonTree(item.result).asJsonObject
                    // An absent referral_code makes get return null, and asString on it throws.
                    referral.postValue(result["referral_code"].asString)

                    loading.postValue(false)
                }
            }

            override fun onFailure(e: Throwable) {
                // This order matters: the 5xx check must precede the general HttpException branch.
                // For example, HTTP 503 posts 500, while HTTP 404 falls through below and posts
                // 404 with the parsed body text.
                if (e is HttpException && e.code() >= 500) {
                    errorReporter.postValue(ErrorReporter(true, e.message.toString(), 500))
                } else if (e is SocketTimeoutException) {
                    errorReporter.postValue(
                            ErrorReporter(true, e.message.toString(), 408)
                    )
                } else if (e is HttpException) {
                    val errorBody =  e.response()?.errorBody()
                    val adapter = Gson().getAdapter(id.quadador.cariparkir.consumer.domain.model.response.Response::class.java)
                    try {

                        // Only an IOException from reading the body is caught; in that case
                        // nothing is posted.
                        val errorResponse = adapter.fromJson(errorBody!!.string())
                        errorReporter.postValue(ErrorReporter(true, errorResponse.result.toString(), e.code()))
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else {
                    errorReporter.postValue(ErrorReporter(true, e.message.toString(), 400))
                }

                // Runs on every failure path, so loading is cleared even when no error was posted.
                loading.postValue(false)
            }

        })
    }

    fun getHistoryReferral() {
        val token = PreferenceManager.getDefaultSharedPreferences(id.quadador.cariparkir.consumer.Application.instance)
            .getString("TOKEN", "")

        loading.postValue(true)

        // Follows the same flow as fetchReferral, but posts to responseHistory, which
        // ReferralAwardeeActivity observes.
        disposable = apiHelper.getReferralHistory(token!!, object : ApiDataSource.Callback<id.quadador.cariparkir.consumer.domain.model.response.Response> {
            override fun onSuccess(item: id.quadador.cariparkir.consumer.domain.model.response.Response) {
                if (item.status == "200") {
                    val result = Gson().toJsonTree(item.result).asJsonObject
                    // The JSON object is parsed back into HistoryReferral, whose history_point and
                    // total_point fields drive the history screen.
                    val historyReferral = Gson().fromJson(result.toString(), HistoryReferral::class.java)

                    responseHistory.postValue(historyReferral)
                    loading.postValue(false)
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    errorReporter.postValue(ErrorReporter(true, e.message.toString(), 500))
                } else if (e is SocketTimeoutException) {
                    errorReporter.postValue(
                            ErrorReporter(true, e.message.toString(), 408)
                    )
                } else if (e is HttpException) {
                    val errorBody =  e.response()?.errorBody()
                    val adapter = Gson().getAdapter(id.quadador.cariparkir.consumer.domain.model.response.Response::class.java)
                    try {

                        val errorResponse = adapter.fromJson(errorBody!!.string())
                        errorReporter.postValue(ErrorReporter(true, errorResponse.result.toString(), e.code()))
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else {
                    errorReporter.postValue(ErrorReporter(true, e.message.toString(), 400))
                }

                loading.postValue(false)
            }
        })
    }
}
