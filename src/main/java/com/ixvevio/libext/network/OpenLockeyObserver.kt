/*
 * Forwards OpenLockeyResponse emissions to the callback's success path and stream errors to its
 * failure path.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.lockey.OpenLockeyResponse

import io.reactivex.observers.DisposableObserver

class OpenLockeyObserver(private val callback: ApiLibextDataSource.Callback<OpenLockeyResponse>) : DisposableObserver<OpenLockeyResponse>(){
    /**
     * Completion is ignored, so only onNext and onError reach the callback.
     */
    override fun onComplete() {

    }

    override fun onNext(value: OpenLockeyResponse) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
