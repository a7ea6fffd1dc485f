/*
 * Forwards a Response stream to the callback, passing each value to onSuccess, and on error tries
 * to replace an HTTP 400 with a Throwable carrying the server's message.
 */
package com.ixvevio.libext.network

import com.google.gson.Gson
import com.ixvevio.libext.model.response.Response

import io.reactivex.observers.DisposableObserver

import retrofit2.HttpException

class SaveProfileObserver(private val callback: ApiLibextDataSource.Callback<Response>) :
    DisposableObserver<Response>() {

    override fun onNext(response: Response) {
        callback.onSuccess(response)
    }

    /**
     * Only a 400 response has its message extracted, and every other HttpException and every
     * non-HTTP error reaches onFailure unchanged.
     */
    override fun onError(e: Throwable) {
        if (e is HttpException) {
            if (e.code() == 400) {
                // A 400 carries the server's message in the error body's result field
                try {
                    val response = Gson()
                        .fromJson(e.response()?.errorBody()!!.string(), Response::class.java)
                        .result
                    // A missing error body fails the !! assertion and a non-string result fails
                    // this cast, and either exception lands in the catch, which reports the
                    // original HttpException instead.
                    val ex = Throwable(response as String, null)
                    callback.onFailure(ex)
                } catch (ge: Exception) {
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
