/*
 * Forwards each CariPromoCategories item from an RxJava stream to the callback's onSuccess and any
 * error to onFailure; completion is ignored.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoCategories
import io.reactivex.observers.DisposableObserver

class GetCategoriesCariPromoListObserver(
    val callback : ApiDataSource.Callback<CariPromoCategories>
) : DisposableObserver<CariPromoCategories>(){
    override fun onNext(t: CariPromoCategories) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }
}
