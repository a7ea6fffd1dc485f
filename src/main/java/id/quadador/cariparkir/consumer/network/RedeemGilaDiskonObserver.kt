/*
 * Forwards each ReedemGilaDiskon result to callback.onSuccess and any Throwable unchanged to
 * callback.onFailure; onComplete is empty, so only item and error events reach the callback.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.ReedemGilaDiskon
import io.reactivex.observers.DisposableObserver

class RedeemGilaDiskonObserver(private val callback: ApiDataSource.Callback<ReedemGilaDiskon>) : DisposableObserver<ReedemGilaDiskon>() {
    override fun onComplete() {

    }

    override fun onNext(t: ReedemGilaDiskon) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }
}
