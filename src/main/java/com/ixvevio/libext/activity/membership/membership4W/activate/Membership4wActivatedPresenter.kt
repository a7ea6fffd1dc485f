/*
 * Drives the four-wheel membership screen. Each method shows loading, sends one request through
 * ApiLibextHelper, then dismisses loading and passes the outcome to a View callback. Requests are
 * held in two CompositeDisposables, and starting a request clears its set, so a new activation,
 * validation or list load cancels any pending one from that set; vehicle checks run in their own
 * set. Failures are sorted the same way everywhere: HTTP 5xx errors and socket timeouts go to
 * BaseActivity helpers, and each method reports other errors its own way. Successful list and
 * check responses are read back with Gson from the loosely typed Response fields.
 */
package com.ixvevio.libext.activity.membership.membership4W.activate

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.activity.membership.membership4W.activate.model.ModelCheckVehicle
import com.ixvevio.libext.activity.membership.membership4W.activate.model.ValidatePhoneNumberRequest
import com.ixvevio.libext.model.request.Activate4WRequest
import com.ixvevio.libext.model.request.CheckVehicleRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.membership.ActivateMembership
import com.ixvevio.libext.model.response.membership.request.ConsumerVehicleListAhass
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper

import io.reactivex.disposables.CompositeDisposable

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.ArrayList

import org.json.JSONObject

import retrofit2.HttpException

/**
 * The view is cast to BaseActivity on the server-error and timeout paths, so it has to be one for
 * those branches to run.
 */
class Membership4wActivatedPresenter(
    val view: Membership4wActivatedContract.View,
    val apiHelper: ApiLibextHelper
) : BasePresenter(), Membership4wActivatedContract.Presenter {
    /**
     * Shared by activation, update, phone validation and both list loads; each clears it first,
     * which disposes any request in it that is still running.
     */
    private var disposable = CompositeDisposable()
    /**
     * Kept separate so that clearing it in checkVehicle4w leaves list loads and activations
     * running, and clearing the shared set leaves a running check alone.
     */
    private var disposableSelectVehicle = CompositeDisposable()

    override fun activate4w(request: Activate4WRequest) {
        disposable.clear()
        view.showLoading()
        disposable.add(apiHelper.activate4w(request, object : ApiLibextDataSource.Callback<ActivateMembership> {
            override fun onSuccess(value: ActivateMembership) {
                view.dismissLoading()
                // Compared with true so that a null isSuccess counts as a failure.
                if (value.isSuccess == true) {
                    view.successActivate4w(value)
                } else {
                    view.failedActivate4w()
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                // The 5xx test runs before the timeout test; a 503, for example, shows the
                // server-problem screen, while any other error, 4xx included, is reported as a
                // plain activation failure.
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedActivate4w()
                }
            }
        }))
    }

    /**
     * Handled the same way as activate4w and only the endpoint differs, so the view gets the same
     * success and failure callbacks for either call.
     */
    override fun updateActivate4w(request: Activate4WRequest) {
        disposable.clear()
        view.showLoading()
        disposable.add(apiHelper.updateActivate4w(request, object : ApiLibextDataSource.Callback<ActivateMembership> {
            override fun onSuccess(value: ActivateMembership) {
                view.dismissLoading()
                if (value.isSuccess == true) {
                    view.successActivate4w(value)
                } else {
                    view.failedActivate4w()
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedActivate4w()
                }
            }
        }))
    }

    override fun validatePhoneNumber(request: ValidatePhoneNumberRequest) {
        disposable.clear()
        view.showLoading()
        disposable.add(apiHelper.validatePhoneNumber4w(request, object : ApiLibextDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                view.dismissLoading()
                // Only an exact, case-sensitive "Success" message reaches the view; any other
                // message just ends the loading state.
                if (value.message == "Success") {
                    view.successValidatePhoneNumber(value)
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                // Here only HTTP errors and timeouts are reported; any other Throwable just
                // dismisses loading.
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException) {
                    // An error body that is blank after trimming becomes null, so the HTTP status
                    // message is used instead.
                    val body = e.response()?.errorBody()?.string()?.trim()?.takeIf { it.isNotEmpty() }
                    // Takes the "message" field of the JSON error body and falls back to the
                    // status message when that field is absent; for example, {"message":"Number
                    // already used"} shows that text.
                    view.failedValidatePhoneNumber(body?.let { JSONObject(it).optString("message", e.message()) } ?: e.message())
                }
            }
        }))
    }

    override fun getListVehicle(type: String) {
        disposable.clear()
        view.showLoading()
        disposable.add(apiHelper.getVehicleByType(type, object : ApiLibextDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                view.dismissLoading()
                // Going through toJsonTree makes a numeric 200 and a string "200" compare the
                // same; any other status draws nothing and only ends loading.
                if(Gson().toJsonTree(value.status).asString == "200") {
                    val getResult = Gson().toJsonTree(value.result).asJsonObject
                    // A result without the list key still passes an empty list, so the view is
                    // always given something to draw.
                    if (getResult.has("consumer_vehicle_list")) {
                        val jsonData = getResult.get("consumer_vehicle_list").asJsonArray
                        // The TypeToken keeps the generic element type, so Gson builds
                        // ConsumerVehicleListAhass objects.
                        val listV = object : TypeToken<ArrayList<ConsumerVehicleListAhass>>() {}.type
                        view.drawListVehicle(Gson().fromJson(jsonData, listV))
                    } else {
                        view.drawListVehicle(arrayListOf())
                    }
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException) {
                    // For HTTP errors below 500, the body is read as a Response and its message is
                    // shown; if reading fails with an IOException, only the stack trace is printed
                    // and the view gets no message.
                    val body = e.response()?.errorBody()
                    val gson = Gson()
                    val adapter: TypeAdapter<Response> = gson.getAdapter(Response::class.java)
                    try {
                        val errorParser = adapter.fromJson(body!!.string())
                        view.viewFailed(errorParser.message.toString())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else {
                    // Any other Throwable shows its localized message.
                    view.viewFailed(e.localizedMessage!!)
                }
            }
        }))
    }

    override fun checkVehicle4w(request: CheckVehicleRequest) {
        disposableSelectVehicle.clear()
        view.showLoading()
        // Runs in disposableSelectVehicle, so a check is not cancelled by a vehicle list load
        // started at the same time.
        disposableSelectVehicle.add(apiHelper.checkVehicle4w(request, object : ApiLibextDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                view.dismissLoading()
                if(Gson().toJsonTree(value.status).asString == "200") {
                    // The message is passed on as text with the parsed model; status 200 with
                    // message "OK", for example, leads to checkVehicleSucces4w(model, "OK").
                    val status = Gson().toJsonTree(value.message).asString
                    // The whole result object is mapped onto ModelCheckVehicle through Gson.
                    val arr: ModelCheckVehicle = Gson().fromJson(Gson().toJsonTree(value.result).asJsonObject,
                        object : TypeToken<ModelCheckVehicle>() {
                        }.type)
                    view.checkVehicleSucces4w(arr, status)
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException) {
                    // Error handling is the same as in getListVehicle.
                    val body = e.response()?.errorBody()
                    val gson = Gson()
                    val adapter: TypeAdapter<Response> = gson.getAdapter(Response::class.java)
                    try {
                        val errorParser = adapter.fromJson(body!!.string())
                        view.viewFailed(errorParser.message.toString())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else {
                    view.viewFailed(e.localizedMessage!!)
                }
            }
        }))
    }

    override fun getListVehicleGarage() {
        disposable.clear()
        view.showLoading()
        // Uses the profile's vehicle list endpoint instead of a type filter, then applies the same
        // status and key checks as getListVehicle.
        disposable.add(apiHelper.getUserProfileListVehicle(object : ApiLibextDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                view.dismissLoading()
                if(Gson().toJsonTree(value.status).asString == "200") {
                    val getResult = Gson().toJsonTree(value.result).asJsonObject
                    if (getResult.has("consumer_vehicle_list")) {
                        val jsonData = getResult.get("consumer_vehicle_list").asJsonArray
                        val listV = object : TypeToken<ArrayList<ConsumerVehicleListAhass>>() {}.type
                        // Keep only the cars from the user's vehicles
                        val list = (Gson().fromJson(jsonData, listV) as ArrayList<ConsumerVehicleListAhass>).filter {
                            // The match is case-sensitive: from types ["Mobil", "Motor", "mobil"],
                            // only the first entry is kept.
                            it.vehicle_type.equals("Mobil", ignoreCase = false)
                        }
                        // filter returns a List, so it is copied into the ArrayList that
                        // drawListVehicle expects.
                        view.drawListVehicle(ArrayList(list))
                    } else {
                        view.drawListVehicle(arrayListOf())
                    }
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException) {
                    // The body is parsed the same way as in getListVehicle; the IOException catch
                    // only prints the trace.
                    val body = e.response()?.errorBody()
                    val gson = Gson()
                    val adapter: TypeAdapter<Response> = gson.getAdapter(Response::class.java)
                    try {
                        val errorParser = adapter.fromJson(body!!.string())
                        view.viewFailed(errorParser.message)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else {
                    view.viewFailed(e.localizedMessage!!)
                }
            }
        }))
    }
}
