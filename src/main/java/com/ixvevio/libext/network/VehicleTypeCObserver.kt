/*
 * Hands each Response and any stream error straight to the supplied callback.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.Response

import io.reactivex.observers.DisposableObserver

class VehicleTypeCObserver(private val callback: ApiLibextDataSource.Callback<Response>) : DisposableObserver<Response>() {
    override fun onNext(value: Response) {

        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {

        callback.onFailure(e)
    }

    /**
     * Empty, so a stream that completes without emitting leaves the callback uncalled.
     */
    override fun onComplete() {
    }

}
