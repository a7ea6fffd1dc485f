/*
 * Forwards generic Response values and errors from an RxJava stream to the callback.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.Response

import io.reactivex.observers.DisposableObserver

class UserProfileListVehicleObserver(private val callback: ApiLibextDataSource.Callback<Response>) : DisposableObserver<Response>() {
    override fun onNext(value: Response) {

        // Runs once per emitted Response and calls onSuccess each time.
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {

        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
