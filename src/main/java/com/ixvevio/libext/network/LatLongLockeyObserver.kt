/*
 * Adapts RxJava delivery of LockeyLatLongResponse to the callback, forwarding values and errors
 * one to one.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.lockey.LockeyLatLongResponse

import io.reactivex.observers.DisposableObserver

class LatLongLockeyObserver (private val callback: ApiLibextDataSource.Callback<LockeyLatLongResponse>) : DisposableObserver<LockeyLatLongResponse>() {
    /**
     * Nothing reaches the callback here, so a stream that completes without emitting produces no
     * callback call.
     */
    override fun onComplete() {

    }

    override fun onNext(value: LockeyLatLongResponse) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
