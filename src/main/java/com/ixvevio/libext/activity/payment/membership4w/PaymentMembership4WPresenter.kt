/*
 * Fetches one order's detail by id through ApiLibextHelper and reports the result to its view.
 * getDetailOrderSubs4w shows the loading indicator and adds the call's disposable to a shared
 * CompositeDisposable. Each callback hides the indicator, then picks a success callback, a failure
 * message or a screen-level error. onDestroy disposes that container, and any call added to it
 * afterwards is disposed at once.
 */
package com.ixvevio.libext.activity.payment.membership4w

import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import io.reactivex.disposables.CompositeDisposable
import java.net.SocketTimeoutException
import retrofit2.HttpException

class PaymentMembership4WPresenter(
    val view: PaymentMembership4WContract.View,
    val apiHelper: ApiLibextHelper
) : BasePresenter(), PaymentMembership4WContract.Presenter {

    private var disposable = CompositeDisposable()

    override fun getDetailOrderSubs4w(id: String) {

        // clear() rather than dispose() cancels a request still running from an earlier call and
        // leaves the container usable for the new one.
        disposable.clear()
        view.showLoading()
        disposable.add(
            apiHelper.getDetailOrderSubs4w(id,
                object : ApiLibextDataSource.Callback<DetailOrderFourW> {

                    override fun onSuccess(value: DetailOrderFourW) {
                        view.dismissLoading()
                        if (value.isSuccess) {
                            view.successGetDetail(value)
                        } else {
                            view.failedGetDetail()
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        view.dismissLoading()
                        // HTTP status 500 or above goes to the server-problem screen, and lower
                        // codes such as 404 go to failedGetDetail. The cast to BaseActivity throws
                        // if the view is not that kind of activity.
                        if (e is HttpException) {
                            if (e.code() >= 500) {
                                (view as BaseActivity).showProblemServer()
                            } else {
                                view.failedGetDetail()
                            }
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            view.failedGetDetail()
                        }
                    }
                })
        )
    }

    // Ends the detail request still out once the screen is destroyed, so no answer reaches it.
    override fun onDestroy() {
        disposable.dispose()
    }

}
