/*
 * Forwards ResponseDelAccAddSurvey values emitted by the subscribed stream to callback.onSuccess,
 * and any error, as received, to callback.onFailure.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.ResponseDelAccAddSurvey
import io.reactivex.observers.DisposableObserver

class DeleteAccountAddSurveyObserver(private val callback : ApiDataSource.Callback<ResponseDelAccAddSurvey  >): DisposableObserver<ResponseDelAccAddSurvey  >(){
    /**
     * Completion is not reported to the callback.
     */
    override fun onComplete() {

    }

    override fun onNext(value: ResponseDelAccAddSurvey) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
