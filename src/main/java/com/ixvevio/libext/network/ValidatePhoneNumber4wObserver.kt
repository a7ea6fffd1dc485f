/*
 * Hands the generic Response from an RxJava stream to an ApiLibextDataSource callback, with each
 * value going to onSuccess and any error to onFailure.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.Response

import io.reactivex.annotations.NonNull
import io.reactivex.observers.DisposableObserver

class ValidatePhoneNumber4wObserver(val callback: ApiLibextDataSource.Callback<Response>)
    : DisposableObserver<Response>(){
    override fun onComplete() {
    }

    override fun onNext(@NonNull value: Response) {
        callback.onSuccess(value)
    }

    override fun onError(@NonNull e: Throwable) {
        callback.onFailure(e)
    }
}
