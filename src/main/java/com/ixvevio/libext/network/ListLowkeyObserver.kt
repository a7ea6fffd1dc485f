/*
 * Routes each LockeysResponse emission to callback.onSuccess and any stream error to
 * callback.onFailure.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.lockey.LockeysResponse

import io.reactivex.observers.DisposableObserver

class ListLowkeyObserver(private val callback: ApiLibextDataSource.Callback<LockeysResponse>) : DisposableObserver<LockeysResponse>(){
    override fun onComplete() {

    }

    /**
     * Runs once per emission, so a source that emits several values calls onSuccess repeatedly.
     */
    override fun onNext(value: LockeysResponse) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

}
