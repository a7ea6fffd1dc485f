/*
 * Passes OrderFourWs results from an observable to callback.onSuccess and failures to
 * callback.onFailure.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.order.OrderFourWs

import io.reactivex.observers.DisposableObserver

class ListOrderSubs4wObserver(private val callback: ApiLibextDataSource.Callback<OrderFourWs>) : DisposableObserver<OrderFourWs>() {

    override fun onNext(value: OrderFourWs) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) = callback.onFailure(e)

    /**
     * Completion is swallowed, because the callback has no method for it.
     */
    override fun onComplete() {

    }

}
