/*
 * Drives the lowkey selection screen. Each method shows loading, asks ApiLibextHelper for data,
 * then hides loading and passes the result or error to the view. Failures are sorted the same way
 * in every method: HTTP 500 and above and socket timeouts go to the shared dialogs on
 * BaseActivity. The remaining cases give a failure callback, whose message comes from the JSON
 * error body for 400 and 404 in three of the methods. getListByLocationLowkey, reserveLockey and
 * recoverDeleteAccount share one CompositeDisposable and clear it first. detailLockey is never
 * added to it.
 */
package com.ixvevio.libext.activity.lockey.chose

import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.param.LowkeyByPositionParam
import com.ixvevio.libext.model.request.LowkeyReserveRequest
import com.ixvevio.libext.model.response.lockey.ListByLocationResponse
import com.ixvevio.libext.model.response.lockey.LockeysResponse
import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.getErrorBodyMessage

import io.reactivex.disposables.CompositeDisposable

import java.net.SocketTimeoutException

import org.json.JSONObject

import retrofit2.HttpException

class LockeyChosePresenter(
    val view: LockeyChoseContract.View,
    val apiHelper: ApiLibextHelper
) : LockeyChoseContract.Presenter, BasePresenter() {

    /**
     * Each of the three methods that use it calls clear() before adding its own request, which
     * disposes any request of theirs still held, so at most one of them is kept at a time.
     */
    private var disposable = CompositeDisposable()

    override fun getListByLocationLowkey(param: LowkeyByPositionParam) {
        disposable.clear()
        view.showLoading()
        disposable.add(apiHelper.getListByLocationLowkey(param, object : ApiLibextDataSource.Callback<ListByLocationResponse> {
            override fun onSuccess(value: ListByLocationResponse) {
                view.dismissLoading()
                // A response that reports no success only hides the loading indicator; the view
                // gets neither the success nor the failure callback.
                if (value.isSuccess()) {
                    view.successGetListByLocationLowkey(value)
                }
            }
            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                when {
                    // The dialog branches cast the view to BaseActivity, so a view that is not a
                    // BaseActivity throws ClassCastException here.
                    e is HttpException && e.code() >= 500 -> {
                        (view as BaseActivity).showProblemServer()
                    }
                    e is SocketTimeoutException -> {
                        (view as BaseActivity).showTimeoutRequest()
                    }
                    else -> {
                        if (e is HttpException) {
                            if (e.code() == 400 || e.code() == 404) {
                                // For 400 and 404 the error body is read as JSON and its "results"
                                // field becomes the message; a missing or other body gives the
                                // exception message.
                                val message = runCatching {
                                    JSONObject(e.response()?.errorBody()?.string().orEmpty().trim()).getString("results")
                                }.getOrElse { e.message.toString() }
                                view.failedGetListByLocationLowkey(message)
                                // Returning here keeps the generic getErrorBodyMessage call below
                                // from sending a second failure callback for the same error.
                                return
                            }
                        }
                        // Other HTTP codes, such as 401, and non-HTTP errors get their message
                        // from getErrorBodyMessage.
                        view.failedGetListByLocationLowkey(getErrorBodyMessage(e))
                    }
                }
            }
        }))
    }

    override fun reserveLockey(dummy: Boolean, request: LowkeyReserveRequest) {
        disposable.clear()
        view.showLoading()
        // The dummy flag is passed to reserveLowkey unchanged.
        disposable.add(apiHelper.reserveLowkey(dummy, request, object : ApiLibextDataSource.Callback<LowkeyReserveResponse> {
            override fun onSuccess(value: LowkeyReserveResponse) {
                view.dismissLoading()
                if (value.isSuccess()) {
                    view.successReserveLockey(value)
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException) {
                    if (e.code() == 400 || e.code() == 404) {
                        val message = runCatching {
                            // Here the body's "message" field is read, not "results". For example,
                            // a 400 with body {"message":"Slot taken"} gives "Slot taken", and an
                            // empty or non-JSON body falls back to the exception message.
                            JSONObject(e.response()?.errorBody()?.string().orEmpty().trim()).getString("message")
                        }.getOrElse { e.message.toString() }
                        view.failedReserveLockey(message)
                        return
                    }
                }
                // Any other failure that is neither 500 or above nor a timeout gets the failure
                // callback with the parsed error body.
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedReserveLockey(getErrorBodyMessage(e))
                }
            }
        }))
    }

    /**
     * This request is not added to disposable, so the clear() calls in the other methods do not
     * touch it. The loading cast requires the view to be a LockeyChoseActivity.
     */
    override fun detailLockey(qrCode: String) {
        (view as LockeyChoseActivity).showLoading()
        apiHelper.getDetailLockey(
            qrCode,
            object : ApiLibextDataSource.Callback<LockeysResponse> {
                override fun onSuccess(value: LockeysResponse) {
                    // Loading is hidden on both branches, but on success only after
                    // succesDetailLockey runs. A response without success sends no failure
                    // callback.
                    if (value.isSuccess()) {
                        view.succesDetailLockey(value)
                        view.dismissLoading()
                    } else {
                        view.dismissLoading()
                    }
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        // Every other failure, 400 and 404 included, reaches the view as
                        // failedDetailLockey with no message, because this method reads no error
                        // body.
                        view.failedDetailLockey()
                    }
                }
            }
        )
    }

    override fun recoverDeleteAccount() {
        disposable.clear()
        view.showLoading()
        disposable.add(
            apiHelper.cancelDeleteAccount(object :
                ApiLibextDataSource.Callback<com.ixvevio.libext.model.response.Response> {
                override fun onSuccess(value: com.ixvevio.libext.model.response.Response) {
                    view.dismissLoading()
                    // Unlike the other requests, success is passed on without checking isSuccess.
                    view.successCancelDeleteAccount(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    when {
                        e is HttpException && e.code() >= 500 -> {
                            (view as BaseActivity).showProblemServer()
                        }
                        e is SocketTimeoutException -> {
                            (view as BaseActivity).showTimeoutRequest()
                        }
                        else -> {
                            if (e is HttpException) {
                                if (e.code() == 400 || e.code() == 404) {
                                    val message = runCatching {
                                        JSONObject(e.response()?.errorBody()?.string().orEmpty().trim()).getString("results")
                                    }.getOrElse { e.message.toString() }
                                    view.failedCancelDeleteAccount(message)
                                    return
                                }
                            }
                            // Other failures pass the exception's own message, which becomes the
                            // text "null" when the exception has none, rather than using
                            // getErrorBodyMessage.
                            view.failedCancelDeleteAccount(e.message.toString())
                        }
                    }
                }
            })
        )
    }
}
