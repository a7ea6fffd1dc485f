/*
 * Hands each RedeemCariPromoResponse to callback.onSuccess and every error, including HTTP
 * failures whose body is left unread, to callback.onFailure; the stream's completion triggers
 * nothing.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.RedeemCariPromoResponse
import io.reactivex.observers.DisposableObserver

class RedeemVoucherCariPromoObserver(private val callback : ApiDataSource.Callback<RedeemCariPromoResponse>) : DisposableObserver<RedeemCariPromoResponse>()  {
    override fun onComplete() {

    }

    override fun onNext(t: RedeemCariPromoResponse) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }
}
