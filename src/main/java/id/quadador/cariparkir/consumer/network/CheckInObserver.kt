/*
 * Passes a Response stream to the callback, but turns an HTTP 400 error into a new Throwable whose
 * message is the server's result text, so callers get a readable message instead of the raw HTTP
 * error.
 */
package id.quadador.cariparkir.consumer.network

import com.google.gson.Gson
import id.quadador.cariparkir.consumer.domain.model.response.Response
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

class CheckInObserver  (private val callback : ApiDataSource.Callback<Response>) : DisposableObserver<Response>(){
    override fun onComplete() {

    }

    override fun onNext(value: Response) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        if(e is HttpException){
            if(e.code()==400){
                // The error body carries the server message in its result field
                try {
                    val context = e.response()?.errorBody()
                    // string() reads the body once; a null body, malformed JSON or a result that
                    // is not a String throws here and lands in the catch below.
                    val message = Gson().fromJson(context!!.string(),Response::class.java).getResult() as String
                    val error = Throwable(message, null)
                    callback.onFailure(error)
                }catch (ex:Exception){
                    callback.onFailure(e)
                }
            }else{
                callback.onFailure(e)
            }
        }else{
            callback.onFailure(e)
        }
    }

}
