/*
 * Drives the promo cart screen. It lists, adds, edits and deletes cart items, undoes a deletion,
 * clears the cart, places a transaction order, marks the cart paid and cancels an account
 * deletion. Each method reads the token stored under "TOKEN" in the default shared preferences and
 * calls the matching ApiHelper method with an ApiDataSource.Callback. It stores the returned
 * Disposable in one of two fields. Failures follow one rule throughout: HTTP status 500 or higher
 * shows the server-problem screen, a socket timeout shows the timeout screen, and any other error
 * goes to the view's method for that action.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.presenter

import androidx.preference.PreferenceManager

import com.ixvevio.libext.utils.getErrorResultsMessage

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.model.AddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoCartContract
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper

import io.reactivex.disposables.Disposable

import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * The view is typed as the contract interface, yet the failure branches cast it to an activity
 * class, so the object passed in must also extend that class.
 */
class CariPromoCartPresenter(
    private var view: CariPromoCartContract.View,
    private var apiHelper: ApiHelper
) : BasePresenter(),
    CariPromoCartContract.Presenter {
    /**
     * Holds the subscription of the latest cart-list, transaction-order or account-recovery
     * request, and each of those calls overwrites it.
     */
    private var disposable: Disposable? = null
    /**
     * Holds the subscription of the latest cart-changing request (add, edit, delete, undo,
     * delete-all, mark paid); each new call replaces the reference to the one before.
     */
    private var disposableCart: Disposable? = null

    override fun getListCartCariPromo() {
        // When no token is stored, the empty-string default is used and then passed through
        // toString.
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable =
            apiHelper.getListCartCariPromo(
                token.toString(),
                object : ApiDataSource.Callback<ListCartCariPromo> {
                    override fun onSuccess(value: ListCartCariPromo) {
                        // Only a "Success" message is forwarded; a successful response with any
                        // other message calls nothing on the view.
                        if (value.message == "Success") {
                            view.succesGetListCartCariPromo(value)
                        }
                    }

                    // A 502 response, for example, meets code() >= 500 and shows the
                    // server-problem screen; a 400 is neither that nor a timeout, so it reaches
                    // failedGetListCartCariPromo with the exception message.
                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            view.failedGetListCartCariPromo(e.message)
                        }
                    }
                })
    }

    /**
     * Sends the id in the same argument position where the campaign presenter sends its step
     * value; the cast on success requires results to be a String.
     */
    override fun addCartCariPromo(id: String, request: RequestAddCartCariPromo) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposableCart =
            apiHelper.addCartCariPromo(
                token.toString(),
                id,
                request,
                object : ApiDataSource.Callback<Response> {
                    override fun onSuccess(value: Response) {
                        view.succesAddCartCariPromo(value.results as String)
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            view.failedAddCartCariPromo(e.message)
                        }
                    }
                })
    }

    /**
     * Shares disposableCart with the other cart changes, and on success reports the response
     * message rather than its results, without checking the message's value.
     */
    override fun editCartCariPromo(id: String, request: RequestAddCartCariPromo) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposableCart =
            apiHelper.editCartCariPromo(
                token.toString(),
                id,
                request,
                object : ApiDataSource.Callback<Response> {
                    override fun onSuccess(value: Response) {
                        view.succesEditCartCariPromo(value.message.toString())
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            view.failedEditCartCariPromo(e.message)
                        }
                    }
                })
    }

    /**
     * Deletes one cart item by id; the success text is the response message turned into text with
     * toString.
     */
    override fun deleteCartCariPromo(id: String) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposableCart =
            apiHelper.deleteCartCariPromo(
                token.toString(),
                id,
                object : ApiDataSource.Callback<Response> {
                    override fun onSuccess(value: Response) {
                        view.succesDeleteCartCariPromo(value.message.toString())
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            view.failedDeleteCartCariPromo(e.message)
                        }
                    }
                })
    }

    /**
     * Sends only the token with no item id, and on success reports the response message.
     */
    override fun undoDeleteCartCariPromo() {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposableCart =
            apiHelper.undoDeleteCartCariPromo(
                token.toString(),
                object : ApiDataSource.Callback<Response> {
                    override fun onSuccess(value: Response) {
                        view.succesUndoDeleteCartCariPromo(value.message.toString())
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            view.failedUndoDeleteCartCariPromo(e.message)
                        }
                    }
                })
    }

    /**
     * Clears the whole cart using only the token, and on success reports the response message.
     */
    override fun deleteAllCartCariPromo() {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposableCart =
            apiHelper.deleteAllCartCariPromo(
                token.toString(),
                object : ApiDataSource.Callback<Response> {
                    override fun onSuccess(value: Response) {
                        view.successDeleteAllCartCariPromo(value.message.toString())
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            // Non-network failures of the delete-all call go to
                            // view.deleteAllCartCariPromo with the exception message.
                            view.deleteAllCartCariPromo(e.message)
                        }
                    }
                })
    }

    /**
     * Only this order request and account recovery show a loading indicator, and both their
     * callbacks dismiss it.
     */
    override fun addTransactionOrder(request: RequestAddTransactionOrder) {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable =
            apiHelper.addTransactionOrderCariPromo(
                token.toString(),
                request,
                object : ApiDataSource.Callback<AddTransactionOrder> {
                    override fun onSuccess(value: AddTransactionOrder) {
                        // The order reaches the view only when the message is "Success"; otherwise
                        // the view gets nothing but the dismissal on the next line.
                        if (value.message == "Success") {
                            view.succesAddTransactionOrder(value)
                        }
                        view.dismissLoading()
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            view.failedAddTransactionOrder(e.message)
                        }
                        // Dismissal follows the error branch, so loading ends whether the error
                        // was a server error, a timeout or anything else.
                        view.dismissLoading()

                    }
                })
    }

    /**
     * The status string goes to putPaidCart unchanged, and on success the response message is
     * reported.
     */
    override fun putPaidCart(status: String) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposableCart =
            apiHelper.putPaidCart(
                token.toString(),
                status,
                object : ApiDataSource.Callback<Response> {
                    override fun onSuccess(value: Response) {
                        view.successPutPaidCart(value.message.toString())
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            view.failedPutPaidCart(e.message)
                        }
                    }
                })
    }

    /**
     * Calls deleteAccountCancelSurvey and hands the whole Response object to the view on success.
     */
    override fun recoverDeleteAccount() {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable = apiHelper.deleteAccountCancelSurvey(
            token.toString(),
            object : ApiDataSource.Callback<Response> {
                override fun onSuccess(value: Response) {
                    // Here loading is dismissed before the result is delivered, the reverse of the
                    // order used in addTransactionOrder.
                    view.dismissLoading()
                    view.successCancelDeleteAccount(value)
                }

                override fun onFailure(e: Throwable) {
                    // Dismissed first, so the loading indicator is gone before any error screen or
                    // message appears.
                    view.dismissLoading()

                    // These casts target the library's BaseActivity, a different class from the
                    // app BaseActivity used by the other methods, so the view must extend the
                    // library class for these branches.
                    if (e is HttpException && e.code() >= 500) {
                        (view as com.ixvevio.libext.activity.base.BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as com.ixvevio.libext.activity.base.BaseActivity).showTimeoutRequest()
                    } else {
                        // Other errors become text through getErrorResultsMessage instead of using
                        // e.message directly.
                        view.failedCancelDeleteAccount(getErrorResultsMessage(e))
                    }
                }
            }
        )
    }
}
