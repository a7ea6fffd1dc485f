/*
 * Runs a paged place search and hands the results or errors back to the view. search reads the
 * stored token and calls apiHelper.search with a callback. A success with status "200" goes to
 * successSearch, which parses the result's "data" array. It then either passes the items to the
 * view with the next page number or tells the view everything is loaded. Other statuses, and
 * errors that are neither server errors nor timeouts, show a toast and dismiss loading. In the
 * failure path, if a user profile is stored, a "search_area_started" analytics event is also sent.
 */
package id.quadador.cariparkir.consumer.modules.search

import android.widget.Toast
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvevio.libext.LibextSDK
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.domain.model.response.SearchItem
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage
import io.reactivex.disposables.Disposable
import io.realm.Realm
import retrofit2.HttpException
import java.net.SocketTimeoutException

class SearchPresenter(private val view: SearchContract.View, var apiHelper: ApiHelper) :
    BasePresenter(),
    SearchContract.Presenter {
    /**
     * Status string of the most recent successful response; each search overwrites it.
     */
    var response: String? = null
    private val gson = Gson()
    /**
     * Holds the subscription returned by the latest search call; a new search replaces it.
     */
    private var disposable: Disposable? = null

    override fun search(name: String, page: Int, size: Int, latlong: String) {
        // A missing "TOKEN" preference gives "", and a null result is also turned into "" on the
        // next line, so the API always receives a non-null token.
        val token =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                .getString("TOKEN", "")
        disposable = apiHelper.search(token
            ?: "", name, page, size, latlong, object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                response = value.status
                // The status is compared as the string "200" from the response body, not as the
                // HTTP code.
                if (response == "200") {
                    successSearch(value, page, name)
                } else {
                    failedCallAPI(Throwable(value.message))
                }
            }

            override fun onFailure(e: Throwable) {
                // The view must be a BaseActivity in both of these branches, or the cast throws
                // ClassCastException.
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    // Reached for HTTP errors below 500, such as 401 or 404, and for any other
                    // exception.
                    failedCallAPI(e)
                }

                /**
                 *  MOENGAGE SEARCH STARTED EVENT
                 */
                val realm = Realm.getDefaultInstance()
                val userProfileRepository = UserProfileRepository(realm)
                // Without a stored profile no event is sent; the error handling above has already
                // run.
                val userRealm = userProfileRepository.getUserProfile()
                if (userRealm != null) {
                    val payload = Properties()
                    val id_user: String? = userRealm.id
                    val fullname: String? = userRealm.fullName
                    val phone: String? = userRealm.phone
                    val username: String? = userRealm.username
                    val email: String? = userRealm.username
                    val tujuan_keyword: String? =
                        name


                    payload.addAttribute("id", id_user).addAttribute("fullname", fullname)
                        .addAttribute("phone", phone).addAttribute("username", username)
                        .addAttribute("email", email).addAttribute("tujuan_keyword", tujuan_keyword)
                        .addAttribute("is_result_found", false)


                    // The two flags are set independently, so a value containing both "Motor" and
                    // "Mobil" gives vehicle_type_2W true and vehicle_type_4W true. A null vehicle
                    // type gives false for both.
                    if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                        if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor") == true) {
                            payload.addAttribute("vehicle_type_2W", true)
                        } else {
                            payload.addAttribute("vehicle_type_2W", false)
                        }

                        if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil") == true
                        ) {
                            payload.addAttribute("vehicle_type_4W", true)
                        } else {
                            payload.addAttribute("vehicle_type_4W", false)
                        }
                    } else {
                        payload.addAttribute("vehicle_type_2W", false)
                        payload.addAttribute("vehicle_type_4W", false)
                    }

                    MoEHelper.getInstance(Application.getInstance())
                        .trackEvent("search_area_started", payload)
                }
            }
        })
    }


    private fun successSearch(value: Response, page: Int, name: String) {
        // value.result must serialize to a JSON object whose "data" is an array; otherwise
        // asJsonObject or asJsonArray throws IllegalStateException.
        val jsonObject = gson.toJsonTree(value.result).asJsonObject
        val jsonArray = gson.toJsonTree(jsonObject.get("data")).asJsonArray

        val typeList = object : TypeToken<List<SearchItem>>() {
        }.type
        var datas = Gson().fromJson<MutableList<SearchItem>>(jsonArray, typeList)

        if (datas.isNotEmpty()) {
            // For example, page 0 returning 10 items calls updateSearch(items, name, 1), so the
            // view asks for page 1 next. An empty page calls allLoaded with the page that was
            // requested.
            view.updateSearch(datas, name, page + 1)
        } else {
            view.allLoaded(page)
        }
    }

    /**
     * Uses the application context so the toast does not depend on the view's lifecycle, then
     * dismisses the view's loading indicator.
     */
    private fun failedCallAPI(e: Throwable) {
        Toast.makeText(
            Application.getInstance(),
            getErrorBodyMessage(e),
            Toast.LENGTH_SHORT
        )
            .show()
        view.dismissLoading()
    }


}
