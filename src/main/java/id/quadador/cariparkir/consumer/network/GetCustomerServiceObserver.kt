/*
 * Forwards each CustomerServiceResponse from an RxJava stream to the callback's onSuccess, and the
 * stream's error to onFailure.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.response.CustomerServiceResponse
import io.reactivex.observers.DisposableObserver

class GetCustomerServiceObserver(
    private val callback: ApiDataSource.Callback<CustomerServiceResponse>
) : DisposableObserver<CustomerServiceResponse>() {

    /**
     * Called once for each emitted item, so a stream with several items calls onSuccess
     * repeatedly.
     */
    override fun onNext(t: CustomerServiceResponse) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {}
}
