/*
 * Loads a promo's detail, promo lists, the wishlist, the cart, search hints and the user manual
 * for one screen, and adds promos to the cart and the wishlist. Each public method follows the
 * same path: show loading, read the "TOKEN" string from the default shared preferences, and pass
 * it with the method's arguments to ApiHelper along with a callback. The disposable that ApiHelper
 * returns is then added to one of two composites. Callbacks forward data or errors to the view and
 * end the loading indicator. onDestroy disposes both composites, so the presenter is not meant for
 * reuse after it.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.presenter

import android.widget.Toast

import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.UserManual
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromoItem
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.WishlistCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.AddWishlistCariPromoRequest
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoDetailContract
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.disposables.CompositeDisposable

import java.net.SocketTimeoutException
import java.util.ArrayList

import retrofit2.HttpException

class CariPromoDetailPresenter (private var view: CariPromoDetailContract.View, private var apiHelper: ApiHelper):
    BasePresenter(), CariPromoDetailContract.Presenter {

    /**
     * Holds every non-cart request, so that onDestroy can end the ones still running.
     */
    private val disposable = CompositeDisposable()

    /**
     * Holds the add-to-cart requests, kept apart from the other requests.
     */
    private val disposableCart = CompositeDisposable()

    /**
     * Used only by getUserManual, to turn the loosely typed result into a typed list of
     * UserManual.
     */
    private val gson = Gson()

    /**
     * Unlike the fetch methods, success here is not gated on the message: value.results is
     * forwarded with an unchecked cast, so it must hold a String or the callback throws
     * ClassCastException.
     */
    override fun addCartCariPromo(id: String, request: RequestAddCartCariPromo) {
        view.showLoading()
        val token =
            PreferenceManager.getDefaultSharedPreferences(Application.instance).getString(
                "TOKEN",
                ""
            )
        // This is the only request tracked in disposableCart; onDestroy disposes it together with
        // the other composite.
        disposableCart.add(apiHelper.addCartCariPromo(token.toString(), id, request, object : ApiDataSource.Callback<Response>{
            override fun onSuccess(value: Response) {
                view.succesAddCartCariPromo(value.results as String)
                view.dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                when {
                    // The first matching branch wins, so a 503 goes to showProblemServer and a 404
                    // falls through to the view's failure method. The casts need the view to
                    // actually be a BaseActivity, or they throw.
                    e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                    e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                    else -> view.failedAddCartCariPromo(e.getErrorBodyMessage())
                }
                // Runs after whichever branch ran, so the loading indicator ends on every failure
                // path.
                view.dismissLoading()
            }

        }))
    }

    override fun getDetailCariPromo(id: String) {
        view.showLoading()
        val token =
            PreferenceManager.getDefaultSharedPreferences(Application.instance).getString(
                "TOKEN",
                ""
            )
        disposable.add(apiHelper.getDetailCariPromo(token.toString(), id, object : ApiDataSource.Callback<DetailCariPromoItem> {
            override fun onSuccess(value: DetailCariPromoItem) {
                // Only the exact, case-sensitive message "Success" forwards the item. Any other
                // message reaches neither the success nor the failure method; only the loading
                // indicator is dismissed.
                if (value.message == "Success"){
                    view.succesGetDetailCariPromo(value)
                }
                view.dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                when {
                    e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                    e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                    else -> view.failedGetDetailCariPromo(e.message)
                }
                view.dismissLoading()
            }

        }))
    }

    override fun getListCariPromo(categoryId: String, location: String) {
        view.showLoading()
        val token =
            PreferenceManager.getDefaultSharedPreferences(Application.instance).getString(
                "TOKEN",
                ""
            )
        // Apart from categoryId and location, every argument is a fixed literal, so only those two
        // vary between calls.
        disposable.add(apiHelper.getListCariPromo(token.toString(),"",1,5,categoryId,"",location,false,"", object : ApiDataSource.Callback<ListCariPromoProduct>{
            override fun onSuccess(value: ListCariPromoProduct) {
                // This endpoint is matched against "OK", not "Success" as the other fetches here
                // are.
                if (value.message == "OK") {
                    view.succesGetListCariPromo(value)
                }
                view.dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                when {
                    e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                    e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                    else -> view.failedGetListCariPromo(e.message)
                }
                view.dismissLoading()
            }

        }))
    }

    override fun getWishlistCariPromo() {
        view.showLoading()
        val token =
            PreferenceManager.getDefaultSharedPreferences(Application.instance).getString(
                "TOKEN",
                ""
            )
        disposable.add(apiHelper.getWishlistCariPromo(token.toString(), object : ApiDataSource.Callback<WishlistCariPromo>{
            override fun onSuccess(value: WishlistCariPromo) {
                if (value.message == "Success") {
                    view.successGetWishlistCariPromo(value)
                }
                view.dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                when {
                    e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                    e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                    else -> view.failedGetWishlistCariPromo(e.message)
                }
                view.dismissLoading()
            }

        }))
    }

    override fun addWishlistCariPromo(requestAddWishlist: AddWishlistCariPromoRequest) {
        view.showLoading()
        val token =
            PreferenceManager.getDefaultSharedPreferences(Application.instance).getString(
                "TOKEN",
                ""
            )
        disposable.add(apiHelper.addWishlistCariPromo(token.toString(), requestAddWishlist, object : ApiDataSource.Callback<Response>{
            override fun onSuccess(value: Response) {
                // No message check here, and the message goes through toString, so a null message
                // reaches the view as the text "null".
                view.succesAddWishlist(value.message.toString())
                view.dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                when {
                    e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                    e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                    else -> view.failedAddWishlist(e.message)
                }
                view.dismissLoading()
            }

        }))
    }

    override fun getListCartCariPromo() {
        view.showLoading()
        val token =
            PreferenceManager.getDefaultSharedPreferences(Application.instance).getString(
                "TOKEN",
                ""
            )
        disposable.add(apiHelper.getListCartCariPromo(token.toString(), object : ApiDataSource.Callback<ListCartCariPromo>{
            override fun onSuccess(value: ListCartCariPromo) {
                if (value.message == "Success") {
                    view.succesGetListCartCariPromo(value)
                }
                view.dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                when {
                    e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                    e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                    else -> view.failedGetListCartCariPromo(e.message)
                }
                view.dismissLoading()
            }

        }))
    }

    override fun getHintSearchCariPromo(type: String) {
        view.showLoading()
        val token =
            PreferenceManager.getDefaultSharedPreferences(Application.instance).getString(
                "TOKEN",
                ""
            )
        disposable.add(apiHelper.getHintSearchCariPromo(token.toString(), type, object : ApiDataSource.Callback<Response>{
            override fun onSuccess(value: Response) {
                if (value.message  == "Success") {
                    // Reads value.result, not results, and casts it to String, so a non-String
                    // result throws inside the callback.
                    view.succesGetHintSearchCariPromo(value.result as String)
                }
                view.dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                when {
                    e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                    e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                    else -> view.failedGetHintSearchCariPromo(e.message)
                }
                view.dismissLoading()
            }

        }))
    }

    override fun getUserManual() {
        view.showLoading()
        val token =
            PreferenceManager.getDefaultSharedPreferences(Application.instance).getString(
                "TOKEN",
                ""
            )
        // getUserManual is the only method in this class that skips the request when getString
        // returns null; the others pass the token on through toString.
        token?.let {
            disposable.add(apiHelper.getUserManual(
                it,
                object : ApiDataSource.Callback<Response> {
                    override fun onSuccess(value: Response) {
                        // The result is re-serialised to a JSON tree and must be an object whose
                        // "results" field is an array. For example, {"results":[{…},{…}]} yields a
                        // list of two items. If the result is not an object, asJsonObject throws
                        // IllegalStateException.
                        val results = gson.toJsonTree(value.result).asJsonObject.get("results")
                        val jsonArray = gson.toJsonTree(results).asJsonArray
                        // The anonymous TypeToken subclass keeps the generic type
                        // ArrayList<UserManual> at runtime, so Gson builds UserManual elements
                        // rather than generic maps.
                        val userManualType = object : TypeToken<ArrayList<UserManual>>() {}.type
                        val items: List<UserManual> = gson.fromJson(jsonArray, userManualType)
                        val listData = ArrayList<UserManual>()
                        // Here loading is dismissed before the success call is made, the reverse
                        // of the other methods.
                        view.dismissLoading()
                        view.successGetUserManual(items)
                    }

                    override fun onFailure(e: Throwable) {
                        when {
                            e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                            e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                            else -> Toast.makeText(
                                Application.instance,
                                e.getErrorBodyMessage(),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        view.dismissLoading()
                    }

                }))
        }
    }

    /**
     * Ends the requests still running once the screen is destroyed, so that no answer reaches it.
     */
    fun onDestroy() {
        // A disposed CompositeDisposable also disposes anything added to it later, so requests
        // started after onDestroy are cancelled at once.
        disposable.dispose()
        disposableCart.dispose()
    }

}
