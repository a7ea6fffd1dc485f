package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.MudikResponse
import io.reactivex.observers.DisposableObserver

/**
 * Bridges an RxJava stream of MudikResponse to an ApiDataSource callback: each value goes to
 * onSuccess, any error to onFailure, completion is ignored.
 */
class MudikJsonObserver(private val callback: ApiDataSource.Callback<MudikResponse>) : DisposableObserver<MudikResponse>() {
    override fun onNext(value: MudikResponse) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
