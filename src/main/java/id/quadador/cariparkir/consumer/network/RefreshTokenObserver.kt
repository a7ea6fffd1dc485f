/*
 * Relays the Response stream to an ApiDataSource.Callback: items go to onSuccess, errors to
 * onFailure, and HTTP 400 or 404 errors first become a Throwable carrying the server's result
 * text.
 */
package id.quadador.cariparkir.consumer.network

import com.google.gson.Gson
import id.quadador.cariparkir.consumer.domain.model.response.Response
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class RefreshTokenObserver(private val callback: ApiDataSource.Callback<Response>) : DisposableObserver<Response>() {

    override fun onNext(t: Response) {
        callback.onSuccess(t)
    }

    override fun onError(e: Throwable) {
        if (e is HttpException) {
            // For example, a 400 whose JSON result is a String arrives with that text as its
            // message; a 401, or a null body tripping the !! inside the try, reports e itself.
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
