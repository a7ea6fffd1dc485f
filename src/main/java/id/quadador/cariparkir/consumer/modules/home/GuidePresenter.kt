/*
 * Loads the user manual list for a GuideContract.View. It reads the saved TOKEN from the default
 * shared preferences, requests the manuals through ApiHelper, and unpacks the results array from
 * the response with Gson. Loading is shown before the request and dismissed on both success and
 * failure.
 */
package id.quadador.cariparkir.consumer.modules.home

import android.widget.Toast

import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.UserManual
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.disposables.Disposable

import java.net.SocketTimeoutException

import retrofit2.HttpException

class GuidePresenter(
    private var view: GuideContract.View,
    private var apiHelper: ApiHelper
) : BasePresenter(), GuideContract.Presenter {

    /**
     * Holds the handle returned by the latest request; each call to getUserManual overwrites it.
     */
    private var disposable: Disposable? = null
    private val gson = Gson()

    override fun getUserManual() {
        view.showLoading()

        val token = PreferenceManager
            .getDefaultSharedPreferences(Application.getInstance())
            .getString("TOKEN", "")

        // If getString yields null, no request is made and the loading indicator stays visible.
        disposable = token?.let {
            apiHelper.getUserManual(it, object : ApiDataSource.Callback<Response> {
                override fun onSuccess(value: Response) {
                    // result is turned back into a JSON tree and must be an object whose results
                    // member holds the manual array. If it is not an object, asJsonObject throws
                    // here.
                    val arrayManual = gson.toJsonTree(value.result).asJsonObject.get("results")
                    val arrayManualNew = gson.toJsonTree(arrayManual).asJsonArray
                    val typeToken = object : TypeToken<ArrayList<UserManual>>() {}.type
                    val listManual: List<UserManual> = gson.fromJson(arrayManualNew, typeToken)
                    val manualList = ArrayList<UserManual>()

                    view.dismissLoading()
                    view.successGetUserManual(listManual)
                }

                override fun onFailure(e: Throwable) {
                    // Server errors (HTTP 500 and above) and timeouts use the activity's own
                    // screens, so the view must be a BaseActivity. Any other error shows the
                    // message from the error body as a short toast.
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        Toast.makeText(Application.getInstance(), e.getErrorBodyMessage(), Toast.LENGTH_SHORT).show()
                    }
                    view.dismissLoading()
                }
            })
        }
    }
}
