/*
 * Passes each ValidatePromo result from an RxJava stream to callback.onSuccess, and hands any
 * stream error unchanged to callback.onFailure.
 */
package id.quadador.cariparkir.consumer.network

import com.ixvevio.libext.model.response.validate.ValidatePromo

import io.reactivex.observers.DisposableObserver

class ValidatePromoOnTransactionCariPromoObserver(private val callback: ApiDataSource.Callback<ValidatePromo>)
    : DisposableObserver<ValidatePromo>() {

    /**
     * Completion is ignored; the callback only hears about values and errors.
     */
    override fun onComplete() {

    }

    override fun onNext(value: ValidatePromo) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
