/*
 * Connects a PackageMembership4Ws observable to the callback, forwarding emissions and errors
 * without transformation.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.membership.PackageMembership4Ws

import io.reactivex.observers.DisposableObserver

class Packages4wObserver(private val callback: ApiLibextDataSource.Callback<PackageMembership4Ws>) : DisposableObserver<PackageMembership4Ws>(){
    /**
     * Nothing is forwarded on completion, so an empty source produces no callback call.
     */
    override fun onComplete() {

    }

    override fun onNext(value: PackageMembership4Ws) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
