/*
 * Relays ValidateMembership values emitted by an RxJava stream to an ApiLibextDataSource callback:
 * onNext calls onSuccess and onError calls onFailure.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.membership.ValidateMembership

import io.reactivex.annotations.NonNull
import io.reactivex.observers.DisposableObserver

class ValidateMembershipTransactionObserver(val callback: ApiLibextDataSource.Callback<ValidateMembership>)
    : DisposableObserver<ValidateMembership>(){
    /**
     * Completion makes no callback call.
     */
    override fun onComplete() {
    }

    override fun onNext(@NonNull value: ValidateMembership) {
        callback.onSuccess(value)
    }

    override fun onError(@NonNull e: Throwable) {
        callback.onFailure(e)
    }
}
