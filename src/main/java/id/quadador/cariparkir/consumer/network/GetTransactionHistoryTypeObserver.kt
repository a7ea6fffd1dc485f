/*
 * Bridges an RxJava stream of ResultList to an ApiDataSource callback: each value goes to
 * onSuccess, any error to onFailure, completion is ignored.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.ResultList
import io.reactivex.observers.DisposableObserver

class GetTransactionHistoryTypeObserver(private val callback: ApiDataSource.Callback<ResultList>) : DisposableObserver<ResultList>() {
    override fun onNext(value: ResultList) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
