/*
 * Relays the Response stream to an ApiDataSource.Callback, sending items to onSuccess and errors
 * to onFailure, with HTTP 400 errors replaced by a Throwable whose message is the server's result
 * text.
 */
package id.quadador.cariparkir.consumer.network

import com.google.gson.Gson
import id.quadador.cariparkir.consumer.domain.model.response.Response
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class SaveProfileObserver(private val callback: ApiDataSource.Callback<Response>) : DisposableObserver<Response>() {
    override fun onComplete() {

    }

    override fun onNext(t: Response) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        if (e is HttpException) {
            // Only 400 is parsed; a 404, unlike in LoginObserver, goes through unchanged, as does
            // a 400 whose body is null or unparsable or whose result is not a String.
            if (e.code() == 400) {
                // Report the server's error message from the body, falling back to the original error
                try {
                    val msg = Gson().fromJson(e.response()?.errorBody()!!.string(), Response::class.java).getResult() as String
                    callback.onFailure(Throwable(message = msg, cause = null))
                }
                catch (ex: kotlin.Exception) {
                    callback.onFailure(e)
                }
            } else {
                callback.onFailure(e)
            }
        }
        else {
            callback.onFailure(e)
        }
    }
}
