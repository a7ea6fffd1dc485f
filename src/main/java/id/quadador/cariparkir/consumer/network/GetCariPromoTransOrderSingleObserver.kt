/*
 * Delivers each CariPromoTransOrderSingle from an RxJava stream to the callback's onSuccess, and
 * the stream's error to onFailure.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoTransOrderSingle
import io.reactivex.observers.DisposableObserver

class GetCariPromoTransOrderSingleObserver(
    private val callback: ApiDataSource.Callback<CariPromoTransOrderSingle>
) : DisposableObserver<CariPromoTransOrderSingle>() {

    override fun onNext(t: CariPromoTransOrderSingle) {
        callback.onSuccess(t)
    }

    /**
     * RxJava ends the stream after an error, so onFailure fires at most once per subscription.
     */
    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
