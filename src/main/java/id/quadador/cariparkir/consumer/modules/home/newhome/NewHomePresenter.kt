/*
 * Drives the new home screen: each public method sends one network request, through ApiHelper or
 * the shared ApiLibextHelper, and passes the outcome to the fragment. Every request's disposable
 * goes into one CompositeDisposable, so onDestroyView ends all of them together. Most methods read
 * their auth token from default shared preferences under "TOKEN"; the Astraku pair uses
 * "TOKEN_ASTRAKU" and "REFERESH_TOKEN_ASTRAKU". refreshTokenAstraku writes both Astraku keys and
 * then calls reloadDataAstraku, which reads the new access token back. Failures follow one
 * pattern: an HTTP status of 500 or more calls serverTrouble, a socket timeout calls
 * timeoutRequest, and anything else goes to a method-specific handler.
 */
package id.quadador.cariparkir.consumer.modules.home.newhome

import android.widget.Toast
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvevio.libext.model.request.ValidateMembershipRequest
import com.ixvevio.libext.model.response.membership.LockeyHomepage
import com.ixvevio.libext.model.response.membership.ValidateMembership
import com.ixvevio.libext.model.response.membership.ValidateMembership4W
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BasePresenter
import com.ixvevio.libext.model.param.PromoParam
import id.quadador.cariparkir.consumer.domain.model.Promos
import id.quadador.cariparkir.consumer.domain.model.ResponseGraphQL
import id.quadador.cariparkir.consumer.domain.model.astraku.BaseRequestQL
import id.quadador.cariparkir.consumer.domain.model.astraku.ResponseLoginVerify
import id.quadador.cariparkir.consumer.domain.model.request.LogoutRequest
import id.quadador.cariparkir.consumer.domain.model.response.BannerResponse
import id.quadador.cariparkir.consumer.domain.model.response.CheckDeleteSurveyResponse
import id.quadador.cariparkir.consumer.domain.model.response.CustomerServiceResponse
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.Helpers
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage
import id.quadador.cariparkir.consumer.utils.savePref
import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm
import java.net.SocketTimeoutException
import java.util.ArrayList
import retrofit2.HttpException

/**
 * Holds the concrete NewHomeFragment rather than an interface, so every callback below calls
 * fragment methods directly and runs whatever they do to the UI.
 */
class NewHomePresenter (private val view: NewHomeFragment, private val apiHelper: ApiHelper) :
    BasePresenter(), NewHomeContract.view {

    /**
     * Library-wide singleton, so membership and Lockey calls share it with the rest of the app
     * rather than owning it.
     */
    private val apiLibextHelper = ApiLibextHelper.instance

    /**
     * Shared by every request method; one subscription is added per call and none is removed, so
     * it grows until onDestroyView disposes it.
     */
    private val disposable: CompositeDisposable = CompositeDisposable()
    /**
     * Reused only by getBannerJson; the other methods build a fresh Gson for each response.
     */
    private val gson = Gson()

    /**
     * Ends the requests still out, and any made later, once the fragment's view is gone, so that
     * no answer reaches a view that is no longer there.
     */
    fun onDestroyView() {
        disposable.dispose()
    }

    /**
     * Shows the loading indicator and hides it on both paths, so the fragment should not show its
     * own indicator for banners.
     */
    override fun getBannerJson() {
        view.showLoading()

        disposable.add(apiHelper.getPromoBanner(object : ApiDataSource.Callback<Response> {
            override fun onSuccess(item: Response) {
                view.dismissLoading()
                // The TypeToken carries the generic element type, which a plain class literal
                // would lose. Without it, Gson would build a list of maps instead of
                // BannerResponse objects.
                val type = object : TypeToken<ArrayList<BannerResponse>>() {}.type
                // item.result is untyped, so it is turned back into a JSON tree first; it must
                // serialise to an array, because asJsonArray throws for an object or a primitive.
                val asJsonArray = gson.toJsonTree(item.result).asJsonArray
                val bannerList = gson
                    .fromJson<Any>(
                        asJsonArray.asJsonArray,
                        type
                    ) as ArrayList<BannerResponse>

                view.bannerJsonResult(bannerList)
            }

            override fun onFailure(throwable: Throwable) {
                // Only 5xx statuses and timeouts give feedback; a 404, for example, or a non-HTTP
                // error only hides the indicator.
                if (throwable is HttpException) {
                    if (throwable.code() >= 500) view.serverTrouble()

                } else if (throwable is SocketTimeoutException) {
                    view.timeoutRequest()
                }
                view.dismissLoading()
            }
        }))
    }

    /**
     * Reads the stored Astraku access token and asks the GraphQL endpoint for the user's balance;
     * with no stored token, it sends nothing and only hides the indicator it just showed.
     */
    fun reloadDataAstraku(){
        view.showLoading()
        val tokenAstraku = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN_ASTRAKU", "")

        val baseRequest = BaseRequestQL()
        // The query selects only balance, and that field is the one onSuccess reads back.
        baseRequest.setquery("me { balance }")
        if (!tokenAstraku.equals("")) {
            disposable.add(
                apiHelper.queryCustomerAstraku(tokenAstraku!!, baseRequest, object :
                    ApiDataSource.Callback<ResponseGraphQL> {
                    override fun onSuccess(item: ResponseGraphQL) {
                        // Walks data.me.balance: a payload of {"me":{"balance":1500}} gives 1500.
                        // If "me" or "balance" is missing, get returns null and the following call
                        // throws.
                        val jsonData = Gson().toJsonTree(item.data).asJsonObject
                        val jsonMe = jsonData.get("me").asJsonObject
                        val balance = jsonMe.get("balance").asInt

                        view.drawAstrakuBalance(balance)
                        view.dismissLoading()
                    }

                    override fun onFailure(throwable: Throwable) {
                        if (throwable is HttpException && throwable.code() >= 500) {
                            view.serverTrouble()
                        } else if (throwable is SocketTimeoutException) {
                            view.timeoutRequest()
                        } else {
                            //INI CONTOH BISA DIPANGGIL DARIMANA SAJA DIALOGNYA
                            TODO("INI CONTOH BISA DIPANGGIL DARIMANA SAJA DIALOGNYA")
                        }
                        view.dismissLoading()
                    }
                })
            )
        }else{
            view.dismissLoading()
        }
    }

    /**
     * Exchanges the stored refresh token for a new token pair; it shows no loading indicator
     * itself, yet hides one when it finishes.
     */
    fun refreshTokenAstraku(){
        val tokenAstraku = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("REFERESH_TOKEN_ASTRAKU", "")
        val baseRequest = BaseRequestQL()
        // The refresh token is placed between the escaped quotes as a GraphQL string literal. The
        // selection includes authPayload, whose accessToken and refreshToken are saved below.
        baseRequest.setMutation("refreshAccessToken(refreshToken:\""+ tokenAstraku +"\"){ stage user { id provider username email phonenumber profile{firstname lastname phonenumber } } authPayload{ tokenType accessToken refreshToken expiresIn}}")
        // With no stored refresh token nothing is sent and the view is not touched at all.
        if (tokenAstraku!=""){
            disposable.add(
                apiHelper.queryAstraku(baseRequest, object : ApiDataSource.Callback<ResponseGraphQL> {
                    override fun onSuccess(item: ResponseGraphQL) {
                        val jsonData = Gson().toJsonTree(item.data).asJsonObject
                        // Only the "refreshAccessToken" node is mapped onto ResponseLoginVerify;
                        // the other top-level fields in data are ignored.
                        val data = Gson().fromJson(jsonData.get("refreshAccessToken"),
                            ResponseLoginVerify::class.java)
                        // Both tokens are saved before reloadDataAstraku runs, because that method
                        // reads TOKEN_ASTRAKU from preferences rather than taking it as an
                        // argument.
                        savePref(PreferenceManager.getDefaultSharedPreferences(Application.instance),
                            "TOKEN_ASTRAKU",data.authPayLoad?.accessToken)
                        savePref(PreferenceManager.getDefaultSharedPreferences(Application.instance),
                            "REFERESH_TOKEN_ASTRAKU",data.authPayLoad?.refreshToken)
                        reloadDataAstraku()
                        view.dismissLoading()
                    }

                    override fun onFailure(throwable: Throwable) {
                        if (throwable is HttpException && throwable.code() >= 500) {
                            view.serverTrouble()
                        } else if (throwable is SocketTimeoutException) {
                            view.timeoutRequest()
                        }else {
                            // Errors that are neither 5xx nor timeouts show the server's error
                            // body as a toast through Helpers rather than through the view.
                            Helpers.showToast(Application.instance.applicationContext,
                                throwable.getErrorBodyMessage().toString())
                        }
                        view.dismissLoading()
                    }
                })
            )
        }
    }

    /**
     * The token comes from the caller instead of preferences, so the caller picks which credential
     * authorises this request.
     */
    fun getCustomerService(token: String) {
        view.showLoading()
        disposable.add(
            apiHelper.getCustomerService(token, object : ApiDataSource.Callback<CustomerServiceResponse> {
                override fun onSuccess(response: CustomerServiceResponse) {
                    view.dismissLoading()
                    // The status here is compared as a number. Any non-200 body only clears the
                    // loading indicator.
                    if (response.status == 200) {
                        val data = Gson().toJsonTree(response).asJsonObject
                        view.setCustomerService(response)
                    }
                }

                // A 4xx or network error is shown as a short toast of the error body message,
                // built on the application context, not on the fragment.
                override fun onFailure(throwable: Throwable) {
                    if (throwable is HttpException && throwable.code() >= 500) {
                        view.serverTrouble()
                    } else if (throwable is SocketTimeoutException) {
                        view.timeoutRequest()
                    } else {
                        Toast.makeText(
                            Application.instance,
                            throwable.getErrorBodyMessage(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    view.dismissLoading()
                }
            })
        )
    }


    /**
     * Sends the caller's PromoParam with the "TOKEN" preference and hands the same param back on
     * success, so the view can tell which query the list answers. No loading indicator is shown or
     * hidden here.
     */
    fun getListPromoHome(param: PromoParam) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN", "")
        param.type.equals("PROMO")
        disposable.add(
            apiHelper.getListPromo(token!!, param, object : ApiDataSource.Callback<Promos> {
                override fun onSuccess(item: Promos) {
                    // A response with isSuccess false is dropped without any call to the view.
                    if (item.isSuccess) {
                        view.succesGetPromoListFirstTime(item, param)
                    }
                }

                override fun onFailure(throwable: Throwable) {
                    if (throwable is HttpException && throwable.code() >= 500) {
                        view.serverTrouble()
                    } else if (throwable is SocketTimeoutException) {
                        view.timeoutRequest()
                    } else {
                        view.failedGetPromoListFirstTime(throwable.getErrorBodyMessage())
                    }
                }
            })
        )
    }

    /**
     * Needs a non-empty result list as well as the success flag: isSuccess true with 0 results
     * still ends in failedGetValidateMembership.
     */
    fun getMemmbership(validateMembershipRequest: ValidateMembershipRequest) {
        disposable.add(
            apiLibextHelper.validateMembershipOnHome(validateMembershipRequest, object :
                ApiLibextDataSource.Callback<ValidateMembership> {
                override fun onSuccess(item: ValidateMembership) {
                        if (item.isSuccess) {
                            if (item.results.size > 0) {
                                view.validateMembership(item)
                            } else {
                                view.failedGetValidateMembership()
                            }
                    } else {
                            view.failedGetValidateMembership()
                        }

                    view.dismissLoading()
                }

                // Here, unlike most methods, a client error and an empty result reach the same
                // failure callback, so the view cannot tell them apart.
                override fun onFailure(throwable: Throwable) {
                    if (throwable is HttpException && throwable.code() >= 500) {
                        view.serverTrouble()
                    } else if (throwable is SocketTimeoutException) {
                        view.timeoutRequest()
                    } else {
                        view.failedGetValidateMembership()
                    }
                    view.dismissLoading()
                }

            }))
    }

    /**
     * Same decision as getMemmbership, for the 4W variant and its own pair of view callbacks; both
     * paths hide a loading indicator this method never shows.
     */
    fun getMembership4w(validateMembershipRequest: ValidateMembershipRequest) {
        disposable.add(
            apiLibextHelper.validateMembership4wOnHome(validateMembershipRequest, object :
                ApiLibextDataSource.Callback<ValidateMembership4W> {
                override fun onSuccess(item: ValidateMembership4W) {
                    if (item.isSuccess) {
                        if (item.results.size > 0) {
                            view.validateMembership4w(item)
                        } else {
                            view.failedGetValidateMembership4w()
                        }
                    } else {
                        view.failedGetValidateMembership4w()
                    }

                    view.dismissLoading()
                }

                override fun onFailure(throwable: Throwable) {
                    if (throwable is HttpException && throwable.code() >= 500) {
                        view.serverTrouble()

                    } else if (throwable is SocketTimeoutException) {
                        view.timeoutRequest()

                    } else {
                        view.failedGetValidateMembership4w()
                    }
                    view.dismissLoading()
                }

            }))


    }

    /**
     * Loads the user profile from the default Realm to supply the username for the Lockey request.
     */
    override fun getLockeyUnswipeHomepage() {
        view.showLoading()
        val realm = Realm.getDefaultInstance()
        val userProfileRepository = UserProfileRepository(realm)
        val userProfile = userProfileRepository.getUserProfile()


        disposable.add(
            apiLibextHelper.getLockeyUnswipeHomePage(userProfile?.username.toString(), object : ApiLibextDataSource.Callback<LockeyHomepage> {
                override fun onSuccess(item: LockeyHomepage) {
                    view.successGetLockeyUnswipe(item.results)
                    view.dismissLoading()
                }

                override fun onFailure(throwable: Throwable) {
                    if(throwable is HttpException && throwable.code() >= 500){
                        view.serverTrouble()
                    }else if(throwable is SocketTimeoutException){
                        view.timeoutRequest()
                    }else{
                        // Passes the raw exception message, which may be null, rather than the
                        // parsed error body used elsewhere.
                        view.failedGetLockeyUnswipe(throwable.message)
                    }
                    view.dismissLoading()
                }

            })
        )


    }

    /**
     * Uses the "TOKEN" preference and fixed arguments, including the "MainPage CP" label, so every
     * call asks for the same highlight set.
     */
    fun getListCariPromoHighlight () {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN", "")
        disposable.add(
            apiHelper.getListCariPromoHighlight(
                token.toString(),
                1,
                5,
                "MainPage CP", object : ApiDataSource.Callback<ListCariPromoProduct> {
                override fun onSuccess(item: ListCariPromoProduct) {
                    // Only a message of exactly "OK" is forwarded; any other message is dropped
                    // without calling the view.
                    if (item.message == "OK") {
                        view.succesGetListCariPromoHighlight(item)
                    }
                }

                override fun onFailure(throwable: Throwable) {
                    if (throwable is HttpException && throwable.code() >= 500) {
                        view.serverTrouble()
                    } else if (throwable is SocketTimeoutException) {
                        view.timeoutRequest()
                    } else {
                        view.failedGetListCariPromoHighlight(throwable.message)
                    }
                }
            })
        )
    }

    override fun checkDeletedAccountSurvey() {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN", "")
        // Every successful response is forwarded without checking its content; judging it is left
        // to successCheckDeleteAccountSurvey.
        disposable.add(apiHelper.checkDeletedAccountSurvey(token.toString(), object : ApiDataSource.Callback<CheckDeleteSurveyResponse> {
            override fun onSuccess(item: CheckDeleteSurveyResponse) {
                view.successCheckDeleteAccountSurvey(item)
            }

            override fun onFailure(throwable: Throwable) {
                if (throwable is HttpException && throwable.code() >= 500) {
                    view.serverTrouble()
                } else if (throwable is SocketTimeoutException) {
                    view.timeoutRequest()
                } else {
                    view.failedCheckDeleteSurvey(throwable.message)
                }
            }
        }))
    }

    /**
     * Hides the loading indicator first on both paths, so any screen change from successLogOut
     * starts with the indicator gone.
     */
    override fun logoutUser(request: LogoutRequest) {
        val tokenBasic = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN", "")
        view.showLoading()
        disposable.add(
            apiHelper.logOutNewFlow(
                tokenBasic.toString(),
                request,
                object : ApiDataSource.Callback<Response> {
                    override fun onSuccess(response: Response) {
                        view.dismissLoading()

                        // Here the status is compared as the string "200", so a response whose
                        // status is not that exact text reaches no view callback.
                        if (response.status.equals("200")) {
                            view.successLogOut(response.result)
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        view.dismissLoading()
                        if (throwable is HttpException && throwable.code() >= 500) {
                            view.serverTrouble()
                        } else if (throwable is SocketTimeoutException) {
                            view.timeoutRequest()
                        } else {
                            Toast.makeText(
                                Application.instance,
                                throwable.getErrorBodyMessage(),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                })
        )
    }
    /**
     * Queries the same endpoint as getListCariPromoPOI with the same fixed arguments, filtering by
     * categoryId with an empty POI id, while that method does the reverse.
     */
    override fun getListCariPromo(categoryId: String, location: String) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN", "")
        disposable.add(apiHelper.getListCariPromo(token.toString(), "", 1, 5, categoryId, "", location,false,"", object : ApiDataSource.Callback<ListCariPromoProduct> {
            override fun onSuccess(item: ListCariPromoProduct) {
                if (item.message == "OK") {
                    view.succesGetListCariPromo(item)
                }
            }

            override fun onFailure(throwable: Throwable) {
                if (throwable is HttpException && throwable.code() >= 500) {
                    view.serverTrouble()
                } else if (throwable is SocketTimeoutException) {
                    view.timeoutRequest()
                } else {
                    view.failedGetListCariPromo(throwable.message)
                }
            }
        }))
    }

    /**
     * transactionId may be null; its toString then sends the text "null" as the transaction id.
     */
    override fun addCartCariPromo(transactionId: String?, request: RequestAddCartCariPromo) {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN", "")
        disposable.add(
            apiHelper.addCartCariPromo(token.toString(), transactionId.toString(), request, object : ApiDataSource.Callback<Response> {
                override fun onSuccess(item: Response) {
                    // results must hold a String; the cast throws for any other type, and then
                    // neither succesAddCartCariPromo nor dismissLoading runs.
                    view.succesAddCartCariPromo(item.results as String)
                    view.dismissLoading()
                }

                override fun onFailure(throwable: Throwable) {
                    if (throwable is HttpException && throwable.code() >= 500) {
                        view.serverTrouble()
                    } else if (throwable is SocketTimeoutException) {
                        view.timeoutRequest()
                    } else {
                        view.failedAddCartCariPromo(throwable.message)
                    }
                    view.dismissLoading()
                }
            })
        )
    }

    /**
     * Other errors share failedGetListCariPromo with the category search, while success has its
     * own POI callback.
     */
    override fun getListCariPromoPOI(location: String, poiId: String) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN", "")
        disposable.add(apiHelper.getListCariPromo(token.toString(), "", 1, 5, "", "", location,false,poiId, object : ApiDataSource.Callback<ListCariPromoProduct> {
            override fun onSuccess(item: ListCariPromoProduct) {
                if (item.message == "OK") {
                    view.succesGetListCariPromoPOI(item)
                }
            }

            override fun onFailure(throwable: Throwable) {
                if (throwable is HttpException && throwable.code() >= 500) {
                    view.serverTrouble()
                } else if (throwable is SocketTimeoutException) {
                    view.timeoutRequest()
                } else {
                    view.failedGetListCariPromo(throwable.message)
                }
            }
        }))
    }
}
