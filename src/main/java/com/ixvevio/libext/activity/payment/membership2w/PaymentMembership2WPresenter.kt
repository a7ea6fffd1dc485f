/*
 * Loads the detail of a 2W membership order for a view through one CompositeDisposable. Each load
 * clears the previous one, shows loading, and dismisses it before any callback runs. A response
 * goes to successGetDetail only when isSuccess holds, and onDestroy disposes the container.
 */
package com.ixvevio.libext.activity.payment.membership2w

import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.response.order.DetailOrderTwoW
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper

import io.reactivex.disposables.CompositeDisposable

import java.net.SocketTimeoutException

import retrofit2.HttpException

class PaymentMembership2WPresenter(
    val view: PaymentMembership2WContract.View,
    val apiHelper: ApiLibextHelper
) : BasePresenter(), PaymentMembership2WContract.Presenter {

    private var disposable: CompositeDisposable = CompositeDisposable()

    override fun getDetailOrderSubs2w(id: String) {
        // Clearing first means only the latest load can report, so two quick calls show just the
        // second answer.
        disposable.clear()
        view.showLoading()

        disposable.add(apiHelper.getDetailOrderSubs2w(id, object :
            ApiLibextDataSource.Callback<DetailOrderTwoW> {
            override fun onSuccess(value: DetailOrderTwoW) {
                view.dismissLoading()
                if (value.isSuccess()) {
                    view.successGetDetail(value)
                } else {
                    view.failedGetDetail()
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                // Errors of status 500 or more and timeouts go to BaseActivity helpers through a
                // cast of the view; other errors, such as a 401, fall to failedGetDetail.
                if (e is HttpException && e.code() >= 500)
                    (view as BaseActivity).showProblemServer()
                else if (e is SocketTimeoutException)
                    (view as BaseActivity).showTimeoutRequest()
                else
                    view.failedGetDetail()
            }

        }))

    }

    // Ends the detail request still out once the screen is destroyed, so no answer reaches it.
    override fun onDestroy() {
        disposable.dispose()
    }
}
