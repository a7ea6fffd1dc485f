/*
 * Passes each ValidateLocation from the observed stream to callback.onSuccess and any error to
 * callback.onFailure, and leaves completion without any callback.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.validate.ValidateLocation

import io.reactivex.observers.DisposableObserver

class ValidateLocationObserver(private val callback: ApiLibextDataSource.Callback<ValidateLocation>) :
    DisposableObserver<ValidateLocation>() {

    override fun onNext(response: ValidateLocation) {
        callback.onSuccess(response)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
