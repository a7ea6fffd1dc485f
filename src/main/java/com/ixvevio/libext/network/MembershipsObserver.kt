/*
 * Turns a Memberships observable into callback calls, sending values to onSuccess and errors to
 * onFailure.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.membership.Memberships

import io.reactivex.observers.DisposableObserver

class MembershipsObserver(private val callback: ApiLibextDataSource.Callback<Memberships>) :
    DisposableObserver<Memberships>() {

    override fun onNext(value: Memberships) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    /**
     * No callback method runs on completion, so an empty stream stays silent.
     */
    override fun onComplete() {

    }

}
