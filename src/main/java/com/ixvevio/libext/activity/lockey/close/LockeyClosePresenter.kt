/*
 * Drives the lowkey closing screen. getListLowkey loads the list, keeps it in value, shows it and
 * then chains getListLastOrderLowkey, passing whether the list was empty. getAnotherListLowkey
 * calls the same endpoint but only shows the result, and never stores it. assignDetailLockey
 * fetches one lowkey's details by QR code and copies its operational days into the stored entry at
 * the given index. It counts the requests still pending in pendingDetails. Every request is added
 * to one CompositeDisposable that is never cleared, so several can run at once until onDestroy
 * disposes them all.
 */
package com.ixvevio.libext.activity.lockey.close

import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.param.LowkeyLastOrderParam
import com.ixvevio.libext.model.param.LowkeyListParam
import com.ixvevio.libext.model.response.lockey.LastOrderResponse
import com.ixvevio.libext.model.response.lockey.LockeysResponse
import com.ixvevio.libext.model.response.lockey.LockeysResult
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper

import io.reactivex.disposables.CompositeDisposable

import java.net.SocketTimeoutException

import retrofit2.HttpException

class LockeyClosePresenter(
    val view: LockeyCloseContract.View,
    val apiHelper: ApiLibextHelper
) : LockeyCloseContract.Presenter, BasePresenter() {
    private var disposable = CompositeDisposable()
    /**
     * Number of assignDetailLockey requests sent and not yet answered. It goes up before each
     * request and down on each success or failure.
     */
    private var pendingDetails = 0
    /**
     * Entries are read by index in assignDetailLockey; this response starts empty and is filled
     * by a successful getListLowkey.
     */
    private var value = LockeysResponse()

    override fun getListLowkey(param: LowkeyListParam) {
        view.showLoading()
        disposable.add(apiHelper.getListLowkey(param, object :
            ApiLibextDataSource.Callback<LockeysResponse> {
            override fun onSuccess(value: LockeysResponse) {
                if (value.isSuccess()) {
                    view.dismissLoading()
                    // The qualified this is needed because the callback parameter is also named
                    // value. Storing it here is what later assignDetailLockey calls index into.
                    this@LockeyClosePresenter.value = value
                    view.successGetDetail(value)
                    // Loading was just hidden; the last-order call hides it again when it ends but
                    // never shows it again.
                    getListLastOrderLowkey(value.results.size == 0)
                } else {
                    view.dismissLoading()
                    view.failedGetDetail(value.message)
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    // e.message can be null, which failedGetDetail accepts.
                    view.failedGetDetail(e.message)
                }
            }
        }))
    }

    /**
     * The result is not stored, so indexes given to assignDetailLockey still refer to the list
     * from getListLowkey.
     */
    override fun getAnotherListLowkey(param: LowkeyListParam) {
        view.showLoading()
        disposable.add(apiHelper.getListLowkey(param, object :
            ApiLibextDataSource.Callback<LockeysResponse> {
            override fun onSuccess(value: LockeysResponse) {
                if (value.isSuccess()) {
                    view.dismissLoading()
                    view.successGetDetailAnotherLockey(value)
                } else {
                    view.dismissLoading()
                    view.failedGetDetail(value.message)
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedGetDetail(e.message)
                }
            }
        }))
    }

    override fun getListLastOrderLowkey(isEmpty: Boolean) {
        disposable.add(
            apiHelper.getListLastOrderLowkey(
                LowkeyLastOrderParam(),
                object : ApiLibextDataSource.Callback<LastOrderResponse> {
                    override fun onSuccess(value: LastOrderResponse) {
                        // Loading is hidden even when the response reports no success, and in that
                        // case the view gets no callback.
                        view.dismissLoading()
                        if (value.isSuccess()) {
                            view.successGetListLastOrderLowkey(value, isEmpty)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            // Other failures still finish the flow by handing the view an empty
                            // LastOrderResponse with the same isEmpty flag.
                            view.successGetListLastOrderLowkey(LastOrderResponse(), isEmpty)
                        }
                        view.dismissLoading()
                    }
                })
        )
    }

    fun assignDetailLockey(qrCode: String, index: Int) {
        // Counted before the request is sent. Three calls in a row raise it to 3, and only the
        // answer that brings it back to 0 can notify the view.
        pendingDetails++
        disposable.add(
            apiHelper.getDetailLockey(
                qrCode,
                object : ApiLibextDataSource.Callback<LockeysResponse> {
                    override fun onSuccess(value: LockeysResponse) {
                        pendingDetails--
                        if (value.isSuccess()) {
                            // Copy the fetched operational days into the stored entry
                            val result: LockeysResult =
                                this@LockeyClosePresenter.value.results[index]
                            // Only the first detail result is copied, and only when there is at
                            // least one.
                            if (value.results.size > 0) {
                                result.operationalDay =
                                    value.results[0].operationalDay
                                result.operationalDayName =
                                    value.results[0].operationalDayName
                            }
                            // The view is only told once no detail request is left pending,
                            // since a count of zero means all pending work is gone.
                            if (pendingDetails == 0)
                                // This value is the detail response from the callback, which hides
                                // the stored field, so the view gets the last detail fetched and
                                // not the merged list.
                                view.successGetDetail(value)
                        }
                    }

                    // A failure lowers the count and tells the view nothing.
                    override fun onFailure(e: Throwable) { pendingDetails-- }
                }
            )
        )
    }

    // Ends the requests still out once the screen is destroyed, so no answer reaches it.
    override fun onDestroy() {
        // With RxJava, any request added after dispose() is disposed at once, so this presenter
        // cannot start new requests afterward.
        disposable.dispose()
    }
}
