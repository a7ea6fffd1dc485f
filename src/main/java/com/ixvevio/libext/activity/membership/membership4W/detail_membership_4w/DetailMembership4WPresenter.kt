/*
 * Runs the two network requests behind the membership detail screen and sends each outcome back to
 * the view. Both requests go through the helper with a callback, and the returned disposable is
 * kept in one shared container that each method clears first, so starting either request cancels
 * whichever one is still pending. Every path calls showLoading before the call and dismissLoading
 * before any result or error callback. Errors of 500 and above and socket timeouts go to
 * BaseActivity screens, so the view must be a BaseActivity, and onDestroy must be the last call.
 */
package com.ixvevio.libext.activity.membership.membership4W.detail_membership_4w

import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.request.Membership4WMineRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.membership.Membership4WMines
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import io.reactivex.disposables.CompositeDisposable
import java.net.SocketTimeoutException
import org.json.JSONObject
import retrofit2.HttpException

class DetailMembership4WPresenter(val view: DetailMembership4WContract.View, val apiHelper: ApiLibextHelper) : BasePresenter(), DetailMembership4WContract.Presenter {
    private var disposabledetail: CompositeDisposable = CompositeDisposable()

    override fun detailSubscription4w(request: Membership4WMineRequest) {
        // Overwrites whatever paging the caller set on the request, and the caller's own object
        // keeps these values afterwards.
        request.limit = 100
        request.offset = 0
        disposabledetail.clear()
        view.showLoading()
        disposabledetail.add(
            apiHelper.getDetailMemberships4WMine(request,object :
                ApiLibextDataSource.Callback<Membership4WMines> {
                override fun onSuccess(value: Membership4WMines) {
                    view.dismissLoading()
                    view.successGetDetailMembership4w(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    // A 503 goes to the server-problem screen and a timeout to the timeout screen;
                    // anything else, such as a 404, ends in failedGetDetail4w.
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        view.failedGetDetail4w()
                    }
                }
            }
            )
        )
    }

    override fun recoverDeleteAccount() {
        disposabledetail.clear()
        view.showLoading()
        disposabledetail.add(
            apiHelper.cancelDeleteAccount(object : ApiLibextDataSource.Callback<Response>{
                override fun onSuccess(value: Response) {
                    view.dismissLoading()
                    view.successCancelDeleteAccount(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()

                    // The first two branches match the detail request's handling; only the
                    // fallback differs, passing a message to the view.
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    }
                    else {
                        // Only 400 and 404 read the error body's "results" string. Any other
                        // failure, or an unreadable body, uses the exception message.
                        if (e is HttpException && (e.code() == 400 || e.code() == 404)){
                            // The error body carries the message in its "results" field
                            val message = try {
                                // If the error body is missing, the !! throws inside the try, so
                                // this falls back to the exception message just as a parse failure
                                // does.
                                JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results")
                            } catch (ex: Exception) {
                                e.message.toString()
                            }
                            view.failedCancelDeleteAccount(message)
                        } else {
                            // A null exception message reaches the view as the text "null", since
                            // toString on a null value gives that string.
                            view.failedCancelDeleteAccount(e.message.toString())
                        }
                    }
                }

            })
        )
    }

    // Ends the request still out once the screen is destroyed, so no answer reaches it.
    override fun onDestroy() {
        // Once disposed, the container disposes anything added later at once, so neither request
        // can run after this call.
        disposabledetail.dispose()
    }
}
