/*
 * Bridges a HistoryLockeys observable to the callback interface by forwarding values and errors.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.lockey.HistoryLockeys

import io.reactivex.observers.DisposableObserver

class ListOrderLockeyObserver (private val callback: ApiLibextDataSource.Callback<HistoryLockeys>) : DisposableObserver<HistoryLockeys>() {

    override fun onNext(value: HistoryLockeys) {
        callback.onSuccess(value)
    }

    /**
     * The expression body compiles only because onFailure returns Unit, which matches the
     * overridden signature.
     */
    override fun onError(e: Throwable) = callback.onFailure(e)

    override fun onComplete() {

    }

}
