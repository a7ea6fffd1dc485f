/*
 * ApiHelper is the process-wide network gateway behind ApiDataSource: each method turns a screen's
 * request into a call on an RxJava Observable from ApiService and reports the outcome through the
 * caller's callback. The single instance is created lazily by getInstance, and its init block has
 * a Dagger component inject apiService and gson, built with the base URL read at that moment. A
 * typical method prefixes the raw token with "Bearer ", sometimes fills a default into the
 * request, subscribes on the io or a new-thread scheduler and observes on the Android main thread.
 * It then subscribes an observer that forwards to the callback, and returns that observer so the
 * caller can dispose it. Some calls use clients reached through the ApiService companion
 * (getConioService, getBannerJson, getMudikApiService, getGilaDiskonService) instead of the
 * injected apiService. Many later calls check the body's status inline and map anything other than
 * 200 to onFailure through a private onError extension.
 */
package id.quadador.cariparkir.consumer.network

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.ixvevio.libext.model.param.PromoParam
import com.ixvevio.libext.model.request.AutoAppliedRequest
import com.ixvevio.libext.model.request.InvoiceEwalletRequest
import com.ixvevio.libext.model.request.InvoiceEwalletRequestWithPromo
import com.ixvevio.libext.model.request.LowkeyReserveRequest
import com.ixvevio.libext.model.request.MembershipRequest
import com.ixvevio.libext.model.request.RequestCheckBalance
import com.ixvevio.libext.model.request.ValidateRequest
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.StringResponse
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse
import com.ixvevio.libext.model.response.membership.Membership4WMines
import com.ixvevio.libext.model.response.membership.Memberships
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.model.response.order.DetailOrderTwoW
import com.ixvevio.libext.model.response.validate.ValidatePromo
import com.ixvevio.libext.network.ApiLibextDataSource
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.Constants
import id.quadador.cariparkir.consumer.di.ApiModule
import id.quadador.cariparkir.consumer.di.DaggerApiComponent
import id.quadador.cariparkir.consumer.di.ServiceModule
import id.quadador.cariparkir.consumer.domain.model.LogPostModel
import id.quadador.cariparkir.consumer.domain.model.Promos
import id.quadador.cariparkir.consumer.domain.model.ReferralCode
import id.quadador.cariparkir.consumer.domain.model.ResponseGraphQL
import id.quadador.cariparkir.consumer.domain.model.ahass_model.request.AddVehicleRequest
import id.quadador.cariparkir.consumer.domain.model.ahass_model.request.ConsumerVehicleReq
import id.quadador.cariparkir.consumer.domain.model.astraku.BaseRequestQL
import id.quadador.cariparkir.consumer.domain.model.carimotor_model.SaveOrderMotorRequest
import id.quadador.cariparkir.consumer.domain.model.caripromo.DefaultEticket
import id.quadador.cariparkir.consumer.domain.model.realmlist.VehicleBrand
import id.quadador.cariparkir.consumer.domain.model.request.AuthRequest
import id.quadador.cariparkir.consumer.domain.model.request.BookingCancelRequest
import id.quadador.cariparkir.consumer.domain.model.request.BookingRequest
import id.quadador.cariparkir.consumer.domain.model.request.BookmarkRequest
import id.quadador.cariparkir.consumer.domain.model.request.CheckDeleteRequest
import id.quadador.cariparkir.consumer.domain.model.request.DeviceIdRequest
import id.quadador.cariparkir.consumer.domain.model.request.DummyRequest
import id.quadador.cariparkir.consumer.domain.model.request.EarnAstrakuReq
import id.quadador.cariparkir.consumer.domain.model.request.EditProfileRequest
import id.quadador.cariparkir.consumer.domain.model.request.InvoiceRequest
import id.quadador.cariparkir.consumer.domain.model.request.LoginSocmedRequest
import id.quadador.cariparkir.consumer.domain.model.request.LogoutRequest
import id.quadador.cariparkir.consumer.domain.model.request.OtpRequest
import id.quadador.cariparkir.consumer.domain.model.request.RequestDelAccAddSurvey
import id.quadador.cariparkir.consumer.domain.model.request.RequestEditRating
import id.quadador.cariparkir.consumer.domain.model.request.RequestRating
import id.quadador.cariparkir.consumer.domain.model.request.TransactionRequest
import id.quadador.cariparkir.consumer.domain.model.request.UserProfileRequest
import id.quadador.cariparkir.consumer.domain.model.response.CheckDeleteResponse
import id.quadador.cariparkir.consumer.domain.model.response.CheckDeleteSurveyResponse
import id.quadador.cariparkir.consumer.domain.model.response.CheckResponse
import id.quadador.cariparkir.consumer.domain.model.response.CheckVersionResponse
import id.quadador.cariparkir.consumer.domain.model.response.CustomerServiceResponse
import id.quadador.cariparkir.consumer.domain.model.response.DUmmyResponse
import id.quadador.cariparkir.consumer.domain.model.response.InitDataResponse
import id.quadador.cariparkir.consumer.domain.model.response.InitDealsResponse
import id.quadador.cariparkir.consumer.domain.model.response.InitParkingLocationResponse
import id.quadador.cariparkir.consumer.domain.model.response.InitVehiclesResponse
import id.quadador.cariparkir.consumer.domain.model.response.LoginSocmedResponse
import id.quadador.cariparkir.consumer.domain.model.response.MudikResponse
import id.quadador.cariparkir.consumer.domain.model.response.OtpResponse
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.domain.model.response.ResponseCheckEticketsActive
import id.quadador.cariparkir.consumer.domain.model.response.ResponseDelAccAddSurvey
import id.quadador.cariparkir.consumer.domain.model.response.RestResponse
import id.quadador.cariparkir.consumer.domain.model.response.Result
import id.quadador.cariparkir.consumer.domain.model.response.ResultList
import id.quadador.cariparkir.consumer.domain.model.response.TicketsNewResponse
import id.quadador.cariparkir.consumer.domain.model.response.TncResponse
import id.quadador.cariparkir.consumer.domain.model.response.UserProfileResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.AddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoBannerMain
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoCategories
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoPayVa
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoTransOrderMulti
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoTransOrderSingle
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromoItem
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListMerchant
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListNotificationCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketActive
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketExpired
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketUsed
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketWaiting
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTrendingSearch
import id.quadador.cariparkir.consumer.modules.caripromo.model.MallList
import id.quadador.cariparkir.consumer.modules.caripromo.model.RedeemCariPromoResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.ReedemGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.ResultListPaymentProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.TransactionOrderByOrderIdResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.WishlistCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.AddWishlistCariPromoRequest
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.AutoAppliedCariPromoRequest
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.ChangePaymentCariPromoRequest
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.ReadNotificationCariPromoRequest
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestCheckReadStatus
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestGetOrdersCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestListProductPayment
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestRedeemVoucher
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.ValidateRequestCariPromo
import id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse.UVGenerateTokenResponse
import id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse.UVRegisterResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import okhttp3.ResponseBody

/**
 * The constructor is private, so the only way in is getInstance, and every caller in the process
 * shares one injected apiService and gson.
 */
class ApiHelper private constructor(context: Context?) : ApiDataSource {

    /**
     * Set by inject(this) in the init block. Because init completes before getInstance can return
     * the object, every public method sees it initialised; reading it earlier would throw
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var apiService: ApiService

    /**
     * Comes from the same component graph as apiService and is injected in the same inject(this)
     * call.
     */
    @Inject
    lateinit var gson: Gson

    /**
     * Runs once for the single instance, so the component and the services it provides live as
     * long as the process keeps this object.
     */
    init {
        // The modules must be supplied before build(), and inject must run last so the lateinit
        // fields are set. Constants.getBaseUrl() is evaluated here only once, when the singleton
        // is first built.
        DaggerApiComponent.builder()
            .apiModule(ApiModule(Constants.getBaseUrl()))
            .serviceModule(ServiceModule())
            .build()
            .inject(this)
    }

    /**
     * Holds the singleton reference and the shared language constant, both reachable without an
     * instance.
     */
    companion object {
        /**
         * Sent as the language header argument by many calls. Some calls (bookingCancel,
         * bookingExtend, loginSocmed, getUserProfile, logout) pass the literal "in_ID" instead, so
         * editing this constant does not change those calls.
         */
        const val API_HEADER_LANG__ID = "in_ID"

        /**
         * Null until the first getInstance call; no code shown here ever sets it back to null, so
         * the first instance is kept for the rest of the process.
         */
        private var apiHelper: ApiHelper? = null

        @Synchronized
        fun getInstance(context: Context?): ApiHelper {
            // Only the first call constructs. Later calls return the cached instance whatever
            // context they pass.
            if (apiHelper == null)
                apiHelper = ApiHelper(context)
            // Returns the stored instance; the throw branch runs only if apiHelper is still null
            // after the check above.
            return apiHelper ?: throw NullPointerException("null cannot be cast to non-null type id.quadador.cariparkir.consumer.network.ApiHelper")
        }
    }

    /**
     * This shows the shape that most methods below repeat: build the request Observable, move
     * emissions to the main thread, start the work on a background scheduler, and attach an
     * observer that owns the callback. The returned DisposableObserver is the same object passed
     * to subscribeWith, so disposing it cancels delivery to the callback.
     */
    override fun dummyApiCall(
        dummyRequest: DummyRequest,
        callback: ApiDataSource.Callback<DUmmyResponse>
    ): DisposableObserver<DUmmyResponse> {
        // subscribeOn comes after observeOn but still controls where the upstream request is
        // subscribed, because RxJava applies subscribeOn upstream whatever its position; observeOn
        // only moves onNext and onError for the observer below it.
        return apiService.dummyApiCall(dummyRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(DummyApiCallObserver(callback))
    }

    /**
     * Only onNext is overridden. Completion and error handling, and the callback field itself,
     * come from CallbackObserver.
     */
    internal class DummyApiCallObserver(callback: ApiDataSource.Callback<DUmmyResponse>?) :
        CallbackObserver<DUmmyResponse>(callback) {
        override fun onNext(t: DUmmyResponse) {
            // callback!! throws NullPointerException if this observer was built with a null
            // callback. dummyApiCall always passes its non-null parameter.
            callback!!.onSuccess(t)
        }
    }

    /**
     * Of the two getMyTickets overloads, this one sends only the authorization header. The next
     * one also sends type and reports through a different observer class.
     */
    override fun getMyTickets(token: String, qrCode: String, callback: ApiDataSource.Callback<ResultList>): DisposableObserver<ResultList> {
        // The "Bearer " prefix is added here, so callers pass the bare token. A token that already
        // carries the prefix would be sent as "Bearer Bearer ...", and the same applies to every
        // method that builds the header this way.
        return apiService.getMyTickets("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(GetMyTicketsObserver(callback))
    }

    /**
     * Same as the overload above plus the type filter, with results handled by
     * GetMyTicketsTypeObserver instead of GetMyTicketsObserver.
     */
    override fun getMyTickets(token: String, qrCode: String, type: String, callback: ApiDataSource.Callback<ResultList>): DisposableObserver<ResultList> {
        // type is forwarded unchanged as the second argument after the header.
        return apiService.getMyTickets("Bearer $token", type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(GetMyTicketsTypeObserver(callback))
    }

    /**
     * Routed through ApiService.getConioService, a client reached statically on the ApiService
     * companion rather than the apiService field injected in init.
     */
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
        // The argument before limit is always 0, so callers can vary only limit. The other filters
        // (type, filter, date, product, search, location) are passed through in the order the
        // service method declares them.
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

    /**
     * This is the same query shape as getMyTicketsNewConio, but it returns TicketsNewResponse and
     * takes no limit from the caller.
     */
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
        // Both numeric arguments are fixed here, 0 and then 100, so every call asks for the same
        // window regardless of the caller.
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

    /**
     * Sends the booking body with the bearer header and delivers the Response to BookingObserver.
     */
    override fun booking(token: String, bookingRequest: BookingRequest, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // No language argument is sent for booking, unlike the cancel and extend calls that
        // follow.
        return apiService.booking("Bearer $token", bookingRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(BookingObserver(callback))
    }

    /**
     * The booking id goes to the service separately from the cancel body, so the id and the body's
     * contents must describe the same booking.
     */
    override fun bookingCancel(token: String, id: String, bookingCancelRequest: BookingCancelRequest, callback: ApiDataSource.Callback<Result>): DisposableObserver<Result> {
        // The language is passed as the literal "in_ID" rather than API_HEADER_LANG__ID; the two
        // currently hold the same value.
        return apiService.bookingCancel("Bearer $token", id, bookingCancelRequest, "in_ID")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(BookingCancelObserver(callback))
    }

    /**
     * Extends the booking identified by id. No request body is sent, only the header, the id and
     * the language literal.
     */
    override fun bookingExtend(token: String, id: String, callback: ApiDataSource.Callback<Result>): DisposableObserver<Result> {
        // Uses the literal "in_ID", the same value as the companion constant.
        return apiService.bookingExtend("Bearer $token", id, "in_ID")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(BookingExtendObserver(callback))
    }

    /**
     * Sends no authorization header, because it runs before the user has a token.
     */
    override fun loginRequestOtp(otpRequest: OtpRequest, callback: ApiDataSource.Callback<OtpResponse>): DisposableObserver<OtpResponse> {
        // The OtpRequest is sent as is; any validation of its contents happens on the server or in
        // the observer.
        return apiService.loginRequestOtp(otpRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(LoginRequestOtpObserver(callback))
    }

    /**
     * The Observable emits the raw retrofit2.Response<ResponseBody>, so RequestOtpObserver
     * receives the HTTP status and unparsed body, while the callback is typed on okhttp3.Response.
     * The conversion between the two happens inside RequestOtpObserver.
     */
    override fun requestOtp(otpRequest: OtpRequest, callback: ApiDataSource.Callback<okhttp3.Response>): DisposableObserver<retrofit2.Response<ResponseBody>> {
        // No token is attached: OTP requests are made before login.
        return apiService.requestOtp(otpRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(RequestOtpObserver(callback))
    }

    /**
     * Takes no arguments and sends no token; the result reaches InitDummyNumberObserver.
     */
    override fun initDummyNumber(callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The service method is initPhoneDummy, whose name differs from this wrapper's.
        return apiService.initPhoneDummy()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(InitDummyNumberObserver(callback))
    }

    /**
     * Validates the OTP against the same OtpRequest type used to request it, without an
     * authorization header.
     */
    override fun validateOtp(otpRequest: OtpRequest, callback: ApiDataSource.Callback<OtpResponse>): DisposableObserver<OtpResponse> {
        return apiService.validateOtp(otpRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(ValidateOtpObserver(callback))
    }

    /**
     * Asks whether the account described by request has been deleted, before any token is
     * available.
     */
    override fun checkDeletedAccount(request: CheckDeleteRequest, callback: ApiDataSource.Callback<CheckDeleteResponse>): DisposableObserver<CheckDeleteResponse> {
        return apiService.checkDeletedAccount(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(CheckDeletedAccountObserver(callback))
    }

    /**
     * Same request type as validateOtp but sent to validateOtpVer3 and handled by its own observer
     * class.
     */
    override fun validateOtpVer3(otpRequest: OtpRequest, callback: ApiDataSource.Callback<OtpResponse>): DisposableObserver<OtpResponse> {
        return apiService.validateOtpVer3(otpRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(ValidateOtpVer3Observer(callback))
    }

    /**
     * Reuses OtpRequest as the body even though only a phone lookup is made, so the phone field of
     * that object must be filled.
     */
    override fun checkIfNumberExist(phoneRequest: OtpRequest, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return apiService.checkIfNumberExist(phoneRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(CheckIfNumberExistObserver(callback))
    }

    /**
     * Social login sends the request with the literal "in_ID" as language and no token.
     */
    override fun loginSocmed(socmedRequest: LoginSocmedRequest, callback: ApiDataSource.Callback<LoginSocmedResponse>): DisposableObserver<LoginSocmedResponse> {
        return apiService.loginSocmed(socmedRequest, "in_ID")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(LoginSocmedObserver(callback))
    }

    /**
     * Plain login with an OtpRequest; the OtpResponse is handed to LoginObserver.
     */
    override fun login(otpRequest: OtpRequest, callback: ApiDataSource.Callback<OtpResponse>): DisposableObserver<OtpResponse> {
        return apiService.login(otpRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(LoginObserver(callback))
    }

    /**
     * Takes no token parameter; the value it sends is read from preferences instead.
     */
    override fun refreshToken(callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // Uses the application-wide default preferences, so the value must have been stored there
        // under the same key by other code.
        val sharedPreference =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        // A missing "REFRESHTOKEN" entry, or a null stored value, becomes the empty string, and
        // that empty string is still sent to the server.
        var deviceToken: String =
            sharedPreference.getString("REFRESHTOKEN", "") ?: ""
        // The stored value goes out as given, with no "Bearer " prefix added.
        return apiService.refreshToken(deviceToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(RefreshTokenObserver(callback))
    }

    /**
     * token is forwarded as given, without the "Bearer " prefix most other calls add, so the
     * caller decides its exact form.
     */
    override fun logOutNewFlow(token: String, request: LogoutRequest, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The LogoutRequest body travels with the token; nothing in this class clears the stored
        // refresh token.
        return apiService.logoutNewFlow(token, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(LogOutNewFlowObserver(callback))
    }

    /**
     * Fetches the profile with the bearer header plus three fixed arguments.
     */
    override fun getUserProfile(token: String, callback: ApiDataSource.Callback<UserProfileResponse>): DisposableObserver<UserProfileResponse> {
        // "in_ID", "100" and "1" are fixed string arguments, so callers cannot change them through
        // this method.
        return apiService.getUserProfile("Bearer $token", "in_ID", "100", "1")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(GetUserProfileObserver(callback))
    }

    /**
     * The AuthRequest carries whatever identifies the session. No bearer header is added, and the
     * language is the literal "in_ID".
     */
    override fun logout(authRequest: AuthRequest, callback: ApiDataSource.Callback<RestResponse<String>>): DisposableObserver<RestResponse<String>> {
        // The result type is RestResponse<String>, unlike the plain Response used by
        // logOutNewFlow.
        return apiService.logout(authRequest, "in_ID")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(LogoutObserver(callback))
    }

    // Wraps each ApiService request, running it on the io scheduler and delivering
    // results to the callback on the main thread.
    override fun setDeviceId(token: String, deviceId: DeviceIdRequest, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The cast to DisposableObserver<Response> widens the observer class returned by
        // subscribeWith to the declared return type; the object is unchanged.
        return apiService.setDeviceId("Bearer $token",deviceId, API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(SetDeviceIdObserver(callback)) as DisposableObserver<Response>
    }

    /**
     * The body and the language constant are sent with the bearer header.
     */
    override fun saveProfile(token: String, userId: String, editProfileRequest: EditProfileRequest, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // API_HEADER_LANG__ID is passed as the language argument.
        return apiService.saveProfile("Bearer $token",editProfileRequest, API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(SaveProfileObserver(callback)) as DisposableObserver<Response>
    }

    /**
     * Terms-and-conditions fetch with no token and no arguments.
     */
    override fun tncApiCall(callback: ApiDataSource.Callback<TncResponse>):DisposableObserver<TncResponse> {
        // The cast widens TncApiCallObserver to the interface's DisposableObserver<TncResponse>
        // return type.
        return apiService.tncApiCall().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(TncApiCallObserver(callback)) as DisposableObserver<TncResponse>
    }

    /**
     * Version check with no token or arguments; comparing the version is left to
     * CheckVersionCallObserver and its callback.
     */
    override fun checkVersionCall(callback: ApiDataSource.Callback<CheckVersionResponse>): DisposableObserver<CheckVersionResponse> {
        // Runs like the others: io for the request, main thread for delivery.
        return apiService.checkVersionCall()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(CheckVersionCallObserver(callback)) as DisposableObserver<CheckVersionResponse>
    }

    /**
     * Sends the email and the Firebase identifier as two plain arguments with no authorization
     * header.
     */
    override fun apiCheckEmailCall(email: String, firebaseUUid:String, callback: ApiDataSource.Callback<CheckResponse>): DisposableObserver<CheckResponse> {
        // The arguments go out in the order email, then firebaseUUid.
        return apiService.apiCheckEmailCall(email,firebaseUUid).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(ApiCheckEmailCallObserver(callback)) as DisposableObserver<CheckResponse>
    }

    /**
     * Like apiCheckEmailCall but adds the Facebook identifier between the email and the Firebase
     * identifier.
     */
    override fun apiCheckEmailIsRegisteredFacebook(email: String, facebookUUID:String, firebaseUUID: String, callback: ApiDataSource.Callback<CheckResponse>): DisposableObserver<CheckResponse> {
        // The argument order email, facebookUUID, firebaseUUID must match the service declaration.
        return apiService.apiCheckEmailIsRegisteredFacebook(email,facebookUUID,firebaseUUID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(ApiCheckEmailIsRegisteredFacebookObserver(callback)) as DisposableObserver<CheckResponse>
    }

    /**
     * Mirror of the Facebook variant for Google: the Google identifier sits in the middle
     * position.
     */
    override fun apiCheckEmailIsRegisteredGoogle(email: String, googleUUID:String, firebaseUUID: String, callback: ApiDataSource.Callback<CheckResponse>): DisposableObserver<CheckResponse> {
        // The result type CheckResponse is shared with the other two email checks.
        return apiService.apiCheckEmailIsRegisteredGoogle(email,googleUUID,firebaseUUID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(ApiCheckEmailIsRegisteredGoogleObserver(callback)) as DisposableObserver<CheckResponse>
    }

    /**
     * Registration sends the full UserProfileRequest with no token.
     */
    override fun signUp(userProfile: UserProfileRequest, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // SignUpObserver receives the Response; no default values are filled into the profile
        // here.
        return apiService.signUp(userProfile).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(SignUpObserver(callback)) as DisposableObserver<Response>
    }

    /**
     * Here the token is passed raw, without "Bearer ", alongside the location string and the
     * language constant.
     */
    override fun getNearbyParking(token: String, location: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The service method is getParkingNearby; location is forwarded in whatever text form the
        // caller built.
        return apiService.getParkingNearby(token, location, API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(GetNearbyParkingObserver(callback)) as DisposableObserver<Response>
    }

    /**
     * Adds a category type to the nearby search.
     */
    override fun getNearbyParkingCategory(token: String, location: String, type:String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The service order is token, location, language, type, so type comes after the language
        // argument, unlike this method's own parameter order.
        return apiService.getParkingNearbyCategory(token, location, API_HEADER_LANG__ID, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(GetNearbyParkingCategoryObserver(callback)) as DisposableObserver<Response>
    }

    /**
     * The token goes raw to checkEnableUser; whether the user counts as blocked is decided from
     * the Response by CheckBlockedUserObserver.
     */
    override fun checkBlockedUser(token: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // Delivered on the main thread, like every other call in this class.
        return apiService.checkEnableUser(token).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(CheckBlockedUserObserver(callback)) as DisposableObserver<Response>
    }

    /**
     * Startup data fetch with no token or language argument.
     */
    override fun initData(callback: ApiDataSource.Callback<InitDataResponse>): DisposableObserver<InitDataResponse> {
        // InitDataObserver receives the InitDataResponse.
        return apiService.initData().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(InitDataObserver(callback)) as DisposableObserver<InitDataResponse>
    }

    /**
     * The result is a generic InitVehiclesResponse wrapping a List<VehicleBrand>, so the
     * callback's type argument must match exactly.
     */
    override fun initVehicleBrands(callback: ApiDataSource.Callback<InitVehiclesResponse<List<VehicleBrand>>>): DisposableObserver<InitVehiclesResponse<List<VehicleBrand>>> {
        // Only the language constant is sent.
        return apiService.initVehicleBrands(API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(InitVehicleBrandsObserver(callback)) as DisposableObserver<InitVehiclesResponse<List<VehicleBrand>>>
    }

    /**
     * Sends only the language constant; the letter suffix selects a different service method from
     * initVehicleTypeM.
     */
    override fun initVehicleTypeC(callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return apiService.initVehicleTypeC(API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(InitVehicleTypeCObserver(callback)) as DisposableObserver<Response>
    }

    /**
     * Twin of initVehicleTypeC, calling initVehicleTypeM with the same single language argument.
     */
    override fun initVehicleTypeM(callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return apiService.initVehicleTypeM(API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(InitVehicleTypeMObserver(callback)) as DisposableObserver<Response>
    }

    /**
     * Deals fetch without token or language.
     */
    override fun initDeals(callback: ApiDataSource.Callback<InitDealsResponse>): DisposableObserver<InitDealsResponse> {
        return apiService.initDeals().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(InitDealsObserver(callback)) as DisposableObserver<InitDealsResponse>
    }

    /**
     * Parking location list fetch without token or language.
     */
    override fun initParkingLocation(callback: ApiDataSource.Callback<InitParkingLocationResponse>): DisposableObserver<InitParkingLocationResponse> {
        return apiService.initParkingLocation().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(InitParkingLocationObserver(callback)) as DisposableObserver<InitParkingLocationResponse>
    }

    /**
     * The token is sent raw, and qrCode travels as the last argument after the language constant.
     */
    override fun getDetailParking(token: String, idParking: String, qrCode: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // Argument order is token, idParking, language, qrCode, which differs from this method's
        // parameter order.
        return apiService.getParking(token, idParking, API_HEADER_LANG__ID, qrCode).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(GetDetailParkingObserver(callback)) as DisposableObserver<Response>
    }

    /**
     * Variant without a token: only the parking id and the language constant are sent.
     */
    override fun getDetailParkingQr(idParking: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return apiService.getParkingQr(idParking, API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(GetDetailParkingQrObserver(callback)) as DisposableObserver<Response>
    }

    /**
     * Text search: name, page, size and latlong are forwarded unchanged, and the token is sent
     * without a prefix.
     */
    override fun search(token: String, name: String, page: Int, size: Int, latlong: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The language constant is appended as the last argument.
        return apiService.search(token, name, page, size, latlong, API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(SearchObserver(callback)) as DisposableObserver<Response>
    }

    /**
     * Fixed values 0 and 20 sit between the header and the language constant, so the caller cannot
     * change them.
     */
    override fun getTransactionHistory(token: String, callback: ApiDataSource.Callback<ResultList>): DisposableObserver<ResultList> {
        // GetTransactionHistoryObserver handles the result.
        return apiService.getTransactionHistory("Bearer $token",0,20, API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(GetTransactionHistoryObserver(callback)) as DisposableObserver<ResultList>
    }

    /**
     * Not part of ApiDataSource, so it is reachable only through an ApiHelper reference. It adds a
     * type filter to the same fixed 0 and 20 arguments.
     */
    fun getTransactionHistory(token: String, type: String, callback: ApiDataSource.Callback<ResultList>): DisposableObserver<ResultList> {
        // type is inserted before the language constant, and a separate observer class handles the
        // result.
        return apiService.getTransactionHistory("Bearer $token", 0, 20, type, API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(GetTransactionHistoryTypeObserver(callback)) as DisposableObserver<ResultList>
    }

    /**
     * Check-in sends the TransactionRequest with the bearer header and the language constant.
     */
    override fun checkIn(token: String, transaction: TransactionRequest, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The language constant is the third argument.
        return apiService.checkIn("Bearer $token" ,transaction, API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(CheckInObserver(callback)) as DisposableObserver<Response>
    }

    /**
     * Forwards paging and filter values straight to getNewsWithPage; no language argument is sent.
     */
    override fun getNews(token:String, page: Int, limit: Int, bookmark: Boolean, category: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The bookmark flag and category go out as given, so an empty category is sent as an empty
        // string.
        return apiService.getNewsWithPage("Bearer $token",page,limit,bookmark,category)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(GetNewsObserver(callback)) as DisposableObserver<Response>
    }

    /**
     * page and limit come from the caller, and a fixed 1 is appended as the last argument.
     */
    override fun getCategoryNews(token:String, page: Int, limit: Int, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The trailing 1 cannot be changed through this method.
        return apiService.getCategoryNews("Bearer $token",page, limit, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(GetCategoryNewsObserver(callback)) as DisposableObserver<Response>
    }

    /**
     * Bookmarks an item; the body identifies the item and the header the user.
     */
    override fun bookmarkItem(token:String, bookmarkRequest: BookmarkRequest, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return apiService.bookmarkItem("Bearer $token",bookmarkRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(BookmarkItemObserver(callback)) as DisposableObserver<Response>
    }

    // Wraps the app's network calls behind ApiDataSource. Each method sends its request on
    // the shared service and subscribes an observer that delivers the result to the callback.
    override fun unBookmarkItem(
        token: String,
        bookmarkRequest: BookmarkRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Takes the same BookmarkRequest as bookmarkItem but calls unBookmarkItem, so one request
        // object can be reused for both directions.
        return apiService.unBookmarkItem("Bearer $token", bookmarkRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                UnBookmarkItemObserver(callback)
            )
    }

    /**
     * Only the bearer header is sent; the code comes back inside the Response.
     */
    override fun getReferralCode(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // GetReferralCodeObserver receives the result on the main thread.
        return apiService.getReferralCode("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetReferralCodeObserver(callback)
            )
    }

    /**
     * Same shape as getReferralCode, but it calls getReferralHistory.
     */
    override fun getReferralHistory(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Uses the injected apiService, like the referral code call.
        return apiService.getReferralHistory("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetReferralHistoryObserver(callback)
            )
    }

    /**
     * Applies a referral code held in the ReferralCode body for the user named by the token.
     */
    override fun applyRef(token: String,ref: ReferralCode, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The ReferralCode object is sent as the request body.
        return apiService.applyRef("Bearer $token", ref)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                ApplyRefObserver(callback)
            )
    }

    /**
     * Sends a GraphQL-style BaseRequestQL with no token and returns ResponseGraphQL.
     */
    override fun queryAstraku(query: BaseRequestQL, callback: ApiDataSource.Callback<ResponseGraphQL>): DisposableObserver<ResponseGraphQL> {
        // The query object is passed through untouched.
        return apiService.queryAstraku(query)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                QueryAstrakuObserver(callback)
            )
    }

    /**
     * Sends the earn request with the bearer header; the service method is earnAstraku.
     */
    override fun earnPointAstraku(token: String, ref: EarnAstrakuReq, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The EarnAstrakuReq body is sent unchanged.
        return apiService.earnAstraku("Bearer $token", ref)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                EarnPointAstrakuObserver(callback)
            )
    }

    /**
     * Same query type as queryAstraku but with the bearer header, for queries that need the
     * customer's identity.
     */
    override fun queryCustomerAstraku(token: String,query: BaseRequestQL, callback: ApiDataSource.Callback<ResponseGraphQL>): DisposableObserver<ResponseGraphQL> {
        // Here the header is built without a space after the comma in the call, but the string is
        // still "Bearer " followed by the token.
        return apiService.queryCustomerAstraku("Bearer $token",query)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                QueryCustomerAstrakuObserver(callback)
            )
    }

    /**
     * Posts a LogPostModel to the service's log endpoint without a token; the Result goes to
     * LoggingObserver.
     */
    override fun logging(
        logRequest: LogPostModel,
        callback: ApiDataSource.Callback<Result>
    ): DisposableObserver<Result> {
        // Because it runs on io and reports back on the main thread, a caller that logs from the
        // UI thread does not block.
        return apiService.log(logRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                LoggingObserver(callback)
            )
    }

    /**
     * Overload without arguments: calls findWorkshop() with no header.
     */
    override fun getListWorkshop(
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // GetListWorkshopObserver is distinct from the GetListWorkshopObserver2 used by the
        // overload with coordinates.
        return apiService.findWorkshop()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetListWorkshopObserver(callback)
            )
    }

    /**
     * Argument-free overload of getListService, sending no header.
     */
    override fun getListService(
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Handled by GetListServiceObserver, while the token-and-uuid overload uses
        // GetListServiceObserver2.
        return apiService.getListService()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetListServiceObserver(callback)
            )
    }

    /**
     * Overload that sends a bearer header and the Float coordinates lat and lng.
     */
    override fun getListWorkshop(
        token: String,
        lat: Float,
        lng: Float,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // lat and lng are forwarded as Float values in that order.
        return apiService.findWorkshop("Bearer $token",lat,lng)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetListWorkshopObserver2(callback)
            )
    }

    /**
     * Overload that sends the bearer header and a uuid selecting whose services to list.
     */
    override fun getListService(
        token: String,
        uuid: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // uuid is passed as the second argument.
        return apiService.getListService("Bearer $token",uuid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetListServiceObserver2(callback)
            )
    }

    /**
     * Checks a voucher code against a promo identifier for the token's user.
     */
    override fun checkVoucher(
        token:String,
        voucher: String,
        promo: String,
        callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {

        // The header is built with lowercase "bearer " here, unlike the "Bearer " used by most
        // calls.
        return apiService.checkVoucher("bearer $token",voucher,promo).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                CheckVoucherObserver(callback)
            )
    }
    /**
     * Releases a voucher; the header is again built with lowercase "bearer ".
     */
    override fun cancelVoucher(token: String, voucher: String,callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // Only the voucher code identifies what is cancelled.
        return apiService.cancelVoucher("bearer $token",voucher)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                CancelVoucherObserver(callback)
            )
    }
    /**
     * Adds a vehicle from the AddVehicleRequest body under the bearer header.
     */
    override fun addVehicle(token: String,addVehicleRequest : AddVehicleRequest, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // AddVehicleObserver receives the Response.
        return apiService.addVehicle("Bearer $token",addVehicleRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                AddVehicleObserver(callback)
            )
    }

    /**
     * vehicleUuid selects the vehicle, and the ConsumerVehicleReq body carries the new values.
     */
    override fun editVehicle(token: String,
        vehicleUuid : String, editVehicleRequest : ConsumerVehicleReq, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The uuid goes before the body, matching the service declaration.
        return apiService.editVehicle("Bearer $token",vehicleUuid,editVehicleRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                EditVehicleObserver(callback)
            )
    }

    /**
     * Deletes the vehicle identified by id.
     */
    override fun deleteVehicle(token: String, id: String,callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // No body is sent, only the header and id.
        return apiService.deleteVehicle("Bearer $token",id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                DeleteVehicleObserver(callback)
            )
    }
    /**
     * Fetches vehicles for a QR code; two fixed strings are added after it.
     */
    override fun getVehicle(token: String, qrCode: String,callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The two trailing literals are fixed, so callers cannot choose brand or type through this
        // method.
        return apiService.getVehicle("Bearer $token",qrCode,"Honda","M")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetVehicleObserver(callback)
            )

    }
    /**
     * Here token goes out raw with no "Bearer " prefix, together with type.
     */
    override fun getVehicleByType(token: String, type: String,callback: ApiDataSource.Callback<Response>): DisposableObserver<Response>   {
        // GetVehicleByTypeObserver handles the Response.
        return apiService.getVehicleByType(token,type).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetVehicleByTypeObserver(callback)
            )
    }
    /**
     * A brand list lookup that sends only the bearer header.
     */
    override fun getBrandHonda(token: String,callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The service method takes no other arguments.
        return apiService.getBrandHonda("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetBrandHondaObserver(callback)
            )
    }

    /**
     * Lists tickets for a QR code under the user's bearer header.
     */
    override fun getListTicket(token: String, qrCode: String,callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // qrCode is the only argument after the header.
        return apiService.getListTicket("Bearer $token",qrCode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetListTicketObserver(callback)
            )
    }

    /**
     * Lists virtual-account merchants; channel is forwarded as given.
     */
    override fun getListMerchantVA(token: String, channel: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // GetListMerchantVAObserver handles the result.
        return apiService.getListMerchantVA("Bearer $token",channel)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetListMerchantVAObserver(callback)
            )
    }

    /**
     * The dummy flag is forwarded as a Boolean to the service.
     */
    override fun getListMerchant(token: String, dummy: Boolean, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The header and dummy flag are the only inputs.
        return apiService.getListMerchant("Bearer $token",dummy)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetListMerchantObserver(callback)
            )
    }

    /**
     * Credit-card counterpart of getListMerchantVA, with the same channel argument.
     */
    override fun getListMerchantCC(token: String, channel: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // GetListMerchantCCObserver handles the result.
        return apiService.getListMerchantCC("Bearer $token",channel)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetListMerchantCCObserver(callback)
            )
    }

    /**
     * Requests a virtual-account invoice, defaulting the request's type before sending.
     */
    override fun getInvoiceVA(
        token: String, invoiceRequest: InvoiceRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // This mutates the caller's InvoiceRequest in place: an empty type becomes "VA", while a
        // preset type such as "CASH" is kept and sent unchanged.
        invoiceRequest.apply { if (type.isEmpty()) type = "VA" }
        // The same mutated object is sent, so the caller sees type == "VA" afterwards if it was
        // empty.
        return apiService.getInvoiceVA("Bearer $token",invoiceRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetInvoiceVAObserver(callback)
            )



    }

    /**
     * Cancels a transaction by id; the header uses lowercase "bearer ".
     */
    override fun cancelTransaction(
        token: String,
        idTransaction: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Only the header and transaction id are sent.
        return apiService.cancelTransaction("bearer $token", idTransaction)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(CancelTransactionObserver(callback))
    }

    /**
     * Sends a cash invoice, filling in the type only when the caller left it empty.
     */
    override fun sendInvoiceCash(
        token: String,
        invoiceRequest: InvoiceRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Checks for the empty string only; a type of " " (a space) is not empty and is sent
        // unchanged.
        if (invoiceRequest.type.isEmpty())
            // The caller's object keeps "CASH" after this call returns.
            invoiceRequest.type = "CASH"
        // The possibly updated request goes out with the bearer header.
        return apiService.sendInvoiceCash("Bearer $token", invoiceRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(SendInvoiceCashObserver(callback))
    }

    /**
     * Requests a credit-card payment URL, defaulting the type to "CC".
     */
    override fun getUrlCC(
        token: String,
        request: InvoiceRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // For example, a request with type "" leaves this method with type "CC", while type "VA"
        // is sent as "VA".
        if (request.type.isEmpty())
            // As with the other invoice calls, the default is written into the caller's object.
            request.type = "CC"
        // The service method is getUrlCC; the URL itself comes back inside the Response.
        return apiService.getUrlCC(
            "Bearer $token",
            request
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(UrlCcObserver(callback))
    }

    /**
     * Fetches the latest virtual account for code.
     */
    override fun getLatestVa(
        token: String,
        code: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Only the bearer header and code are sent.
        return apiService.getLatestVa(
            "Bearer $token",
            code
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(LatestVaObserver(callback))
    }

    /**
     * Polls payment status for id through the service method getStatusPayment.
     */
    override fun getUpdateStatus(
        token: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Each call is a single request; repeated polling is up to the caller.
        return apiService.getStatusPayment(
            "Bearer $token",
            id
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(UpdateStatusObserver(callback))
    }

    /**
     * Looks up a ticket by its transaction code.
     */
    override fun getTicketFromCode(
        token: String,
        tx_code: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // tx_code is forwarded unchanged.
        return apiService.getTicketFromCode(
            "Bearer $token",
            tx_code
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(TicketFromCodeObserver(callback))
    }

    /**
     * Ticket detail call routed through the static getConioService client rather than the injected
     * apiService.
     */
    override fun getDetailTicketMobiPay(
        token: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Only the header and ticket id are sent.
        return ApiService.getConioService.getTicketDetailMobiPay(
            "Bearer $token",
            id
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(GetDetailTicketMobiPayObserver(callback))
    }

    /**
     * Cancels a booking transaction identified by both code and id.
     */
    override fun cancelTransBooking(
        token: String,
        code: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // The order is header, code, id, matching the parameter order.
        return apiService.cancelTransBooking(
            "Bearer $token",
            code,
            id
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(CancelTransBookingObserver(callback))
    }

    /**
     * Fetches promo terms with the bearer header only.
     */
    override fun getPromoTnC(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // PromoTnCObserver handles the Response.
        return apiService.getPromoTnC(
            "Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(PromoTnCObserver(callback))
    }

    /**
     * Returns a CustomerServiceResponse rather than the generic Response.
     */
    override fun getCustomerService(
        token: String,
        callback: ApiDataSource.Callback<CustomerServiceResponse>
    ): DisposableObserver<CustomerServiceResponse> {
        // Only the bearer header is sent.
        return apiService.getCustomerService(
            "Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(GetCustomerServiceObserver(callback))
    }

    /**
     * Checks validity for the promo identified by secureId.
     */
    override fun getPromo2wValidity(
        token: String,
        secureId: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // secureId is forwarded as given.
        return apiService.getPromo2wValidity(
            "Bearer $token", secureId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(Promo2wValidityObserver(callback))
    }

    /**
     * Requests a wallet payment URL without defaulting request.type, unlike getUrlEwallet.
     */
    override fun getUrlGopay(
        token: String,
        request: InvoiceRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Uses Schedulers.newThread(), which starts a fresh thread for each subscription instead
        // of reusing the io pool.
        return apiService.getUrlGopay(
            "Bearer $token",
            request
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(UrlGopayObserver(callback))
    }

    /**
     * Not part of ApiDataSource. type is used twice: as the default for request.type and as a
     * separate argument to the service.
     */
    fun getUrlEwallet(
        token: String,
        request: InvoiceRequest,
        type: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // If the caller already set request.type, it is kept even when it differs from type. For
        // example, request.type "A" with type "B" sends "B" as the argument and "A" inside the
        // body.
        if (request.type.isEmpty())
            request.type = type
        // type goes out as its own argument before the body.
        return apiService.getUrlWallet(
            "Bearer $token",
            type,
            request
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(UrlEwalletObserver(callback))
    }

    /**
     * Not part of ApiDataSource; the promo variant of getUrlEwallet, with the same type
     * defaulting.
     */
    fun getUrlEwalletWithPromo(
        token: String,
        request: InvoiceEwalletRequestWithPromo,
        type: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // The caller's InvoiceEwalletRequestWithPromo is changed in place when its type is empty.
        if (request.type.isEmpty())
            request.type = type
        // The service method is getUrlWalletWithPromo and the observer is
        // UrlEwalletWithPromoObserver.
        return apiService.getUrlWalletWithPromo(
            "Bearer $token",
            type,
            request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(UrlEwalletWithPromoObserver(callback))
    }

    /**
     * Banner promos come from the static getBannerJson client, with no token or arguments.
     */
    override fun getPromoBanner(
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // This is the same source zipPromoAndNews uses for its first element.
        return ApiService.getBannerJson.getBannerPromo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(PromoBannerObserver(callback))
    }

    /**
     * Banner query variant: query is passed straight to getBannerPromoQuery.
     */
    override fun getPromoBannerCarmot(
        query: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // No token is sent.
        return ApiService.getBannerJson.getBannerPromoQuery(
            query)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(PromoBannerCarmotObserver(callback))
    }

    /**
     * Not part of ApiDataSource. It combines banner promos and news into one two-element list, so
     * the callback fires once with both results.
     */
    fun zipPromoAndNews(
        token: String,
        callback: ApiDataSource.Callback<List<Response>>
    ): DisposableObserver<List<Response>> {
        PromoParam()
        // Uses the static banner client, without a token.
        val promoMarah = ApiService.getBannerJson.getBannerPromo()
        // The token is passed to getNews as given, without a "Bearer " prefix.
        val  news = apiService.getNews(token)
        // Pair banner promo and news; a failing source contributes an empty Response
        val connect = Observable.zip(promoMarah
            .observeOn(Schedulers.io())
            .onErrorReturn {
                // A failing banner request becomes an empty Response() instead of an error, so the
                // zip still emits.
                Response()
            },news.observeOn(Schedulers.io())
            .onErrorReturn{
                // Likewise a failing news request becomes an empty Response(), so the callback
                // receives two elements even when both requests fail.
                Response()
            },
            BiFunction <Response, Response, List<Response>> { t1, t2 ->
                ArrayList<Response>().apply {
                    // Index 0 is always the banner result and index 1 the news result, in the
                    // order of the zip sources.
                    add(t1)
                    // zip emits only after both sources emit; a source that completes without an
                    // item ends the zip with no list.
                    add(t2)
                }
            })

        // The combined stream is observed on the main thread, so ZipPromoAndNewsObserver runs on
        // the UI thread.
        return connect
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(ZipPromoAndNewsObserver(callback))
    }

    /**
     * Fetches a JSON document through the static getMudikApiService client, with no token.
     */
    override fun getMudikJson(
        callback: ApiDataSource.Callback<MudikResponse>
    ): DisposableObserver<MudikResponse> {
        // MudikJsonObserver receives the MudikResponse.
        return ApiService.getMudikApiService.getMudikJson()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(MudikJsonObserver(callback))
    }

    /**
     * The query map is forwarded as is, so each entry becomes a query parameter if the service
     * declares it that way. An empty map adds nothing.
     */
    override fun getListCariMotor(
        queryMap: Map<String, String>,
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Takes the map and the bearer header.
        return apiService.getListCariMotor("Bearer $token",queryMap)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(ListCariMotorObserver(callback))
    }

    /**
     * Lists regions with the bearer header only.
     */
    override fun getListRegion(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // ListRegionObserver handles the result.
        return apiService.getListRegion("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(ListRegionObserver(callback))
    }

    /**
     * Lists products for the region id.
     */
    override fun getListRegionProduct(
        token: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // id follows the header.
        return apiService.getListRegionProduct("Bearer $token", id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(ListRegionProductObserver(callback))
    }

    /**
     * Detail fetch with no token or arguments.
     */
    override fun getDetailCariMotor(
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // GetDetailCariMotorObserver handles the result.
        return apiService.getDetailCariMotor()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(GetDetailCariMotorObserver(callback))
    }

    /**
     * Fetches promo terms for the given id with the bearer header.
     */
    override fun getTncPromoCarmot(
        token: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Delivered to TncPromoCarmotObserver.
        return apiService.getTncPromoCarmot("Bearer $token",id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(TncPromoCarmotObserver(callback))
    }

    /**
     * The token is sent raw, and the service receives token, uuid, region, which is a different
     * order from this method's parameters.
     */
    override fun getDetailProductCariMotor(
        uuid: String,
        region : String,
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Any reordering of these arguments has to follow the service declaration, not this
        // method's signature.
        return apiService.getDetailProductCariMotor(token,uuid,region)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(GetDetailProductCariMotorObserver(callback))
    }

    /**
     * Saves a motorcycle order; the token is passed raw without a "Bearer " prefix.
     */
    override fun saveOrderMotoRequest(
        token: String,
        req: SaveOrderMotorRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // The service method is saveOrderMotoRequestV5.
        return apiService.saveOrderMotoRequestV5(token, req)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(SaveOrderMotoRequestObserver(callback))
    }

    /**
     * Sends the invoice without defaulting its type, unlike the VA, cash and card invoice calls.
     */
    override fun sendInvoiceDefault(
        token: String,
        invoiceRequest: InvoiceRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Runs on a new thread per subscription.
        return apiService.sendInvoiceDefault("Bearer $token", invoiceRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(SendInvoiceDefaultObserver(callback))
    }

    /**
     * Lists motorcycle orders for the bearer user.
     */
    override fun getOrderCarimotor(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Runs on a new thread per subscription.
        return apiService.getOrderCarimotor("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetOrderCarimotorObserver(callback))
    }
    override fun getCategory(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        TODO("not implemented")
    }

    /**
     * Wraps orderId and qrCode in a RequestRating before sending.
     */
    override fun giveRating(
        token: String,
        orderId: String,
        qrCode: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // RequestRating(orderId, qrCode) is built fresh for each call.
        return apiService.giveRating("Bearer $token", RequestRating(orderId, qrCode))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GiveRatingObserver(callback))
    }

    /**
     * Asks whether a rating may be given for qrCode.
     */
    override fun checkOkToGiveRating(
        token: String,
        qrCode: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // The first RequestRating field is sent as "", so only qrCode identifies the transaction.
        return apiService.checkOkToGiveRating("Bearer $token", RequestRating("", qrCode))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(CheckOkToGiveRatingObserver(callback))
    }

    /**
     * Checks a promo by registration code and location id.
     */
    override fun checkPromo(
        token: String,
        regCode: String,
        locationID: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // regCode and locationID are forwarded in that order.
        return apiService.checkPromo("Bearer $token", regCode, locationID)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(CheckPromoObserver(callback))
    }

    /**
     * Changes an existing rating's point value.
     */
    override fun editRating(
        token: String,
        rating_id: String,
        rate_point: Int,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // rating_id and rate_point are wrapped in RequestEditRating and sent as the body.
        return apiService.editRating(
            "Bearer $token",
            RequestEditRating(rating_id, rate_point)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(EditRatingObserver(callback))
    }

    /**
     * The callback type comes from the libext ApiLibextDataSource, not ApiDataSource, so screens
     * using that library's callback can call this directly.
     */
    override fun getDetailOrderSubs4w(
        token: String,
        id: String,
        callback: ApiLibextDataSource.Callback<DetailOrderFourW>
    ): DisposableObserver<DetailOrderFourW> {
        // Routed through the static getConioService client.
        return ApiService.getConioService.getDetailOrderSubs4w("Bearer $token", id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetDetailOrderSubs4wObserver(callback))
    }

    /**
     * Two-wheel counterpart of getDetailOrderSubs4w, with the same callback family and client.
     */
    override fun getDetailOrderSubs2w(
        token: String,
        id: String,
        callback: ApiLibextDataSource.Callback<DetailOrderTwoW>
    ): DisposableObserver<DetailOrderTwoW> {
        // Returns DetailOrderTwoW through GetDetailOrderSubs2wObserver.
        return ApiService.getConioService.getDetailOrderSubs2w("Bearer $token", id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetDetailOrderSubs2wObserver(callback))
    }

    /**
     * Adds a location argument to the order-detail lookup, with a libext callback type.
     */
    override fun getDetailOrderLockey(
        token: String,
        id: String,
        location: String,
        callback: ApiLibextDataSource.Callback<DetailOrderLockey>
    ): DisposableObserver<DetailOrderLockey> {
        // Argument order is header, id, location.
        return ApiService.getConioService.getDetailOrderLockey("Bearer $token", id, location)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetDetailOrderLockeyObserver(callback))
    }

    /**
     * Cancels using only the bearer header; no id is sent.
     */
    override fun cancelLockey(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Uses the static getConioService client.
        return ApiService.getConioService.cancelLockey("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(CancelLockeyObserver(callback))
    }

    /**
     * Cancels the pass identified by id.
     */
    override fun cancelMotoPass(
        token: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Uses the static getConioService client.
        return ApiService.getConioService.cancelMotoPass("Bearer $token", id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(CancelMotoPassObserver(callback))
    }

    /**
     * The dummy flag and LowkeyReserveRequest body are sent together with the bearer header.
     */
    override fun changePaymentLockey(
        token: String,
        dummy: Boolean,
        request: LowkeyReserveRequest,
        callback: ApiDataSource.Callback<LowkeyReserveResponse>
    ): DisposableObserver<LowkeyReserveResponse> {
        // The result type is LowkeyReserveResponse, not the generic Response.
        return ApiService.getConioService.changePaymentLockey("Bearer $token", dummy, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(ChangePaymentLockeyObserver(callback))
    }

    /**
     * Unpacks PromoParam into separate arguments instead of sending it as a body.
     */
    override fun getListPromo(
        token: String,
        param: PromoParam,
        callback: ApiDataSource.Callback<Promos>
    ): DisposableObserver<Promos> {
        // Sends limit, offset, productType and type in that order; the fields of param are read
        // once, at call time.
        return ApiService.getConioService.getListPromo("Bearer $token",
        param.limit,
        param.offset,
        param.productType,
        param.type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetListPromoObserver(callback))
    }

    /**
     * Requests a registration URL with the bearer header only.
     */
    override fun registerUrlAstraPay(
        token: String,
        callback: ApiDataSource.Callback<ResponseRegisterAstraPay>
    ): DisposableObserver<ResponseRegisterAstraPay> {
        // RegisterUrlAstraPayObserver handles the result.
        return apiService.registerUrlAstraPay("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(RegisterUrlAstraPayObserver(callback))
    }

    /**
     * Calls the same service method as registerUrlAstraPay, registerUrlAstraPay. Only the observer
     * class differs.
     */
    override fun checkRegisterUrlAstraPay(
        token: String,
        callback: ApiDataSource.Callback<ResponseRegisterAstraPay>
    ): DisposableObserver<ResponseRegisterAstraPay> {
        // CheckRegisterUrlAstraPayObserver receives the same response type.
        return apiService.registerUrlAstraPay("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(CheckRegisterUrlAstraPayObserver(callback))
    }

    /**
     * Balance check with the RequestCheckBalance body.
     */
    override fun checkBalance(
        token: String,
        request: RequestCheckBalance,
        callback: ApiDataSource.Callback<ResponseCheckBalance>
    ): DisposableObserver<ResponseCheckBalance> {
        // The result is the libext ResponseCheckBalance.
        return apiService.checkBalance("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(CheckBalanceObserver(callback))
    }

    /**
     * Fetches the user manual through the service method getPanduanPenggunaan.
     */
    override fun getUserManual(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Only the bearer header is sent.
        return apiService.getPanduanPenggunaan("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetUserManualObserver(callback))
    }

    /**
     * Reads the user's cart.
     */
    override fun getListCartCariPromo(
        token: String,
        callback: ApiDataSource.Callback<ListCartCariPromo>
    ): DisposableObserver<ListCartCariPromo> {
        // The result type is ListCartCariPromo.
        return apiService.getCartCariPromo("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetListCartCariPromoObserver(callback))
    }

    /**
     * Marks notifications as read using the request body.
     */
    override fun readNotificationCariPromo(
        token: String,
        requestReadNotif: ReadNotificationCariPromoRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // The body identifies which notifications are marked.
        return apiService.readNotificationCariPromo("Bearer $token", requestReadNotif)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(ReadNotificationCariPromoObserver(callback))
    }

    /**
     * limit and offset are passed through unchanged; zero or negative values are not checked here.
     */
    override fun getListNotificationCariPromo(
        token: String,
        limit: Int,
        offset: Int,
        callback: ApiDataSource.Callback<ListNotificationCariPromo>
    ): DisposableObserver<ListNotificationCariPromo> {
        // Order is header, limit, offset.
        return apiService.getNotificationCariPromo("Bearer $token", limit, offset)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetListNotificationCariPromoObserver(callback))
    }

    /**
     * Reads the wishlist with the bearer header only.
     */
    override fun getWishlistCariPromo(
        token: String,
        callback: ApiDataSource.Callback<WishlistCariPromo>
    ): DisposableObserver<WishlistCariPromo> {
        // GetWishlistCariPromoObserver receives the result.
        return apiService.getWishlistCariPromo("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetWishlistCariPromoObserver(callback))
    }

    /**
     * Removes the wishlist entry identified by id.
     */
    override fun deleteWishlistCariPromo(
        token: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Assigned to a local first only to return it; the chain is the same as in the
        // direct-return methods.
        val observer = apiService.deleteWishlistCariPromo("Bearer $token",id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(DeleteWishlistCariPromoObserver(callback))
        // The returned observer is the one subscribed, so disposing it stops the callback.
        return observer
    }

    /**
     * Adds a wishlist entry from the request body.
     */
    override fun addWishlistCariPromo(
        token: String,
        requestAddWishlist: AddWishlistCariPromoRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // The header is followed by the request body.
        val observer = apiService.addWishlistCariPromo("Bearer $token",requestAddWishlist)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(AddWishlistCariPromoObserver(callback))
        // Returns the subscribed observer.
        return observer
    }

    /**
     * Product search with eight filter arguments that all go to the service unchanged.
     */
    override fun getListCariPromo(
        token: String,
        search: String,
        offset:Int,
        limit:Int,
        categoryId: String,
        merchantId: String,
        location: String,
        isNew: Boolean,
        poiId: String,
        callback: ApiDataSource.Callback<ListCariPromoProduct>
    ): DisposableObserver<ListCariPromoProduct> {
        // The argument order here must match getListCariPromo on the service exactly; two Strings
        // swapped by mistake would still compile.
        val observer = apiService.getListCariPromo("Bearer $token",search,offset,limit,categoryId,merchantId,location,isNew,poiId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetListCariPromoObserver(callback))
        // Returns the subscribed observer.
        return observer
    }

    /**
     * Highlighted products filtered by category, with caller-chosen offset and limit.
     */
    override fun getListCariPromoHighlight(
        token: String,
        offset: Int,
        limit: Int,
        categoryId: String,
        callback: ApiDataSource.Callback<ListCariPromoProduct>
    ): DisposableObserver<ListCariPromoProduct> {
        // Order is header, offset, limit, categoryId.
        val observer = apiService.getListCariPromoHighlight("Bearer $token",offset,limit,categoryId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetListCariPromoHighlightObserver(callback))
        // Returns the subscribed observer.
        return observer
    }

    /**
     * Reads the survey state for account deletion.
     */
    override fun checkDeletedAccountSurvey(token: String, callback: ApiDataSource.Callback<CheckDeleteSurveyResponse>): DisposableObserver<CheckDeleteSurveyResponse> {
        // Only the bearer header is sent.
        val observer = apiService.checkDeletedAccountSurvey( "Bearer $token")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(CheckDeletedAccountSurveyObserver(callback))
        // Returns the subscribed observer.
        return observer
    }

    /**
     * Submits the deletion survey answers in RequestDelAccAddSurvey.
     */
    override fun deleteAccountAddSurvey(token: String, request: RequestDelAccAddSurvey, callback: ApiDataSource.Callback<ResponseDelAccAddSurvey>): DisposableObserver<ResponseDelAccAddSurvey> {
        // The result type is ResponseDelAccAddSurvey.
        val observer = apiService.deleteAccountAddSurvey( "Bearer $token", request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(DeleteAccountAddSurveyObserver(callback))
        // Returns the subscribed observer.
        return observer
    }

    /**
     * Permanent deletion sends the email alongside the bearer header.
     */
    override fun deleteAccountPermanent(token: String,  email: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // email is forwarded as given.
        val observer = apiService.deleteAccountPermanent( "Bearer $token", email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(DeleteAccountPermanentObserver(callback))
        // Returns the subscribed observer.
        return observer
    }

    /**
     * The alternative deletion call that sends only the bearer header.
     */
    override fun deleteAccountPermanent30DaysMode(token: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The service method is deleteAccountPermanent30DaysMode.
        val observer = apiService.deleteAccountPermanent30DaysMode( "Bearer $token")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(DeleteAccountPermanent30DaysModeObserver(callback))
        // Returns the subscribed observer.
        return observer
    }

    /**
     * Cancels the deletion survey with only the bearer header.
     */
    override fun deleteAccountCancelSurvey(token: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // DeleteAccountCancelSurveyObserver handles the result.
        val observer = apiService.deleteAccountCancelSurvey( "Bearer $token")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(DeleteAccountCancelSurveyObserver(callback))
        // Returns the subscribed observer.
        return observer
    }

    /**
     * isBanner is a String, not a Boolean, and is passed through as text.
     */
    override fun getListCariPromoBanner(
        token: String,
        offset: Int,
        limit: Int,
        categoryId: String,
        isBanner: String,
        callback: ApiDataSource.Callback<CariPromoBannerMain>
    ): DisposableObserver<CariPromoBannerMain> {
        // Order is header, offset, limit, categoryId, isBanner.
        val observer = apiService.getListCariPromoBanner("Bearer $token",offset,limit,categoryId,isBanner)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetListCariPromoBannerObserver(callback))
        // Returns the subscribed observer.
        return observer
    }

    /**
     * Product detail by id; the result is DetailCariPromoItem.
     */
    override fun getDetailCariPromo(
        token: String,
        id: String,
        callback: ApiDataSource.Callback<DetailCariPromoItem>
    ): DisposableObserver<DetailCariPromoItem> {
        // Only the header and id are sent.
        val observer = apiService.getDetailCariPromo("Bearer $token",id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetDetailCariPromoObserver(callback))
        // Returns the subscribed observer.
        return observer
    }

    /**
     * Categories with fixed values 0 and 100 after the header.
     */
    override fun getCategoriesCariPromo(
        token: String,
        callback: ApiDataSource.Callback<CariPromoCategories>
    ): DisposableObserver<CariPromoCategories> {
        // The caller cannot change 0 and 100 here.
        val observer = apiService.getCategoriesCariPromo("Bearer $token",0,100)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetCategoriesCariPromoObserver(callback))
        // Returns the subscribed observer.
        return observer
    }

    /**
     * Like getCategoriesCariPromo but calls a separate list method with fixed 0 and 1000.
     */
    override fun getCategoriesCariPromoList(
        token: String,
        callback: ApiDataSource.Callback<CariPromoCategories>
    ): DisposableObserver<CariPromoCategories> {
        // Only the second fixed value differs from the previous call, 1000 instead of 100.
        val observer = apiService.getCategoriesCariPromoList("Bearer $token",0,1000)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetCategoriesCariPromoListObserver(callback))
        // Returns the subscribed observer.
        return observer
    }

    /**
     * Adds product id to the cart with the body's details.
     */
    override fun addCartCariPromo(
        token: String,
        id: String,
        request: RequestAddCartCariPromo,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Order is header, id, body.
        val observer = apiService.addCartCariPromo("Bearer $token",id, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(AddCartCariPromoObserver (callback))
        // Returns the subscribed observer.
        return observer
    }

    /**
     * Edits a cart line. It takes the same RequestAddCartCariPromo type as addCartCariPromo.
     */
    override fun editCartCariPromo(
        token: String,
        id: String,
        request: RequestAddCartCariPromo,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Sent to editCartCariPromo with header, id, body.
        val observer = apiService.editCartCariPromo("Bearer $token",id,request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(EditCartCariPromoObserver (callback))
        // Returns the subscribed observer.
        return observer
    }

    /**
     * Deletes the cart line identified by id.
     */
    override fun deleteCartCariPromo(
        token: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // No body is sent.
        val observer = apiService.deleteCartCariPromo("Bearer $token",id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(DeleteCartCariPromoObserver (callback))
        // Returns the subscribed observer.
        return observer
    }

    /**
     * Undoes a cart deletion with only the bearer header, so the server decides which deletion is
     * restored.
     */
    override fun undoDeleteCartCariPromo(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // No id or body is sent.
        val observer = apiService.undoDeleteCartCariPromo("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(UndoDeleteCartCariPromoObserver (callback))
        // Returns the subscribed observer.
        return observer
    }

    /**
     * Empties the cart with only the bearer header.
     */
    override fun deleteAllCartCariPromo(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Handled by DeleteAllCartCariPromoObserver.
        val observer = apiService.deleteAllCartCariPromo("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(DeleteAllCartCariPromoObserver (callback))
        // Returns the subscribed observer.
        return observer
    }

    /**
     * Fetches placeholder text for the search type given.
     */
    override fun getPlaceholder(token: String, type: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The service method is getPlaceholderSearch.
        val observer = apiService.getPlaceholderSearch("Bearer $token",type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetPlaceholderObserver (callback))
        // Returns the subscribed observer.
        return observer
    }

    /**
     * Fetches search hints for the given type.
     */
    override fun getHintSearchCariPromo(token: String, type: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // type is forwarded unchanged.
        val observer = apiService.getHintSearchCariPromo("Bearer $token",type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetHintSearchCariPromoObserver (callback))
        // Returns the subscribed observer.
        return observer
    }

    /**
     * Point-of-interest search with search text, paging and location.
     */
    override fun getListCariPromoPoi(
            token: String,
            search: String,
            offset: Int,
            limit: Int,
            location: String,
            callback: ApiDataSource.Callback<ListCariPromoPoi>): DisposableObserver<ListCariPromoPoi> {
        // Order is header, search, offset, limit, location.
        val observer = apiService.getListPoiCariPromo("Bearer $token",search,offset,limit,location)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GetListCariPromoPoiObserver(callback))
        // Returns the subscribed observer.
        return observer
    }

    /**
     * Merchant search adds categoryId after location.
     */
    override fun getListMerchantCariPromo(token: String, search: String, offset: Int, limit: Int, location: String, categoryId: String, callback: ApiDataSource.Callback<ListMerchant>): DisposableObserver<ListMerchant> {
        // The order must match getListMerchantCariPromo on the service.
        val observer = apiService.getListMerchantCariPromo("Bearer $token",search,offset,limit,location,categoryId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GetListMerchantCariPromoObserver(callback))
        // Returns the subscribed observer.
        return observer
    }

    // The CariPromo, wallet, VA and promo API calls. Each one adds the bearer token,
    // runs the request on a new thread and observes on the main thread.

    /**
     * The calls below report a failure as a message; it reaches the caller's onFailure as the
     * message of a Throwable.
     */
    private fun <T> ApiDataSource.Callback<T>.onError(message: String?) = onFailure(Throwable(message))

    /**
     * Saves a search term of the given type.
     */
    override fun saveRecentSearchCariPromo(
        token: String,
        search: String,
        type: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // The observer is an anonymous DisposableObserver defined inline, so the status check
        // lives here instead of in a named observer class.
        return apiService.saveRecentSearchCariPromo("Bearer $token", search, type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<Response>() {
                // Runs on the main thread for each emitted Response.
                override fun onNext(t: Response) {
                    // Only the non-null branch reaches the status check; the else branch reports
                    // the null-specific string.
                    if (t != null){
                        when {
                            // Success depends on the body's status field, compared as the exact
                            // string "200". A status of "201" or "OK" goes to onError with the
                            // server's message.
                            t.status == "200" -> {
                                // The whole Response is handed to the callback, not just its data.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // Calls the private extension, which wraps the message in a
                                // Throwable. A null message yields a Throwable with a null
                                // message.
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // Reads R.string.error_current_for_null from the application instance, so
                        // the text follows the app's locale resources.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Left empty because onNext has already told the callback the outcome.
                override fun onComplete() {

                }

                // Transport or parsing failures land here instead of onNext.
                override fun onError(e: Throwable) {
                    // The original Throwable e is replaced by the generic R.string.error_current
                    // text, so the callback cannot tell a timeout from a parse error.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * Reads recent searches of the given type; the result type is ListCariPromoPoi.
     */
    override fun getRecentSearchCariPromoPoi(
        token: String,
        type: String,
        callback: ApiDataSource.Callback<ListCariPromoPoi>
    ): DisposableObserver<ListCariPromoPoi> {
        // Calls getRecentSearchCariPromo and checks status inline like saveRecentSearchCariPromo.
        return apiService.getRecentSearchCariPromo("Bearer $token", type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<ListCariPromoPoi>() {
                // Runs on the main thread for each emitted ListCariPromoPoi.
                override fun onNext(t: ListCariPromoPoi) {
                    // The null case is reported with R.string.error_current_for_null below.
                    if (t != null){
                        when {
                            // Here status is compared to the Long 200L, because ListCariPromoPoi's
                            // status is numeric. Only exactly 200 counts as success.
                            t.status == 200L -> {
                                // The full list object reaches onSuccess.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // Any other status, for example 400, reports the body's message
                                // through onFailure.
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // Same null-specific message as the other inline observers.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Empty: the outcome was reported in onNext.
                override fun onComplete() {

                }

                // Network or parse errors are collapsed to a message.
                override fun onError(e: Throwable) {
                    // The callback gets R.string.error_current, not e.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * Trending searches need only the bearer header.
     */
    override fun getTrendingSearchCariPromo(
        token: String,
        callback: ApiDataSource.Callback<ListTrendingSearch>
    ): DisposableObserver<ListTrendingSearch> {
        // Checked inline rather than through a named observer class.
        return apiService.getTrendingSearchCariPromo("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<ListTrendingSearch>() {
                // Runs on the main thread for each ListTrendingSearch.
                override fun onNext(t: ListTrendingSearch) {
                    // Non-null bodies go through the status switch.
                    if (t != null){
                        // Here the when switch is on the status value itself, and the branch below
                        // matches the Int 200.
                        when (t.status) {
                            // Only the exact value 200 reaches onSuccess.
                            200 -> {
                                // The whole ListTrendingSearch is passed on.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // Other statuses report the body's message.
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // The null case uses the null-specific resource string.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Empty: nothing further to report.
                override fun onComplete() {

                }

                // Transport and parse errors are reduced to a message.
                override fun onError(e: Throwable) {
                    // The exception itself is dropped in favour of the generic string.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * Recent merchant searches come back as a generic Response.
     */
    override fun getRecentSearchCariPromoMerchant(
        token: String,
        type: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Uses getRecentSearchCariPromoMerchant with header and type.
        return apiService.getRecentSearchCariPromoMerchant("Bearer $token", type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<Response>() {
                // Runs on the main thread.
                override fun onNext(t: Response) {
                    // Null bodies skip the status switch.
                    if (t != null){
                        // Response.status is a String, so the branch compares against the text
                        // "200".
                        when (t.status) {
                            "200" -> {
                                // Only the exact text "200" gives success.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // Other status strings are reported with the server message.
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // Reports the null-specific resource string.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Empty: onNext already reported.
                override fun onComplete() {

                }

                // Errors before a body arrives end up here.
                override fun onError(e: Throwable) {
                    // The callback gets only the generic message.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * Creates a transaction order from RequestAddTransactionOrder.
     */
    override fun addTransactionOrderCariPromo(
        token: String,
        request: RequestAddTransactionOrder,
        callback: ApiDataSource.Callback<AddTransactionOrder>
    ): DisposableObserver<AddTransactionOrder> {
        // The result type is AddTransactionOrder, checked inline.
        return apiService.addTransactionOrderCariPromo("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<AddTransactionOrder>() {
                // Runs on the main thread for each AddTransactionOrder.
                override fun onNext(t: AddTransactionOrder) {
                    // Non-null bodies are checked by status.
                    if (t != null){
                        // The status is numeric for this model, so the branch below uses 200L.
                        when (t.status) {
                            // Only exactly 200 reaches onSuccess.
                            200L -> {
                                // The order object, including whatever ids the server returned,
                                // goes to the callback.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // Any other status reports the server message.
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // Null bodies report the null-specific string.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Empty: the outcome is already reported.
                override fun onComplete() {

                }

                // Network or parse failure.
                override fun onError(e: Throwable) {
                    // Reported as the generic resource string, not the exception.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * Changes the payment of an existing transaction; the result shares the AddTransactionOrder
     * type.
     */
    override fun changeOrderCariPromo(
        token: String,
        transactionId: String,
        request: ChangePaymentCariPromoRequest,
        callback: ApiDataSource.Callback<AddTransactionOrder>
    ): DisposableObserver<AddTransactionOrder> {
        // transactionId sits between the header and the body.
        return apiService.changeOrderCariPromo("Bearer $token", transactionId, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<AddTransactionOrder>() {
                // Runs on the main thread.
                override fun onNext(t: AddTransactionOrder) {
                    // Non-null bodies go to the status check.
                    if (t != null){
                        // Same numeric status check as addTransactionOrderCariPromo.
                        when (t.status) {
                            // 200L is the only success value.
                            200L -> {
                                // The updated order reaches the callback.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // Non-200 statuses report the body's message.
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // The null case uses the null-specific string.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Empty completion handler.
                override fun onComplete() {

                }

                // Transport or parse errors.
                override fun onError(e: Throwable) {
                    // Collapsed to R.string.error_current.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * Reads a single transaction order by transactionId.
     */
    override fun getCariPromoTransOrderSingle(
        token: String,
        transactionId: String,
        callback: ApiDataSource.Callback<CariPromoTransOrderSingle>
    ): DisposableObserver<CariPromoTransOrderSingle> {
        // Uses getCariPromoTransOrderSingle with header and id.
        return apiService.getCariPromoTransOrderSingle("Bearer $token", transactionId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<CariPromoTransOrderSingle>() {
                // Runs on the main thread.
                override fun onNext(t: CariPromoTransOrderSingle) {
                    // Non-null bodies are checked.
                    if (t != null){
                        // The status is Long for CariPromoTransOrderSingle.
                        when (t.status) {
                            // Only 200L passes.
                            200L -> {
                                // Passes the single order on.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // Other statuses report the message.
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // Null bodies report the null-specific string.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Empty completion handler.
                override fun onComplete() {

                }

                // Any upstream error.
                override fun onError(e: Throwable) {
                    // Replaced by the generic string.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * Reads several orders described by RequestGetOrdersCariPromo in one call.
     */
    override fun getCariPromoTransOrderMulti(
        token: String,
        requestGetOrdersCariPromo: RequestGetOrdersCariPromo,
        callback: ApiDataSource.Callback<CariPromoTransOrderMulti>
    ): DisposableObserver<CariPromoTransOrderMulti> {
        // The request object is sent as the body.
        return apiService.getCariPromoTransOrderMulti("Bearer $token", requestGetOrdersCariPromo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<CariPromoTransOrderMulti>() {
                // Runs on the main thread.
                override fun onNext(t: CariPromoTransOrderMulti) {
                    // Non-null bodies are checked.
                    if (t != null){
                        // The status is numeric, compared as Long.
                        when (t.status) {
                            // Only 200L passes.
                            200L -> {
                                // The multi-order result goes to the callback.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // Non-200 statuses report the body message.
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // Null-body message.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Empty completion handler.
                override fun onComplete() {

                }

                // Upstream errors.
                override fun onError(e: Throwable) {
                    // Generic message instead of the exception.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * Redeems through the static getGilaDiskonService client rather than the injected apiService.
     */
    override fun reedemGilaDiskon(
        token: String,
        request: RequestGilaDiskon,
        callback: ApiDataSource.Callback<ReedemGilaDiskon>
    ): DisposableObserver<ReedemGilaDiskon> {
        // The header and RequestGilaDiskon body are sent.
        return ApiService.getGilaDiskonService.redeemGilaDiskon("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<ReedemGilaDiskon>() {
                // Runs on the main thread.
                override fun onNext(t: ReedemGilaDiskon) {
                    // Non-null bodies are checked.
                    if (t != null){
                        // The status here is a String, matched against "200".
                        when (t.status) {
                            "200" -> {
                                // Only the text "200" passes.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // message is converted with ?.toString(), so a non-String message
                                // object becomes text and a null message stays null before
                                // wrapping.
                                callback.onError(t.message?.toString())
                            }
                        }
                    } else {
                        // Null-body message.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Empty completion handler.
                override fun onComplete() {

                }

                // Upstream errors.
                override fun onError(e: Throwable) {
                    // Reported as the generic string.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * Lists payment products for the request body.
     */
    override fun getListProductPaymentCariPromo(
        token: String,
        request: RequestListProductPayment,
        callback: ApiDataSource.Callback<ResultListPaymentProduct>
    ): DisposableObserver<ResultListPaymentProduct> {
        // The service method is getListProductPayment.
        return apiService.getListProductPayment("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<ResultListPaymentProduct>() {
                // Runs on the main thread.
                override fun onNext(t: ResultListPaymentProduct) {
                    // Non-null bodies are checked.
                    if (t != null){
                        // Numeric status, compared as Long.
                        when (t.status) {
                            // Only 200L passes.
                            200L -> {
                                // Passes the product list on.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // Other statuses report the message.
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // Null-body message.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Empty completion handler.
                override fun onComplete() {

                }

                // Upstream errors.
                override fun onError(e: Throwable) {
                    // Generic message instead of the exception.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * Updates the paid cart; status is sent as a plain String argument.
     */
    override fun putPaidCart(
        token: String,
        status: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // The header is followed by the status text.
        return apiService.putPaidCart("Bearer $token", status)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<Response>() {
                // Runs on the main thread.
                override fun onNext(t: Response) {
                    // Non-null bodies are checked.
                    if (t != null){
                        // The Response status is a String, matched as text.
                        when (t.status) {
                            "200" -> {
                                // Only "200" passes.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // Other statuses report the message.
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // Null-body message.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Empty completion handler.
                override fun onComplete() {

                }

                // Upstream errors.
                override fun onError(e: Throwable) {
                    // Generic message instead of the exception.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * Cancels the payment identified by id.
     */
    override fun cancelPaymentCariPromo(
        token: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Only the header and id are sent.
        return apiService.cancelPaymentCariPromo("Bearer $token", id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<Response>() {
                // Runs on the main thread.
                override fun onNext(t: Response) {
                    // Non-null bodies are checked.
                    if (t != null){
                        // String status, matched as text.
                        when (t.status) {
                            "200" -> {
                                // Only "200" passes.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // Other statuses report the message.
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // Null-body message.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Empty completion handler.
                override fun onComplete() {

                }

                // Upstream errors.
                override fun onError(e: Throwable) {
                    // Generic message instead of the exception.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * Looks up a transaction by orderId.
     */
    override fun getTransactionOrderByOrderId(
        token: String,
        orderId: String,
        callback: ApiDataSource.Callback<TransactionOrderByOrderIdResponse>
    ): DisposableObserver<TransactionOrderByOrderIdResponse> {
        // The service method is getTransactionByOrderId.
        return apiService.getTransactionByOrderId("Bearer $token", orderId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<TransactionOrderByOrderIdResponse>() {
                // Runs on the main thread.
                override fun onNext(t: TransactionOrderByOrderIdResponse) {
                    // Non-null bodies are checked.
                    if (t != null){
                        // The status for this model is compared as the Int 200.
                        when (t.status) {
                            // Only 200 passes.
                            200 -> {
                                // The transaction reaches the callback.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // Other statuses report the message.
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // Null-body message.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Empty completion handler.
                override fun onComplete() {

                }

                // Upstream errors.
                override fun onError(e: Throwable) {
                    // Generic message instead of the exception.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * Wallet payment that returns a libext StringResponse, through getUrlWalletNew.
     */
    override fun payByWallet(
        token: String,
        request: InvoiceEwalletRequest,
        callback: ApiDataSource.Callback<StringResponse>
    ): DisposableObserver<StringResponse> {
        // Unlike getUrlEwallet, no type default is written into the request.
        return apiService.getUrlWalletNew("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<StringResponse>() {
                // Runs on the main thread.
                override fun onNext(t: StringResponse) {
                    // Non-null bodies are checked.
                    if (t != null){
                        // StringResponse's status is compared as the Int 200.
                        when (t.status) {
                            // Only 200 passes.
                            200 -> {
                                // The StringResponse reaches the callback.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // Other statuses report the message.
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // Null-body message.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Empty completion handler.
                override fun onComplete() {

                }

                // Upstream errors.
                override fun onError(e: Throwable) {
                    // Generic message instead of the exception.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * Promo variant of payByWallet, taking InvoiceEwalletRequestWithPromo.
     */
    override fun payByWalletWithPromo(
        token: String,
        request: InvoiceEwalletRequestWithPromo,
        callback: ApiDataSource.Callback<StringResponse>
    ): DisposableObserver<StringResponse> {
        // Sent to getUrlWalletNewWithPromo.
        return apiService.getUrlWalletNewWithPromo("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<StringResponse>() {
                // Runs on the main thread.
                override fun onNext(t: StringResponse) {
                    // Non-null bodies are checked.
                    if (t != null){
                        // Int status comparison, as in payByWallet.
                        when (t.status) {
                            // Only 200 passes.
                            200 -> {
                                // The StringResponse reaches the callback.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // Other statuses report the message.
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // Null-body message.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Empty completion handler.
                override fun onComplete() {

                }

                // Upstream errors.
                override fun onError(e: Throwable) {
                    // Generic message instead of the exception.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * Virtual-account payment; it reuses InvoiceEwalletRequest as the body and returns
     * CariPromoPayVa.
     */
    override fun payByVaCariPromo(
        token: String,
        request: InvoiceEwalletRequest,
        callback: ApiDataSource.Callback<CariPromoPayVa>
    ): DisposableObserver<CariPromoPayVa> {
        // The service method is getUrlVa.
        return apiService.getUrlVa("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<CariPromoPayVa>() {
                // Runs on the main thread.
                override fun onNext(t: CariPromoPayVa) {
                    // Non-null bodies are checked.
                    if (t != null){
                        // CariPromoPayVa's status is compared as the Int 200.
                        when (t.status) {
                            // Only 200 passes.
                            200 -> {
                                // Passes the VA result on.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // Other statuses report the message.
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // Null-body message.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Empty completion handler.
                override fun onComplete() {

                }

                // Upstream errors.
                override fun onError(e: Throwable) {
                    // Generic message instead of the exception.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * Promo variant of payByVaCariPromo.
     */
    override fun payByVaCariPromoWithPromo(
        token: String,
        request: InvoiceEwalletRequestWithPromo,
        callback: ApiDataSource.Callback<CariPromoPayVa>
    ): DisposableObserver<CariPromoPayVa> {
        // Sent to getUrlVaWithPromo.
        return apiService.getUrlVaWithPromo("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<CariPromoPayVa>() {
                // Runs on the main thread.
                override fun onNext(t: CariPromoPayVa) {
                    // Non-null bodies are checked.
                    if (t != null){
                        // Int status comparison.
                        when (t.status) {
                            // Only 200 passes.
                            200 -> {
                                // Passes the VA result on.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // Other statuses report the message.
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // Null-body message.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Empty completion handler.
                override fun onComplete() {

                }

                // Upstream errors.
                override fun onError(e: Throwable) {
                    // Generic message instead of the exception.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * E-ticket detail by id and location.
     */
    override fun getDetailEticketCariPromo(
        token: String,
        id: String,
        location: String,
        callback: ApiDataSource.Callback<DetailCariPromo>
    ): DisposableObserver<DetailCariPromo> {
        // Order is header, id, location.
        return apiService.getDetailEticketCariPromo("Bearer $token", id, location)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<DetailCariPromo>() {
                // Runs on the main thread.
                override fun onNext(t: DetailCariPromo) {
                    // Non-null bodies are checked.
                    if (t != null){
                        // DetailCariPromo's status is compared as Long.
                        when (t.status) {
                            // Only 200L passes.
                            200L -> {
                                // The detail reaches the callback.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // Other statuses report the message.
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // Null-body message.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Empty completion handler.
                override fun onComplete() {

                }

                // Upstream errors.
                override fun onError(e: Throwable) {
                    // Generic message instead of the exception.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * Asks the injected apiService which promo applies automatically to the libext
     * AutoAppliedRequest.
     */
    override fun autoApplied(
        token: String,
        request: AutoAppliedRequest,
        callback: ApiDataSource.Callback<AutoApliedPromo>
    ): DisposableObserver<AutoApliedPromo> {
        // Same result type as autoAppliedCariPromo, but sent through apiService rather than
        // getConioService.
        return apiService.autoApplied("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<AutoApliedPromo>() {
                // Runs on the main thread.
                override fun onNext(t: AutoApliedPromo) {
                    // Non-null bodies are checked.
                    if (t != null){
                        // AutoApliedPromo's status is compared as Int.
                        when (t.status) {
                            // Only 200 passes.
                            200 -> {
                                // The promo result reaches the callback.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // Other statuses report the message.
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // Null-body message.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Empty completion handler.
                override fun onComplete() {

                }

                // Upstream errors.
                override fun onError(e: Throwable) {
                    // Generic message instead of the exception.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * Takes AutoAppliedCariPromoRequest and sends it through the static getConioService client.
     */
    override fun autoAppliedCariPromo(
        token: String,
        request: AutoAppliedCariPromoRequest,
        callback: ApiDataSource.Callback<AutoApliedPromo>
    ): DisposableObserver<AutoApliedPromo> {
        // Header and body only.
        return ApiService.getConioService.autoAppliedCariPromo("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<AutoApliedPromo>() {
                // Runs on the main thread.
                override fun onNext(t: AutoApliedPromo) {
                    // Non-null bodies are checked.
                    if (t != null){
                        // Int status comparison, as in autoApplied.
                        when (t.status) {
                            // Only 200 passes.
                            200 -> {
                                // The promo result reaches the callback.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // Other statuses report the message.
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // Null-body message.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Empty completion handler.
                override fun onComplete() {

                }

                // Upstream errors.
                override fun onError(e: Throwable) {
                    // Generic message instead of the exception.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * Validates a promo for a transaction through apiService, checking the status inline.
     */
    override fun validatePromoOnTransaction(token: String, request: ValidateRequest, callback: ApiDataSource.Callback<ValidatePromo>): DisposableObserver<ValidatePromo> {
        // The ValidateRequest body is sent with the bearer header.
        return apiService.validatePromoOnTransaction("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<ValidatePromo>() {
                // Runs on the main thread.
                override fun onNext(t: ValidatePromo) {
                    // Non-null bodies are checked.
                    if (t != null){
                        // ValidatePromo's status is compared as Int.
                        when (t.status) {
                            // Only 200 passes.
                            200 -> {
                                // The validation result reaches the callback.
                                callback.onSuccess(t)
                            }
                            else -> {
                                // Other statuses report the message.
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // Null-body message.
                        callback.onError(Application.instance.getString(R.string.error_current_for_null))
                    }
                }

                // Empty completion handler.
                override fun onComplete() {

                }

                // Upstream errors.
                override fun onError(e: Throwable) {
                    // Generic message instead of the exception.
                    callback.onError(Application.instance.getString(R.string.error_current))
                }

            })
    }

    /**
     * Same result type as validatePromoOnTransaction, but delegated to a named observer class and
     * routed through getConioService.
     */
    override fun validatePromoOnTransactionCariPromo(token: String, request: ValidateRequestCariPromo, callback: ApiDataSource.Callback<ValidatePromo>): DisposableObserver<ValidatePromo> {
        // Builds the header with string concatenation; the value is identical to the "Bearer
        // $token" form.
        return ApiService.getConioService.validatePromoOnTransactionCariPromo(
                "Bearer " + token, request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(ValidatePromoOnTransactionCariPromoObserver(callback))
    }

    /**
     * Lists the user's memberships with caller-supplied limit and offset.
     */
    override fun getMemberships4WMine(token: String, limit: Int, offset: Int, callback: ApiDataSource.Callback<Membership4WMines>): DisposableObserver<Membership4WMines> {
        // Note the order: limit before offset, the reverse of several CariPromo calls above.
        return ApiService.getConioService.getMemberships4WMine(
                "Bearer " + token, limit, offset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GetMemberships4WMineObserver(callback))
    }

    /**
     * Reads memberships matching the MembershipRequest body.
     */
    override fun getMemberships(token: String, request: MembershipRequest, callback: ApiDataSource.Callback<Memberships>): DisposableObserver<Memberships> {
        // Sent through the static getConioService client.
        return ApiService.getConioService.getMemberships(
                "Bearer " + token, request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GetMembershipsObserver(callback))
    }

// <editor-fold desc="SectionCariPromo">
    override fun checkEticketsActive(token: String, callback: ApiDataSource.Callback<ResponseCheckEticketsActive>): DisposableObserver<ResponseCheckEticketsActive> {
        // The first three calls and this one go through ApiService.getConioService, while the rest
        // use apiService; switching a call between them changes which service client handles
        // the request.
        return ApiService.getConioService
                .checkEticketsActive(
                        "Bearer " + token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(CheckEticketsActiveObserver(callback))
    }

    /**
     * Default wallet payment with promo. It returns a generic Response through a named observer
     * rather than an inline status check.
     */
    override fun payByWalletDefaultWithPromo(token: String, request: InvoiceEwalletRequestWithPromo, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // Uses the injected apiService.
        return apiService
                .getUrlWalletDefaultWithPromo(
                        "Bearer " + token,
                        request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(PayByWalletDefaultWithPromoObserver(callback))
    }

    /**
     * Waiting e-tickets filtered by type and search text.
     */
    override fun getETicketWaitingCariPromo(token: String, type: String, search: String, callback: ApiDataSource.Callback<ListTicketWaiting>): DisposableObserver<ListTicketWaiting> {
        // Order is header, type, search.
        return apiService
                .getListTicketWaiting("Bearer " + token, type, search)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GetETicketWaitingCariPromoObserver(callback))
    }

    /**
     * The active list adds location, and its callback is typed ListTicketUsed.
     */
    override fun getETicketActiveCariPromo(token: String, type: String, search: String, location: String, callback: ApiDataSource.Callback<ListTicketUsed>): DisposableObserver<ListTicketUsed> {
        // Order is header, type, search, location.
        return apiService
                .getListTicketActive("Bearer " + token, type, search, location)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GetETicketActiveCariPromoObserver(callback))
    }

    /**
     * The used list has a callback typed ListTicketActive. The type names are swapped relative to
     * getETicketActiveCariPromo, so callers must use the types as declared here.
     */
    override fun getETicketUsedCariPromo(token: String, type: String, search: String, callback: ApiDataSource.Callback<ListTicketActive>): DisposableObserver<ListTicketActive> {
        // Order is header, type, search.
        return apiService
                .getListTicketUsed("Bearer " + token, type, search)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GetETicketUsedCariPromoObserver(callback))
    }

    /**
     * Expired e-tickets with the same filters as the waiting list.
     */
    override fun getETicketExpiredCariPromo(token: String, type: String, search: String, callback: ApiDataSource.Callback<ListTicketExpired>): DisposableObserver<ListTicketExpired> {
        // Order is header, type, search.
        return apiService
                .getListTicketExpired("Bearer " + token, type, search)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GetETicketExpiredCariPromoObserver(callback))
    }

    /**
     * Redeems a voucher from RequestRedeemVoucher.
     */
    override fun redeemVoucherCariPromo(token: String, request: RequestRedeemVoucher, callback: ApiDataSource.Callback<RedeemCariPromoResponse>): DisposableObserver<RedeemCariPromoResponse> {
        // Handled by RedeemVoucherCariPromoObserver.
        return apiService.redeemVoucherCariPromo("Bearer " + token, request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(RedeemVoucherCariPromoObserver(callback))
    }

    /**
     * Expression-bodied; limit and offset are Strings here, not Ints.
     */
    override fun getListNewCariPromo(token: String, limit: String, offset: String, location: String, callback: ApiDataSource.Callback<ListCariPromoProduct>): DisposableObserver<ListCariPromoProduct> =
            apiService.getListNewCariPromo("Bearer " + token, limit, offset, location)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GetListNewCariPromoObserver(callback))


    /**
     * Sends the product ids in RequestCheckReadStatus to learn their read state.
     */
    override fun checkReadStatusCariPromoNew(token: String, productIds: RequestCheckReadStatus, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> =
        apiService.checkReadStatusNewCariPromo("Bearer " + token, productIds)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(CheckReadStatusCariPromoNewObserver(callback))


    /**
     * Fetches the default e-ticket with only the bearer header.
     */
    override fun getDefaultEticket(token: String, callback: ApiDataSource.Callback<DefaultEticket>): DisposableObserver<DefaultEticket> =
        apiService.getEticketDefaultCariPromo("Bearer " + token)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetDefaultEticketObserver(callback))

    /**
     * Lists malls with the bearer header only.
     */
    override fun getListMall(token: String, callback: ApiDataSource.Callback<MallList>): DisposableObserver<MallList> {
        return apiService.getListMall(
            "Bearer " + token)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetListMallObserver(callback))
    }

    /**
     * offset is an Int but limit a String. The seven arguments follow the service's declared
     * order.
     */
    override fun searchJelajahMall(token: String, search: String, offset: Int, limit: String, categoryId: String, location: String, mallId: String, callback: ApiDataSource.Callback<ListCariPromoMall>): DisposableObserver<ListCariPromoMall> =
            apiService.searchJelajahMall("Bearer " + token, search, offset, limit, categoryId, location, mallId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(SearchJelajahMallObserver(callback))

    /**
     * Same argument list as searchJelajahMall but returns ListCariPromoProductMall from
     * getListProductJelajahMall.
     */
    override fun getListProductJelajahMall(token: String, search: String, offset: Int, limit: String, categoryId: String, location: String, mallId: String, callback: ApiDataSource.Callback<ListCariPromoProductMall>): DisposableObserver<ListCariPromoProductMall> =
            apiService.getListProductJelajahMall("Bearer " + token, search, offset, limit, categoryId, location, mallId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GetListProductJelajahMallObserver(callback))

// </editor-fold>

// <editor-fold desc="Ultravoucher">
    override fun createMemberUV(token: String, callback: ApiDataSource.Callback<UVRegisterResponse>): DisposableObserver<UVRegisterResponse> {
        // Here the token goes to createMemberUV raw, without a "Bearer " prefix.
        return apiService
                .createMemberUV(token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(CreateMemberUVObserver(callback))
    }


    /**
     * Also sends the token raw; the result is a UVGenerateTokenResponse.
     */
    override fun generateTokenMemeberUV(token: String, callback: ApiDataSource.Callback<UVGenerateTokenResponse>): DisposableObserver<UVGenerateTokenResponse> {
        // Handled by GenerateTokenMemeberUVObserver.
        return apiService
                .generateTokenMemeberUV(token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GenerateTokenMemeberUVObserver(callback))
    }

    /**
     * Sends the token raw and returns the same response type as generateTokenMemeberUV.
     */
    override fun refreshTokenUV(token: String, callback: ApiDataSource.Callback<UVGenerateTokenResponse>): DisposableObserver<UVGenerateTokenResponse> {
        // Handled by RefreshTokenUvObserver.
        return apiService
                .refreshTokenUV(token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(RefreshTokenUvObserver(callback))
    }

// </editor-fold>
}
