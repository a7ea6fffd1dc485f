/*
 * Runs two network calls through ApiLibextHelper and turns each outcome into view callbacks. Both
 * calls share one CompositeDisposable, so starting either one clears whatever the other still has
 * pending. Each call shows loading first and dismisses it in every callback before dispatching the
 * result. Errors split into server errors of 500 and up, timeouts, and the rest, and the first two
 * are handled by casting the view to BaseActivity, so the view must be one.
 */
package com.ixvevio.libext.activity.membership.membership4W.request

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.activity.membership.membership4W.activate.model.ModelCheckVehicle
import com.ixvevio.libext.model.request.CheckVehicleRequest
import com.ixvevio.libext.model.request.GetUnicCodeRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.membership.GetUnicCodeMembership4W
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import java.lang.reflect.Type
import java.net.SocketTimeoutException
import retrofit2.HttpException

class Membership4wRequestPresenter (
    val view: Membership4wRequestContract.View,
    val apiHelper: ApiLibextHelper
): BasePresenter(), Membership4wRequestContract.Presenter {


    /**
     * Holds the subscription of the current request; clear() disposes what it holds but keeps the
     * container usable, so later add calls still work.
     */
    private var disposable = CompositeDisposable()

    override fun getUnicCodeM4W(request: GetUnicCodeRequest) {
        disposable.clear()
        view.showLoading()
        disposable.add(apiHelper.getUnicCodeM4W(request, object : ApiLibextDataSource.Callback<GetUnicCodeMembership4W>{
            override fun onSuccess(value: GetUnicCodeMembership4W) {
                view.dismissLoading()
                // A response that arrives but reports isSuccess false goes to the same failure
                // callback as an error that is neither a 5xx nor a timeout.
                if (value.isSuccess){
                    view.successGetUnicCodeM4W(value)
                }else{
                    view.failedGetUnicCodeM4W()
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                // For example a 503 shows the server-problem screen, while a 404 or a connection
                // error that is not a timeout falls to failedGetUnicCodeM4W.
                if (e is HttpException && e.code() >= 500){
                    (view as BaseActivity).showProblemServer()
                }else if (e is SocketTimeoutException){
                    (view as BaseActivity).showTimeoutRequest()
                }else{
                    view.failedGetUnicCodeM4W()
                }

            }

        }))
    }

    override fun checkVehicle4w(request: CheckVehicleRequest) {
        disposable.clear()
        view.showLoading()
        disposable.add(apiHelper.checkVehicle4w(request, object : ApiLibextDataSource.Callback<Response>{
            override fun onSuccess(value: Response) {
                view.dismissLoading()
                // The status is read as a JSON string, so a numeric 200 and a string "200" both
                // match; any other status reports the body's message through viewFailed.
                val status = Gson().toJsonTree(value.status).asString
                if (status == "200") {
                    val messageCheck = Gson().toJsonTree(value.message).asString
                    val respon =
                        Gson().toJsonTree(value.result).asJsonObject
                    // The result tree is converted to ModelCheckVehicle, and the message string is
                    // handed to the view along with it.
                    val type: Type = object :
                        TypeToken<ModelCheckVehicle?>() {}.type
                    val checkVehicle: ModelCheckVehicle = Gson().fromJson(respon, type)
                    view.checkVehicleSucces4w(checkVehicle, messageCheck)
                } else {
                    view.viewFailed(value.message.toString())
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                when {
                    // The 500-and-up case must stay before the plain HttpException case, or every
                    // 5xx would be parsed as an error body; a 422, for instance, reaches the
                    // branch below.
                    e is HttpException && e.code() >= 500 -> {
                        (view as BaseActivity).showProblemServer()
                    }
                    e is SocketTimeoutException -> {
                        (view as BaseActivity).showTimeoutRequest()

                    }
                    e is HttpException -> {
                        val response = e.response()
                        val responseError = response?.errorBody()
                        val responseAdapter = Gson().getAdapter(Response::class.java)
                        try {
                            // The error body is parsed as Response and its message shown; if
                            // reading it throws IOException, only the stack trace is printed and
                            // the view gets no failure callback.
                            val message = responseAdapter.fromJson(responseError!!.string())
                            view.viewFailed(message.message.toString())

                        } catch (e1: IOException) {
                            e1.printStackTrace()
                        }
                    }
                    else -> {
                        // localizedMessage can be null, so the throwable's description is used
                        // instead.
                        view.viewFailed(e.localizedMessage ?: e.toString())
                    }
                }
            }

        }))
    }

}
