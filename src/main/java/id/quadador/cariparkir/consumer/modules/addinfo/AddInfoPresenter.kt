/*
 * Loads the user profile through ApiHelper and pushes it to the view. On success, the untyped
 * results payload is turned into a JSON tree and then into UserProfile. On failure, the error is
 * sorted into a server, timeout or general case before loading is dismissed.
 */
package id.quadador.cariparkir.consumer.modules.addinfo

import android.widget.Toast

import com.google.gson.Gson

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.domain.model.response.UserProfileResponse
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.disposables.Disposable
import io.realm.Realm

import java.net.SocketTimeoutException

import retrofit2.HttpException

class AddInfoPresenter(private val view: AddInfoContract.View, private val apiHelper: ApiHelper): BasePresenter(), AddInfoContract.Presenter {

    /**
     * Assigned only in getUserProfile, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var disposable: Disposable
    private var realm: Realm? = null

    private var booleanMan = false
    private var booleanWoman = false

    override fun buttonManWomanOnClicked(string: String) {
        // The selection is only compared, not stored
        if (string == "man") {
        }
    }

    override fun getUserProfile(token: String) {
            // Each call stores the new request's Disposable and replaces the previous reference.
            disposable = apiHelper.getUserProfile(token, object : ApiDataSource.Callback<UserProfileResponse>{
                override fun onSuccess(value: UserProfileResponse) {
                    // The results object arrives as a generic value, so it is re-serialized to a
                    // tree first; asJsonObject throws IllegalStateException if results is null or
                    // not a JSON object.
                    val response = Gson().toJsonTree(value.getResult()).asJsonObject
                    val userProfile = Gson().fromJson(response.toString(), UserProfile::class.java)
                    view.setUserProfile(userProfile)
                }

                override fun onFailure(e: Throwable) {
                    // Only HTTP 500 and above count as server problems; this branch and the
                    // timeout branch assume the view is a BaseActivity, or the cast throws.
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        // Any other failure, including 4xx, shows the message taken from the error
                        // body.
                        Toast.makeText(Application.getInstance(), getErrorBodyMessage(e), Toast.LENGTH_SHORT).show()
                    }
                    // Runs after whichever branch handled the failure.
                    view.dismissLoading()
                }
            })
        }


    }
