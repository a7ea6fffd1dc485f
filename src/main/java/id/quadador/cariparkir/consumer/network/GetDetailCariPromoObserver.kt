/*
 * Sends each DetailCariPromoItem from an RxJava stream to the callback's onSuccess and any error
 * to onFailure.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromoItem
import io.reactivex.observers.DisposableObserver

class GetDetailCariPromoObserver(
    val callback: ApiDataSource.Callback<DetailCariPromoItem>
) : DisposableObserver<DetailCariPromoItem>(){
    override fun onNext(t: DetailCariPromoItem) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    /**
     * Left empty, so a stream that ends without an item never reaches the callback.
     */
    override fun onComplete() {

    }
}
