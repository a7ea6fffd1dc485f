/*
 * Bridges an RxJava stream of Response to an ApiDataSource callback: each emitted value goes to
 * onSuccess, an error goes to onFailure, and completion goes nowhere.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.Response
import io.reactivex.observers.DisposableObserver

class AddCartCariPromoObserver(
        private val callback: ApiDataSource.Callback<Response>):DisposableObserver<Response>(){
    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }

    override fun onNext(value: Response) {
        callback.onSuccess(value)
    }

}
