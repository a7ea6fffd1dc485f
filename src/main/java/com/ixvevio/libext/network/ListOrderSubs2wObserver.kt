/*
 * Forwards OrderTwoWs emissions and errors from an RxJava stream to the given callback.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.order.OrderTwoWs

import io.reactivex.observers.DisposableObserver

class ListOrderSubs2wObserver(private val callback: ApiLibextDataSource.Callback<OrderTwoWs>) : DisposableObserver<OrderTwoWs>() {

    override fun onNext(value: OrderTwoWs) {
        callback.onSuccess(value)
    }

    /**
     * Under RxJava's contract an error ends the stream, so no onNext or onComplete follows it.
     */
    override fun onError(e: Throwable) = callback.onFailure(e)

    override fun onComplete() {

    }

}
