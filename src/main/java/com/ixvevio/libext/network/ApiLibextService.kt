/*
 * Declares the library's HTTP endpoints as Retrofit methods returning RxJava Observables; each
 * Observable emits one parsed body or an error. Retrofit turns each method into a request: the
 * annotation gives the verb and path, @Path fills a placeholder, @Query appends a parameter and
 * @Body is serialized by the Gson converter. The injected instance talks to the module's base URL.
 * getInternalService builds a second instance for the internal host by calling the same module
 * methods by hand. Many payment methods share one send-invoice path and differ only in body and
 * response type.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.activity.membership.membership4W.activate.EditProfileRequest
import com.ixvevio.libext.activity.membership.membership4W.activate.model.AddVehicleRequest
import com.ixvevio.libext.activity.membership.membership4W.activate.model.ConsumerVehicleReq
import com.ixvevio.libext.activity.membership.membership4W.activate.model.ValidatePhoneNumberRequest
import com.ixvevio.libext.activity.membership.membership4W.location_list.model.LocationList4W
import com.ixvevio.libext.di.ApiLibextModule
import com.ixvevio.libext.model.Dummy
import com.ixvevio.libext.model.request.Activate4WRequest
import com.ixvevio.libext.model.request.AutoAppliedRequest
import com.ixvevio.libext.model.request.CancelLockeyRequest
import com.ixvevio.libext.model.request.CheckVehicleRequest
import com.ixvevio.libext.model.request.GetUnicCodeRequest
import com.ixvevio.libext.model.request.InvoiceEwalletRequest
import com.ixvevio.libext.model.request.InvoiceEwalletRequestWithPromo
import com.ixvevio.libext.model.request.LowkeyOrderListRequest
import com.ixvevio.libext.model.request.LowkeyReserveRequest
import com.ixvevio.libext.model.request.MembershipRequest
import com.ixvevio.libext.model.request.Order2wRequest
import com.ixvevio.libext.model.request.Order4WRequest
import com.ixvevio.libext.model.request.OrderList2wRequest
import com.ixvevio.libext.model.request.OrderListLockeyRequest
import com.ixvevio.libext.model.request.OrderMembership4WRequest
import com.ixvevio.libext.model.request.PayLowkeyReserveRequest
import com.ixvevio.libext.model.request.PayMembership4WRequest
import com.ixvevio.libext.model.request.PayMembershipRequest
import com.ixvevio.libext.model.request.RequestCheckBalance
import com.ixvevio.libext.model.request.ValidateMembershipRequest
import com.ixvevio.libext.model.request.ValidateRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.ResponsePhoneNumberAstraPay
import com.ixvevio.libext.model.response.StringResponse
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import com.ixvevio.libext.model.response.lockey.CancelLockeyResponse
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.model.response.lockey.HistoryLockeys
import com.ixvevio.libext.model.response.lockey.LastOrderResponse
import com.ixvevio.libext.model.response.lockey.ListByLocationResponse
import com.ixvevio.libext.model.response.lockey.LockeyItemsResponse
import com.ixvevio.libext.model.response.lockey.LockeyLatLongResponse
import com.ixvevio.libext.model.response.lockey.LockeysResponse
import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse
import com.ixvevio.libext.model.response.lockey.OpenLockeyResponse
import com.ixvevio.libext.model.response.lockey.OrderDetailLowkeyResponse
import com.ixvevio.libext.model.response.lockey.OrderListLowkeyResponse
import com.ixvevio.libext.model.response.lockey.PayLowkeyReserveResponse
import com.ixvevio.libext.model.response.lockey.StatusLockey
import com.ixvevio.libext.model.response.membership.ActivateMembership
import com.ixvevio.libext.model.response.membership.DetailMembership
import com.ixvevio.libext.model.response.membership.DetailMembership4W
import com.ixvevio.libext.model.response.membership.GetUnicCodeMembership4W
import com.ixvevio.libext.model.response.membership.LockeyHomepage
import com.ixvevio.libext.model.response.membership.Membership4WMines
import com.ixvevio.libext.model.response.membership.Membership4Ws
import com.ixvevio.libext.model.response.membership.MembershipNewSchema
import com.ixvevio.libext.model.response.membership.Memberships
import com.ixvevio.libext.model.response.membership.MembershipsPay2W
import com.ixvevio.libext.model.response.membership.MembershipsPay4W
import com.ixvevio.libext.model.response.membership.OrderMembership
import com.ixvevio.libext.model.response.membership.OrderMembership4W
import com.ixvevio.libext.model.response.membership.PackageMembership4Ws
import com.ixvevio.libext.model.response.membership.ValidateMembership
import com.ixvevio.libext.model.response.membership.ValidateMembership4W
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.model.response.order.DetailOrderTwoW
import com.ixvevio.libext.model.response.order.OrderFourWs
import com.ixvevio.libext.model.response.order.OrderTwoWs
import com.ixvevio.libext.model.response.promo.DetailPromo
import com.ixvevio.libext.model.response.promo.Promos
import com.ixvevio.libext.model.response.search.PromoSearch
import com.ixvevio.libext.model.response.service.Services
import com.ixvevio.libext.model.response.total_promo.TotalPromo
import com.ixvevio.libext.model.response.total_voucher.TotalVoucher
import com.ixvevio.libext.model.response.validate.ValidateLocation
import com.ixvevio.libext.model.response.validate.ValidatePromo
import com.ixvevio.libext.utils.Constant

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit endpoints of the feature library. ApiLibextHelper calls them through the injected
 * service (membership, promo and lockey host) or through getInternalService (payment, profile and
 * vehicle host, Constant.baseurl_stg_internal). The session token is added by the client.
 */
interface ApiLibextService {

    companion object {
        /**
         * Built on first access and reused afterwards; Kotlin's lazy is synchronized by default,
         * so concurrent first calls still build one instance. It bypasses the Dagger graph, so its
         * Gson, client and Retrofit are separate objects, though its client adds the same session
         * token.
         */
        val getInternalService: ApiLibextService by lazy {
            ApiLibextModule(Constant.baseurl_stg_internal).run {
                provideRetrofit(
                    provideGsonConverterFactory(provideGson()),
                    provideRxJava2CallAdapterFactory(),
                    provideOkHttpClient()
                )
            }.create(ApiLibextService::class.java)
        }
    }

    /**
     * The lang query is part of the path and is sent exactly as written.
     */
    @POST("/auth-service/api/v1/login?lang=in_ID")
    fun dummyApiCall(@Body dummyRequest: Dummy): Observable<Dummy>

    // Promos and vouchers

    @GET("/customer/services")
    fun getListService(): Observable<Services>

    /**
     * No parameters: the caller is identified only by the token the client adds.
     */
    @GET("/customer/totalVoucher")
    fun getTotalVoucher(): Observable<TotalVoucher>

    @GET("/customer/totalPromo")
    fun getTotalPromo(): Observable<TotalPromo>

    /**
     * All six query values go on every call. An empty string still sends the key with an empty
     * value; for example, locationId "" gives locationId= in the URL.
     */
    @GET("/customer/promoVoucher")
    fun getListPromo(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("productType") productType: Int,
        @Query("type") type: String,
        @Query("locationId") locationId: String,
        @Query("packageId") packageId: String
    ): Observable<Promos>

    /**
     * The code is URL-encoded into promoCode, so spaces or symbols in a typed code arrive intact.
     */
    @GET("/customer/promoVoucher/search")
    fun searchPromoByPromoCode(@Query("promoCode") promoCode: String): Observable<PromoSearch>

    /**
     * productType is a string here while getListPromo takes an Int; both end up as text in the
     * URL.
     */
    @GET("/customer/promoVoucher/{id}")
    fun detailPromo(@Path("id") id: String, @Query("productType") productType: String): Observable<DetailPromo>

    /**
     * The ValidateRequest is sent as a JSON body by the Gson converter.
     */
    @POST("/customer/validate/promo")
    fun validatePromoOnTransaction(@Body request: ValidateRequest): Observable<ValidatePromo>

    @GET("/customer/validate/location/{idPromo}")
    fun validateLocation(@Path("idPromo") idPromo: String): Observable<ValidateLocation>

    @POST("/customer/autoapplied")
    fun autoApplied(@Body request: AutoAppliedRequest): Observable<AutoApliedPromo>

    // MotoPass (2W)

    @POST("/subscription2w/mobile/list")
    fun getMemberships(@Body request: MembershipRequest): Observable<Memberships>

    /**
     * Two detail paths for the same id: this one parses into DetailMembership, and the v2 path
     * below parses into MembershipNewSchema.
     */
    @GET("/subscription2w/detail/{id}")
    fun detailSubscription2w(@Path("id") id: String): Observable<DetailMembership>

    @GET("/subscription2w/v2/detail/{id}")
    fun detailSubscription2wNew(@Path("id") id: String): Observable<MembershipNewSchema>

    /**
     * The id goes into the path, dummy into the query as true or false, and the order as JSON.
     */
    @POST("/subscription2w/order/{id}")
    fun orderSubscription2w(
        @Path("id") id: String,
        @Query("dummy") dummy: Boolean,
        @Body request: Order2wRequest
    ): Observable<OrderMembership>

    /**
     * Same shape and body type as orderSubscription2w, on the change-method path.
     */
    @POST("/subscription2w/change-method/{id}")
    fun changePaymentMotoPass(
        @Path("id") id: String,
        @Query("dummy") dummy: Boolean,
        @Body request: Order2wRequest
    ): Observable<OrderMembership>

    @POST("/subscription2w/pay")
    fun paySubscription2w(@Body request: PayMembershipRequest): Observable<MembershipsPay2W>

    @POST("/subscription2w/validate/transaction")
    fun validateMembershipOnTransaction(@Body request: ValidateMembershipRequest): Observable<ValidateMembership>

    /**
     * home is sent as the query text true or false. The body type matches
     * validateMembershipOnTransaction; only the path and the flag differ.
     */
    @POST("/subscription2w/validate")
    fun validateMembershipOnHome(
        @Query("home") home: Boolean,
        @Body request: ValidateMembershipRequest
    ): Observable<ValidateMembership>

    /**
     * The 2W history takes its filters as a JSON body, unlike the 4W history, which is a GET with
     * query parameters.
     */
    @POST("/subscription2w/order-history")
    fun getListOrderSubs2w(@Body request: OrderList2wRequest): Observable<OrderTwoWs>

    @GET("/subscription2w/order-history/detail/{id}")
    fun getDetailOrderSubs2w(@Path("id") id: String): Observable<DetailOrderTwoW>

    // MobiPass (4W)

    @GET("/customer/subscription4w")
    fun getMemberships4W(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("search") search: String,
        @Query("dummy") dummy: String
    ): Observable<Membership4Ws>

    /**
     * limit and offset are sent as plain numbers in the query.
     */
    @GET("/customer/subscription4w/mine")
    fun getMemberships4WMine(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Observable<Membership4WMines>

    /**
     * Parses into the same Membership4WMines type as the mine list, with an extra id query.
     */
    @GET("/customer/subscription4w/mine/detail")
    fun getDetailMemberships4WMine(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("id") id: String
    ): Observable<Membership4WMines>

    /**
     * No parameters and no paging: one reply carries the whole package list.
     */
    @GET("/customer/subscription4w/packages")
    fun getPackages4w(): Observable<PackageMembership4Ws>

    /**
     * The id goes into the path, as in the 2W detail.
     */
    @GET("/customer/subscription4w/detail/{id}")
    fun detailSubscription4w(@Path("id") id: String): Observable<DetailMembership4W>

    /**
     * Unlike the 2W order, no id goes into the path; the order travels only in the JSON body.
     */
    @POST("/customer/subscription4w/order")
    fun orderSubscription4w(
        @Query("dummy") dummy: Boolean,
        @Body request: OrderMembership4WRequest
    ): Observable<OrderMembership4W>

    /**
     * Takes Order4WRequest while orderSubscription4w takes OrderMembership4WRequest; both parse
     * into OrderMembership4W.
     */
    @POST("/customer/subscription4w/change-method")
    fun changePaymentMobiPass(
        @Query("dummy") dummy: Boolean,
        @Body request: Order4WRequest
    ): Observable<OrderMembership4W>

    /**
     * Pays on the main host. getUrlVa4w posts to the internal send-invoice path instead but parses
     * into the same MembershipsPay4W.
     */
    @POST("/customer/subscription4w/pay")
    fun paySubscription4w(@Body request: PayMembership4WRequest): Observable<MembershipsPay4W>

    /**
     * A GET, so its filters travel as query parameters instead of a body.
     */
    @GET("/customer/subscription4w/order/history")
    fun getListOrderSubs4w(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("type") type: String,
        @Query("search") search: String
    ): Observable<OrderFourWs>

    /**
     * The id is a query parameter here, not a path segment as in the 2W detail.
     */
    @GET("/customer/subscription4w/order/history/detail")
    fun getDetailOrderSubs4w(@Query("id") id: String): Observable<DetailOrderFourW>

    /**
     * Takes the same ValidateMembershipRequest as the 2W home check but parses into the 4W model.
     */
    @POST("/customer/subscription4w/validate")
    fun validateMembership4wOnHome(
        @Query("home") home: Boolean,
        @Body request: ValidateMembershipRequest
    ): Observable<ValidateMembership4W>

    /**
     * Both values go into the query; an empty locationId still sends the key.
     */
    @GET("/customer/subscription4w/validate/transaction")
    fun validateMembership4WOnTransaction(
        @Query("parkingType") parkingType: String,
        @Query("locationId") locationId: String
    ): Observable<ValidateMembership4W>

    /**
     * The parameter order differs from getMemberships4W: search, then offset, then limit, so
     * positional callers must pass offset before limit.
     */
    @GET("/customer/subscription4w/location")
    fun getListLocationToUse4w(
        @Query("search") search: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("location") location: String,
        @Query("packageId") packageId: String
    ): Observable<LocationList4W>

    @POST("/customer/subscription4w/unique-code")
    fun getUnicCodeM4W(@Body request: GetUnicCodeRequest): Observable<GetUnicCodeMembership4W>

    /**
     * POST creates and PUT updates the activation on the same path, with the same body type.
     */
    @POST("/customer/subscription4w/activate")
    fun activate4w(@Body request: Activate4WRequest): Observable<ActivateMembership>

    @PUT("/customer/subscription4w/activate")
    fun updateActivate4w(@Body request: Activate4WRequest): Observable<ActivateMembership>

    /**
     * Parses into the generic Response model.
     */
    @POST("/customer/subscription4w/check-vehicle")
    fun checkVehicle4w(@Body request: CheckVehicleRequest): Observable<Response>

    // Lockey

    @GET("/lockey/homepage/{id}")
    fun getLockeyUnswipeHomePage(@Path("id") id: String): Observable<LockeyHomepage>

    /**
     * Same order as getListLocationToUse4w, with offset before limit, plus a dummy string.
     */
    @GET("/lockey/location")
    fun getListLowkey(
        @Query("search") search: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("location") location: String,
        @Query("dummy") dummy: String
    ): Observable<LockeysResponse>

    /**
     * Looked up by qrCode; it parses into the same LockeysResponse type as the location list.
     */
    @GET("/lockey/detail")
    fun getDetailLockey(@Query("qrCode") qrCode: String): Observable<LockeysResponse>

    /**
     * Same search, offset, limit and location order as the location list, without dummy.
     */
    @GET("/lockey/items")
    fun getItemsLowkey(
        @Query("search") search: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("location") location: String
    ): Observable<LockeyItemsResponse>

    /**
     * locationId fills the path segment between location and lockeys.
     */
    @GET("/lockey/location/{locationId}/lockeys")
    fun getListByLocationLowkey(@Path("locationId") locationId: String): Observable<ListByLocationResponse>

    /**
     * limit is a string here, not an Int as in the other lists.
     */
    @GET("/lockey/order/last")
    fun getListLastOrderLowkey(@Query("limit") limit: String): Observable<LastOrderResponse>

    /**
     * dummy is a query flag, and the reservation goes as JSON.
     */
    @POST("/lockey/reserve")
    fun reserveLowkey(
        @Query("dummy") dummy: Boolean,
        @Body request: LowkeyReserveRequest
    ): Observable<LowkeyReserveResponse>

    @POST("/lockey/reserve/pay")
    fun payReserveLowkey(@Body request: PayLowkeyReserveRequest): Observable<PayLowkeyReserveResponse>

    /**
     * PaymentLockeyActivity builds this body; when it has no order detail, the ids keep their
     * defaults.
     */
    @POST("/lockey/reserve/cancel")
    fun cancelLockey(@Body request: CancelLockeyRequest): Observable<CancelLockeyResponse>

    /**
     * Two overloads share this Kotlin name: a GET by id in the path, and a POST of a list request
     * below. The argument type chooses which one is called.
     */
    @GET("/lockey/order/{id}")
    fun getOrderDetailLowkey(@Path("id") id: String): Observable<OrderDetailLowkeyResponse>

    @POST("/lockey/order/list")
    fun getOrderDetailLowkey(@Body request: LowkeyOrderListRequest): Observable<OrderListLowkeyResponse>

    /**
     * location is always sent as a query key, even when empty.
     */
    @GET("/lockey/order/detail/{id}")
    fun getDetailOrderLockey(
        @Path("id") id: String,
        @Query("location") location: String
    ): Observable<DetailOrderLockey>

    /**
     * Takes the OrderListLockeyRequest whose type LockeyHistoryPresenter sets from the tab.
     */
    @POST("/lockey/order/history")
    fun getListOrderLockey(@Body request: OrderListLockeyRequest): Observable<HistoryLockeys>

    /**
     * A POST with no body: both values travel in the query; for example, open=OPEN when given
     * "OPEN".
     */
    @POST("/lockey/open")
    fun openLockey(
        @Query("transactionId") transactionId: String,
        @Query("open") open: String
    ): Observable<OpenLockeyResponse>

    /**
     * Takes the same transaction id as openLockey.
     */
    @GET("/lockey/status")
    fun statusLockey(@Query("transactionId") transactionId: String): Observable<StatusLockey>

    /**
     * This token is a query value, separate from the Authorization header the client adds.
     */
    @GET("/lockey/latlong")
    fun latLongLockey(@Query("token") token: String): Observable<LockeyLatLongResponse>

    // Internal host: payment, profile and vehicles

    @POST("/payment-service/api/v6/send-invoice")
    fun getUrlWallet(@Body request: InvoiceEwalletRequest): Observable<StringResponse>

    /**
     * Every send-invoice method posts to this same path. They differ only in the body type, with
     * or without promo, and in the model Gson parses the reply into, so the caller picks a method
     * by the reply it needs.
     */
    @POST("/payment-service/api/v6/send-invoice")
    fun getUrlWalletWithPromo(@Body request: InvoiceEwalletRequestWithPromo): Observable<StringResponse>

    /**
     * Same request as getUrlWallet, with the reply parsed into the generic Response.
     */
    @POST("/payment-service/api/v6/send-invoice")
    fun getUrlWalletOvo(@Body request: InvoiceEwalletRequest): Observable<Response>

    @POST("/payment-service/api/v6/send-invoice")
    fun getUrlWalletWithPromoOvo(@Body request: InvoiceEwalletRequestWithPromo): Observable<Response>

    @POST("/payment-service/api/v6/send-invoice")
    fun getUrlWalletDefault(@Body request: InvoiceEwalletRequest): Observable<Response>

    @POST("/payment-service/api/v6/send-invoice")
    fun getUrlWalletDefaultWithPromo(@Body request: InvoiceEwalletRequestWithPromo): Observable<Response>

    /**
     * The invoice reply is parsed as the 2W pay model.
     */
    @POST("/payment-service/api/v6/send-invoice")
    fun getUrlVa(@Body request: InvoiceEwalletRequest): Observable<MembershipsPay2W>

    @POST("/payment-service/api/v6/send-invoice")
    fun getUrlVaPromo(@Body request: InvoiceEwalletRequestWithPromo): Observable<MembershipsPay2W>

    /**
     * Here the invoice reply is parsed as the 4W pay model.
     */
    @POST("/payment-service/api/v6/send-invoice")
    fun getUrlVa4w(@Body request: InvoiceEwalletRequest): Observable<MembershipsPay4W>

    @POST("/payment-service/api/v6/send-invoice")
    fun getUrlVa4wWithPromo(@Body request: InvoiceEwalletRequestWithPromo): Observable<MembershipsPay4W>

    /**
     * A v5 path on the same internal host as the v6 invoices.
     */
    @POST("/payment-service/v5/balance")
    fun checkBalance(@Body request: RequestCheckBalance): Observable<ResponseCheckBalance>

    /**
     * No body and no parameters; only the token the client adds goes with it.
     */
    @POST("/payment-service/v5/astrapay/get-register-url")
    fun registerUrlAstraPay(): Observable<ResponseRegisterAstraPay>

    /**
     * type is passed through as a query string.
     */
    @GET("/payment-service/v5/astrapay/phone-number")
    fun getPhoneNumberAstraPay(@Query("type") type: String): Observable<ResponsePhoneNumberAstraPay>

    /**
     * The status query is its only input.
     */
    @PUT("/caripromo/api/v5/my-cart/paid")
    fun putPaidCart(@Query("status") status: String): Observable<Response>

    /**
     * No inputs besides the token the client adds.
     */
    @POST("/usermanagement/api/v5/survey/cancel")
    fun cancelDeleteAccount(): Observable<Response>

    /**
     * limit and page are strings here, and lang is bound to the parameter named localization.
     */
    @GET("/user-service/api/v5/consumer/get-detail-profile")
    fun getUserProfile(
        @Query("lang") localization: String,
        @Query("limit") limit: String,
        @Query("page") page: String
    ): Observable<Response>

    /**
     * Passes its own Authorization value, so the interceptor leaves it as is instead of adding the
     * session token.
     */
    @PUT("/user-service/api/v5/consumer")
    fun saveProfile(
        @Header("Authorization") authorization: String,
        @Body editProfileRequest: EditProfileRequest,
        @Query("lang") localization: String
    ): Observable<Response>

    @POST("/user-service/api/v5/consumer/validate-phone-number")
    fun validatePhoneNumber4w(@Body request: ValidatePhoneNumberRequest): Observable<Response>

    /**
     * The fixed type=C is part of the path, and Retrofit appends lang after it, giving
     * ?type=C&lang=<value>.
     */
    @GET("/user-service/api/v5/public/usermanagement/list-all-type?type=C")
    fun initVehicleTypeC(@Query("lang") localization: String): Observable<Response>

    /**
     * Same as initVehicleTypeC with the fixed type=M.
     */
    @GET("/user-service/api/v5/public/usermanagement/list-all-type?type=M")
    fun initVehicleTypeM(@Query("lang") localization: String): Observable<Response>

    /**
     * name follows lang after the fixed type=C, in declaration order:
     * ?type=C&lang=<value>&name=<value>.
     */
    @GET("/vehicle-service/api/v5/vehicle/list-all-brand-type?type=C")
    fun initVehicleBrandTypeC(
        @Query("lang") localization: String,
        @Query("name") name: String
    ): Observable<Response>

    /**
     * Here type is a query parameter chosen by the caller, unlike the fixed types above.
     */
    @GET("/vehicle-service/api/v5/consumer/user-vehicle")
    fun getVehicleByType(@Query("type") type: String): Observable<Response>

    @POST("/vehicle-service/api/v5/consumer/add-vehicle")
    fun addVehicle(@Body addVehicle: AddVehicleRequest): Observable<Response>

    /**
     * Like saveProfile, it brings its own Authorization header, which the interceptor leaves
     * untouched. vehicleUuid goes into the query and the vehicle as JSON.
     */
    @PUT("/vehicle-service/api/v5/consumer/edit-vehicle")
    fun editVehicle(
        @Header("Authorization") authorization: String,
        @Query("vehicleUuid") vehicleUuid: String,
        @Body editVehicle: ConsumerVehicleReq
    ): Observable<Response>
}
