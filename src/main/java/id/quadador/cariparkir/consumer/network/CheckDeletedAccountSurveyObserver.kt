/*
 * Passes each CheckDeleteSurveyResponse that the subscribed stream emits to the callback's
 * onSuccess, and passes any error, unchanged, to onFailure.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.CheckDeleteSurveyResponse
import io.reactivex.observers.DisposableObserver

class CheckDeletedAccountSurveyObserver  (private val callback : ApiDataSource.Callback<CheckDeleteSurveyResponse>) : DisposableObserver<CheckDeleteSurveyResponse  >(){
    /**
     * Completion makes no callback call.
     */
    override fun onComplete() {

    }

    override fun onNext(value: CheckDeleteSurveyResponse) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
