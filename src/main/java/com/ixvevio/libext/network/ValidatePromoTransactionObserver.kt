/*
 * Delivers ValidatePromo results from an RxJava stream to an ApiLibextDataSource callback; values
 * reach onSuccess, errors reach onFailure, and completion is dropped.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.validate.ValidatePromo

import io.reactivex.annotations.NonNull
import io.reactivex.observers.DisposableObserver

class ValidatePromoTransactionObserver(val callback: ApiLibextDataSource.Callback<ValidatePromo>)
    : DisposableObserver<ValidatePromo>(){
    override fun onComplete() {
    }

    override fun onNext(@NonNull value: ValidatePromo) {
        callback.onSuccess(value)
    }

    override fun onError(@NonNull e: Throwable) {
        callback.onFailure(e)
    }
}
