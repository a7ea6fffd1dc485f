/*
 * Relays LowkeyReserveResponse values from the observed stream to callback.onSuccess and errors to
 * callback.onFailure, with the completion signal producing no callback.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse

import io.reactivex.observers.DisposableObserver

class ReserveLowkeyObserver(private val callback: ApiLibextDataSource.Callback<LowkeyReserveResponse>) :
    DisposableObserver<LowkeyReserveResponse>() {

    override fun onNext(reserve: LowkeyReserveResponse) {
        callback.onSuccess(reserve)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
