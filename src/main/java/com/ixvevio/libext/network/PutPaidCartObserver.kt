/*
 * Passes each Response from the RxJava stream to callback.onSuccess and any error to
 * callback.onFailure, and does nothing on completion.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.Response

import io.reactivex.observers.DisposableObserver

class PutPaidCartObserver(private val callback: ApiLibextDataSource.Callback<Response>) :
    DisposableObserver<Response>() {

    override fun onNext(paid: Response) {
        callback.onSuccess(paid)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
