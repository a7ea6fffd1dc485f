package id.quadador.cariparkir.consumer.network

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.Constants
import id.quadador.cariparkir.consumer.di.ApiModule
import id.quadador.cariparkir.consumer.di.DaggerApiComponent
import id.quadador.cariparkir.consumer.di.ServiceModule
import id.quadador.cariparkir.consumer.domain.model.request.AuthRequest
import id.quadador.cariparkir.consumer.domain.model.request.BookingCancelRequest
import id.quadador.cariparkir.consumer.domain.model.request.BookingRequest
import id.quadador.cariparkir.consumer.domain.model.request.CheckDeleteRequest
import id.quadador.cariparkir.consumer.domain.model.request.DummyRequest
import id.quadador.cariparkir.consumer.domain.model.request.LoginSocmedRequest
import id.quadador.cariparkir.consumer.domain.model.request.LogoutRequest
import id.quadador.cariparkir.consumer.domain.model.request.OtpRequest
import id.quadador.cariparkir.consumer.domain.model.response.CheckDeleteResponse
import id.quadador.cariparkir.consumer.domain.model.response.DUmmyResponse
import id.quadador.cariparkir.consumer.domain.model.response.LoginSocmedResponse
import id.quadador.cariparkir.consumer.domain.model.response.OtpResponse
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.domain.model.response.RestResponse
import id.quadador.cariparkir.consumer.domain.model.response.Result
import id.quadador.cariparkir.consumer.domain.model.response.ResultList
import id.quadador.cariparkir.consumer.domain.model.response.TicketsNewResponse
import id.quadador.cariparkir.consumer.domain.model.response.UserProfileResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import okhttp3.ResponseBody

class ApiHelper private constructor(context: Context) : ApiDataSource {

    @Inject
    lateinit var apiService: ApiService

    @Inject
    lateinit var gson: Gson

    /**
     * Injection runs in the constructor, so apiService and gson are set before any public method
     * can be called; touching them earlier throws UninitializedPropertyAccessException.
     */
    init {
        // The base URL is read once, when the singleton is created; changing
        // Constants.getBaseUrl() later does not reach this apiService.
        DaggerApiComponent.builder()
            .apiModule(ApiModule(Constants.getBaseUrl()))
            .serviceModule(ServiceModule())
            .build()
            .inject(this)
    }

    companion object {
        private var apiHelper: ApiHelper? = null

        /**
         * Synchronized so two threads racing on first use cannot each build an instance and inject
         * a second Dagger graph.
         */
        @Synchronized
        fun getInstance(context: Context): ApiHelper {
            // The first caller's context builds the only instance; every later context argument is
            // ignored, so state tied to a context must not be added here.
            if (apiHelper == null)
                apiHelper = ApiHelper(context)
            // Unreachable in practice, since the assignment above runs under the same lock; the
            // elvis throw only narrows the nullable field to a non-null return.
            return apiHelper ?: throw NullPointerException("null cannot be cast to non-null type id.quadador.cariparkir.consumer.network.ApiHelper")
        }
    }

    override fun dummyApiCall(
        dummyRequest: DummyRequest,
        callback: ApiDataSource.Callback<DUmmyResponse>
    ): DisposableObserver<DUmmyResponse> {
        // subscribeOn picks the io thread for the request no matter where it sits in the chain,
        // and observeOn delivers results on the main thread, so callbacks may update views
        // directly.
        return apiService.dummyApiCall(dummyRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(DummyApiCallObserver(callback))
    }

    /**
     * The callback passed in is non-null, but the base class takes a nullable one, hence the !!
     * when it is used.
     */
    internal class DummyApiCallObserver(callback: ApiDataSource.Callback<DUmmyResponse>?) :
        CallbackObserver<DUmmyResponse>(callback) {
        override fun onNext(t: DUmmyResponse) {
            callback!!.onSuccess(t)
        }
    }

    /**
     * qrCode is accepted to satisfy ApiDataSource but is not sent; only the bearer token goes into
     * the request.
     */
    override fun getMyTickets(token: String, qrCode: String, callback: ApiDataSource.Callback<ResultList>): DisposableObserver<ResultList> {
        return apiService.getMyTickets("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(GetMyTicketsObserver(callback))
    }

    /**
     * Same as the overload above, plus a type filter; results go to a separate observer class.
     */
    override fun getMyTickets(token: String, qrCode: String, type: String, callback: ApiDataSource.Callback<ResultList>): DisposableObserver<ResultList> {
        return apiService.getMyTickets("Bearer $token", type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(GetMyTicketsTypeObserver(callback))
    }

    override fun getMyTicketsNewConio(
        token: String,
        qrCode: String,
        type: String,
        filter: String,
        date: String,
        limit: Int,
        product: String,
        search: String,
        location: String,
        callback: ApiDataSource.Callback<ResultList>
    ): DisposableObserver<ResultList> {
        // Uses the separate service from ApiService.getConioService instead of the injected
        // apiService, so it does not follow the base URL picked at construction. The offset is
        // fixed at 0, so each call returns the first page only, up to limit items.
        return ApiService.getConioService
            .getMyTicketsNewConio(
                "Bearer $token",
                type,
                filter,
                date,
                0,
                limit,
                product,
                search,
                location
            ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(GetMyTicketsNewConioObserver(callback))
    }

    override fun getMyTicketsNewConioCheck(
        token: String,
        qrCode: String,
        type: String,
        filter: String,
        date: String,
        product: String,
        search: String,
        location: String,
        callback: ApiDataSource.Callback<TicketsNewResponse>
    ): DisposableObserver<TicketsNewResponse> {
        // Offset 0 and a fixed page size of 100; callers cannot page past the first 100 tickets
        // through this method.
        return ApiService.getConioService
            .getMyTicketsNewConioCheck(
                "Bearer $token",
                type,
                filter,
                date,
                0,
                100,
                product,
                search,
                location
            ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(GetMyTicketsNewConioCheckObserver(callback))
    }

    override fun booking(token: String, bookingRequest: BookingRequest, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return apiService.booking("Bearer $token", bookingRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(BookingObserver(callback))
    }

    override fun bookingCancel(token: String, id: String, bookingCancelRequest: BookingCancelRequest, callback: ApiDataSource.Callback<Result>): DisposableObserver<Result> {
        // Locale "in_ID" is sent on a fixed basis with every cancel call; the device locale is not
        // consulted.
        return apiService.bookingCancel("Bearer $token", id, bookingCancelRequest, "in_ID")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(BookingCancelObserver(callback))
    }

    override fun bookingExtend(token: String, id: String, callback: ApiDataSource.Callback<Result>): DisposableObserver<Result> {
        return apiService.bookingExtend("Bearer $token", id, "in_ID")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(BookingExtendObserver(callback))
    }

    override fun loginRequestOtp(otpRequest: OtpRequest, callback: ApiDataSource.Callback<OtpResponse>): DisposableObserver<OtpResponse> {
        return apiService.loginRequestOtp(otpRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(LoginRequestOtpObserver(callback))
    }

    /**
     * The callback type is okhttp3.Response but the stream emits retrofit2.Response<ResponseBody>;
     * RequestOtpObserver has to bridge the two, so change them together.
     */
    override fun requestOtp(otpRequest: OtpRequest, callback: ApiDataSource.Callback<okhttp3.Response>): DisposableObserver<retrofit2.Response<ResponseBody>> {
        return apiService.requestOtp(otpRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(RequestOtpObserver(callback))
    }

    override fun initDummyNumber(callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return apiService.initPhoneDummy()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(InitDummyNumberObserver(callback))
    }

    override fun validateOtp(otpRequest: OtpRequest, callback: ApiDataSource.Callback<OtpResponse>): DisposableObserver<OtpResponse> {
        return apiService.validateOtp(otpRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(ValidateOtpObserver(callback))
    }

    override fun checkDeletedAccount(request: CheckDeleteRequest, callback: ApiDataSource.Callback<CheckDeleteResponse>): DisposableObserver<CheckDeleteResponse> {
        return apiService.checkDeletedAccount(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(CheckDeletedAccountObserver(callback))
    }

    override fun validateOtpVer3(otpRequest: OtpRequest, callback: ApiDataSource.Callback<OtpResponse>): DisposableObserver<OtpResponse> {
        return apiService.validateOtpVer3(otpRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(ValidateOtpVer3Observer(callback))
    }

    override fun checkIfNumberExist(phoneRequest: OtpRequest, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return apiService.checkIfNumberExist(phoneRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(CheckIfNumberExistObserver(callback))
    }

    override fun loginSocmed(socmedRequest: LoginSocmedRequest, callback: ApiDataSource.Callback<LoginSocmedResponse>): DisposableObserver<LoginSocmedResponse> {
        return apiService.loginSocmed(socmedRequest, "in_ID")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(LoginSocmedObserver(callback))
    }

    override fun login(otpRequest: OtpRequest, callback: ApiDataSource.Callback<OtpResponse>): DisposableObserver<OtpResponse> {
        return apiService.login(otpRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(LoginObserver(callback))
    }

    /**
     * Reads the stored refresh token from default shared preferences through the Application
     * instance, not through the context given to getInstance.
     */
    override fun refreshToken(callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        val sharedPreference =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        // A missing or null preference becomes an empty string, which is still sent to
        // refreshToken rather than skipping the request.
        var deviceToken: String =
            sharedPreference.getString("REFRESHTOKEN", "") ?: ""
        return apiService.refreshToken(deviceToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(RefreshTokenObserver(callback))
    }

    override fun logOutNewFlow(token: String, request: LogoutRequest, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The token is passed as given, with no "Bearer " prefix, unlike the other authenticated
        // calls here; callers must supply the header value in its final form.
        return apiService.logoutNewFlow(token, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(LogOutNewFlowObserver(callback))
    }

    override fun getUserProfile(token: String, callback: ApiDataSource.Callback<UserProfileResponse>): DisposableObserver<UserProfileResponse> {
        // Locale "in_ID" and the two constant values "100" and "1" are sent with every profile
        // request.
        return apiService.getUserProfile("Bearer $token", "in_ID", "100", "1")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(GetUserProfileObserver(callback))
    }

    /**
     * Unlike logOutNewFlow, this takes no token; identification depends on what AuthRequest
     * carries.
     */
    override fun logout(authRequest: AuthRequest, callback: ApiDataSource.Callback<RestResponse<String>>): DisposableObserver<RestResponse<String>> {
        return apiService.logout(authRequest, "in_ID")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(LogoutObserver(callback))
    }
}
