/*
 * Forwards each TotalPromo value from the stream to the callback and reports any error through
 * onFailure.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.total_promo.TotalPromo

import io.reactivex.observers.DisposableObserver

class TotalPromoObserver(private val callback: ApiLibextDataSource.Callback<TotalPromo>) :
    DisposableObserver<TotalPromo>() {
    /**
     * Empty, so completion is not reported to the callback.
     */
    override fun onComplete() {

    }

    override fun onNext(value: TotalPromo) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }
}
