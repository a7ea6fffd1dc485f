/*
 * Forwards each ListNotificationCariPromo from the stream to the callback's onSuccess and an error
 * to onFailure; completion is ignored and the callback cannot be null.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.ListNotificationCariPromo
import io.reactivex.observers.DisposableObserver

class GetListNotificationCariPromoObserver(private val callback: ApiDataSource.Callback<ListNotificationCariPromo>) : DisposableObserver<ListNotificationCariPromo>() {
    override fun onNext(value: ListNotificationCariPromo) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
