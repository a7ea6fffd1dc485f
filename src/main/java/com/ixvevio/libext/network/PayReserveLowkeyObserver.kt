/*
 * Adapts an RxJava stream of PayLowkeyReserveResponse to ApiLibextDataSource.Callback, sending
 * each emitted value to onSuccess and any error to onFailure, and ignoring completion.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.lockey.PayLowkeyReserveResponse

import io.reactivex.observers.DisposableObserver

class PayReserveLowkeyObserver(private val callback: ApiLibextDataSource.Callback<PayLowkeyReserveResponse>) :
    DisposableObserver<PayLowkeyReserveResponse>() {

    override fun onNext(reserve: PayLowkeyReserveResponse) {
        callback.onSuccess(reserve)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
