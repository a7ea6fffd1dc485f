/*
 * Relays each ResponseGraphQL item to callback.onSuccess and every error untouched to
 * callback.onFailure, mirroring QueryAstrakuObserver; the completion event is discarded.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.ResponseGraphQL
import io.reactivex.observers.DisposableObserver

class QueryCustomerAstrakuObserver(private val callback : ApiDataSource.Callback<ResponseGraphQL>) : DisposableObserver<ResponseGraphQL>() {
    override fun onComplete() {

    }

    override fun onNext(t: ResponseGraphQL) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }
}
