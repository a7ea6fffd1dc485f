/*
 * Loads one promo's details through ApiLibextHelper and passes the outcome to the view. Loading is
 * shown before the call and dismissed on either outcome. Failures are sorted into a server-problem
 * notice, a timeout notice or the view's own failure handling. The one pending request is held in
 * a CompositeDisposable so that it can be replaced or ended.
 */
package com.ixvevio.libext.activity.promo.detail_promo

import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.response.promo.DetailPromo
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import io.reactivex.disposables.CompositeDisposable
import java.net.SocketTimeoutException
import retrofit2.HttpException

class DetailPromoPresenter(
    val view: DetailPromoContract.View,
    val apiHelper: ApiLibextHelper
) : BasePresenter(), DetailPromoContract.Presenter {

    /**
     * Holds at most the single detail request in flight, because detailPromo clears it before
     * adding a new one.
     */
    private var disposabledetail: CompositeDisposable

    init {
        disposabledetail = CompositeDisposable()
    }

    override fun detailPromo(id : String, productType : String){
        // clear disposes any earlier request so only the newest answer reaches the view, and it
        // leaves the container usable, unlike dispose.
        disposabledetail.clear()
        view.showLoading()
        disposabledetail.add(apiHelper.detailPromo(id, productType, object : ApiLibextDataSource.Callback<DetailPromo>{
            override fun onSuccess(value: DetailPromo) {
                view.dismissLoading()
                view.successGetDetail(value)
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                // An HTTP status of 500 or more shows the server-problem notice, and a socket
                // timeout shows the timeout notice. Anything else, such as a 404, goes to
                // failedGetDetail, which closes the screen. The casts depend on the view being a
                // BaseActivity.
                if(e is HttpException && e.code() >= 500){
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException){
                    (view as BaseActivity).showTimeoutRequest()
                }else{
                    view.failedGetDetail()
                }
            }
        }))
    }

    // Ends the detail request still out once the screen is destroyed, so no answer reaches it.
    override fun onDestroy() {
        // Once disposed, the container also disposes anything added later, so a detailPromo call
        // after this never reaches the view.
        disposabledetail.dispose()
    }
}
