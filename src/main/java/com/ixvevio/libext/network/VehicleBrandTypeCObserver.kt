/*
 * Routes Response emissions to callback.onSuccess and errors to callback.onFailure for the
 * subscribed observable.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.Response

import io.reactivex.observers.DisposableObserver

class VehicleBrandTypeCObserver(private val callback: ApiLibextDataSource.Callback<Response>) : DisposableObserver<Response>() {
    override fun onNext(value: Response) {

        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {

        callback.onFailure(e)
    }

    /**
     * Completion is dropped, so the callback is told only about values and errors.
     */
    override fun onComplete() {
    }

}
