/*
 * Relays Response values to callback.onSuccess and failures to callback.onFailure, ignoring
 * completion.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.Response

import io.reactivex.observers.DisposableObserver

/**
 * As a DisposableObserver it can be disposed to cancel the upstream subscription and stop
 * deliveries.
 */
class VehicleTypeMObserver(private val callback: ApiLibextDataSource.Callback<Response>) : DisposableObserver<Response>() {
    override fun onNext(value: Response) {

        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }

}
