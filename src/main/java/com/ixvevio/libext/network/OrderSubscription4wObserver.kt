/*
 * Adapts an RxJava stream of OrderMembership4W to ApiLibextDataSource.Callback by passing each
 * emitted value to onSuccess and any error to onFailure, doing nothing on completion.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.membership.OrderMembership4W

import io.reactivex.observers.DisposableObserver

class OrderSubscription4wObserver(private val callback: ApiLibextDataSource.Callback<OrderMembership4W>) :
    DisposableObserver<OrderMembership4W>() {

    override fun onNext(order: OrderMembership4W) {
        callback.onSuccess(order)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
