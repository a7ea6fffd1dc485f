/*
 * Connects an RxJava stream of MembershipsPay2W to the caller's callback, passing emitted values
 * to onSuccess and errors to onFailure, with completion left empty.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.membership.MembershipsPay2W

import io.reactivex.observers.DisposableObserver

class PayByVaObserver(private val callback: ApiLibextDataSource.Callback<MembershipsPay2W>) :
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
