/*
 * Passes CariPromoCategories items from an RxJava stream to the callback's onSuccess and the
 * stream's error to onFailure, catching exceptions raised inside onFailure.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoCategories
import io.reactivex.observers.DisposableObserver

class GetCategoriesCariPromoObserver(
    val callback : ApiDataSource.Callback<CariPromoCategories>
) : DisposableObserver<CariPromoCategories>(){
    override fun onNext(t: CariPromoCategories) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        // An Exception thrown by onFailure is printed to standard output and not rethrown, while a
        // Throwable that is not an Exception still escapes.
        try {
            callback.onFailure(e)
        } catch (e: Exception) {
            println(e.toString())
        }
    }

    override fun onComplete() {

    }
}
