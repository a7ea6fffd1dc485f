/*
 * Relays each ResponseCheckBalance emitted by an RxJava stream to the callback's onSuccess and any
 * error to onFailure; completion calls nothing.
 */
package id.quadador.cariparkir.consumer.network

import com.ixvevio.libext.model.response.ResponseCheckBalance
import io.reactivex.observers.DisposableObserver

class CheckBalanceObserver(private val callback: ApiDataSource.Callback<ResponseCheckBalance>):DisposableObserver<ResponseCheckBalance>() {
    override fun onNext(value: ResponseCheckBalance) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {

    }

}
