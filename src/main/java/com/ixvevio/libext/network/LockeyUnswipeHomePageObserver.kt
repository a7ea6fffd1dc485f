/*
 * Delivers LockeyHomepage emissions to the callback's onSuccess and stream errors to its
 * onFailure.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.membership.LockeyHomepage

import io.reactivex.observers.DisposableObserver

class LockeyUnswipeHomePageObserver(private val callback: ApiLibextDataSource.Callback<LockeyHomepage>) :
    DisposableObserver<LockeyHomepage>() {

    override fun onNext(value: LockeyHomepage) {

        // let only passes the non-null value through, so it behaves like calling onSuccess(value)
        // directly.
        value.let { callback.onSuccess(it) }
    }

    override fun onError(e: Throwable) {

        callback.onFailure(e)
    }

    override fun onComplete() {

    }

}
