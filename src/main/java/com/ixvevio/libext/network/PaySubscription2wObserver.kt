/*
 * Hands each MembershipsPay2W emitted by the observed stream to callback.onSuccess and any error
 * to callback.onFailure, so completion leads to no callback.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.membership.MembershipsPay2W

import io.reactivex.observers.DisposableObserver

class PaySubscription2wObserver(private val callback: ApiLibextDataSource.Callback<MembershipsPay2W>) :
    DisposableObserver<MembershipsPay2W>() {

    override fun onNext(pay: MembershipsPay2W) {
        callback.onSuccess(pay)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
