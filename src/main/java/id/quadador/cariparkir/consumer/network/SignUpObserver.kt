/*
 * Forwards each emitted Response to callback.onSuccess, but turns an HTTP 400 failure into a
 * Throwable whose message comes from the server's error body. Every other failure, and any failure
 * while reading that body, reaches onFailure as the original throwable.
 */
package id.quadador.cariparkir.consumer.network

import com.google.gson.Gson

import id.quadador.cariparkir.consumer.domain.model.response.Response

import io.reactivex.observers.DisposableObserver

import retrofit2.HttpException

class SignUpObserver(private val callback: ApiDataSource.Callback<Response>)
    : DisposableObserver<Response>(){
    override fun onComplete() {

    }

    override fun onNext(value: Response) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        if(e is HttpException) {
            // A 400 response carries the error message in the result field of its body
            if(e.code() == 400) {
                try {
                    // The !! throws if there is no response or no error body; the catch below then
                    // passes on the original HttpException.
                    val errorJsonRes = e.response()?.errorBody()!!.string()
                    // Gson throws on malformed JSON, and the cast throws when result is null or
                    // not a String; either case falls to the catch.
                    val error = Gson().fromJson(errorJsonRes, Response::class.java).getResult() as String
                    // Only the message text reaches the caller; the status code and the
                    // HttpException are not passed on.
                    callback.onFailure(Throwable(error))
                } catch (ex: Exception) {
                    callback.onFailure(e)
                }
            } else {
                callback.onFailure(e)
            }
        }else {
            callback.onFailure(e)
        }
    }

}
