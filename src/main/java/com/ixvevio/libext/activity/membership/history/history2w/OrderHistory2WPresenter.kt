/*
 * Loads the two-wheel subscription order list through ApiLibextHelper and reports the outcome to
 * the view. Each load shows loading first, then calls a success or failure callback, and always
 * ends with dismissLoading. Requests are kept in a CompositeDisposable, which onDestroy disposes.
 */
package com.ixvevio.libext.activity.membership.history.history2w

import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.request.OrderList2wRequest
import com.ixvevio.libext.model.response.order.OrderTwoWs
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import io.reactivex.disposables.CompositeDisposable
import java.net.SocketTimeoutException
import retrofit2.HttpException

class OrderHistory2WPresenter(private val view: OrderHistory2WContract.View, private val apiHelper: ApiLibextHelper) :
    BasePresenter(),
    OrderHistory2WContract.Presenter {

    /**
     * Each request is added to this CompositeDisposable, which onDestroy disposes.
     */
    private var disposable = CompositeDisposable()

    override fun getListOrderSubs2w() {
        view.loading()
        disposable.add(
            apiHelper.getListOrderSubs2w(
                OrderList2wRequest(),
                object : ApiLibextDataSource.Callback<OrderTwoWs> {
                    override fun onSuccess(value: OrderTwoWs) {
                        // An answer that arrives but has isSuccess false is handled like a
                        // failure, so the view closes.
                        if (value.isSuccess) {
                            view.successGetListOrder(value)
                        } else {
                            view.failedGetListOrder()
                        }
                        view.dismissLoading()
                    }

                    override fun onFailure(e: Throwable) {
                        // An HTTP status of 500 or more shows the server-problem notice and a
                        // timeout shows the timeout notice, and both leave the screen open. Any
                        // other error, such as HTTP 404, calls failedGetListOrder. These two
                        // branches cast the view to BaseActivity.
                        if (e is HttpException && e.code() >= 500)
                            (view as BaseActivity).showProblemServer()
                        else if (e is SocketTimeoutException)
                            (view as BaseActivity).showTimeoutRequest()
                        else
                            view.failedGetListOrder();
                        // The loading indicator is dismissed after whichever branch ran.
                        view.dismissLoading()
                    }
                }
            )
        )
    }

    // Ends the list request still out once the screen is destroyed, so no answer reaches it.
    override fun onDestroy() {
        disposable.dispose()
    }
}
