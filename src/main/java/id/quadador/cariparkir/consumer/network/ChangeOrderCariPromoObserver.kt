/*
 * Adapts an RxJava stream of AddTransactionOrder to an ApiDataSource callback, sending each
 * emitted value to onSuccess and an error to onFailure; completion is ignored and disposal stops
 * delivery.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.caripromo.model.AddTransactionOrder
import io.reactivex.observers.DisposableObserver

class ChangeOrderCariPromoObserver(
        private val callback: ApiDataSource.Callback<AddTransactionOrder>):DisposableObserver<AddTransactionOrder>(){
    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }

    override fun onNext(value: AddTransactionOrder) {
        callback.onSuccess(value)
    }

}
