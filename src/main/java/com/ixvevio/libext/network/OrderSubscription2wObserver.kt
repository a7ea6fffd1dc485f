/*
 * Bridges an RxJava stream of OrderMembership to the data-source callback: each emitted item goes
 * to onSuccess, an error goes to onFailure, and completion is ignored.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.membership.OrderMembership

import io.reactivex.observers.DisposableObserver

class OrderSubscription2wObserver(private val callback: ApiLibextDataSource.Callback<OrderMembership>) :
    DisposableObserver<OrderMembership>() {

    override fun onNext(order: OrderMembership) {
        callback.onSuccess(order)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
