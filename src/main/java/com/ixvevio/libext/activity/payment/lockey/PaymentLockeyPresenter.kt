/*
 * Fetches a Lockey order's detail and cancels Lockey orders for a view, holding the request in
 * flight in one CompositeDisposable. Each call clears that container first, shows loading, then
 * routes the callback. A response whose isSuccess holds goes to the success callback, while other
 * responses and plain errors go to the failure callback. Server and timeout errors go to
 * BaseActivity's showProblemServer or showTimeoutRequest, and onDestroy disposes the container for
 * good.
 */
package com.ixvevio.libext.activity.payment.lockey

import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.request.CancelLockeyRequest
import com.ixvevio.libext.model.response.lockey.CancelLockeyResponse
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper

import io.reactivex.disposables.CompositeDisposable

import java.net.SocketTimeoutException

import retrofit2.HttpException

class PaymentLockeyPresenter(
    val view: PaymentLockeyContract.View,
    val apiHelper: ApiLibextHelper
) : BasePresenter(), PaymentLockeyContract.Presenter {

    private var disposable: CompositeDisposable = CompositeDisposable()

    override fun getDetailOrderLockey(id: String, location: String) {
        // Clearing cancels any request still out, so starting a cancel while a detail load runs
        // drops the detail answer; clear, unlike dispose, leaves the container usable for the new
        // request.
        disposable.clear()
        view.showLoading()

        disposable.add(apiHelper.getDetailOrderLockey(id, location, object :
            ApiLibextDataSource.Callback<DetailOrderLockey> {
            override fun onSuccess(value: DetailOrderLockey) {
                view.dismissLoading()
                // A delivered body can still report failure, so it is checked before taking the
                // success path.
                if (value.isSuccess()) {
                    view.successGetDetail(value)
                } else {
                    view.failedGetDetail()
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                // Status 500 or more (for example 503) goes to showProblemServer and a timeout
                // goes to showTimeoutRequest; both need view to be a BaseActivity, or the cast
                // throws. Anything else, such as a 404, reaches failedGetDetail.
                if (e is HttpException && e.code() >= 500)
                    (view as BaseActivity).showProblemServer()
                else if (e is SocketTimeoutException)
                    (view as BaseActivity).showTimeoutRequest()
                else
                    view.failedGetDetail()
            }

        }))

    }

    override fun cancelLockey(request: CancelLockeyRequest) {
        disposable.clear()
        view.showLoading()

        disposable.add(apiHelper.cancelLockey(request, object :
            ApiLibextDataSource.Callback<CancelLockeyResponse> {
            override fun onSuccess(value: CancelLockeyResponse) {
                view.dismissLoading()
                if (value.isSuccess()) {
                    view.successCancelLockey(value)
                } else {
                    view.failedCancelLockey()
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500)
                    (view as BaseActivity).showProblemServer()
                else if (e is SocketTimeoutException)
                    (view as BaseActivity).showTimeoutRequest()
                else
                    view.failedCancelLockey()
            }

        }))
    }

    // Ends the request still out once the screen is destroyed, so no answer reaches it.
    override fun onDestroy() {
        disposable.dispose()
    }

}
