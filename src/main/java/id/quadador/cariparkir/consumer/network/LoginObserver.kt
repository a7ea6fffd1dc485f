/*
 * Relays an RxJava stream of OtpResponse to an ApiDataSource.Callback, passing items to onSuccess
 * and errors to onFailure, with HTTP 400 and 404 errors rewritten to carry the server's message.
 */
package id.quadador.cariparkir.consumer.network

import com.google.gson.Gson
import id.quadador.cariparkir.consumer.domain.model.response.OtpResponse
import id.quadador.cariparkir.consumer.domain.model.response.Response
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class LoginObserver(private val callback: ApiDataSource.Callback<OtpResponse>) : DisposableObserver<OtpResponse>() {

    override fun onNext(t: OtpResponse) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        if (e is HttpException) {
            // A 500, say, reaches onFailure unchanged; a missing body, bad JSON or non-String
            // result throws inside the try and falls back to the original error.
            if (e.code() == 400 || e.code() == 404) {
                // Report the server's error message from the body, falling back to the original error
                try {
                    val msg = Gson().fromJson(e.response()?.errorBody()!!.string(), Response::class.java).getResult() as String
                    callback.onFailure(Throwable(message = msg, cause = null))
                } catch (ex: kotlin.Exception) {
                    callback.onFailure(e)
                }
            } else {
                callback.onFailure(e)
            }
        } else {
            callback.onFailure(e)
        }
    }

    override fun onComplete() {

    }
}
