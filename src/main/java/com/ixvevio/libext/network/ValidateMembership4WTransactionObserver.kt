/*
 * Passes ValidateMembership4W results from an RxJava stream into an ApiLibextDataSource callback:
 * each onNext value reaches onSuccess, and an error reaches onFailure.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.membership.ValidateMembership4W

import io.reactivex.annotations.NonNull
import io.reactivex.observers.DisposableObserver

class ValidateMembership4WTransactionObserver(val callback: ApiLibextDataSource.Callback<ValidateMembership4W>)
    : DisposableObserver<ValidateMembership4W>(){
    /**
     * A stream that completes without a value leaves the callback uncalled.
     */
    override fun onComplete() {
    }

    override fun onNext(@NonNull value: ValidateMembership4W) {
        callback.onSuccess(value)
    }

    override fun onError(@NonNull e: Throwable) {
        callback.onFailure(e)
    }
}
