/*
 * Relays OrderListLowkeyResponse values and errors from the subscribed stream to the supplied
 * callback.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.lockey.OrderListLowkeyResponse

import io.reactivex.observers.DisposableObserver

 class OrderListLowkeyObserver(private val callback: ApiLibextDataSource.Callback<OrderListLowkeyResponse>) : DisposableObserver<OrderListLowkeyResponse>(){
    override fun onComplete() {

    }

    /**
     * Called for every emission, so onSuccess fires once per item the source emits.
     */
    override fun onNext(value: OrderListLowkeyResponse) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
