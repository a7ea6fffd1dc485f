/*
 * Declares the app's remote data contract: each operation takes its request values plus a result
 * listener and returns an RxJava DisposableObserver typed on the response model. Callers get
 * outcomes through the listener's onSuccess or onFailure. The returned observer is the handle a
 * caller keeps to dispose the work, under RxJava's DisposableObserver contract, for example when a
 * screen closes. The interface holds no state and imposes no call order; implementations decide
 * how each request is built, scheduled and delivered.
 */
package id.quadador.cariparkir.consumer.network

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

import io.reactivex.observers.DisposableObserver

import okhttp3.ResponseBody

/**
 * Apart from requestOtp, the observer's type argument matches the listener's type argument, so one
 * model class names both what is observed and what is delivered. Because each method hands back
 * its observer instead of keeping it hidden, a caller that ignores the return value has no way to
 * dispose that request later.
 */
interface ApiDataSource {
    fun checkVersionCall(
        callback: Callback<CheckVersionResponse>
    ): DisposableObserver<CheckVersionResponse>

    fun tncApiCall(callback: Callback<TncResponse>): DisposableObserver<TncResponse>

    /**
     * The init group (initData, initDeals, initParkingLocation, initVehicleBrands) takes no
     * request or authorization argument, only a listener, and each call has its own response
     * model. Nothing in this contract ties them to one another or fixes which runs first.
     */
    fun initData(
        callback: Callback<InitDataResponse>
    ): DisposableObserver<InitDataResponse>

    fun initDeals(
        callback: Callback<InitDealsResponse>
    ): DisposableObserver<InitDealsResponse>

    fun initParkingLocation(
        callback: Callback<InitParkingLocationResponse>
    ): DisposableObserver<InitParkingLocationResponse>

    /**
     * The generic argument is nested, InitVehiclesResponse<List<VehicleBrand>>. A Callback written
     * for this call must spell out the full List<VehicleBrand> argument, or it will not match
     * either the parameter or the returned observer.
     */
    fun initVehicleBrands(
        callback: Callback<InitVehiclesResponse<List<VehicleBrand>>>
    ): DisposableObserver<InitVehiclesResponse<List<VehicleBrand>>>

    /**
     * This is the one signature whose two types differ. The listener receives an okhttp3.Response,
     * while the returned observer is typed on retrofit2.Response<ResponseBody>. Code that disposes
     * or inspects the observer must use the retrofit2 type, and code that handles the callback
     * must use the okhttp3 type.
     */
    fun requestOtp(
        otpRequest: OtpRequest,
        callback: Callback<okhttp3.Response>
    ): DisposableObserver<retrofit2.Response<ResponseBody>>

    /**
     * validateOtp, validateOtpVer3, loginRequestOtp and login all take an OtpRequest and deliver
     * an OtpResponse. The compiler cannot catch a call to the wrong one of these, so the method
     * name alone selects the server operation.
     */
    fun validateOtp(
        otpRequest: OtpRequest,
        callback: Callback<OtpResponse>
    ): DisposableObserver<OtpResponse>

    fun validateOtpVer3(
        otpRequest: OtpRequest,
        callback: Callback<OtpResponse>
    ): DisposableObserver<OtpResponse>

    /**
     * Two-outcome listener used by every method here except getDetailOrderLockey,
     * getDetailOrderSubs4w and getDetailOrderSubs2w, which take ApiLibextDataSource.Callback
     * instead. onSuccess carries the parsed model and onFailure the Throwable. This interface does
     * not say that the two are exclusive or which thread calls them.
     */
    interface Callback<T> {
        fun onSuccess(value: T)
        fun onFailure(e: Throwable)
    }

    /**
     * ApiDataSource.Callback written in full here is the same nested Callback type used
     * unqualified elsewhere in this interface. The qualification changes nothing about which
     * listener implementations fit.
     */
    fun loginRequestOtp(
        otpRequest: OtpRequest,
        callback: ApiDataSource.Callback<OtpResponse>
    ): DisposableObserver<OtpResponse>

    /**
     * Takes no authorization argument. The profile data travels entirely in UserProfileRequest,
     * and the outcome arrives as the general Response model.
     */
    fun signUp(
        userProfile: UserProfileRequest,
        callback: Callback<Response>
    ): DisposableObserver<Response>

    /**
     * Delivers a Result instead of the general Response. bookingCancel and bookingExtend also use
     * Result, so listeners for these calls cannot be shared with Response-based ones.
     */
    fun logging(
        logRequest: LogPostModel,
        callback: Callback<Result>
    ): DisposableObserver<Result>

    fun initDummyNumber(callback: Callback<Response>): DisposableObserver<Response>

    /**
     * Overloaded with getListService(authorization, uuid, callback) further down. Kotlin picks the
     * overload by argument list, so passing only a listener always reaches this form.
     */
    fun getListService(callback: Callback<Response>): DisposableObserver<Response>

    /**
     * initVehicleTypeM and initVehicleTypeC differ only in name. Both take just a listener and
     * return the general Response.
     */
    fun initVehicleTypeM(callback: Callback<Response>): DisposableObserver<Response>
    fun initVehicleTypeC(callback: Callback<Response>): DisposableObserver<Response>

    /**
     * The wishlist calls share a pattern. The authorization string comes first,
     * getWishlistCariPromo returns the typed WishlistCariPromo model, and add and delete report
     * through the general Response. Add sends a request body, while delete identifies the entry
     * only by an id string.
     */
    fun getWishlistCariPromo(
        authorization: String,
        callback: ApiDataSource.Callback<WishlistCariPromo>
    ): DisposableObserver<WishlistCariPromo>

    fun addWishlistCariPromo(
        authorization: String,
        requestAddWishlist: AddWishlistCariPromoRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun deleteWishlistCariPromo(
        authorization: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    /**
     * editCartCariPromo has exactly the same parameter list (authorization, id,
     * RequestAddCartCariPromo), so the method name is the only thing that distinguishes adding
     * from editing a cart entry.
     */
    fun addCartCariPromo(
        authorization: String,
        id: String,
        request: RequestAddCartCariPromo,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getDefaultEticket(
        authorization: String,
        callback: ApiDataSource.Callback<DefaultEticket>
    ): DisposableObserver<DefaultEticket>

    /**
     * The filter arrives as a PromoParam from the libext package, not as separate query arguments,
     * and the result is the app-side Promos model.
     */
    fun getListPromo(
        authorization: String,
        param: PromoParam,
        callback: ApiDataSource.Callback<Promos>
    ): DisposableObserver<Promos>

    fun getListMall(
        authorization: String,
        callback: ApiDataSource.Callback<MallList>
    ): DisposableObserver<MallList>

    fun getTrendingSearchCariPromo(
        authorization: String,
        callback: ApiDataSource.Callback<ListTrendingSearch>
    ): DisposableObserver<ListTrendingSearch>

    /**
     * type is a free string passed through unchecked by this contract.
     * getRecentSearchCariPromoMerchant and getHintSearchCariPromo take a type string the same way
     * but return the general Response.
     */
    fun getRecentSearchCariPromoPoi(
        authorization: String,
        type: String,
        callback: ApiDataSource.Callback<ListCariPromoPoi>
    ): DisposableObserver<ListCariPromoPoi>

    fun getCategoriesCariPromo(
        authorization: String,
        callback: ApiDataSource.Callback<CariPromoCategories>
    ): DisposableObserver<CariPromoCategories>

    fun checkEticketsActive(
        authorization: String,
        callback: ApiDataSource.Callback<ResponseCheckEticketsActive>
    ): DisposableObserver<ResponseCheckEticketsActive>

    /**
     * The transaction details travel in TransactionRequest. The outcome is only the general
     * Response, so any fields the caller needs must be read from that model.
     */
    fun checkIn(
        authorization: String,
        transaction: TransactionRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getTncPromoCarmot(
        authorization: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getLatestVa(
        authorization: String,
        code: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    /**
     * id precedes location and both are Strings, so swapping them still compiles. Named arguments
     * avoid that mistake.
     */
    fun getDetailEticketCariPromo(
        authorization: String,
        id: String,
        location: String,
        callback: ApiDataSource.Callback<DetailCariPromo>
    ): DisposableObserver<DetailCariPromo>

    /**
     * Results here are typed ListTicketUsed, while getETicketUsedCariPromo delivers
     * ListTicketActive, so each listener must use the type in its own signature. This is also the
     * only e-ticket list call in this group that takes a location.
     */
    fun getETicketActiveCariPromo(
        authorization: String,
        type: String,
        search: String,
        location: String,
        callback: ApiDataSource.Callback<ListTicketUsed>
    ): DisposableObserver<ListTicketUsed>

    fun getETicketUsedCariPromo(
        authorization: String,
        type: String,
        search: String,
        callback: ApiDataSource.Callback<ListTicketActive>
    ): DisposableObserver<ListTicketActive>

    fun getETicketExpiredCariPromo(
        authorization: String,
        type: String,
        search: String,
        callback: ApiDataSource.Callback<ListTicketExpired>
    ): DisposableObserver<ListTicketExpired>

    fun getETicketWaitingCariPromo(
        authorization: String,
        type: String,
        search: String,
        callback: ApiDataSource.Callback<ListTicketWaiting>
    ): DisposableObserver<ListTicketWaiting>

    /**
     * autoAppliedCariPromo and autoApplied both deliver AutoApliedPromo but take different request
     * classes. Listeners can be shared between them, but the request objects cannot.
     */
    fun autoAppliedCariPromo(
        authorization: String,
        request: AutoAppliedCariPromoRequest,
        callback: ApiDataSource.Callback<AutoApliedPromo>
    ): DisposableObserver<AutoApliedPromo>

    /**
     * deleteAllCartCariPromo and undoDeleteCartCariPromo take only authorization, while
     * deleteCartCariPromo names a single entry by id. Nothing in the contract links the undo to a
     * particular earlier delete.
     */
    fun deleteAllCartCariPromo(
        authorization: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun deleteCartCariPromo(
        authorization: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun autoApplied(
        authorization: String,
        request: AutoAppliedRequest,
        callback: ApiDataSource.Callback<AutoApliedPromo>
    ): DisposableObserver<AutoApliedPromo>

    fun getHintSearchCariPromo(
        authorization: String,
        type: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getListCartCariPromo(
        authorization: String,
        callback: ApiDataSource.Callback<ListCartCariPromo>
    ): DisposableObserver<ListCartCariPromo>

    fun editCartCariPromo(
        authorization: String,
        id: String,
        request: RequestAddCartCariPromo,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun undoDeleteCartCariPromo(
        authorization: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getOrderCarimotor(
        authorization: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    /**
     * dummy is a Boolean passed through as given. changePaymentLockey takes a Boolean of the same
     * name.
     */
    fun getListMerchant(
        authorization: String,
        dummy: Boolean,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    /**
     * payByWalletWithPromo and payByWallet both deliver a StringResponse from libext.
     * payByWalletDefaultWithPromo takes the same promo request but delivers the general Response,
     * so their listeners are not interchangeable.
     */
    fun payByWalletWithPromo(
        token: String,
        request: InvoiceEwalletRequestWithPromo,
        callback: ApiDataSource.Callback<StringResponse>
    ): DisposableObserver<StringResponse>

    /**
     * status is an unchecked String, so any value the caller builds is sent as is.
     */
    fun putPaidCart(
        authorization: String,
        status: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getTicketFromCode(
        authorization: String,
        tx_code: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getListTicket(
        authorization: String,
        qrCode: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getDetailTicketMobiPay(
        authorization: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getListProductPaymentCariPromo(
        authorization: String,
        request: RequestListProductPayment,
        callback: ApiDataSource.Callback<ResultListPaymentProduct>
    ): DisposableObserver<ResultListPaymentProduct>

    fun getDetailCariPromo(
        authorization: String,
        id: String,
        callback: ApiDataSource.Callback<DetailCariPromoItem>
    ): DisposableObserver<DetailCariPromoItem>

    fun getTransactionOrderByOrderId(
        authorization: String,
        orderId: String,
        callback: ApiDataSource.Callback<TransactionOrderByOrderIdResponse>
    ): DisposableObserver<TransactionOrderByOrderIdResponse>

    /**
     * limit and offset are Strings here, with limit before offset. getListCariPromo and
     * getListCariPromoHighlight take Int offset before Int limit. A caller moving between them
     * must convert and reorder: page size 10 from the start is ("10", "0") here but (0, 10) there.
     */
    fun getListNewCariPromo(
        authorization: String,
        limit: String,
        offset: String,
        location: String,
        callback: ApiDataSource.Callback<ListCariPromoProduct>
    ): DisposableObserver<ListCariPromoProduct>

    /**
     * This has the longest argument list in the promo group: five String values around two Ints
     * and a Boolean. Positional calls such as (auth, "", 0, 20, cat, merchant, loc, false, poi)
     * compile even if two String ids are swapped, so named arguments are the reliable way to call
     * it.
     */
    fun getListCariPromo(
        authorization: String,
        search: String,
        offset: Int,
        limit: Int,
        categoryId: String,
        merchantId: String,
        location: String,
        isNew: Boolean,
        poiId: String,
        callback: ApiDataSource.Callback<ListCariPromoProduct>
    ): DisposableObserver<ListCariPromoProduct>

    /**
     * Offset comes before limit and both are Ints. Passing (20, 0) instead of (0, 20) still
     * type-checks.
     */
    fun getListCariPromoHighlight(
        authorization: String,
        offset: Int,
        limit: Int,
        categoryId: String,
        callback: ApiDataSource.Callback<ListCariPromoProduct>
    ): DisposableObserver<ListCariPromoProduct>

    /**
     * isBanner is a String, not a Boolean, so the caller chooses its textual form. The result is
     * the banner model CariPromoBannerMain, not ListCariPromoProduct.
     */
    fun getListCariPromoBanner(
        authorization: String,
        offset: Int,
        limit: Int,
        categoryId: String,
        isBanner: String,
        callback: ApiDataSource.Callback<CariPromoBannerMain>
    ): DisposableObserver<CariPromoBannerMain>

    /**
     * Has the same parameters and result type as getCategoriesCariPromo. Only the method name
     * tells the two requests apart.
     */
    fun getCategoriesCariPromoList(
        authorization: String,
        callback: ApiDataSource.Callback<CariPromoCategories>
    ): DisposableObserver<CariPromoCategories>

    /**
     * Uses a parameter called token where neighbouring calls use authorization. Both are plain
     * Strings, so the contract does not distinguish them.
     */
    fun cancelPaymentCariPromo(
        token: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    /**
     * registerUrlAstraPay and checkRegisterUrlAstraPay share a signature and the
     * ResponseRegisterAstraPay result. One listener type serves both.
     */
    fun registerUrlAstraPay(
        token: String,
        callback: ApiDataSource.Callback<ResponseRegisterAstraPay>
    ): DisposableObserver<ResponseRegisterAstraPay>

    fun checkRegisterUrlAstraPay(
        token: String,
        callback: ApiDataSource.Callback<ResponseRegisterAstraPay>
    ): DisposableObserver<ResponseRegisterAstraPay>

    /**
     * location comes before categoryId, while getListCariPromo places categoryId earlier. Both are
     * Strings, so copying an argument order from one call to the other swaps them silently.
     */
    fun getListMerchantCariPromo(
        authorization: String,
        search: String,
        offset: Int,
        limit: Int,
        location: String,
        categoryId: String, callback: ApiDataSource.Callback<ListMerchant>
    ): DisposableObserver<ListMerchant>

    fun getListCariPromoPoi(
        authorization: String,
        search: String,
        offset: Int,
        limit: Int,
        location: String,
        callback: ApiDataSource.Callback<ListCariPromoPoi>
    ): DisposableObserver<ListCariPromoPoi>

    /**
     * addTransactionOrderCariPromo and changeOrderCariPromo both deliver AddTransactionOrder. The
     * change call adds a transactionId and takes a ChangePaymentCariPromoRequest body.
     */
    fun addTransactionOrderCariPromo(
        authorization: String,
        request: RequestAddTransactionOrder,
        callback: ApiDataSource.Callback<AddTransactionOrder>
    ): DisposableObserver<AddTransactionOrder>

    fun changeOrderCariPromo(
        authorization: String,
        transactionId: String,
        request: ChangePaymentCariPromoRequest,
        callback: ApiDataSource.Callback<AddTransactionOrder>
    ): DisposableObserver<AddTransactionOrder>

    /**
     * search precedes type and both are Strings. A reversed call still compiles and sends the
     * wrong values.
     */
    fun saveRecentSearchCariPromo(
        authorization: String,
        search: String,
        type: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    /**
     * offset is an Int but limit is a String here, and the same holds in searchJelajahMall, which
     * takes identical parameters. searchJelajahMall delivers ListCariPromoMall rather than
     * ListCariPromoProductMall.
     */
    fun getListProductJelajahMall(
        authorization: String,
        search: String,
        offset: Int,
        limit: String,
        categoryId: String,
        location: String,
        mallId: String,
        callback: ApiDataSource.Callback<ListCariPromoProductMall>
    ): DisposableObserver<ListCariPromoProductMall>

    fun getCariPromoTransOrderSingle(
        authorization: String,
        transactionId: String,
        callback: ApiDataSource.Callback<CariPromoTransOrderSingle>
    ): DisposableObserver<CariPromoTransOrderSingle>

    /**
     * Takes no authorization argument. The account to check is described entirely by
     * CheckDeleteRequest.
     */
    fun checkDeletedAccount(
        request: CheckDeleteRequest,
        callback: ApiDataSource.Callback<CheckDeleteResponse>
    ): DisposableObserver<CheckDeleteResponse>

    fun searchJelajahMall(
        authorization: String,
        search: String,
        offset: Int,
        limit: String,
        categoryId: String,
        location: String,
        mallId: String,
        callback: ApiDataSource.Callback<ListCariPromoMall>

    ): DisposableObserver<ListCariPromoMall>

    /**
     * The account-deletion calls vary in inputs. deleteAccountCancelSurvey and
     * deleteAccountPermanent30DaysMode take only authorization, deleteAccountPermanent also takes
     * an email, and deleteAccountAddSurvey sends a RequestDelAccAddSurvey with a typed result.
     * checkDeletedAccountSurvey reads status back as CheckDeleteSurveyResponse.
     */
    fun deleteAccountCancelSurvey(
        authorization: String,
        callback: ApiDataSource.Callback<Response>

    ): DisposableObserver<Response>

    fun deleteAccountPermanent(
        authorization: String,
        email: String,
        callback: ApiDataSource.Callback<Response>

    ): DisposableObserver<Response>

    fun readNotificationCariPromo(
        authorization: String,
        requestReadNotif: ReadNotificationCariPromoRequest,
        callback: ApiDataSource.Callback<Response>

    ): DisposableObserver<Response>

    /**
     * limit comes before offset here, as in getMemberships4WMine, which is the reverse of the
     * promo list calls. Both are Ints, so (0, 10) and (10, 0) compile alike.
     */
    fun getListNotificationCariPromo(
        authorization: String,
        limit: Int,
        offset: Int,
        callback: ApiDataSource.Callback<ListNotificationCariPromo>

    ): DisposableObserver<ListNotificationCariPromo>

    /**
     * The parameter is named productIds, but its type is RequestCheckReadStatus, so the ids go
     * inside that request object rather than as a list argument.
     */
    fun checkReadStatusCariPromoNew(
        authorization: String,
        productIds: RequestCheckReadStatus,
        callback: ApiDataSource.Callback<Response>

    ): DisposableObserver<Response>

    /**
     * Vehicles are addressed by a uuid String here. addVehicle and editVehicle use different
     * request classes (AddVehicleRequest and ConsumerVehicleReq).
     */
    fun deleteVehicle(
        authorization: String,
        uuid: String,
        callback: ApiDataSource.Callback<Response>

    ): DisposableObserver<Response>

    /**
     * createMemberUV delivers UVRegisterResponse, while refreshTokenUV and generateTokenMemeberUV
     * share UVGenerateTokenResponse, so a single listener can handle both token calls.
     */
    fun createMemberUV(
        authorization: String,
        callback: ApiDataSource.Callback<UVRegisterResponse>
    ): DisposableObserver<UVRegisterResponse>

    fun refreshTokenUV(
        authorization: String,
        callback: ApiDataSource.Callback<UVGenerateTokenResponse>
    ): DisposableObserver<UVGenerateTokenResponse>

    /**
     * sendInvoiceDefault, sendInvoiceCash, getUrlCC, getUrlGopay and getInvoiceVA all take an
     * InvoiceRequest and deliver the general Response. The choice of payment route rests entirely
     * on which method is called.
     */
    fun sendInvoiceDefault(
        authorization: String,
        invoiceRequest: InvoiceRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun generateTokenMemeberUV(
        authorization: String,
        callback: ApiDataSource.Callback<UVGenerateTokenResponse>
    ): DisposableObserver<UVGenerateTokenResponse>

    fun getPromoBanner(callback: ApiDataSource.Callback<Response>): DisposableObserver<Response>

    fun getMemberships4WMine(
        authorization: String,
        limit: Int, offset: Int,
        callback: ApiDataSource.Callback<Membership4WMines>
    ): DisposableObserver<Membership4WMines>

    fun getMemberships(
        authorization: String,
        request: MembershipRequest,
        callback: ApiDataSource.Callback<Memberships>
    ): DisposableObserver<Memberships>

    /**
     * The balance query uses libext types for both the request and the result, and it takes token,
     * not authorization, as its first argument.
     */
    fun checkBalance(
        token: String,
        request: RequestCheckBalance,
        callback: ApiDataSource.Callback<ResponseCheckBalance>
    ): DisposableObserver<ResponseCheckBalance>

    /**
     * payByVaCariPromo and payByVaCariPromoWithPromo both deliver CariPromoPayVa. They differ only
     * in whether the libext request carries promo data.
     */
    fun payByVaCariPromo(
        token: String,
        request: InvoiceEwalletRequest,
        callback: ApiDataSource.Callback<CariPromoPayVa>
    ): DisposableObserver<CariPromoPayVa>

    fun payByVaCariPromoWithPromo(
        token: String,
        request: InvoiceEwalletRequestWithPromo,
        callback: ApiDataSource.Callback<CariPromoPayVa>
    ): DisposableObserver<CariPromoPayVa>

    fun getListRegion(
        authorization: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getVehicle(
        authorization: String,
        qrcode: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getVehicleByType(
        authorization: String,
        type: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>


    /**
     * Overloaded with getListWorkshop(authorization, lat, long, callback). The form that takes
     * only a listener sends no position, and the other takes coordinates as Floats.
     */
    fun getListWorkshop(callback: ApiDataSource.Callback<Response>): DisposableObserver<Response>

    /**
     * Takes an ApiLibextDataSource.Callback, not the nested Callback. A listener written against
     * ApiDataSource.Callback will not compile here. The same applies to getDetailOrderSubs4w and
     * getDetailOrderSubs2w.
     */
    fun getDetailOrderLockey(
        token: String,
        id: String,
        location: String,
        callback: ApiLibextDataSource.Callback<DetailOrderLockey>
    ): DisposableObserver<DetailOrderLockey>

    /**
     * page and limit are Ints, bookmark is a Boolean and category is a String. getCategoryNews
     * uses the same page-then-limit order without the filters.
     */
    fun getNews(
        authorization: String,
        page: Int,
        limit: Int,
        bookmark: Boolean,
        category: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getCategory(
        authorization: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getCategoryNews(
        authorization: String,
        page: Int,
        limit: Int,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    /**
     * getListMerchantVA and getListMerchantCC share a signature. The channel string is passed
     * unchanged, and the method name selects the merchant kind.
     */
    fun getListMerchantVA(
        authorization: String,
        channel: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getListMerchantCC(
        authorization: String,
        channel: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getUrlCC(
        authorization: String,
        request: InvoiceRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun payByWallet(
        token: String,
        request: InvoiceEwalletRequest,
        callback: ApiDataSource.Callback<StringResponse>
    ): DisposableObserver<StringResponse>

    fun payByWalletDefaultWithPromo(
        token: String,
        request: InvoiceEwalletRequestWithPromo,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getUrlGopay(
        authorization: String,
        request: InvoiceRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    /**
     * Takes a raw query string and no authorization argument. getDetailParkingQr, getPromoBanner
     * and refreshToken also run without one.
     */
    fun getPromoBannerCarmot(
        query: String, callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getInvoiceVA(
        authorization: String,
        request: InvoiceRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun cancelMotoPass(
        authorization: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    /**
     * idParking then qrCode, both Strings. getDetailParkingQr takes only the QR value and no
     * authorization.
     */
    fun getDetailParking(
        authorization: String,
        idParking: String, qrCode: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getDetailParkingQr(
        qr: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getNearbyParking(
        authorization: String,
        location: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    /**
     * Extends getNearbyParking with a type string after location. With no type, callers use the
     * three-argument form.
     */
    fun getNearbyParkingCategory(
        authorization: String,
        location: String,
        type: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    /**
     * This is the authorized overload of getListService. Supplying authorization and uuid selects
     * it over the form that takes only a listener.
     */
    fun getListService(
        authorization: String,
        uuid: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getUserProfile(
        authorization: String,
        callback: ApiDataSource.Callback<UserProfileResponse>
    ): DisposableObserver<UserProfileResponse>

    fun getReferralCode(
        authorization: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    /**
     * bookmarkItem and unBookmarkItem take the same BookmarkRequest. Only the method name decides
     * whether the item is added or removed.
     */
    fun bookmarkItem(
        authorization: String,
        bookmarkRequest: BookmarkRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun unBookmarkItem(
        authorization: String,
        bookmarkRequest: BookmarkRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun saveOrderMotoRequest(
        authorization: String,
        request: SaveOrderMotorRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getListWorkshop(
        authorization: String,
        lat: Float,
        long: Float,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    /**
     * The argument order is token, userId, data, callback. userId is a separate String from the
     * token, so both must be supplied.
     */
    fun saveProfile(token: String, userId: String, data: EditProfileRequest, callback: ApiDataSource.Callback<Response>):
            DisposableObserver<Response>

    fun getUpdateStatus(
        authorization: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun addVehicle(
        authorization: String,
        data: AddVehicleRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun editVehicle(
        authorization: String, uuidVehicle: String,
        data: ConsumerVehicleReq, callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun deleteAccountPermanent30DaysMode(
        authorization: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun deleteAccountAddSurvey(
        authorization: String, request: RequestDelAccAddSurvey,
        callback: ApiDataSource.Callback<ResponseDelAccAddSurvey>
    ): DisposableObserver<ResponseDelAccAddSurvey>

    fun getCustomerService(
        authorization: String,
        callback: ApiDataSource.Callback<CustomerServiceResponse>
    ): DisposableObserver<CustomerServiceResponse>

    fun getUserManual(
        authorization: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun cancelVoucher(
        authorization: String,
        code: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    /**
     * login takes an OtpRequest and delivers an OtpResponse, like validateOtp, with no
     * authorization argument. loginSocmed is the separate path with its own request and response
     * models.
     */
    fun login(
        otpRequest: OtpRequest,
        callback: ApiDataSource.Callback<OtpResponse>
    ): DisposableObserver<OtpResponse>

    /**
     * Takes an AuthRequest body instead of an authorization string and delivers
     * RestResponse<String>. logOutNewFlow instead takes authorization plus a LogoutRequest and
     * delivers the general Response.
     */
    fun logout(
        authRequest: AuthRequest,
        callback: ApiDataSource.Callback<RestResponse<String>>
    ): DisposableObserver<RestResponse<String>>

    fun dummyApiCall(
        dummyRequest: DummyRequest,
        callback: ApiDataSource.Callback<DUmmyResponse>
    ): DisposableObserver<DUmmyResponse>

    /**
     * Argument order is email, provider id, firebaseUUid, all Strings. The Google variant uses the
     * same order, and apiCheckEmailCall drops the provider id.
     */
    fun apiCheckEmailIsRegisteredFacebook(
        email: String,
        facebookUUid: String,
        firebaseUUid: String,
        callback: ApiDataSource.Callback<CheckResponse>
    ): DisposableObserver<CheckResponse>

    fun apiCheckEmailIsRegisteredGoogle(
        email: String,
        googleUUid: String,
        firebaseUUid: String,
        callback: ApiDataSource.Callback<CheckResponse>
    ): DisposableObserver<CheckResponse>

    /**
     * The device id is wrapped in DeviceIdRequest rather than passed as a bare string.
     */
    fun setDeviceId(
        authorization: String,
        deviceId: DeviceIdRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun logOutNewFlow(
        authorization: String,
        payload: LogoutRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getDetailOrderSubs4w(
        authorization: String,
        id: String,
        callback: ApiLibextDataSource.Callback<DetailOrderFourW>
    ): DisposableObserver<DetailOrderFourW>

    fun getDetailOrderSubs2w(
        authorization: String,
        id: String,
        callback: ApiLibextDataSource.Callback<DetailOrderTwoW>
    ): DisposableObserver<DetailOrderTwoW>

    /**
     * Delivers ResultList, the list model also used by the getMyTickets family, not the general
     * Response.
     */
    fun getTransactionHistory(authorization: String, callback: Callback<ResultList>): DisposableObserver<ResultList>

    /**
     * token comes last among the Strings here (uuid, region, token), while most calls place it
     * first. A habitual token-first call still compiles and sends the values to the wrong
     * parameters.
     */
    fun getDetailProductCariMotor(uuid: String, region: String, token: String,
                                  callback: Callback<Response>): DisposableObserver<Response>

    fun getListRegionProduct(
        authorization: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getBrandHonda(
        authorization: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun checkDeletedAccountSurvey(
        authorization: String,
        callback: ApiDataSource.Callback<CheckDeleteSurveyResponse>
    ): DisposableObserver<CheckDeleteSurveyResponse>

    fun cancelLockey(
        authorization: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    /**
     * checkOkToGiveRating takes a QR code, and giveRating takes orderId then qrCode. editRating
     * works from a rating_id and an Int rate_point.
     */
    fun checkOkToGiveRating(
        authorization: String,
        qrCode: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun apiCheckEmailCall(
        email: String,
        firebaseUUid: String,
        callback: Callback<CheckResponse>
    ): DisposableObserver<CheckResponse>

    fun getPromo2wValidity(
        authorization: String,
        secureId: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    /**
     * voucher precedes promo, both Strings. checkPromo instead takes regCode then locationID.
     */
    fun checkVoucher(
        authorization: String,
        voucher: String,
        promo: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun checkPromo(
        authorization: String,
        regCode: String,
        locationID: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun checkBlockedUser(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    /**
     * validatePromoOnTransaction and validatePromoOnTransactionCariPromo both deliver
     * ValidatePromo. Only the request class differs (libext ValidateRequest versus
     * ValidateRequestCariPromo).
     */
    fun validatePromoOnTransaction(
        token: String,
        request: ValidateRequest,
        callback: ApiDataSource.Callback<ValidatePromo>
    ): DisposableObserver<ValidatePromo>

    fun validatePromoOnTransactionCariPromo(
        token: String,
        request: ValidateRequestCariPromo,
        callback: ApiDataSource.Callback<ValidatePromo>
    ): DisposableObserver<ValidatePromo>

    fun getMudikJson(callback: Callback<MudikResponse>):
            DisposableObserver<MudikResponse>

    fun getPlaceholder(token: String, type: String,
                       callback: ApiDataSource.Callback<Response>):
            DisposableObserver<Response>

    /**
     * page and size are Ints, and the position is one latlong String, so the caller formats it
     * before calling.
     */
    fun search(token: String, name: String, page: Int, size: Int, latlong: String,
               callback: ApiDataSource.Callback<Response>):
            DisposableObserver<Response>

    /**
     * queryAstraku and queryCustomerAstraku send the same BaseRequestQL and receive
     * ResponseGraphQL. Only the customer variant takes an auth string.
     */
    fun queryAstraku(
        request: BaseRequestQL,
        callback: ApiDataSource.Callback<ResponseGraphQL>
    ): DisposableObserver<ResponseGraphQL>

    fun queryCustomerAstraku(
        auth: String,
        request: BaseRequestQL,
        callback: ApiDataSource.Callback<ResponseGraphQL>
    ): DisposableObserver<ResponseGraphQL>

    fun earnPointAstraku(
        auth: String,
        request: EarnAstrakuReq,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun applyRef(
        token: String,
        ref: ReferralCode,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun booking(
        token: String,
        bookingRequest: BookingRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    /**
     * bookingCancel and bookingExtend deliver Result, while booking and cancelTransBooking deliver
     * the general Response. cancelTransBooking takes code before id.
     */
    fun bookingCancel(
        token: String,
        id: String,
        bookingCancelRequest: BookingCancelRequest,
        callback: ApiDataSource.Callback<Result>
    ): DisposableObserver<Result>

    fun bookingExtend(
        token: String,
        id: String,
        callback: ApiDataSource.Callback<Result>
    ): DisposableObserver<Result>

    fun cancelTransBooking(
        token: String,
        code: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun cancelTransaction(
        token: String,
        idTransaction: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    /**
     * A Boolean dummy sits between token and the libext LowkeyReserveRequest, so the arguments
     * must come in that order.
     */
    fun changePaymentLockey(
        token: String,
        dummy: Boolean,
        request: LowkeyReserveRequest,
        callback: ApiDataSource.Callback<LowkeyReserveResponse>
    ): DisposableObserver<LowkeyReserveResponse>

    /**
     * The parameter is named phoneRequest but its type is OtpRequest, the same class the OTP and
     * login calls use.
     */
    fun checkIfNumberExist(
        phoneRequest: OtpRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun editRating(
        token: String,
        rating_id: String,
        rate_point: Int,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getCariPromoTransOrderMulti(
        token: String,
        requestGetOrdersCariPromo: RequestGetOrdersCariPromo,
        callback: ApiDataSource.Callback<CariPromoTransOrderMulti>
    ): DisposableObserver<CariPromoTransOrderMulti>

    fun getDetailCariMotor(callback: ApiDataSource.Callback<Response>): DisposableObserver<Response>

    /**
     * Filters arrive as a String-to-String map placed before the token. Every entry is passed as a
     * String, so numeric filters must be converted first.
     */
    fun getListCariMotor(
        queryMap: Map<String, String>,
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    /**
     * Overloaded with the version that adds a type String. Both deliver ResultList, and the
     * argument count picks which one runs.
     */
    fun getMyTickets(
        token: String,
        qrCode: String,
        callback: ApiDataSource.Callback<ResultList>
    ): DisposableObserver<ResultList>

    fun getMyTickets(
        token: String,
        qrCode: String,
        type: String,
        callback: ApiDataSource.Callback<ResultList>
    ): DisposableObserver<ResultList>

    /**
     * limit is the only Int among nine Strings. getMyTicketsNewConioCheck takes the same filters
     * without limit and delivers TicketsNewResponse instead of ResultList.
     */
    fun getMyTicketsNewConio(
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
    ): DisposableObserver<ResultList>

    fun getMyTicketsNewConioCheck(
        token: String,
        qrCode: String,
        type: String,
        filter: String,
        date: String,
        product: String,
        search: String,
        location: String,
        callback: ApiDataSource.Callback<TicketsNewResponse>
    ): DisposableObserver<TicketsNewResponse>

    fun getPromoTnC(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getRecentSearchCariPromoMerchant(
        token: String,
        type: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun getReferralHistory(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun giveRating(
        token: String,
        orderId: String,
        qrCode: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

    fun loginSocmed(
        socmedRequest: LoginSocmedRequest,
        callback: ApiDataSource.Callback<LoginSocmedResponse>
    ): DisposableObserver<LoginSocmedResponse>

    fun redeemVoucherCariPromo(
        token: String,
        request: RequestRedeemVoucher,
        callback: ApiDataSource.Callback<RedeemCariPromoResponse>
    ): DisposableObserver<RedeemCariPromoResponse>

    fun reedemGilaDiskon(
        token: String,
        request: RequestGilaDiskon,
        callback: ApiDataSource.Callback<ReedemGilaDiskon>
    ): DisposableObserver<ReedemGilaDiskon>

    /**
     * Takes no token or request argument, only a listener. Whatever identifies the session is
     * outside this signature.
     */
    fun refreshToken(callback: ApiDataSource.Callback<Response>): DisposableObserver<Response>

    fun sendInvoiceCash(
        token: String,
        invoiceRequest: InvoiceRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response>

}
