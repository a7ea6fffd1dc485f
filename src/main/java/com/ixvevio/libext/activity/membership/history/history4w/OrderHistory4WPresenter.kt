/*
 * Fetches the order list for the ongoing or completed tab through ApiLibextHelper and reports the
 * outcome to the view. Each request shows loading, drops the previous subscription, maps the tab
 * to a type string, and on any answer dismisses loading before reporting. HTTP 5xx errors and
 * socket timeouts show BaseActivity notices; every other failure goes to failedGetListOrder.
 */
package com.ixvevio.libext.activity.membership.history.history4w

import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.request.OrderList4wRequest
import com.ixvevio.libext.model.response.order.OrderFourWs
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import io.reactivex.disposables.CompositeDisposable
import java.net.SocketTimeoutException
import retrofit2.HttpException

class OrderHistory4WPresenter(
    private val view: OrderHistory4WContract.View,
    private val apiHelper: ApiLibextHelper
) : BasePresenter(),
    OrderHistory4WContract.Presenter
{

    // Every list request's subscription is added here; each tab switch replaces the previous one.
    private var disposable = CompositeDisposable()

    override fun getListOrderSubs4w(isDone: Boolean) {
        view.loading()

        // Clearing cancels the earlier tab's request so its late answer cannot overwrite the new
        // tab's list; unlike dispose, clear leaves the container usable for the add below.
        disposable.clear()
        val req = OrderList4wRequest()
        req.type = getStatusStr(isDone)

        disposable.add(apiHelper.getListOrderSubs4w(req, object : ApiLibextDataSource.Callback<OrderFourWs> {
            override fun onSuccess(value: OrderFourWs) {
                view.dismissLoading()

                // A response that arrives but has isSuccess false is treated as a failure.
                if (value.isSuccess)
                    view.successGetListOrder(value)
                else
                    view.failedGetListOrder()
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                // For example, a 503 shows the server-problem notice and the screen stays open,
                // while a 404 goes to failedGetListOrder. The casts only work when the view is a
                // BaseActivity.
                if (e is HttpException) {
                    if (e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else {
                        view.failedGetListOrder()
                    }
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedGetListOrder()
                }

            }
        }))
    }

    // Ends the list request still out once the screen is destroyed, so no answer reaches it.
    override fun onDestroy() {
        disposable.dispose()
    }

    // The tab flag becomes the request type: true sends "COMPLETE" and false sends "ONGOING".
    private fun getStatusStr(isDone: Boolean): String
        = if (isDone) "COMPLETE" else "ONGOING"
}
