/*
 * Bridges an OrderDetailLowkeyResponse observable to the callback by passing values to onSuccess
 * and errors to onFailure.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.lockey.OrderDetailLowkeyResponse

import io.reactivex.observers.DisposableObserver

class OrderDetailLowkeyObserver(private val callback: ApiLibextDataSource.Callback<OrderDetailLowkeyResponse>) : DisposableObserver<OrderDetailLowkeyResponse>(){
    override fun onComplete() {

    }

    override fun onNext(value: OrderDetailLowkeyResponse) {
        callback.onSuccess(value)
    }

    /**
     * RxJava delivers at most one error and nothing after it, so onFailure is the final callback
     * call.
     */
    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
