/*
 * Fetches the membership list and runs validateMembershipOnTransaction through ApiLibextHelper,
 * reporting each outcome to the View. The two kinds of request are tracked in separate
 * CompositeDisposables, so a new list request cancels the previous one without touching validation
 * requests, and onDestroy ends both. HTTP 5xx and socket timeouts go to BaseActivity's shared
 * error screens. Other errors, and responses whose isSuccess is false, go to the request's failed
 * callback, and dismissLoadingAll follows every outcome.
 */
package com.ixvevio.libext.activity.membership.membership2W

import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.request.MembershipRequest
import com.ixvevio.libext.model.request.ValidateMembershipRequest
import com.ixvevio.libext.model.response.membership.Memberships
import com.ixvevio.libext.model.response.membership.ValidateMembership
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper

import io.reactivex.disposables.CompositeDisposable

import java.net.SocketTimeoutException

import retrofit2.HttpException

class MembershipPresenter(private val view: MembershipContract.View,
                          private val apiHelper : ApiLibextHelper) : BasePresenter(), MembershipContract.Presenter {

  private var disposable = CompositeDisposable()
  private var disposableMine = CompositeDisposable()

  override fun getMemberships(request: MembershipRequest) {
    // clear() rather than dispose() cancels any earlier list request but leaves the container
    // usable for the new one.
    disposable.clear()
    view.loadingAll()
    disposable.add(
            apiHelper.getMemberships(request,object : ApiLibextDataSource.Callback<Memberships> {
              override fun onSuccess(value: Memberships) {
                if(value.isSuccess){
                  view.succesGetMemberships(value)
                } else {
                  view.failedGetMemberships()
                }
                view.dismissLoadingAll()
              }

              override fun onFailure(e: Throwable) {
                // For example, a 503 shows the server problem screen while a 404 falls through to
                // failedGetMemberships; this cast needs the View to be a BaseActivity.
                if (e is HttpException && e.code() >= 500) {
                  (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                  (view as BaseActivity).showTimeoutRequest()
                } else {
                  view.failedGetMemberships()
                }
                view.dismissLoadingAll()
              }
            }))
  }

  override fun getDetailMembershipMine(request: ValidateMembershipRequest, idMembership : String) {
    // Not cleared first, so several validation requests can be in flight at once and each one's
    // answer reaches the View.
    disposableMine.add(
            apiHelper.validateMembershipOnTransaction(request,object : ApiLibextDataSource.Callback<ValidateMembership> {
              override fun onSuccess(value: ValidateMembership) {
                val detailQuotaMembership = ValidateMembership()
                if (value.isSuccess){
                  for (item in value.results){
                    if (item.subscriptionId.equals(idMembership)){
                      detailQuotaMembership.results.add(item)
                    }
                  }
                  view.successGetDetailMembershipMine(value)
                }
                else view.failedGetDetailMembershipMine()
                view.dismissLoadingAll()
              }
              override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                  (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                  (view as BaseActivity).showTimeoutRequest()
                } else {
                  view.failedGetDetailMembershipMine()
                }
                view.dismissLoadingAll()
              }
            }))
  }

  override fun onDestroy() {
    // After dispose, anything later added to either container is disposed at once, so no answer
    // reaches a destroyed View.
    disposable.dispose()
    disposableMine.dispose()
  }
}
