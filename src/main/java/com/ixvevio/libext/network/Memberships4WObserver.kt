/*
 * Relays each Membership4Ws emission to callback.onSuccess and any error to callback.onFailure.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.membership.Membership4Ws

import io.reactivex.observers.DisposableObserver

class Memberships4WObserver(private val callback: ApiLibextDataSource.Callback<Membership4Ws>) :
    DisposableObserver<Membership4Ws>() {

    override fun onNext(value: Membership4Ws) {

        // This is the same as a direct onSuccess call, since value can never be null here.
        value.let { callback.onSuccess(it) }
    }

    override fun onError(e: Throwable) {

        callback.onFailure(e)
    }

    override fun onComplete() {

    }

}
