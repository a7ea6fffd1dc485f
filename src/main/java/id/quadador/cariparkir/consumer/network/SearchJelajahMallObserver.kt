/*
 * Hands each ListCariPromoMall emitted by an RxJava stream to callback.onSuccess, and any stream
 * error to onFailure.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoMall

import io.reactivex.observers.DisposableObserver

class SearchJelajahMallObserver(private val callback: ApiDataSource.Callback<ListCariPromoMall>)
    : DisposableObserver<ListCariPromoMall>() {
    /**
     * Left empty, so the callback never hears when the stream completes.
     */
    override fun onComplete() {

    }

    override fun onNext(t: ListCariPromoMall) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
