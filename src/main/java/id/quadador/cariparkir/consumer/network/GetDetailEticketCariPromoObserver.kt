/*
 * Forwards each DetailCariPromo that an RxJava stream emits to the callback's onSuccess, and the
 * stream's error to onFailure.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromo
import io.reactivex.observers.DisposableObserver

class GetDetailEticketCariPromoObserver(
    val callback: ApiDataSource.Callback<DetailCariPromo>
) : DisposableObserver<DetailCariPromo>(){
    override fun onNext(t: DetailCariPromo) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    /**
     * Left empty, so completion on its own triggers no callback.
     */
    override fun onComplete() {

    }
}
