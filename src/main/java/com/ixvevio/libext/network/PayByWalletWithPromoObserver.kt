/*
 * Relays StringResponse emissions to the callback's onSuccess and stream errors to its onFailure,
 * while completion is deliberately left without any action.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.StringResponse

import io.reactivex.observers.DisposableObserver

class PayByWalletWithPromoObserver(private val callback: ApiLibextDataSource.Callback<StringResponse>) :
    DisposableObserver<StringResponse>() {

    override fun onNext(pay: StringResponse) {
        callback.onSuccess(pay)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
