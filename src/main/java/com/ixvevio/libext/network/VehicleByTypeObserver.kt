/*
 * Bridges a Response observable to the callback, passing each value to onSuccess and any error to
 * onFailure.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.Response

import io.reactivex.observers.DisposableObserver

class VehicleByTypeObserver(private val callback: ApiLibextDataSource.Callback<Response>) : DisposableObserver<Response>() {
    override fun onNext(value: Response) {

        callback.onSuccess(value)
    }

    /**
     * After an error RxJava sends no more events, so onFailure is the last callback call.
     */
    override fun onError(e: Throwable) {

        callback.onFailure(e)
    }

    override fun onComplete() {

    }

}
