/*
 * Hands each CariPromoTransOrderMulti that an RxJava stream emits to the callback's onSuccess, and
 * passes the stream's error to onFailure.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoTransOrderMulti
import io.reactivex.observers.DisposableObserver

class GetCariPromoTransOrderMultiObserver(
    private val callback: ApiDataSource.Callback<CariPromoTransOrderMulti>
) : DisposableObserver<CariPromoTransOrderMulti>() {

    override fun onNext(t: CariPromoTransOrderMulti) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {

        callback.onFailure(e)
    }

    /**
     * No callback call here, so a stream that completes without an item stays silent.
     */
    override fun onComplete() {

    }
}
