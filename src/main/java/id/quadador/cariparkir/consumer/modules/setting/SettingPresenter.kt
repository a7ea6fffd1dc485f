/*
 * Sends the logout request to the server for the settings screen and reports the outcome to its
 * view. logoutUser reads the access token from default shared preferences, shows loading, and
 * passes the token and request to ApiHelper.logOutNewFlow. The returned subscription is kept in a
 * CompositeDisposable. Both callbacks dismiss loading first. Success reaches the view only when
 * status is "200", while failures become a server-error notice, a timeout notice or a toast.
 */
package id.quadador.cariparkir.consumer.modules.setting

import android.widget.Toast
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.request.LogoutRequest
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileDataSource
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage
import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm
import java.net.SocketTimeoutException
import retrofit2.HttpException

class SettingPresenter(private var view: SettingContract.View, private var apiHelper: ApiHelper) : BasePresenter(), SettingContract.Presenter {

    private var realm: Realm? = null
    private var disposable = CompositeDisposable()
    private val gson = Gson()
    private var userProfileDataSource: UserProfileDataSource? = null

    override fun logoutUser(request: LogoutRequest) {
        // The token is read when the call starts; SettingActivity calls this before its OnSuccess
        // clears preferences.
        val token = PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).getString("TOKEN", "")
        view.showLoading()
        disposable.add(apiHelper.logOutNewFlow(token.toString(), request, object : ApiDataSource.Callback<Response> {
            override fun onSuccess(res: Response) {
                view.dismissLoading()
                // Status is compared as a string; any other status just closes loading with no
                // message.
                if (res.status.equals("200")) {
                    view.successLogOut(res.result)
                }
            }
            override fun onFailure(throwable: Throwable) {
                view.dismissLoading()
                // A 5xx HttpException shows the server-problem notice. The cast requires the view
                // to be a BaseActivity, which SettingActivity is.
                if (throwable is HttpException && throwable.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (throwable is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    // All other failures, including 4xx responses, show the message taken from the
                    // error body. The application context lets the toast appear even if the
                    // activity has already moved on.
                    val msgErr = getErrorBodyMessage(throwable)
                    Toast.makeText(Application.getInstance(), msgErr, Toast.LENGTH_SHORT).show()
                }
            }
        }))
    }
}
