/*
 * Delivers GetUnicCodeMembership4W results from an observable to the callback's onSuccess and
 * errors to its onFailure.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.membership.GetUnicCodeMembership4W

import io.reactivex.observers.DisposableObserver

class UnicCodeM4WObserver(private val callback: ApiLibextDataSource.Callback<GetUnicCodeMembership4W>) :
    DisposableObserver<GetUnicCodeMembership4W>() {

    override fun onNext(value: GetUnicCodeMembership4W) {

        // let just hands the same non-null value to onSuccess, with no transformation or null
        // check.
        value.let { callback.onSuccess(it) }
    }

    override fun onError(e: Throwable) {

        callback.onFailure(e)
    }

    override fun onComplete() {

    }

}
