/*
 * Adapts an RxJava stream of StatusLockey to the callback by sending values to onSuccess and
 * errors to onFailure, and it ignores completion.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.lockey.StatusLockey

import io.reactivex.observers.DisposableObserver

class StatusLockeyObserver(private val callback: ApiLibextDataSource.Callback<StatusLockey>) :
    DisposableObserver<StatusLockey>() {

    override fun onNext(status: StatusLockey) {
        callback.onSuccess(status)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
