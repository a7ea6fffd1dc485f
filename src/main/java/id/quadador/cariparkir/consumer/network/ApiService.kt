/*
 * Declares the Retrofit contract for the consumer app's HTTP calls. Each abstract method maps one
 * request (verb, path, headers, query, path segments and JSON body) to an RxJava Observable or
 * Single that emits the Gson-parsed response. A caller invokes a method on a proxy built by
 * Retrofit.create. The proxy assembles the request from the arguments and runs it once the stream
 * is subscribed. Authenticated calls take the Authorization value as an explicit argument, so
 * token state stays with the callers. The companion lazily builds four instances at configurable
 * base URLs. Relative paths resolve against whichever instance is used, while annotation URLs that
 * carry a scheme ignore it.
 */
package id.quadador.cariparkir.consumer.network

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

import id.quadador.cariparkir.consumer.base.Constants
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
import id.quadador.cariparkir.consumer.modules.mygarage.data.ResponseVehicleList
import id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse.UVGenerateTokenResponse
import id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse.UVRegisterResponse

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

import okhttp3.ResponseBody

/**
 * Paths follow Retrofit's URL resolution. A path starting with "/" replaces the base URL's whole
 * path. A path without it is appended after the base URL's last "/". A path with a scheme ignores
 * the base URL entirely. With a base path of /api/, "/parking/v5/nearby" resolves to
 * /parking/v5/nearby on that host, while "payment-service/api/v5/get-latest" becomes
 * /api/payment-service/api/v5/get-latest. Both styles appear below, so a prefix added to the base
 * URL only reaches the relative ones.
 */
interface ApiService {
    @Headers("Content-Type: application/json")
    @POST("/user-service/api/v5/public/usermanagement/register")
    fun signUp(@Body request: UserProfileRequest): Observable<Response>

    @GET("/user-service/api/v5/tnc/get-tnc")
    @Headers("Content-Type: application/json")
    fun tncApiCall(): Observable<TncResponse>

    @POST("/auth-service/api/v1/login?lang=in_ID")
    fun dummyApiCall(@Body dummyRequest: DummyRequest): Observable<DUmmyResponse>

    /**
     * Takes no Authorization argument, so this interface attaches no token. Only headers added by
     * the instance's own client go out with it.
     */
    @GET("/user-service/api/v5/public/usermanagement/data-check")
    fun initData(): Observable<InitDataResponse>

    @Headers("Content-Type: application/json")
    @POST("http://www.mocky.io/v5/5bc430963000005900758781/")
    fun initDeals(): Observable<InitDealsResponse>

    /**
     * Uses the same absolute target as initDeals and is also bodyless. Only the class Gson fills
     * from the reply differs.
     */
    @Headers("Content-Type: application/json")
    @POST("http://www.mocky.io/v5/5bc430963000005900758781/")
    fun initParkingLocation(): Observable<InitParkingLocationResponse>

    /**
     * Gson serializes the LogPostModel as the JSON body. A non-2xx status reaches the subscriber
     * as an HttpException error, not as a Result item, as with every body-typed method here.
     */
    @Headers("Content-Type: application/json")
    @POST("/event-service/api/v5/event")
    fun log(
        @Body request: LogPostModel
    ): Observable<Result>

    /**
     * Shares its path with loginSocmed. This variant sends an OtpRequest body and no lang
     * parameter.
     */
    @Headers("Content-Type: application/json")
    @POST("/auth-service/api/v5/login")
    fun login(
        @Body request: OtpRequest
    ): Observable<OtpResponse>

    @Headers("Content-Type: application/json")
    @POST("/auth-service/api/v5/otp-request")
    fun loginRequestOtp(
        @Body request: OtpRequest
    ): Observable<OtpResponse>

    /**
     * Same request as loginRequestOtp, but declared as retrofit2.Response<ResponseBody>. The
     * subscriber gets every HTTP status, 4xx and 5xx included, as an item with the raw body left
     * unparsed. Only network or I/O failures arrive as errors. The ResponseBody is a one-shot
     * stream, so it can be read only once.
     */
    @Headers("Content-Type: application/json")
    @POST("/auth-service/api/v5/otp-request")
    fun requestOtp(
        @Body request: OtpRequest
    ): Observable<retrofit2.Response<ResponseBody>>

    /**
     * The localization string is appended as the lang query parameter. The reply is parsed as a
     * RestResponse whose payload type is String.
     */
    @Headers("Content-Type: application/json")
    @POST("/auth-service/api/v5/logout")
    fun logout(
        @Body request: AuthRequest,
        @Query("lang") localization: String
    ): Observable<RestResponse<String>>

    /**
     * Same endpoint as logout, but the token travels in the Authorization header and no lang
     * parameter is sent. The header value is used verbatim; this interface adds no scheme prefix
     * to it.
     */
    @Headers("Content-Type: application/json")
    @POST("/auth-service/api/v5/logout")
    fun logoutNewFlow(
        @Header("Authorization") authorization: String,
        @Body request: LogoutRequest
    ): Observable<Response>

    @Headers("Content-Type: application/json")
    @POST("/auth-service/api/v5/otp-validate")
    fun validateOtp(
        @Body request: OtpRequest
    ): Observable<OtpResponse>

    @Headers("Content-Type: application/json")
    @POST("/auth-service/api/v5/otp-validate")
    fun validateOtpVer3(
        @Body request: OtpRequest
    ): Observable<OtpResponse>

    @Headers("Content-Type: application/json")
    @POST("/auth-service/api/v5/login")
    fun loginSocmed(
        @Body request: LoginSocmedRequest,
        @Query("lang") localization: String
    ): Observable<LoginSocmedResponse>

    @Headers("Content-Type: application/json")
    @POST("/auth-service/api/v5/refresh-token")
    fun refreshToken(
        @Query("refreshToken") tokenRefresh: String
    ): Observable<Response>

    /**
     * limit and page are Strings, so callers format the numbers themselves. Query parameters
     * follow declaration order: passing "in_ID", "10", "1" yields ?lang=in_ID&limit=10&page=1.
     */
    @GET("/user-service/api/v5/consumer/get-detail-profile")
    fun getUserProfile(
        @Header("Authorization") authorization: String,
        @Query("lang") localization: String,
        @Query("limit") limit: String,
        @Query("page") page: String
    ): Observable<UserProfileResponse>

    /**
     * Same request as getUserProfile, but adapted to a Single and parsed as ResponseVehicleList.
     * The Single either emits the one parsed body or fails; it never completes empty.
     */
    @GET("/user-service/api/v5/consumer/get-detail-profile")
    fun getUserProfilePaged(
        @Header("Authorization") authorization: String,
        @Query("lang") localization: String,
        @Query("limit") limit: String,
        @Query("page") page: String
    ): Single<ResponseVehicleList>

    /**
     * PUT with a JSON body plus the lang query parameter. Any field Gson serializes from
     * EditProfileRequest is sent, so the body's contents, not this signature, decide what the
     * server receives.
     */
    @PUT("/user-service/api/v5/consumer")
    @Headers("Content-Type: application/json")
    fun saveProfile(
        @Header("Authorization") authorization: String,
        @Body editProfileRequest: EditProfileRequest,
        @Query("lang") localization: String
    ): Observable<Response>

    /**
     * Takes the same BookmarkRequest body as unBookmarkItem. Only the path chooses between marking
     * and unmarking.
     */
    @POST("/user-service/api/v5/info/bookmark")
    @Headers("Content-Type: application/json")
    fun bookmarkItem(
        @Header("Authorization") authorization: String,
        @Body bookmarkRequest: BookmarkRequest
    ): Observable<Response>

    @POST("/user-service/api/v5/info/un-bookmark")
    @Headers("Content-Type: application/json")
    fun unBookmarkItem(
        @Header("Authorization") authorization: String,
        @Body bookmarkRequest: BookmarkRequest
    ): Observable<Response>

    @GET("/user-service/api/v5/info/info-active")
    @Headers("Content-Type: application/json")
    fun getNews(
        @Header("Authorization") authorization: String
    ): Observable<Response>

    /**
     * The Int arguments become decimal text in the query. For example, page 1, limit 20 and enable
     * 1 give ?page=1&limit=20&enable=1.
     */
    @GET("/internal-cms-service/api/v5/info-category")
    @Headers("Content-Type: application/json")
    fun getCategoryNews(
        @Header("Authorization") authorization: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("enable") enable: Int
    ): Observable<Response>

    /**
     * Same path as getNews, with paging and filters added. The Boolean is written as the text true
     * or false, and every parameter is non-null, so all four appear in each request.
     */
    @GET("/user-service/api/v5/info/info-active")
    @Headers("Content-Type: application/json")
    fun getNewsWithPage(
        @Header("Authorization") authorization: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("bookmark") bookmark: Boolean,
        @Query("category") category: String
        ): Observable<Response>

    /**
     * The vehicle type is fixed in the annotation's query string, so the request becomes
     * ...?type=C&lang=<localization>. initVehicleTypeM differs only in that letter.
     */
    @GET("/user-service/api/v5/public/usermanagement/list-all-type?type=C")
    fun initVehicleTypeC(
        @Query("lang") localization: String
    ): Observable<Response>

    @GET("/user-service/api/v5/public/usermanagement/list-all-type?type=M")
    fun initVehicleTypeM(
        @Query("lang") localization: String
    ): Observable<Response>

    /**
     * Retrofit hands Gson the full parameterized return type. The list elements are therefore
     * built as VehicleBrand objects, not as generic maps.
     */
    @GET("/user-service/api/v5/public/usermanagement/list-all-brand")
    @Headers("Content-Type: application/json")
    fun initVehicleBrands(
        @Query("lang") localization: String
    ): Observable<InitVehiclesResponse<List<VehicleBrand>>>

    /**
     * Both the type and name filters are fixed in the annotation. The caller supplies only the
     * token.
     */
    @GET("/vehicle-service/api/v5/vehicle/list-all-brand-type?type=M&name=honda")
    @Headers("Content-Type: application/json")
    fun getBrandHonda(
        @Header("Authorization") authorization: String
    ): Observable<Response>


    @POST("/vehicle-service/api/v5/consumer/add-vehicle")
    @Headers("Content-Type: application/json")
    fun addVehicle(
        @Header("Authorization") authorization: String,
        @Body addVehicle: AddVehicleRequest
    ): Observable<Response>

    /**
     * DELETE with the vehicle id as a query parameter and no body.
     */
    @DELETE("/vehicle-service/api/v5/consumer/delete-vehicle")
    @Headers("Content-Type: application/json")
    fun deleteVehicle(
        @Header("Authorization") authorization: String,
        @Query("id") id: String
    ): Observable<Response>

    /**
     * The vehicle is picked by the vehicleUuid query parameter, while the new values travel in the
     * ConsumerVehicleReq body.
     */
    @PUT("/vehicle-service/api/v5/consumer/edit-vehicle")
    @Headers("Content-Type: application/json")
    fun editVehicle(
        @Header("Authorization") authorization: String,
        @Query("vehicleUuid") vehicleUuid: String,
        @Body editVehicle: ConsumerVehicleReq
    ): Observable<Response>

    /**
     * All three filters are non-null Strings, so each parameter appears in every request, in the
     * order qrCodeConsumer, brand, type.
     */
    @GET("/vehicle-service/api/v5/consumer/user-vehicle")
    @Headers("Content-Type: application/json")
    fun getVehicle(
        @Header("Authorization") authorization: String,
        @Query("qrCodeConsumer") qrcode: String,
        @Query("brand") brand: String,
        @Query("type") type: String
    ): Observable<Response>

    /**
     * Same endpoint as getVehicle, sending only the type filter.
     */
    @GET("/vehicle-service/api/v5/consumer/user-vehicle")
    @Headers("Content-Type: application/json")
    fun getVehicleByType(
        @Header("Authorization") authorization: String,
        @Query("type") type: String): Observable<Response>

    /**
     * The address goes out under the name username and is percent-encoded by Retrofit. A plus sign
     * becomes %2B and an at sign %40, so the server receives the text unchanged.
     */
    @GET("/user-service/api/v5/public/usermanagement/check-username")
    fun apiCheckEmailCall(
        @Query("username") email: String,
        @Query("firebase_uuid") firebaseUUID: String
    ): Observable<CheckResponse>

    /**
     * Same check as apiCheckEmailCall with a facebook_uuid parameter added. The parameter name
     * alone separates it from the google variant below.
     */
    @GET("/user-service/api/v5/public/usermanagement/check-username")
    fun apiCheckEmailIsRegisteredFacebook(
        @Query("username") email: String,
        @Query("facebook_uuid") facebookUUID: String,
        @Query("firebase_uuid") firebaseUUID: String
    ): Observable<CheckResponse>

    /**
     * Adds google_uuid beside the same username and firebase_uuid parameters.
     */
    @GET("/user-service/api/v5/public/usermanagement/check-username")
    fun apiCheckEmailIsRegisteredGoogle(
        @Query("username") email: String,
        @Query("google_uuid") googleUUID: String,
        @Query("firebase_uuid") firebaseUUID: String
    ): Observable<CheckResponse>

    @Headers("Content-Type: application/json")
    @POST("/user-service/api/v5/public/usermanagement/check-user-deleted")
    fun checkDeletedAccount(
        @Body request: CheckDeleteRequest
    ): Observable<CheckDeleteResponse>

    /**
     * No explicit Content-Type here, so the body carries the Gson converter's own JSON media type,
     * which includes a UTF-8 charset.
     */
    @POST("/usermanagement/api/v5/survey/add")
    fun deleteAccountAddSurvey(
        @Header("Authorization") authorization: String,
        @Body requestDeleteAccAddSurvey: RequestDelAccAddSurvey
    ): Observable<ResponseDelAccAddSurvey>

    @GET("/usermanagement/api/v5/survey/delete-remaining")
    fun checkDeletedAccountSurvey(
        @Header("Authorization") authorization: String
    ): Observable<CheckDeleteSurveyResponse>

    /**
     * Bodyless POST: Retrofit supplies an empty body, and the token is the only value the caller
     * passes.
     */
    @POST("/usermanagement/api/v5/survey/cancel")
    fun deleteAccountCancelSurvey(
        @Header("Authorization") authorization: String
    ): Observable<Response>

    /**
     * Also a bodyless POST carrying only the token, so calling it twice sends two identical
     * requests.
     */
    @POST("/usermanagement/api/v5/survey/update")
    fun deleteAccountPermanent30DaysMode(
        @Header("Authorization") authorization: String
    ): Observable<Response>

    /**
     * DELETE with the email as a query parameter; the address is percent-encoded the same way as
     * in apiCheckEmailCall.
     */
    @DELETE("/user-service/api/v5/public/usermanagement/delete-by-email")
    fun deleteAccountPermanent(
        @Header("Authorization") authorization: String,
        @Query("email") email: String
    ): Observable<Response>

    /**
     * The path has no leading slash, so it is appended under the base URL's path instead of
     * replacing it.
     */
    @GET("product/api/v5/customer-service")
    @Headers("Content-Type: application/json")
    fun getCustomerService(
        @Header("Authorization") authorization: String
    ): Observable<CustomerServiceResponse>

    /**
     * with_promo_info=true is fixed in the annotation. The booking itself travels in the JSON
     * body.
     */
    @Headers("Content-Type: application/json")
    @POST("/transaction-service/api/v5/booking?with_promo_info=true")
    fun booking(
        @Header("Authorization") authorization: String,
        @Body bookingRequest: BookingRequest
    ): Observable<Response>

    /**
     * Retrofit appends query parameters in declaration order, even with the body declared between
     * them, giving ?id=<secureId>&lang=<localization>.
     */
    @PUT("/transaction-service/api/v5/booking/cancel")
    @Headers("Content-Type: application/json")
    fun bookingCancel(
        @Header("Authorization") authorization: String,
        @Query("id") secureId: String,
        @Body request: BookingCancelRequest,
        @Query("lang") localization: String
    ): Observable<Result>

    /**
     * PUT with only query parameters. Retrofit sends an empty body because the method declares
     * none.
     */
    @PUT("/transaction-service/api/v5/booking/extend")
    @Headers("Content-Type: application/json")
    fun bookingExtend(
        @Header("Authorization") authorization: String,
        @Query("id") secureId: String,
        @Query("lang") localization: String
    ): Observable<Result>


    @GET("/parking/v5/nearby")
    fun getParkingNearby(
        @Header("Authorization") authorization: String,
        @Query("location") location: String,
        @Query("lang") localization: String
    ): Observable<Response>

    /**
     * Same endpoint as getParkingNearby, with a type filter appended after lang.
     */
    @GET("/parking/v5/nearby")
    fun getParkingNearbyCategory(
        @Header("Authorization") authorization: String,
        @Query("location") location: String,
        @Query("lang") localization: String,
        @Query("type") type: String
    ): Observable<Response>

    /**
     * Takes no Authorization argument. The value passed as parkingId is sent under the name
     * qrcode.
     */
    @GET("/location-service/api/v5/internal/parking/get-location")
    fun getParkingQr(
        @Query("qrcode") parkingId: String,
        @Query("lang") localization: String
    ): Observable<Response>

    /**
     * The id is substituted into the path and percent-encoded, so a "/" in parkingId becomes %2F
     * and stays within one segment. The lang and qrcode parameters follow in the query.
     */
    @GET("/location-service/api/v5/public/parking/location/{id}")
    fun getParking(
        @Header("Authorization") authorization: String,
        @Path("id") parkingId: String,
        @Query("lang") localization: String,
        @Query("qrcode") qrcode: String
    ): Observable<Response>

    /**
     * Uses the v6 location API. Paging is passed as page and size, for example page 0 and size 20
     * give &page=0&size=20, and latlong is sent as the caller formats it.
     */
    @GET("/location-service/api/v6/public/parking/location/search-poi")
    fun search(
        @Header("Authorization") authorization: String,
        @Query("name") key: String,
        @Query("page") page: Int,
        @Query("size") pageSize: Int,
        @Query("latlong") latlong: String,
        @Query("lang") localization: String
    ): Observable<Response>

    /**
     * Kotlin overloads are allowed here because Retrofit keys each request on its Java Method.
     * This one sends page, limit and lang.
     */
    @GET("/transaction-service/api/v5/transaction/history-user")
    @Headers("Content-Type: application/json")
    fun getTransactionHistory(
        @Header("Authorization") authorization: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("lang") localization: String
    ): Observable<ResultList>

    /**
     * The overload adds a type filter, placed between limit and lang in the query string.
     */
    @GET("/transaction-service/api/v5/transaction/history-user")
    @Headers("Content-Type: application/json")
    fun getTransactionHistory(
        @Header("Authorization") authorization: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("type") type: String,
        @Query("lang") localization: String
    ): Observable<ResultList>

    @GET("/transaction-service/api/v5/transaction/ticket?with_promo_info=true")
    fun getMyTickets(@Header("Authorization") authorization: String): Observable<ResultList>

    /**
     * The fixed with_promo_info=true stays first, and the caller's type is appended as
     * &type=<type>.
     */
    @GET("/transaction-service/api/v5/transaction/ticket?with_promo_info=true")
    fun getMyTickets(
        @Header("Authorization") authorization: String,
        @Query("type") type: String): Observable<ResultList>

    /**
     * The value passed as type is sent as regCode, alongside the locationId filter.
     */
    @GET("/transaction-service/api/v5/transaction/get-promo-by-customer")
    fun checkPromo(
        @Header("Authorization") authorization: String,
        @Query("regCode") type: String,
        @Query("locationId") locId: String
    ): Observable<Response>

    /**
     * Relative path, resolved under the base URL's path.
     */
    @GET("payment-service/api/v5/get-latest")
    @Headers("Content-Type: application/json")
    fun getLatestVa(
        @Header("Authorization") authorization: String,
        @Query("code") code: String): Observable<Response>

    @GET("/aod-service/api/v5/transactions")
    @Headers("Content-Type: application/json")
    fun getListTicket(
        @Header("Authorization") authorization: String,
        @Query("qr_code") qrcode: String
    ): Observable<Response>

    /**
     * POST with no body. The transaction is named only by the code and id query parameters.
     */
    @Headers("Content-Type: application/json")
    @POST("/transaction-service/api/v5/transaction/cancel-transaction")
    fun cancelTransBooking(
        @Header("Authorization") authorization: String,
        @Query("code") code: String,
        @Query("id") id: String
    ): Observable<Response>

    @Headers("Content-Type: application/json")
    @POST("/transaction-service/api/v5/transaction")
    fun checkIn(
        @Header("Authorization") authorization: String,
        @Body transactionRequest: TransactionRequest,
        @Query("lang") localization: String
    ): Observable<Response>

    /**
     * For this method and the next two, the payment type is fixed in the annotation's query
     * string. This one uses v5 with newFlow, GOPAY uses v6 without newFlow, and CC uses v6 with
     * newFlow.
     */
    @Headers("Content-Type: application/json")
    @POST("payment-service/api/v5/send-invoice?type=VA&newFlow=TRUE")
    fun getInvoiceVA(
        @Header("Authorization") authorization: String,
        @Body invoiceReq: InvoiceRequest
    ): Observable<Response>

    @Headers("Content-Type: application/json")
    @POST("payment-service/api/v6/send-invoice?type=GOPAY")
    fun getUrlGopay(
        @Header("Authorization") authorization: String,
        @Body req: InvoiceRequest
    ): Observable<Response>

    @Headers("Content-Type: application/json")
    @POST("payment-service/api/v6/send-invoice?type=CC&newFlow=TRUE")
    fun getUrlCC(
        @Header("Authorization") authorization: String,
        @Body req: InvoiceRequest
    ): Observable<Response>

    /**
     * Same v6 invoice path with no fixed query. The caller's type becomes ?type=<type> and the
     * body is an InvoiceRequest.
     */
    @Headers("Content-Type: application/json")
    @POST("payment-service/api/v6/send-invoice")
    fun getUrlWallet(
        @Header("Authorization") authorization: String,
        @Query("type") type: String,
        @Body req: InvoiceRequest
    ): Observable<Response>

    /**
     * Sends no type parameter at all. It differs from getUrlWalletWithPromo only by that missing
     * query value.
     */
    @Headers("Content-Type: application/json")
    @POST("payment-service/api/v6/send-invoice")
    fun getUrlWalletDefaultWithPromo(
        @Header("Authorization") authorization: String,
        @Body req: InvoiceEwalletRequestWithPromo
    ): Observable<Response>

    /**
     * The type comes from the caller as in getUrlWallet, but the body is an
     * InvoiceEwalletRequestWithPromo.
     */
    @Headers("Content-Type: application/json")
    @POST("payment-service/api/v6/send-invoice")
    fun getUrlWalletWithPromo(
        @Header("Authorization") authorization: String,
        @Query("type") type: String,
        @Body req: InvoiceEwalletRequestWithPromo
    ): Observable<Response>

    @GET("payment-service/api/v5/payment-status-check")
    @Headers("Content-Type: application/json")
    fun getStatusPayment(
        @Header("Authorization") authorization: String,
        @Query("id") id: String
    ): Observable<Response>

    /**
     * The Boolean is sent as dummy=true or dummy=false.
     */
    @GET("/payment-service/v5/merchant/get-merchant-info")
    @Headers("Content-Type: application/json")
    fun getListMerchant(
        @Header("Authorization") authorization: String,
        @Query("dummy") dummy: Boolean
    ): Observable<Response>

    // Retrofit rejects path placeholders inside the query string, so the channel is sent as a query parameter
    @GET("/payment-service/v5/merchant/get-merchant-info")
    @Headers("Content-Type: application/json")
    fun getListMerchantCC(
        @Header("Authorization") authorization: String,
        @Query("channel") channel: String
    ): Observable<Response>

    /**
     * Same request shape as getListMerchantCC. Only the channel string the caller passes tells the
     * two apart.
     */
    @GET("/payment-service/v5/merchant/get-merchant-info")
    @Headers("Content-Type: application/json")
    fun getListMerchantVA(
        @Header("Authorization") authorization: String,
        @Query("channel") channel: String
    ): Observable<Response>

    /**
     * The transaction code fills the {transaction_code} segment and is percent-encoded. The PUT
     * has no body, so an empty one is sent.
     */
    @Headers("Content-Type: application/json")
    @PUT("/proforma-service/api/v5/cancel-booking/{transaction_code}")
    fun cancelTransaction(
        @Header("Authorization") authorization: String,
        @Path("transaction_code") transaction_code: String): Observable<Response>

    /**
     * A GET with both the voucher code and the promo as query parameters; nothing goes in a body.
     */
    @GET("voucher-service/api/v5/check-voucher")
    @Headers("Content-Type: application/json")
    fun checkVoucher(
        @Header("Authorization") authorization: String,
        @Query("code") voucher: String,
        @Query("promo") promo: String): Observable<Response>

    @GET("voucher-service/api/v5/cancel-voucher")
    @Headers("Content-Type: application/json")
    fun cancelVoucher(
        @Header("Authorization") authorization: String,
        @Query("code") voucher: String
    ): Observable<Response>

    /**
     * The fixed identifier segment is sent exactly as written. Only {secureIdTransaction} is
     * substituted and percent-encoded.
     */
    @GET("promo-service/api/v5/promos/4c251da5-ae45-430f-bf33-de72d6288a96/check_by_transaction/{secureIdTransaction}")
    @Headers("Content-Type: application/json")
    fun getPromo2wValidity(
        @Header("Authorization") authorization: String,
        @Path("secureIdTransaction") secureId: String
    ): Observable<Response>

    /**
     * The promo path is fixed, so the token is the only argument.
     */
    @GET("/promo-service/api/v5/promos/4c251da5-ae45-430f-bf33-de72d6288a96")
    @Headers("Content-Type: application/json")
    fun getPromoTnC(
        @Header("Authorization") authorization: String
    ): Observable<Response>

    /**
     * The promo id fills the {id} path segment.
     */
    @GET("/cp-promo-service/api/v5/promo/{id}")
    @Headers("Content-Type: application/json")
    fun getTncPromoCarmot(
        @Header("Authorization") authorization: String,
        @Path("id") id: String
    ): Observable<Response>

    /**
     * Absolute URL with no token or parameters, so the instance's base URL plays no part.
     */
    @GET("http://www.mocky.io/v2/5da0484e300000c568524c54")
    fun getDetailCariMotor(): Observable<Response>

    /**
     * The product is chosen by the uuId and region query parameters.
     */
    @GET("/carimotor-main-service/api/v5/mobile/product/get-detail")
    fun getDetailProductCariMotor(
        @Header("Authorization") authorization: String,
        @Query("uuId") uuId: String,
        @Query("region") region: String): Observable<Response>

    /**
     * Each map entry becomes a name=value query parameter, in the map's iteration order. A
     * LinkedHashMap of page to 1 and limit to 10 gives ?page=1&limit=10, and an empty map adds no
     * query at all.
     */
    @GET("/carimotor-main-service/api/v5/product/get-list")
    @Headers("Content-Type: application/json")
    fun getListCariMotor(
        @Header("Authorization") authorization: String,
        @QueryMap queryMap: Map<String, String>): Observable<Response>

    /**
     * Uses the v4 product API, with the token as the only argument.
     */
    @GET("/carimotor-main-service/api/v4/product/get-list-region")
    @Headers("Content-Type: application/json")
    fun getListRegion(
        @Header("Authorization") authorization: String): Observable<Response>

    /**
     * Region detail is picked by the id query parameter.
     */
    @GET("/carimotor-main-service/api/v4/product/get-region-id-detail")
    @Headers("Content-Type: application/json")
    fun getListRegionProduct(
        @Header("Authorization") authorization: String,
        @Query("id") id: String): Observable<Response>

    /**
     * Kotlin overload that takes no arguments. It sends a bodyless PUT to an absolute URL, so the
     * base URL is not used.
     */
    @Headers("Content-Type: application/json")
    @PUT("http://www.mocky.io/v5/5c6baba93200003016bef550")
    fun getListService(): Observable<Response>

    /**
     * Relative path, and the trailing slash is kept. The workshop is selected by the uuid query
     * parameter.
     */
    @GET("workshop-service/api/v5/workshop/")
    @Headers("Content-Type: application/json")
    fun getListService(
        @Header("Authorization") authorization: String,
        @Query("uuid") uuid: String
    ): Observable<Response>

    /**
     * Float values go out via their decimal text, for example -6.2f as -6.2. The longitude is sent
     * under the name lot. Near 106 a Float steps in units of about 0.0000076, so finer coordinate
     * digits are lost before the request is built.
     */
    @GET("workshop-service/api/v5/workshop/get-all-workshop")
    @Headers("Content-Type: application/json")
    fun findWorkshop(
        @Header("Authorization") authorization: String,
        @Query("lat") lat: Float,
        @Query("lot") longitude: Float
    ): Observable<Response>

    /**
     * Overload with no arguments that sends a bodyless PUT to an absolute URL.
     */
    @Headers("Content-Type: application/json")
    @PUT("http://www.mocky.io/v5/5c6a8984330000061b7f4b65")
    fun findWorkshop(): Observable<Response>

    @GET("/carimotor-order-service/api/v5/order/order-history")
    @Headers("Content-Type: application/json")
    fun getOrderCarimotor(
        @Header("Authorization") authorization: String
    ): Observable<Response>

    /**
     * v4 save-order with a relative path. The v5 method below takes the same SaveOrderMotorRequest
     * body.
     */
    @POST("carimotor-order-service/api/v4/order/save-order")
    fun saveOrderMotoRequest(
        @Header("Authorization") authorization: String,
        @Body req: SaveOrderMotorRequest
    ): Observable<Response>


    @POST("carimotor-order-service/api/v5/order/save-order")
    fun saveOrderMotoRequestV5(
        @Header("Authorization") authorization: String,
        @Body req: SaveOrderMotorRequest
    ): Observable<Response>

    @GET("/user-service/api/v5/public/usermanagement/user-manual")
    fun getPanduanPenggunaan(@Header("Authorization") authorization: String): Observable<Response>

    /**
     * The platform is fixed in the annotation, and no token is sent.
     */
    @GET("/user-service/api/v5/public/usermanagement/app-check?platform=ANDROID")
    fun checkVersionCall(): Observable<CheckVersionResponse>

    @GET("/user-service/api/v5/public/usermanagement/enable-user")
    @Headers("Content-Type: application/json")
    fun checkEnableUser(@Header("Authorization") authorization: String): Observable<Response>

    /**
     * Reuses OtpRequest as the body for the phone-number check.
     */
    @Headers("Content-Type: application/json")
    @POST("/user-service/api/v5/public/usermanagement/phone-check")
    fun checkIfNumberExist(@Body request: OtpRequest): Observable<Response>

    @GET("/user-service/api/v5/banner/get-list-banner")
    fun getBannerPromo(): Observable<Response>

    /**
     * Same path as getBannerPromo, adding the caller's type as a query parameter.
     */
    @GET("/user-service/api/v5/banner/get-list-banner")
    fun getBannerPromoQuery(@Query("type") type: String): Observable<Response>

    @GET
    fun getBannerPromo(@Url url:String): Observable<Response>

    /**
     * Takes no token and no parameters.
     */
    @GET("/user-service/api/v5/internal/usermanagement/dummy-phone-numbers")
    fun initPhoneDummy(): Observable<Response>


    /**
     * All nine query values are non-null, so every filter appears in each request. offset and
     * limit are Ints, so offset 20 with limit 10 gives offset=20&limit=10, and isNew is written as
     * true or false.
     */
    @GET("/caripromo/api/v5/promos")
    fun getListCariPromo(
        @Header("Authorization") authorization: String,
        @Query("search") search: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("categoryId") category: String,
        @Query("merchantId") merchantId: String,
        @Query("location") location: String,
        @Query("isNew") isNew: Boolean,
        @Query("poiId") poiId: String
    ): Observable<ListCariPromoProduct>

    /**
     * isBanner is a String, not a Boolean, so the caller supplies its exact text.
     */
    @GET("/caripromo/api/v5/promos/highlight")
    fun getListCariPromoBanner(
        @Header("Authorization") authorization: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("categoryId") category: String,
        @Query("isBanner") isBanner: String
    ): Observable<CariPromoBannerMain>


    /**
     * Same endpoint as getListCariPromoBanner without the isBanner parameter, parsed as
     * ListCariPromoProduct instead of CariPromoBannerMain.
     */
    @GET("/caripromo/api/v5/promos/highlight")
    fun getListCariPromoHighlight(
        @Header("Authorization") authorization: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("categoryId") category: String
    ): Observable<ListCariPromoProduct>
    /**
     * limit and offset are Strings here and are sent in that order, before location.
     */
    @GET("/caripromo/api/v5/promos/new")
    fun getListNewCariPromo(
        @Header("Authorization") authorization: String,
        @Query("limit") limit: String,
        @Query("offset") offset: String,
        @Query("location") location: String
    ): Observable<ListCariPromoProduct>

    /**
     * The product ids to check travel in the POST body, not in the query.
     */
    @POST("/caripromo/api/v5/promos/check-read-status")
    fun checkReadStatusNewCariPromo(
        @Header("Authorization") authorization: String,
        @Body productIds: RequestCheckReadStatus
    ): Observable<Response>

    /**
     * offset is an Int while limit is a String; both end up as text in the query. The mall is
     * chosen by mallId.
     */
    @GET("/caripromo/api/v5/explore-mall/promos")
    fun getListProductJelajahMall(
        @Header("Authorization") authorization: String,
        @Query("search") search: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: String,
        @Query("categoryId") categoryId: String,
        @Query("location") location: String,
        @Query("mallId") mallId: String
    ): Observable<ListCariPromoProductMall>

    /**
     * Takes the same parameters as getListProductJelajahMall, but on the merchants path, and is
     * parsed as ListCariPromoMall.
     */
    @GET("/caripromo/api/v5/explore-mall/merchants")
    fun searchJelajahMall(
        @Header("Authorization") authorization: String,
        @Query("search") search: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: String,
        @Query("categoryId") categoryId: String,
        @Query("location") location: String,
        @Query("mallId") mallId: String
    ): Observable<ListCariPromoMall>

    /**
     * Merchant list with search, paging, location and category filters, all sent on every call.
     */
    @GET("/caripromo/api/v5/merchants")
    fun getListMerchantCariPromo(
        @Header("Authorization") authorization: String,
        @Query("search") search: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("location") location: String,
        @Query("categoryId") categoryId: String
    ): Observable<ListMerchant>

    /**
     * POI list with search, paging and location; unlike the merchant list, it has no category
     * filter.
     */
    @GET("/caripromo/api/v5/POI")
    fun getListPoiCariPromo(
        @Header("Authorization") authorization: String,
        @Query("search") search: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("location") location: String
    ): Observable<ListCariPromoPoi>

    /**
     * Paging uses limit then offset, both Ints.
     */
    @GET("/caripromo/api/v5/notification/list")
    fun getNotificationCariPromo(
        @Header("Authorization") authorization: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Observable<ListNotificationCariPromo>

    @GET("/caripromo/api/v5/my-cart")
    fun getCartCariPromo(@Header("Authorization") authorization: String): Observable<ListCartCariPromo>

    @GET("/caripromo/api/v5/wishlist")
    fun getWishlistCariPromo(@Header("Authorization") authorization: String): Observable<WishlistCariPromo>

    /**
     * The product id fills the path, and the quantity and other details travel in the body.
     * editCartCariPromo uses the same body type with PUT.
     */
    @POST("/caripromo/api/v5/my-cart/add/{id}")
    fun addCartCariPromo(
        @Header("Authorization") authorization: String,
        @Path("id") id: String,
        @Body requestAddCartCariPromo: RequestAddCartCariPromo
    ): Observable<Response>

    @PUT("/caripromo/api/v5/my-cart/edit/{id}")
    fun editCartCariPromo(
        @Header("Authorization") authorization: String,
        @Path("id") id: String,
        @Body requestAddCartCariPromo: RequestAddCartCariPromo
    ): Observable<Response>

    /**
     * PUT with no body; the item is named only by the path id.
     */
    @PUT("/caripromo/api/v5/my-cart/delete/{id}")
    fun deleteCartCariPromo(
        @Header("Authorization") authorization: String,
        @Path("id") id: String
    ): Observable<Response>

    /**
     * The literal segment all sits where deleteCartCariPromo puts an id, so that method called
     * with the id "all" builds the same URL as this one.
     */
    @PUT("/caripromo/api/v5/my-cart/delete/all")
    fun deleteAllCartCariPromo(@Header("Authorization") authorization: String): Observable<Response>

    /**
     * Bodyless PUT carrying only the token.
     */
    @PUT("/caripromo/api/v5/my-cart/undo")
    fun undoDeleteCartCariPromo(@Header("Authorization") authorization: String): Observable<Response>

    /**
     * Bodyless PUT whose only value besides the token is the status query parameter.
     */
    @PUT("/caripromo/api/v5/my-cart/paid")
    fun putPaidCart(
        @Header("Authorization") authorization: String,
        @Query("status") status: String
    ): Observable<Response>

    @POST("/caripromo/api/v5/wishlist/add")
    fun addWishlistCariPromo(
        @Header("Authorization") authorization: String,
        @Body requestAddWishlist: AddWishlistCariPromoRequest
    ): Observable<Response>

    /**
     * The wishlist entry to remove is named by the path id, sent with a bodyless PUT.
     */
    @PUT("/caripromo/api/v5/wishlist/delete/{id}")
    fun deleteWishlistCariPromo(
        @Header("Authorization") authorization: String,
        @Path("id") id: String
    ): Observable<Response>

    @GET("/caripromo/api/v5/eticket/list-eticket")
    fun getListTicketActive(
        @Header("Authorization") authorization: String,
        @Query("type")type: String,
        @Query("search")search: String,
        @Query("location")location: String,
        @Query("offset")page: String? = null
    ):Observable<ListTicketUsed>

    /**
     * The four list-eticket methods send the same path. They differ in whether location is sent
     * and which class Gson fills; offset is dropped here when null, as above.
     */
    @GET("/caripromo/api/v5/eticket/list-eticket")
    fun getListTicketUsed(
        @Header("Authorization") authorization: String,
        @Query("type")type: String,
        @Query("search")search: String,
        @Query("offset")page: String? = null
    ):Observable<ListTicketActive>

    /**
     * Same shape as getListTicketUsed, parsed as ListTicketExpired.
     */
    @GET("/caripromo/api/v5/eticket/list-eticket")
    fun getListTicketExpired(
        @Header("Authorization") authorization: String,
        @Query("type")type: String,
        @Query("search")search: String,
        @Query("offset")page: String? = null
    ):Observable<ListTicketExpired>

    /**
     * Same shape again, parsed as ListTicketWaiting.
     */
    @GET("/caripromo/api/v5/eticket/list-eticket")
    fun getListTicketWaiting(
        @Header("Authorization") authorization: String,
        @Query("type")type: String,
        @Query("search")search: String,
        @Query("offset")page: String? = null
    ):Observable<ListTicketWaiting>

    /**
     * The products to price travel in the POST body.
     */
    @POST("/caripromo/api/v5/transaction/products")
        fun getListProductPayment(
        @Header("Authorization") authorization: String,
        @Body request: RequestListProductPayment
    ): Observable<ResultListPaymentProduct>

    /**
     * Its result type, AddTransactionOrder, is shared with changeOrderCariPromo.
     */
    @POST("/caripromo/api/v5/transaction/add")
    fun addTransactionOrderCariPromo(
        @Header("Authorization") authorization: String,
        @Body request: RequestAddTransactionOrder
    ): Observable<AddTransactionOrder>

    /**
     * No leading slash, unlike the nearby eticket paths, so it resolves under the base URL's path
     * rather than from the host root.
     */
    @GET("caripromo/api/v5/eticket/detail/{id}")
    @Headers("Content-Type: application/json")
    fun getDetailEticketCariPromo(
        @Header("Authorization") authorization: String,
        @Path("id")id: String,
        @Query("location")location: String
    ):Observable<DetailCariPromo>

    @GET("/caripromo/api/v5/product/detail/{id}")
    fun getDetailCariPromo(
        @Header("Authorization") authorization: String,
        @Path("id")id: String
    ):Observable<DetailCariPromoItem>

    /**
     * Posts the redeem request as JSON and parses the reply as RedeemCariPromoResponse.
     */
    @POST("/caripromo/api/v5/eticket/redeem")
    fun redeemVoucherCariPromo(
        @Header("Authorization") authorization: String,
        @Body request: RequestRedeemVoucher
    ): Observable<RedeemCariPromoResponse>

    /**
     * Relative path, so its prefix comes from the instance's base URL. On getGilaDiskonService,
     * that base is the consumer.gilaDiskonUrl property when it is set.
     */
    @POST("v2/partner/voucher/reserve")
    fun redeemGilaDiskon(
        @Header("Authorization") authorization: String,
        @Body request: RequestGilaDiskon
    ): Observable<ReedemGilaDiskon>

    /**
     * Absolute URL with a scheme, so the request goes to that host whichever instance it is called
     * on. The POST is bodyless.
     */
    @POST("https://stagingapicats.uvcr.me/v1/api/saas/generate-token")
    fun getGenerateTokenUV(
        @Header("Authorization") authorization: String
    ): Observable<UVGenerateTokenResponse>

    /**
     * Bodyless POST; the token is the only input.
     */
    @POST("/caripromo/api/v5/ultravoucher/register")
    fun createMemberUV(
        @Header("Authorization") authorization: String
    ): Observable<UVRegisterResponse>

    /**
     * Bodyless POST, parsed into the same UVGenerateTokenResponse type as refreshTokenUV.
     */
    @POST("/caripromo/api/v5/ultravoucher/generateToken")
    fun generateTokenMemeberUV(
        @Header("Authorization") authorization: String
    ): Observable<UVGenerateTokenResponse>

    @POST("/caripromo/api/v5/ultravoucher/refreshToken")
    fun refreshTokenUV(
        @Header("Authorization") authorization: String
    ): Observable<UVGenerateTokenResponse>

    /**
     * getHintSearchCariPromo sends the identical request and also parses it as Response.
     */
    @GET("/caripromo/api/v5/get-placeholder")
    fun getPlaceholderSearch(
        @Header("Authorization") authorization: String,
        @Query("type")type: String
    ):Observable<Response>

    @GET("/caripromo/api/v5/get-placeholder")
    fun getHintSearchCariPromo(
        @Header("Authorization") authorization: String,
        @Query("type")type: String
    ):Observable<Response>

    @GET("/caripromo/api/v5/search-history")
    fun getRecentSearchCariPromoMerchant(
        @Header("Authorization") authorization: String,
        @Query("type")type: String
    ):Observable<Response>

    /**
     * Same request as getRecentSearchCariPromoMerchant. The only difference is that Gson parses
     * the body into ListCariPromoPoi.
     */
    @GET("/caripromo/api/v5/search-history")
    fun getRecentSearchCariPromo(
        @Header("Authorization") authorization: String,
        @Query("type")type: String
    ):Observable<ListCariPromoPoi>

    /**
     * POST with no body. The search text and its type go in the query string, percent-encoded.
     */
    @POST("/caripromo/api/v5/search-history/save")
    fun saveRecentSearchCariPromo(
        @Header("Authorization") authorization: String,
        @Query("search")search: String,
        @Query("type")type: String
    ):Observable<Response>

    @GET("/caripromo/api/v5/trending-search")
    fun getTrendingSearchCariPromo(
        @Header("Authorization") authorization: String
    ):Observable<ListTrendingSearch>

    /**
     * The notification to mark as read is described by the JSON body.
     */
    @POST("/caripromo/api/v5/notification/read")
    fun readNotificationCariPromo(
        @Header("Authorization") authorization: String,
        @Body requestReadNotifCariPromo: ReadNotificationCariPromoRequest
    ):Observable<Response>

    @GET("/caripromo/api/v5/explore-mall/list")
    fun getListMall(
        @Header("Authorization") authorization: String
    ):Observable<MallList>

    @GET("/caripromo/api/v5/eticket")
    fun getEticketDefaultCariPromo(
        @Header("Authorization") authorization: String
    ):Observable<DefaultEticket>

    /**
     * Fetches one order, with its id in the path; getCariPromoTransOrderMulti below sends several
     * ids in a POST body.
     */
    @GET("/caripromo/api/v5/transaction/order/{transactionId}")
    fun getCariPromoTransOrderSingle(
        @Header("Authorization") authorization: String,
        @Path("transactionId") transactionId: String
    ): Observable<CariPromoTransOrderSingle>

    @POST("/caripromo/api/v5/transaction/orders")
    fun getCariPromoTransOrderMulti(
        @Header("Authorization") authorization: String,
        @Body request: RequestGetOrdersCariPromo
    ): Observable<CariPromoTransOrderMulti>

    /**
     * Bodyless PUT; the eticket is named only by the path id.
     */
    @PUT("/caripromo/api/v5/eticket/cancel-payment/{id}")
    fun cancelPaymentCariPromo(
        @Header("Authorization") authorization: String,
        @Path("id")id: String
    ):Observable<Response>

    @GET("/caripromo/api/v5/transaction/by-order/{orderId}")
    fun getTransactionByOrderId(
        @Header("Authorization") authorization: String,
        @Path("orderId") orderId: String
    ): Observable<TransactionOrderByOrderIdResponse>

    /**
     * getCategoriesCariPromo below sends the identical request with the same result type.
     */
    @GET("/caripromo/api/v5/categories")
    fun getCategoriesCariPromoList(
        @Header("Authorization") authorization: String,
        @Query("offset")offset: Int,
        @Query("limit")limit: Int
    ):Observable<CariPromoCategories>

    @GET("/caripromo/api/v5/categories")
    fun getCategoriesCariPromo(
        @Header("Authorization") authorization: String,
        @Query("offset")offset: Int,
        @Query("limit")limit: Int
    ):Observable<CariPromoCategories>


    /**
     * POST with the transaction id in the query and the new payment choice in the body.
     */
    @POST("/caripromo/api/v5/transaction/change-method")
    fun changeOrderCariPromo(
        @Header("Authorization") authorization: String,
        @Query("id") transactionId: String,
        @Body request: ChangePaymentCariPromoRequest
    ): Observable<AddTransactionOrder>

    /**
     * Bodyless POST whose only value besides the token is the id query parameter.
     */
    @POST("/subscription2w/cancel")
    fun cancelMotoPass(
        @Header("Authorization") authorization: String,
        @Query("id") id: String
    ):Observable<Response>

    /**
     * A POST whose filter criteria travel in the MembershipRequest body.
     */
    @POST("/subscription2w/mobile/list")
    fun getMemberships(
        @Header("Authorization") authorization: String,
        @Body request: MembershipRequest
    ): Observable<Memberships>

    /**
     * Paging uses limit then offset, both Ints.
     */
    @GET("/customer/subscription4w/mine")
    fun getMemberships4WMine(
        @Header("Authorization") authorization: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Observable<Membership4WMines>

    @GET("/customer/subscription4w/order/history/detail")
    fun getDetailOrderSubs4w(
        @Header("Authorization") authorization: String,
        @Query("id") id: String
    ): Observable<DetailOrderFourW>

    @GET("/customer/subscription4w/regular-parking/transaction")
    @Headers("Content-Type: application/json")
    fun getTicketDetailMobiPay(
        @Header("Authorization") authorization: String,
        @Query("id") id: String
    ): Observable<Response>

    /**
     * No leading slash, so it resolves under the base URL's path. The id fills the path segment.
     */
    @GET("subscription2w/order-history/detail/{id}")
    fun getDetailOrderSubs2w(
        @Header("Authorization") authorization: String,
        @Path("id") id: String
    ): Observable<DetailOrderTwoW>

    /**
     * The order id fills the path segment, and location is sent as a query parameter.
     */
    @GET("/lockey/order/detail/{id}")
    fun getDetailOrderLockey(
        @Header("Authorization") authorization: String,
        @Path("id") id: String,
        @Query("location") location:String
    ):Observable<DetailOrderLockey>

    /**
     * Bodyless POST carrying only the token.
     */
    @POST("/lockey/reserve/cancel")
    fun cancelLockey(
        @Header("Authorization") authorization: String
    ):Observable<Response>

    /**
     * The Boolean dummy flag goes in the query, and the new reservation data goes in the body.
     */
    @POST("/lockey/reserve/change-method")
    fun changePaymentLockey(
        @Header("Authorization") authorization: String,
        @Query("dummy") dummy: Boolean,
        @Body request: LowkeyReserveRequest
    ):Observable<LowkeyReserveResponse>

    @POST("/customer/autoapplied")
    fun autoApplied(
        @Header("Authorization") authorization: String,
        @Body request: AutoAppliedRequest
    ): Observable<AutoApliedPromo>

    /**
     * Same endpoint as autoApplied. Gson serializes whichever request class is passed, so only the
     * body differs.
     */
    @POST("/customer/autoapplied")
    fun autoAppliedCariPromo(
        @Header("Authorization") authorization: String,
        @Body request: AutoAppliedCariPromoRequest
    ): Observable<AutoApliedPromo>

    @POST("/customer/validate/promo")
    fun validatePromoOnTransaction(
        @Header("Authorization") authorization: String,
        @Body request: ValidateRequest
    ): Observable<ValidatePromo>

    /**
     * Same endpoint as validatePromoOnTransaction, with a ValidateRequestCariPromo body.
     */
    @POST("/customer/validate/promo")
    fun validatePromoOnTransactionCariPromo(
        @Header("Authorization") authorization: String,
        @Body request: ValidateRequestCariPromo
    ): Observable<ValidatePromo>

    /**
     * Members are reached as ApiService.getMudikApiService and so on. Each lazy val runs its
     * initializer only on first read, using Kotlin's default synchronized lazy, so concurrent
     * first reads still build a single instance. Later changes to the system property do not
     * affect an instance that is already built.
     */
    companion object {
        // Any method of the interface can be called on this instance. The choice of instance only
        // affects methods whose path is relative.
        val getMudikApiService: ApiService by lazy { mudikApiServiceInitializer() }

        val getBannerJson:ApiService by lazy {bannerJsonInitializer()  }

        val getConioService : ApiService by lazy { conioServiceInitializer() }

        val getGilaDiskonService : ApiService by lazy { gilaDiskonServiceInitializer() }

        // Each base URL is a setting (a system property), by default the main service's.
        fun mudikApiServiceInitializer(): ApiService = serviceAt(System.getProperty("consumer.mudikUrl", Constants.getBaseUrl()))

        // Calling an initializer directly builds a new Retrofit instance each time and skips the
        // cached lazy value. The property is read at the moment of that call.
        fun bannerJsonInitializer(): ApiService = serviceAt(System.getProperty("consumer.bannerUrl", Constants.getBaseUrl()))

        // Retrofit's baseUrl throws IllegalArgumentException when the URL has a path that does not
        // end in "/". A value ending in /api fails, while /api/ works. A lazy initializer that
        // throws leaves the value unset, so the next read tries again.
        fun conioServiceInitializer(): ApiService = serviceAt(System.getProperty("consumer.conioUrl", Constants.getBaseUrl()))

        fun gilaDiskonServiceInitializer(): ApiService = serviceAt(System.getProperty("consumer.gilaDiskonUrl", Constants.getBaseUrl()))

        // No client is passed, so Retrofit creates its own OkHttpClient with default timeouts and
        // no interceptors. Gson parses every body. RxJava2CallAdapterFactory.create() runs each
        // call synchronously on the subscribing thread, so callers choose the thread with
        // subscribeOn.
        private fun serviceAt(baseUrl: String): ApiService = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)

    }
    /**
     * Same path as getMyTickets. The transaction code is appended after the fixed flag, giving
     * ?with_promo_info=true&transactionCode=<code>.
     */
    @GET("/transaction-service/api/v5/transaction/ticket?with_promo_info=true")
    @Headers("Content-Type: application/json")
    fun getTicketFromCode(
        @Header("Authorization") authorization: String, @Query("transactionCode") tx_code: String
    ): Observable<Response>

    /**
     * Takes the same RequestRating body as giveRating. Only the path chooses between checking and
     * submitting.
     */
    @POST("/location-service/api/v6/public/parking/location/get-total-transaction")
    fun checkOkToGiveRating(
        @Header("Authorization") authorization: String,
        @Body request: RequestRating
    ): Observable<Response>

    @POST("/location-service/api/v6/public/parking/location/add-rating-mitra")
    fun giveRating(
        @Header("Authorization") authorization: String,
        @Body request: RequestRating
    ): Observable<Response>

    /**
     * Uses its own RequestEditRating body, posted to the edit path.
     */
    @POST("/location-service/api/v6/public/parking/location/edit-rating-mitra")
    fun editRating(
        @Header("Authorization") authorization: String,
        @Body request: RequestEditRating
    ): Observable<Response>

    /**
     * productType is an Int and type a String; both are always sent, along with limit and offset.
     */
    @GET("/customer/promoVoucher")
    fun getListPromo(
        @Header("Authorization") authorization: String,
        @Query("limit")limit: Int,
        @Query("offset")offset: Int,
        @Query("productType")productType: Int,
        @Query("type")type: String
    ): Observable<Promos>

    @GET("/customer/checkEtickets")
    fun checkEticketsActive(
        @Header("Authorization") authorization: String
    ): Observable<ResponseCheckEticketsActive>

    /**
     * All nine parameters are non-null and always sent, in this order. getMyTicketsNewConioCheck
     * sends the identical request but parses the reply as TicketsNewResponse.
     */
    @GET("/customer/etickets")
    fun getMyTicketsNewConio(
        @Header("Authorization") authorization: String,
        @Query("type") type: String,
        @Query("filter") filter: String,
        @Query("date") date: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("product") product: String,
        @Query("search") search: String,
        @Query("location") location : String
    ): Observable<ResultList>

    @GET("/customer/etickets")
    fun getMyTicketsNewConioCheck(
        @Header("Authorization") authorization: String,
        @Query("type") type: String,
        @Query("filter") filter: String,
        @Query("date") date: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("product") product: String,
        @Query("search") search: String,
        @Query("location") location:String
    ): Observable<TicketsNewResponse>


    @GET("/user-service/api/v5/consumer/history-referral-point")
    @Headers("Content-Type: application/json")
    fun getReferralHistory(
        @Header("Authorization") authorization: String
    ): Observable<Response>

    /**
     * Posts the GraphQL request object as JSON to an absolute URL, so the base URL is ignored.
     * This variant sends no Authorization header.
     */
    @POST("https://loyalty-gateway.example/account/graphql")
    fun queryAstraku(
       @Body req: BaseRequestQL
    ): Observable<ResponseGraphQL>


    /**
     * Same body type as queryAstraku, posted to a different absolute URL with the caller's
     * Authorization header.
     */
    @POST("https://loyalty-gateway.example/customer/graphql")
    fun queryCustomerAstraku(
           @Header("Authorization") authorization: String,
           @Body req: BaseRequestQL
    ): Observable<ResponseGraphQL>

    @Headers("Content-Type: application/json")
    @POST("  /payment-service/api/v5/loyalty/earn-points")
    fun earnAstraku(
        @Header("Authorization") authorization: String,
        @Body earnReq: EarnAstrakuReq
    ): Observable<Response>


    /**
     * Fetches a fixed JSON file from the root of the instance's host, without a token.
     */
    @GET("/cari-mudik/cari-mudik.json")
    fun getMudikJson(): Observable<MudikResponse>


    /**
     * The invoice type MEMBERSHIP and the newFlow flag are fixed in the annotation, and the
     * InvoiceRequest goes in the body.
     */
    @Headers("Content-Type: application/json")
    @POST("payment-service/api/v6/send-invoice?type=MEMBERSHIP&newFlow=TRUE")
    fun sendInvoiceDefault(
        @Header("Authorization") authorization: String,
        @Body invoiceReq: InvoiceRequest
    ): Observable<Response>

    @Headers("Content-Type: application/json")
    @POST("payment-service/api/v6/send-invoice?type=MEMBERSHIP&newFlow=TRUE")
    fun sendInvoiceDefaultWithPromo(
        @Header("Authorization") authorization: String,
        @Body invoiceReq: InvoiceRequest
    ): Observable<Response>

    /**
     * Same invoice path with the type fixed to CASH.
     */
    @Headers("Content-Type: application/json")
    @POST("payment-service/api/v6/send-invoice?type=CASH&newFlow=TRUE")
    fun sendInvoiceCash(
        @Header("Authorization") authorization: String,
        @Body invoiceReq: InvoiceRequest
    ): Observable<Response>

    /**
     * PUT with the device id in the body and the lang query parameter.
     */
    @Headers("Content-Type: application/json")
    @PUT("/user-service/api/v5/consumer/set-device-id")
    fun setDeviceId(
        @Header("Authorization") authorization: String,
        @Body deviceId: DeviceIdRequest,
        @Query("lang") localization: String
    ): Observable<Response>

    @Headers("Content-Type: application/json")
    @POST("payment-service/v5/balance")
    fun checkBalance(
        @Header("Authorization") authorization: String,
        @Body request: RequestCheckBalance
    ): Observable<ResponseCheckBalance>

    /**
     * Bodyless POST; the reply is parsed as ResponseRegisterAstraPay.
     */
    @Headers("Content-Type: application/json")
    @POST("payment-service/v5/astrapay/get-register-url")
    fun registerUrlAstraPay(
        @Header("Authorization") authorization: String
    ): Observable<ResponseRegisterAstraPay>

    /**
     * Same v6 invoice path as the wallet methods above, but the reply is parsed as StringResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("payment-service/api/v6/send-invoice")
    fun getUrlWalletNew(
        @Header("Authorization") authorization: String,
        @Body req: InvoiceEwalletRequest
    ): Observable<StringResponse>

    @Headers("Content-Type: application/json")
    @POST("payment-service/api/v6/send-invoice")
    fun getUrlWalletNewWithPromo(
        @Header("Authorization") authorization: String,
        @Body req: InvoiceEwalletRequestWithPromo
    ): Observable<StringResponse>

    @GET("/user-service/api/v5/consumer/get-referral-code")
    @Headers("Content-Type: application/json")
    fun getReferralCode(@Header("Authorization") authorization: String): Observable<Response>

    /**
     * The referral code object is serialized as the JSON body.
     */
    @Headers("Content-Type: application/json")
    @POST("/user-service/api/v5/consumer/apply-referral-code")
    fun applyRef(
        @Header("Authorization") authorization: String,
        @Body ref: ReferralCode
    ): Observable<Response>

    /**
     * Same invoice path and body type as getUrlWalletNew, but the reply is parsed as
     * CariPromoPayVa.
     */
    @Headers("Content-Type: application/json")
    @POST("payment-service/api/v6/send-invoice")
    fun getUrlVa(
        @Header("Authorization") authorization: String,
        @Body req: InvoiceEwalletRequest
    ): Observable<CariPromoPayVa>

    @Headers("Content-Type: application/json")
    @POST("payment-service/api/v6/send-invoice")
    fun getUrlVaWithPromo(
        @Header("Authorization") authorization: String,
        @Body req: InvoiceEwalletRequestWithPromo
    ): Observable<CariPromoPayVa>

}
