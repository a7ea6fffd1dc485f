/*
 * Bridges an RxJava stream of WishlistCariPromo to an ApiDataSource callback: each value goes to
 * onSuccess, any error to onFailure, and completion is ignored.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.WishlistCariPromo
import io.reactivex.observers.DisposableObserver

class GetWishlistCariPromoObserver(private val callback: ApiDataSource.Callback<WishlistCariPromo>) : DisposableObserver<WishlistCariPromo>() {
    override fun onNext(value: WishlistCariPromo) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
