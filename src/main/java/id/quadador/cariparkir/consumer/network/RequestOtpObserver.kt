/*
 * Unwraps each Retrofit Response<ResponseBody> with raw() and passes the underlying
 * okhttp3.Response to callback.onSuccess; errors go to callback.onFailure unchanged, and
 * completion is ignored.
 */
package id.quadador.cariparkir.consumer.network

import io.reactivex.observers.DisposableObserver
import okhttp3.ResponseBody
import retrofit2.Response

class RequestOtpObserver(val callback: ApiDataSource.Callback<okhttp3.Response>) :
    DisposableObserver<Response<ResponseBody>>() {
    override fun onComplete() {
    }

    override fun onNext(t: Response<ResponseBody>) {
        callback.onSuccess(t.raw())
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }
}
