/*
 * Connects a Promos observable to the callback, turning emissions into onSuccess calls and errors
 * into onFailure calls.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.promo.Promos

import io.reactivex.observers.DisposableObserver

/**
 * As a DisposableObserver it can be disposed to cancel the upstream subscription.
 */
class ListPromoObserver(private val callback: ApiLibextDataSource.Callback<Promos>) : DisposableObserver<Promos>() {

    override fun onNext(value: Promos) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }

}
