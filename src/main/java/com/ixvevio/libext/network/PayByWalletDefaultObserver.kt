/*
 * Turns RxJava Response emissions into callback calls: a value goes to onSuccess, an error to
 * onFailure, and completion does nothing.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.Response

import io.reactivex.observers.DisposableObserver

class PayByWalletDefaultObserver(private val callback: ApiLibextDataSource.Callback<Response>) :
    DisposableObserver<Response>() {

    override fun onNext(pay: Response) {
        callback.onSuccess(pay)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
