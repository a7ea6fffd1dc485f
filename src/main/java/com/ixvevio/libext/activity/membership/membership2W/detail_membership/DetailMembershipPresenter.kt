/*
 * Loads a membership's details in either schema and its quota entries, and cancels a pending
 * account deletion, passing each outcome to the View. All four requests share one
 * CompositeDisposable. detailSubscription2w and recoverDeleteAccount clear it first, which also
 * cancels any quota request still pending, while the two quota calls only add to it. HTTP 5xx and
 * socket timeouts go to BaseActivity's shared error screens, so the View must be a BaseActivity;
 * other errors go to the matching failed callback.
 */
package com.ixvevio.libext.activity.membership.membership2W.detail_membership

import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.request.ValidateMembershipRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.membership.DetailMembership
import com.ixvevio.libext.model.response.membership.MembershipNewSchema
import com.ixvevio.libext.model.response.membership.ValidateMembership
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper

import io.reactivex.disposables.CompositeDisposable

import java.net.SocketTimeoutException

import org.json.JSONObject

import retrofit2.HttpException

class DetailMembershipPresenter(val view: DetailMembershipContract.View, val apiHelper : ApiLibextHelper) : BasePresenter(), DetailMembershipContract.Presenter {

  private var disposabledetail = CompositeDisposable()

  override fun detailSubscription2w(id: String) {
    // Cancels any earlier detail, quota or recovery request before this one starts.
    disposabledetail.clear()
    view.showLoading()
    disposabledetail.add(
            apiHelper.detailSubscription2w(id, object : ApiLibextDataSource.Callback<DetailMembership> {
              override fun onSuccess(value: DetailMembership) {
                // The loading indicator is dismissed before the result is shown here, unlike the
                // quota calls, which dismiss it afterwards.
                view.dismissLoading()
                view.successGetDetailMembership(value)
              }
              override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                  (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                  (view as BaseActivity).showTimeoutRequest()
                } else {
                  view.failedGetDetail()
                }
              }
            }))
  }

  override fun getDetailQuotaMembership(request: ValidateMembershipRequest, idMembership : String) {
    disposabledetail.add(
            apiHelper.validateMembershipOnTransaction(request,object : ApiLibextDataSource.Callback<ValidateMembership> {
              override fun onSuccess(value: ValidateMembership) {
                val detailQuotaMembership = ValidateMembership()
                // A response with isSuccess false goes to failedGetDetailQuotaMembership with no
                // filtering.
                if (value.isSuccess){
                  // Keeps only entries whose subscriptionId equals idMembership: with results for
                  // ids A, B, A and idMembership A, the View receives the two A entries, and an
                  // empty list if nothing matches.
                  for (item in value.results){
                    if (item.subscriptionId.equals(idMembership)){
                      detailQuotaMembership.results.add(item)
                    }
                  }
                  view.successGetDetailQuotaMembership(detailQuotaMembership)
                }
                else view.failedGetDetailQuotaMembership()
                // Runs after either branch, so the indicator closes even when the response reports
                // failure.
                view.dismissLoading()

              }
              override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                  (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                  (view as BaseActivity).showTimeoutRequest()
                } else {
                  view.failedGetDetailQuotaMembership()
                }
                view.dismissLoading()
              }
            }))
  }

  override fun getDetailQuotaMembershipNew(idMembership : String) {
    // Added without clearing, so it runs alongside any detail request already in flight.
    disposabledetail.add(
            apiHelper.detailSubscription2wNew(idMembership, object : ApiLibextDataSource.Callback<MembershipNewSchema> {
              override fun onSuccess(value: MembershipNewSchema) {
                val detailQuotaMembership = MembershipNewSchema()
                // The full response is passed on unchanged; only isSuccess decides which callback
                // runs.
                if (value.isSuccess){
                  view.successGetDetailMembershipNewSchema(value)
                }
                else view.failedGetDetailQuotaMembershipNewSchema()
                view.dismissLoading()

              }
              override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                  (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                  (view as BaseActivity).showTimeoutRequest()
                } else {
                  view.failedGetDetailQuotaMembershipNewSchema()
                }
                view.dismissLoading()
              }
            }))
  }

  override fun recoverDeleteAccount() {
    disposabledetail.clear()
    view.showLoading()
    disposabledetail.add(
            apiHelper.cancelDeleteAccount(object :
                    ApiLibextDataSource.Callback<Response> {
              override fun onSuccess(value: Response) {
                view.dismissLoading()
                view.successCancelDeleteAccount(value)
              }

              override fun onFailure(e: Throwable) {
                view.dismissLoading()
                // 5xx and timeouts show the shared screens; every other error ends in
                // failedCancelDeleteAccount with some message.
                if (e is HttpException && e.code() >= 500) {
                  (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                  (view as BaseActivity).showTimeoutRequest()
                } else {
                  // For 400 and 404 the server's own text is preferred; a 401, say, goes to the
                  // else branch and reports the exception message.
                  if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                    // the error body carries the message under "results"
                    val resValue: String = e.response()?.errorBody()?.string()?.trim() ?: ""
                    // If the error body is not a JSON object with a string "results" field, the
                    // exception message is passed instead.
                    val result = try {
                      val objectResultValue = JSONObject(resValue)
                      // For a body such as {"results":"not allowed"} the View gets "not allowed";
                      // getString throws if the key is absent, which lands in the catch.
                      objectResultValue.getString("results")
                    } catch (ex: Exception) {
                      e.message.toString()
                    }
                    view.failedCancelDeleteAccount(result)
                  } else {
                    view.failedCancelDeleteAccount(e.message.toString())
                  }
                }
              }
            }))
  }

  // Ends the request still out once the screen is destroyed, so no answer reaches it.
  override fun onDestroy() {
    disposabledetail.dispose()
  }
}
