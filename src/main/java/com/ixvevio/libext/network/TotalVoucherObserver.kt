/*
 * Relays TotalVoucher emissions and stream errors to the supplied callback one to one.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.model.response.total_voucher.TotalVoucher

import io.reactivex.observers.DisposableObserver

class TotalVoucherObserver(private val callback: ApiLibextDataSource.Callback<TotalVoucher>) :
    DisposableObserver<TotalVoucher>() {
    /**
     * No call reaches the callback when the stream completes.
     */
    override fun onComplete() {

    }

    override fun onNext(value: TotalVoucher) {
        callback.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        callback.onFailure(e)
    }
}
