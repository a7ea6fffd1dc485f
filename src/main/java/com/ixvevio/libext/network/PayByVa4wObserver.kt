/*
 * Relays MembershipsPay4W results from an RxJava stream to the callback: onNext calls onSuccess,
 * onError calls onFailure, and onComplete has no effect.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.membership.MembershipsPay4W

import io.reactivex.observers.DisposableObserver

class PayByVa4wObserver(private val callback: ApiLibextDataSource.Callback<MembershipsPay4W>) :
    DisposableObserver<MembershipsPay4W>() {

    override fun onNext(pay: MembershipsPay4W) {
        callback.onSuccess(pay)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
