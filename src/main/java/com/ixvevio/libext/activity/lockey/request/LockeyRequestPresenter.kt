/*
 * Runs the three locker requests through ApiLibextHelper and turns each callback into View calls.
 * All three share one CompositeDisposable and clear it before adding their own request, so
 * starting any request disposes whichever one is still pending. Each method sorts failures the
 * same way. An HTTP 5xx goes to the server-problem screen and a socket timeout goes to the timeout
 * screen. Anything else goes to that method's own failure callback.
 */
package com.ixvevio.libext.activity.lockey.request

import android.content.Context

import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.model.response.lockey.OpenLockeyResponse
import com.ixvevio.libext.model.response.lockey.StatusLockey
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.getErrorBodyMessage

import io.reactivex.disposables.CompositeDisposable

class LockeyRequestPresenter (val view: LockeyRequestContract.View
                                  , val apiHelper: ApiLibextHelper)
    : BasePresenter(), LockeyRequestContract.Presenter {

    /**
     * Holds at most one live request, since every method clears it before adding its own.
     */
    private var disposable = CompositeDisposable()

    override fun openLockey(transactionId: String, open: String) {
        // Cancels any detail or status request still in flight before the open request starts.
        disposable.clear()
        view.showLoadingOpenLockey()
        disposable.add(
            apiHelper.openLockey(transactionId, open, object : ApiLibextDataSource.Callback<OpenLockeyResponse> {
                override fun onSuccess(value: OpenLockeyResponse) {
                    if (value.isSuccess) {
                        view.successOpenLockey(value)
                    } else {
                        // A failed response with a null message is reported with empty text.
                        view.failedOpenLockey(value.message.orEmpty())
                    }
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoadingOpenLockey()
                    e.run {
                        // Server errors and timeouts are shown by BaseActivity screens, so the
                        // view must be a BaseActivity on these paths or the cast throws
                        // ClassCastException.
                        if (this is retrofit2.HttpException && code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (this is java.net.SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            // A non-5xx HTTP error, such as a 4xx, and any other exception pass
                            // the text from getErrorBodyMessage to the view.
                            val message = e.getErrorBodyMessage()
                            view.failedOpenLockey(message)
                        }
                    }
                }

            }))
    }

    override fun getDetailOrderLockey(context: Context, id: String, location: String) {
        disposable.clear()
        view.showLoading()
        disposable.add(
            apiHelper.getDetailOrderLockey(id, location, object : ApiLibextDataSource.Callback<DetailOrderLockey>{
                override fun onSuccess(value: DetailOrderLockey) {
                    view.dismissLoading()
                    if (value.isSuccess) {
                        view.successGetDetailLockey(value)
                    } else {
                        view.failedGetDetail()
                    }
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    e.run {
                        // A 4xx HTTP error skips both returns and ends at failedGetDetail. For
                        // example, a 404 reaches failedGetDetail, while a 503 stops at
                        // showProblemServer.
                        if (this is retrofit2.HttpException) {
                            if (code() >= 500) {
                                (view as BaseActivity).showProblemServer()
                                // run is inline, so this return leaves onFailure and keeps
                                // failedGetDetail from also firing.
                                return
                            }

                        } else if (this is java.net.SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                            return

                        }
                        view.failedGetDetail()
                    }
                }

            })
        )
    }

    override fun lockeyStatus(transactionId: String) {
        // Clearing here also disposes an open or detail request that was started earlier and has
        // not yet answered.
        disposable.clear()
        disposable.add(
            apiHelper.statusLockey(transactionId, object : ApiLibextDataSource.Callback<StatusLockey> {
                override fun onSuccess(value: StatusLockey) {
                    view.dismissLoading()
                    if (value.isSuccess) {
                        view.successStatusLockey(value)
                    } else {
                        view.failedStatusLockey()
                    }
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    e.run {
                        if (this is retrofit2.HttpException) {
                            // Same split as the detail request: a 5xx or a timeout ends at a
                            // BaseActivity screen, and any other error reaches failedStatusLockey.
                            if (code() >= 500) {
                                (view as BaseActivity).showProblemServer()
                                return
                            }

                        } else if (this is java.net.SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                            return
                        }
                        view.failedStatusLockey()
                    }
                }

            })
        )
    }
}
