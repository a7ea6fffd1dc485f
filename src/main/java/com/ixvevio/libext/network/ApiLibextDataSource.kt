/*
 * Declares asynchronous operations as one interface. Every method takes its inputs plus a Callback
 * whose type argument matches the DisposableObserver it returns, so the value given to onSuccess
 * always has the observer's element type. The returned observer is the caller's handle for the
 * call: disposing it, as RxJava defines, detaches it from its source. Failures reach the callback
 * through onFailure, or through onError, which forwards to onFailure unless overridden. The
 * interface holds no state, and the shown code does not say how requests are sent or on which
 * thread callbacks run.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.activity.membership.membership4W.activate.EditProfileRequest
import com.ixvevio.libext.activity.membership.membership4W.activate.model.AddVehicleRequest
import com.ixvevio.libext.activity.membership.membership4W.activate.model.ConsumerVehicleReq
import com.ixvevio.libext.activity.membership.membership4W.activate.model.ValidatePhoneNumberRequest
import com.ixvevio.libext.activity.membership.membership4W.location_list.model.LocationList4W
import com.ixvevio.libext.model.Dummy
import com.ixvevio.libext.model.param.LowkeyByPositionParam
import com.ixvevio.libext.model.param.LowkeyLastOrderParam
import com.ixvevio.libext.model.param.LowkeyListParam
import com.ixvevio.libext.model.param.LowkeyOrderDetailParam
import com.ixvevio.libext.model.param.PromoParam
import com.ixvevio.libext.model.request.Activate4WRequest
import com.ixvevio.libext.model.request.AutoAppliedRequest
import com.ixvevio.libext.model.request.CancelLockeyRequest
import com.ixvevio.libext.model.request.CheckVehicleRequest
import com.ixvevio.libext.model.request.GetUnicCodeRequest
import com.ixvevio.libext.model.request.InvoiceEwalletRequest
import com.ixvevio.libext.model.request.InvoiceEwalletRequestWithPromo
import com.ixvevio.libext.model.request.LowkeyOrderListRequest
import com.ixvevio.libext.model.request.LowkeyReserveRequest
import com.ixvevio.libext.model.request.Membership4WMineRequest
import com.ixvevio.libext.model.request.Membership4WRequest
import com.ixvevio.libext.model.request.MembershipRequest
import com.ixvevio.libext.model.request.Order2wRequest
import com.ixvevio.libext.model.request.Order4WRequest
import com.ixvevio.libext.model.request.OrderList2wRequest
import com.ixvevio.libext.model.request.OrderList4wRequest
import com.ixvevio.libext.model.request.OrderListLockeyRequest
import com.ixvevio.libext.model.request.OrderMembership4WRequest
import com.ixvevio.libext.model.request.PayLowkeyReserveRequest
import com.ixvevio.libext.model.request.PayMembership4WRequest
import com.ixvevio.libext.model.request.PayMembershipRequest
import com.ixvevio.libext.model.request.PromoRequest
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

import io.reactivex.observers.DisposableObserver

/**
 * No signature here offers any other way to stop a pending call, so callers that need to cancel
 * must keep the observer each method returns.
 */
interface ApiLibextDataSource {

    /**
     * The request, callback and observer all use Dummy, so the same type goes in and comes back
     * out.
     */
    fun dummyApiCall(
        dummyRequest: Dummy,
        callback: Callback<Dummy>
    ): DisposableObserver<Dummy>

    fun getMemberships(
        request: MembershipRequest,
        callback: Callback<Memberships>
    ): DisposableObserver<Memberships>

    /**
     * The 4W listing uses its own request and response classes rather than a flag on
     * getMemberships, so the compiler keeps the two flows apart.
     */
    fun getMemberships4W(
        request: Membership4WRequest,
        callback: Callback<Membership4Ws>
    ): DisposableObserver<Membership4Ws>

    /**
     * getDetailMemberships4WMine has exactly the same request and response types, so swapping the
     * two calls compiles without complaint; only the method chosen tells them apart.
     */
    fun getMemberships4WMine(
        request: Membership4WMineRequest,
        callback: Callback<Membership4WMines>
    ): DisposableObserver<Membership4WMines>

    fun getDetailMemberships4WMine(
        request: Membership4WMineRequest,
        callback: Callback<Membership4WMines>
    ): DisposableObserver<Membership4WMines>

    /**
     * validateMembershipOnTransaction and validateMembershipOnHome take and return identical
     * types, so the method name is the only thing that separates the two checks.
     */
    fun validateMembershipOnTransaction(
        request: ValidateMembershipRequest,
        callback: Callback<ValidateMembership>
    ): DisposableObserver<ValidateMembership>

    fun validateMembershipOnHome(
        request: ValidateMembershipRequest,
        callback: Callback<ValidateMembership>
    ): DisposableObserver<ValidateMembership>

    /**
     * Unlike the other validate calls, this one takes raw parkingType and locationId strings
     * instead of a request object, so both are positional and passing them in the wrong order is
     * not caught at compile time.
     */
    fun validateMembership4WOnTransaction(
        parkingType: String,
        locationId: String,
        callback: Callback<ValidateMembership4W>
    ): DisposableObserver<ValidateMembership4W>

    /**
     * Reuses the same ValidateMembershipRequest as validateMembershipOnHome but yields
     * ValidateMembership4W, so the response type, not the request, is what sets the two apart.
     */
    fun validateMembership4wOnHome(
        request: ValidateMembershipRequest,
        callback: Callback<ValidateMembership4W>
    ): DisposableObserver<ValidateMembership4W>

    /**
     * activate4w and updateActivate4w share Activate4WRequest and ActivateMembership, so one
     * request object and one callback implementation can serve either call.
     */
    fun activate4w(request: Activate4WRequest, callback: Callback<ActivateMembership>): DisposableObserver<ActivateMembership>

    fun updateActivate4w(request: Activate4WRequest, callback: Callback<ActivateMembership>): DisposableObserver<ActivateMembership>

    /**
     * Each payment channel comes in a plain form taking InvoiceEwalletRequest and a promo form
     * taking InvoiceEwalletRequestWithPromo. The result type follows the channel: here and in
     * payByVAwithPromo it is MembershipsPay2W.
     */
    fun payByVA(
        request: InvoiceEwalletRequest,
        callback: Callback<MembershipsPay2W>
    ): DisposableObserver<MembershipsPay2W>

    fun payByVAwithPromo(
        request: InvoiceEwalletRequestWithPromo,
        callback: Callback<MembershipsPay2W>
    ): DisposableObserver<MembershipsPay2W>

    /**
     * The two payByWallet forms report StringResponse, while the Ovo and Default forms below
     * report the generic Response, so a callback written for one group cannot be passed to the
     * other.
     */
    fun payByWallet(
        request: InvoiceEwalletRequest,
        callback: Callback<StringResponse>
    ): DisposableObserver<StringResponse>

    fun payByWalletWithPromo(
        request: InvoiceEwalletRequestWithPromo,
        callback: Callback<StringResponse>
    ): DisposableObserver<StringResponse>

    /**
     * payByWalletOvo and payByWalletDefault share InvoiceEwalletRequest and Response, and so do
     * their promo forms. Only the method chosen selects the wallet.
     */
    fun payByWalletOvo(
        request: InvoiceEwalletRequest,
        callback: Callback<Response>
    ): DisposableObserver<Response>

    fun payByWalletDefault(
        request: InvoiceEwalletRequest,
        callback: Callback<Response>
    ): DisposableObserver<Response>

    fun payByWalletWithPromoOvo(
        request: InvoiceEwalletRequestWithPromo,
        callback: Callback<Response>
    ): DisposableObserver<Response>

    fun payByWalletDefaultWithPromo(
        request: InvoiceEwalletRequestWithPromo,
        callback: Callback<Response>
    ): DisposableObserver<Response>

    /**
     * Mirrors payByVA and payByVAwithPromo with the same request types, but delivers
     * MembershipsPay4W instead of MembershipsPay2W.
     */
    fun payByVA4w(
        request: InvoiceEwalletRequest,
        callback: Callback<MembershipsPay4W>
    ): DisposableObserver<MembershipsPay4W>

    fun payByVA4wWithPromo(
        request: InvoiceEwalletRequestWithPromo,
        callback: Callback<MembershipsPay4W>
    ): DisposableObserver<MembershipsPay4W>

    /**
     * Subscription payments take the dedicated PayMembershipRequest and PayMembership4WRequest
     * rather than the invoice requests. They return the same result types as the VA calls for
     * their wheel count.
     */
    fun paySubscription2w(
        request: PayMembershipRequest,
        callback: Callback<MembershipsPay2W>
    ): DisposableObserver<MembershipsPay2W>

    fun paySubscription4w(
        request: PayMembership4WRequest,
        callback: Callback<MembershipsPay4W>
    ): DisposableObserver<MembershipsPay4W>

    fun getUnicCodeM4W(
        request: GetUnicCodeRequest,
        callback: Callback<GetUnicCodeMembership4W>
    ): DisposableObserver<GetUnicCodeMembership4W>

    /**
     * Has no input besides the callback, as cancelDeleteAccount, getPackages4w and the total
     * counters below also do.
     */
    fun registerUrlAstraPay(
        callback: Callback<ResponseRegisterAstraPay>
    ): DisposableObserver<ResponseRegisterAstraPay>

    fun getPhoneNumberAstraPay(
        type: String,
        callback: Callback<ResponsePhoneNumberAstraPay>
    ): DisposableObserver<ResponsePhoneNumberAstraPay>

    fun cancelDeleteAccount(
        callback: Callback<Response>
    ): DisposableObserver<Response>

    /**
     * Both arguments are plain strings, id first and productType second, so swapping them still
     * compiles.
     */
    fun detailPromo(
        id: String,
        productType: String,
        callback: Callback<DetailPromo>
    ): DisposableObserver<DetailPromo>

    fun autoApplied(
        request: AutoAppliedRequest,
        callback: Callback<AutoApliedPromo>
    ): DisposableObserver<AutoApliedPromo>

    /**
     * Delivers ValidateLocation, whose results are a list of plain strings alongside an integer
     * status and a message, not typed objects.
     */
    fun validateLocation(
        idPromo: String,
        callback: Callback<ValidateLocation>
    ): DisposableObserver<ValidateLocation>

    fun searchPromoByPromoCode(
        request: PromoRequest,
        callback: Callback<PromoSearch>
    ): DisposableObserver<PromoSearch>

    /**
     * ValidatePromo's results start as a Result of zeros and empty strings. Seeing those values in
     * onSuccess does not, from the types alone, show whether they were filled in.
     */
    fun validatePromoOnTransaction(
        request: ValidateRequest,
        callback: Callback<ValidatePromo>
    ): DisposableObserver<ValidatePromo>

    fun getPackages4w(
        callback: Callback<PackageMembership4Ws>
    ): DisposableObserver<PackageMembership4Ws>

    /**
     * detailSubscription2w and detailSubscription2wNew take the same id but deliver
     * DetailMembership and MembershipNewSchema respectively, so the caller picks the response
     * shape by picking the method.
     */
    fun detailSubscription2w(
        id: String,
        callback: Callback<DetailMembership>
    ): DisposableObserver<DetailMembership>

    fun detailSubscription2wNew(
        id: String,
        callback: Callback<MembershipNewSchema>
    ): DisposableObserver<MembershipNewSchema>

    fun detailSubscription4w(
        id: String,
        callback: Callback<DetailMembership4W>
    ): DisposableObserver<DetailMembership4W>

    /**
     * changePayment2w and orderSubscription2w have exactly the same parameter list, including the
     * dummy flag. Which operation runs, and what dummy changes, is decided by the implementation
     * alone.
     */
    fun changePayment2w(
        id: String,
        dummy: Boolean,
        request: Order2wRequest,
        callback: Callback<OrderMembership>
    ): DisposableObserver<OrderMembership>

    fun orderSubscription2w(
        id: String,
        dummy: Boolean,
        request: Order2wRequest,
        callback: Callback<OrderMembership>
    ): DisposableObserver<OrderMembership>

    /**
     * Unlike the 2W pair, these take no id. changePayment4w takes Order4WRequest while
     * orderSubscription4w takes OrderMembership4WRequest, yet both report OrderMembership4W.
     */
    fun changePayment4w(
        dummy: Boolean,
        request: Order4WRequest,
        callback: Callback<OrderMembership4W>
    ): DisposableObserver<OrderMembership4W>

    fun orderSubscription4w(
        dummy: Boolean,
        request: OrderMembership4WRequest,
        callback: Callback<OrderMembership4W>
    ): DisposableObserver<OrderMembership4W>

    fun getTotalVoucher(
        callback: Callback<TotalVoucher>
    ): DisposableObserver<TotalVoucher>

    fun getTotalPromo(callback: Callback<TotalPromo>): DisposableObserver<TotalPromo>

    /**
     * Both 4W checks report the generic Response, so success or failure of the check itself is not
     * expressed by a dedicated type.
     */
    fun validatePhoneNumber4w(
        request: ValidatePhoneNumberRequest,
        callback: Callback<Response>
    ): DisposableObserver<Response>

    fun checkVehicle4w(
        request: CheckVehicleRequest,
        callback: Callback<Response>
    ): DisposableObserver<Response>

    /**
     * saveProfile, addVehicle and editVehicle take an explicit token string, while most methods
     * here take none. The caller supplies it on every call.
     */
    fun saveProfile(
        token: String,
        userId: String,
        editUserProfileRequest: EditProfileRequest,
        callback: Callback<Response>
    ): DisposableObserver<Response>

    fun addVehicle(
        token: String,
        addVehicleRequest: AddVehicleRequest,
        callback: Callback<Response>
    ): DisposableObserver<Response>

    /**
     * The vehicle list and the vehicle type and brand lookups below all return the generic
     * Response, so one callback type fits all of them whatever payload each carries.
     */
    fun getUserProfileListVehicle(callback: Callback<Response>): DisposableObserver<Response>

    /**
     * The vehicle is chosen by vehicleUuid, and its new data comes in editVehicleRequest.
     */
    fun editVehicle(
        token: String,
        vehicleUuid: String, editVehicleRequest: ConsumerVehicleReq, callback: Callback<Response>
    ): DisposableObserver<Response>

    fun initVehicleTypeM(callback: Callback<Response>): DisposableObserver<Response>

    fun initVehicleTypeC(callback: Callback<Response>): DisposableObserver<Response>

    fun initVehicleBrandTypeC(name: String, callback: Callback<Response>): DisposableObserver<Response>

    fun getVehicleByType(type: String, callback: Callback<Response>): DisposableObserver<Response>

    fun checkBalance(
        request: RequestCheckBalance,
        callback: Callback<ResponseCheckBalance>
    ): DisposableObserver<ResponseCheckBalance>

    /**
     * Takes a bare id string and reports LockeyHomepage, which sits in the membership response
     * package although the name refers to lockey.
     */
    fun getLockeyUnswipeHomePage(id: String, callback: Callback<LockeyHomepage>): DisposableObserver<LockeyHomepage>

    /**
     * The only lockey call whose single input is a token string.
     */
    fun openLatLongLockey(token: String, callback: Callback<LockeyLatLongResponse>): DisposableObserver<LockeyLatLongResponse>

    /**
     * open is a String, not a Boolean, and follows transactionId; both are positional strings.
     */
    fun openLockey(
        transactionId: String,
        open: String,
        callback: Callback<OpenLockeyResponse>
    ):  DisposableObserver<OpenLockeyResponse>

    /**
     * getDetailLockey and getListLowkey both report LockeysResponse, so one callback
     * implementation can serve a lookup by qrCode and a list query.
     */
    fun getDetailLockey(
        qrCode: String,
        callback: Callback<LockeysResponse>
    ):  DisposableObserver<LockeysResponse>

    /**
     * id and location are both plain strings, and the compiler does not check their order.
     */
    fun getDetailOrderLockey(
        id: String,
        location: String,
        callback: Callback<DetailOrderLockey>
    ):  DisposableObserver<DetailOrderLockey>

    fun statusLockey(
        transactionId: String,
        callback: Callback<StatusLockey>
    ):  DisposableObserver<StatusLockey>

    fun getListLowkey(
        param: LowkeyListParam,
        callback: Callback<LockeysResponse>
    ):  DisposableObserver<LockeysResponse>

    fun getListOrderLockey(
        request: OrderListLockeyRequest,
        callback: Callback<HistoryLockeys>
    ):  DisposableObserver<HistoryLockeys>

    /**
     * The 2W and 4W order lists, and the detail calls that follow, come in pairs. Each member of a
     * pair has its own request or response type, so results of one wheel count cannot reach a
     * callback typed for the other.
     */
    fun getListOrderSubs2w(
        request: OrderList2wRequest,
        callback: Callback<OrderTwoWs>
    ):  DisposableObserver<OrderTwoWs>

    fun getListOrderSubs4w(
        request: OrderList4wRequest,
        callback: Callback<OrderFourWs>
    ):  DisposableObserver<OrderFourWs>

    fun getDetailOrderSubs2w(
        id: String,
        callback: Callback<DetailOrderTwoW>
    ):  DisposableObserver<DetailOrderTwoW>

    fun getDetailOrderSubs4w(
        id: String,
        callback: Callback<DetailOrderFourW>
    ):  DisposableObserver<DetailOrderFourW>

    fun getListService(
        callback: Callback<Services>
    ):  DisposableObserver<Services>

    /**
     * Takes the same LowkeyListParam as getListLowkey but yields LockeyItemsResponse, so one param
     * object can drive both queries.
     */
    fun getItemsLowkey(
        param: LowkeyListParam,
        callback: Callback<LockeyItemsResponse>
    ):  DisposableObserver<LockeyItemsResponse>

    /**
     * Carries the same dummy flag as the order calls; the signature gives it no meaning of its
     * own.
     */
    fun reserveLowkey(
        dummy: Boolean,
        request: LowkeyReserveRequest,
        callback: Callback<LowkeyReserveResponse>
    ):  DisposableObserver<LowkeyReserveResponse>

    fun cancelLockey(
        request: CancelLockeyRequest,
        callback: Callback<CancelLockeyResponse>
    ):  DisposableObserver<CancelLockeyResponse>

    fun getListPromo(
        param: PromoParam,
        callback: Callback<Promos>
    ):  DisposableObserver<Promos>

    fun getListByLocationLowkey(
        param: LowkeyByPositionParam,
        callback: Callback<ListByLocationResponse>
    ):  DisposableObserver<ListByLocationResponse>

    /**
     * Paging is given by offset and limit as Ints, next to search, location and packageId strings.
     * The signature enforces no range on offset or limit.
     */
    fun getListLocationToUse4w(
        search: String,
        offset: Int,
        limit: Int,
        location: String,
        packageId: String,
        callback: Callback<LocationList4W>
    ):  DisposableObserver<LocationList4W>

    fun getListLastOrderLowkey(
        param: LowkeyLastOrderParam,
        callback: Callback<LastOrderResponse>
    ):  DisposableObserver<LastOrderResponse>

    /**
     * Overloaded. This form takes LowkeyOrderDetailParam and yields OrderDetailLowkeyResponse. The
     * next takes LowkeyOrderListRequest and yields OrderListLowkeyResponse. Kotlin picks the
     * overload by argument type, and the callback's type argument must match the one picked.
     */
    fun getOrderDetailLowkey(
        param: LowkeyOrderDetailParam,
        callback: Callback<OrderDetailLowkeyResponse>
    ): DisposableObserver<OrderDetailLowkeyResponse>

    fun getOrderDetailLowkey(
        request: LowkeyOrderListRequest,
        callback: Callback<OrderListLowkeyResponse>
    ): DisposableObserver<OrderListLowkeyResponse>

    /**
     * Payment of a reservation uses its own PayLowkeyReserveRequest and PayLowkeyReserveResponse,
     * separate from the types of reserveLowkey.
     */
    fun payReserveLowkey(
        request: PayLowkeyReserveRequest,
        callback: Callback<PayLowkeyReserveResponse>
    ): DisposableObserver<PayLowkeyReserveResponse>

    /**
     * status is passed as a free string, so the signature does not limit which values are sent.
     */
    fun putPaidCart(
        status: String,
        callback: Callback<Response>
    ) : DisposableObserver<Response>

    /**
     * Nested, so it is named ApiLibextDataSource.Callback. T is fixed for each call by the method
     * it is passed to.
     */
    interface Callback<T> {
        fun onSuccess(value: T)
        // Abstract, so every callback must handle failure. It is also where onError ends up by
        // default.
        fun onFailure(e: Throwable)
        // The default body forwards to onFailure. For example, an implementation calling
        // onError(ex) reaches onFailure(ex) unless a callback overrides onError to tell the two
        // apart.
        fun onError(e: Throwable) = onFailure(e)
    }
}
