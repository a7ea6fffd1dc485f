/*
 * Forwards each ListCariPromoProduct from the stream to the callback's onSuccess and an error to
 * onFailure; completion is ignored and the callback cannot be null.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import io.reactivex.observers.DisposableObserver

class GetListCariPromoHighlightObserver(private val callback: ApiDataSource.Callback<ListCariPromoProduct>) : DisposableObserver<ListCariPromoProduct>() {
    override fun onNext(value: ListCariPromoProduct) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
