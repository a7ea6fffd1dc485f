/*
 * Delivers AutoApliedPromo results from an RxJava stream to an ApiDataSource callback, mapping
 * onNext to onSuccess and onError to onFailure; completion does nothing.
 */
package id.quadador.cariparkir.consumer.network

import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import io.reactivex.observers.DisposableObserver

class AutoAppliedCariPromoObserver(
        private val callback: ApiDataSource.Callback<AutoApliedPromo>
):DisposableObserver<AutoApliedPromo>(){
    override fun onNext(value: AutoApliedPromo) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }

}
