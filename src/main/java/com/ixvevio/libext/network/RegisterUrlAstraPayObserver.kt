/*
 * Connects an RxJava stream of ResponseRegisterAstraPay to the caller's callback, forwarding each
 * value to onSuccess and any error to onFailure, while completion is ignored.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay

import io.reactivex.observers.DisposableObserver

class RegisterUrlAstraPayObserver(private val callback: ApiLibextDataSource.Callback<ResponseRegisterAstraPay>) :
    DisposableObserver<ResponseRegisterAstraPay>() {

    override fun onNext(paid: ResponseRegisterAstraPay) {
        callback.onSuccess(paid)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
