/*
 * Delivers each CariPromoPayVa item to callback.onSuccess and each error to callback.onFailure
 * with no mapping, matching PayByVaCariPromoObserver; completion is not reported.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoPayVa
import io.reactivex.observers.DisposableObserver

class PayByVaCariPromoWithPromoObserver(private val callback : ApiDataSource.Callback<CariPromoPayVa>) : DisposableObserver<CariPromoPayVa>() {
    override fun onComplete() {

    }

    override fun onNext(t: CariPromoPayVa) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }
}
