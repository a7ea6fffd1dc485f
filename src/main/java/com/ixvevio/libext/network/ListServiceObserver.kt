/*
 * Hands each Services value and any error from the subscribed stream to the callback.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.service.Services

import io.reactivex.observers.DisposableObserver

class ListServiceObserver(private val callback: ApiLibextDataSource.Callback<Services>) : DisposableObserver<Services>() {

    override fun onNext(value: Services) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    /**
     * Left empty, so the callback hears only about values and errors.
     */
    override fun onComplete() {

    }

}
