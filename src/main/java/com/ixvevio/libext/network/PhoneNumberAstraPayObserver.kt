/*
 * Passes ResponsePhoneNumberAstraPay emissions to callback.onSuccess and errors to
 * callback.onFailure for an RxJava subscription.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.ResponsePhoneNumberAstraPay

import io.reactivex.observers.DisposableObserver

/**
 * Because it is a DisposableObserver, disposing it cancels the upstream subscription and stops
 * further deliveries.
 */
class PhoneNumberAstraPayObserver(private val callback: ApiLibextDataSource.Callback<ResponsePhoneNumberAstraPay>) :
    DisposableObserver<ResponsePhoneNumberAstraPay>() {

    override fun onNext(value: ResponsePhoneNumberAstraPay) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }

    override fun onComplete() {
    }
}
