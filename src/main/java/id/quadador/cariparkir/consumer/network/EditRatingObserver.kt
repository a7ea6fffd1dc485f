/*
 * Forwards Response values from the subscribed stream to callback.onSuccess, and any error,
 * without change, to callback.onFailure.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.Response
import io.reactivex.observers.DisposableObserver

    /**
     * It can be disposed to cancel the upstream call before that call reports.
     */
    class EditRatingObserver  (private val callback : ApiDataSource.Callback<Response>) : DisposableObserver<Response>(){
        override fun onComplete() {

        }

        override fun onNext(value: Response) {
            callback.onSuccess(value)
        }

        override fun onError(e: Throwable) {
            callback.onFailure(e)
        }

    }
