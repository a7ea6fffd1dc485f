/*
 * Forwards each UVGenerateTokenResponse from an RxJava stream to the callback's onSuccess, and the
 * stream's error to its onFailure.
 */
package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse.UVGenerateTokenResponse
import io.reactivex.observers.DisposableObserver

class GenerateTokenMemeberUVObserver(
    private val callback: ApiDataSource.Callback<UVGenerateTokenResponse>
) : DisposableObserver<UVGenerateTokenResponse>() {

    override fun onNext(t: UVGenerateTokenResponse) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    /**
     * Left empty, so a stream that ends without emitting an item never calls the callback.
     */
    override fun onComplete() {}
}
