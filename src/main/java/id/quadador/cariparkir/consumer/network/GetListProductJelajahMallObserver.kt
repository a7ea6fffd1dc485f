/*
 * Relays a ListCariPromoProductMall stream to an ApiDataSource callback: each emitted value
 * reaches onSuccess, an error reaches onFailure, and completion triggers nothing.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProductMall
import io.reactivex.observers.DisposableObserver

class GetListProductJelajahMallObserver(private val callback: ApiDataSource.Callback<ListCariPromoProductMall>) : DisposableObserver<ListCariPromoProductMall>() {
    override fun onNext(value: ListCariPromoProductMall) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
