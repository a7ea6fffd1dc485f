/*
 * Bridges ActivateMembership emissions to ApiLibextDataSource.Callback, calling onSuccess for each
 * value and onFailure for any error, while completion does nothing.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.membership.ActivateMembership

import io.reactivex.observers.DisposableObserver

class UpdateActivate4wObserver(private val callback: ApiLibextDataSource.Callback<ActivateMembership>) :
    DisposableObserver<ActivateMembership>() {

    override fun onNext(activate: ActivateMembership) {
        callback.onSuccess(activate)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
