/*
 * Observes a PromoSearch stream and forwards each value to callback.onSuccess and any error to
 * callback.onFailure, while completion triggers nothing.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.search.PromoSearch

import io.reactivex.observers.DisposableObserver

class SearchPromoByPromoCodeObserver(private val callback: ApiLibextDataSource.Callback<PromoSearch>) :
    DisposableObserver<PromoSearch>() {

    override fun onNext(promo: PromoSearch) {
        callback.onSuccess(promo)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
