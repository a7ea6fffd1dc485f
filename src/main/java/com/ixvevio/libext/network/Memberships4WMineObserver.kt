/*
 * Forwards Membership4WMines values and errors from an RxJava stream to the supplied callback.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.membership.Membership4WMines

import io.reactivex.observers.DisposableObserver

class Memberships4WMineObserver(private val callback: ApiLibextDataSource.Callback<Membership4WMines>) :
    DisposableObserver<Membership4WMines>() {

    override fun onNext(value: Membership4WMines) {

        // The parameter type is non-null, so let adds no null check here.
        value.let { callback.onSuccess(it) }
    }

    override fun onError(e: Throwable) {

        callback.onFailure(e)
    }

    override fun onComplete() {

    }

}
