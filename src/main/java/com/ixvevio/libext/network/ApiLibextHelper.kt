/*
 * Implements ApiLibextDataSource as a single shared object that turns each data-source call into a
 * subscription to an RxJava observable from either the injected apiService or
 * ApiLibextService.getInternalService. Every method follows the same path: build the observable
 * from its arguments, sometimes unpacking a request object or adding fixed literals, run the
 * subscription on a background scheduler, then hand onNext to callback.onSuccess and onError to
 * callback.onError on the Android main thread. The returned DisposableObserver is already
 * subscribed and is the caller's handle for cancelling. The only shared state is the singleton
 * reference and the apiService field. The Dagger component fills apiService while the object is
 * being built, so any instance from getInstance is ready to use.
 */
package com.ixvevio.libext.network

import com.ixvevio.libext.activity.membership.membership4W.activate.EditProfileRequest
import com.ixvevio.libext.activity.membership.membership4W.activate.model.AddVehicleRequest
import com.ixvevio.libext.activity.membership.membership4W.activate.model.ConsumerVehicleReq
import com.ixvevio.libext.activity.membership.membership4W.activate.model.ValidatePhoneNumberRequest
import com.ixvevio.libext.activity.membership.membership4W.location_list.model.LocationList4W
import com.ixvevio.libext.di.ApiLibextModule
import com.ixvevio.libext.di.DaggerApiLibextComponent
import com.ixvevio.libext.di.ServiceLibextModule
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

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * The private constructor means getInstance (or the instance property) is the only way to get an
 * object. Construction is where apiService gets injected, so no instance can exist without it.
 */
class ApiLibextHelper private constructor() : ApiLibextDataSource {

    /**
     * Filled by the Dagger component in init, never assigned anywhere else in this class. Because
     * it is lateinit, reading it before inject(this) has run would throw
     * UninitializedPropertyAccessException. That cannot happen through getInstance, since the
     * constructor finishes injection first. Methods that call ApiLibextService.getInternalService
     * do not read this field at all.
     */
    @Inject
    lateinit var apiService: ApiLibextService

    /**
     * Holds the lazily created singleton. Both the Kotlin property and the Java-facing instance()
     * getter go through the same synchronized factory.
     */
    companion object {
        /**
         * Stays null until the first getInstance call. After that it keeps the same object for the
         * life of the process, because nothing here resets it.
         */
        private var apiHelper: ApiLibextHelper? = null

        /** Property spelling of getInstance(). */
        @get:JvmName("instance")
        val instance: ApiLibextHelper get() = getInstance()

        @Synchronized
        fun getInstance(): ApiLibextHelper {
            // The first call takes this branch and runs the constructor, including injection.
            // Every later call skips it and returns the stored object.
            if (apiHelper == null)
                apiHelper = ApiLibextHelper()
            // The !! cannot fail here, because the branch just above has assigned a non-null
            // helper whenever the field was null, and the lock keeps other threads out in between.
            return apiHelper!!
        }
    }

    /**
     * Runs as part of the private constructor, so the URL choice and injection happen exactly once
     * per helper. With the singleton, that means once per process, unless something else creates a
     * helper by reflection. The system property is read only at this moment, so setting it after
     * the first getInstance call has no effect.
     */
    init {
        // The build flavor is fixed to "prod", so the production host is used unless the setting
        // libext.api.url (a system property set at start) names another one
        val url = System.getProperty("libext.api.url") ?: if ("prod".equals("staging", true)) {
            "https://staging.service.example"
        } else {
            "https://api.service.example"
        }
        // Builds a fresh component from an ApiLibextModule carrying the chosen URL and a
        // ServiceLibextModule, then injects this helper, which sets apiService. If the component
        // build or injection throws, the exception escapes the constructor and the singleton stays
        // null, so the next getInstance call tries again.
        DaggerApiLibextComponent
            .builder()
            .apiLibextModule(ApiLibextModule(url))
            .serviceLibextModule(ServiceLibextModule())
            .build()
            .inject(this)
    }

    /**
     * Serves as the template for every method below: same scheduler setup, same callback
     * forwarding, same return. The request and response share the Dummy type.
     */
    override fun dummyApiCall(
        dummyRequest: Dummy,
        callback: ApiLibextDataSource.Callback<Dummy>
        ): DisposableObserver<Dummy> {
        // subscribeOn takes effect wherever it sits in the chain, so the request is subscribed on
        // a brand-new thread created for this call. The observeOn just before it moves delivery
        // onto the Android main thread. As a result the callback may touch UI, but it must not
        // block.
        val o = apiService
            .dummyApiCall(dummyRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<Dummy>() {
                // Called once for each item the service observable emits, so a source that emits
                // two items would call onSuccess twice. The callback is reached on the main thread
                // because of the observeOn above.
                override fun onNext(t: Dummy) { callback.onSuccess(t) }
                // After onError the observer is terminated. No onSuccess follows, and the callback
                // gets the Throwable as it is, with no wrapping or mapping.
                override fun onError(e: Throwable) { callback.onError(e) }
                // Left empty, so a source that completes without emitting any item calls neither
                // callback method. This holds for every method in this class.
                override fun onComplete() {}
            })
        // Returned already subscribed, because subscribeWith both subscribes and returns the
        // observer. Calling dispose() on it, for example when a screen goes away, stops any
        // pending callback and lets go of the reference to callback.
        return o
    }

    /**
     * Takes no arguments and asks the injected service for the service list, forwarding the
     * Services result unchanged.
     */
    override fun getListService(callback: ApiLibextDataSource.Callback<Services>): DisposableObserver<Services> {
        val o = apiService
            .getListService()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<Services>() {
                override fun onNext(t: Services) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Same pattern with no request data. The TotalVoucher result goes straight to the callback.
     */
    override fun getTotalVoucher(callback: ApiLibextDataSource.Callback<TotalVoucher>): DisposableObserver<TotalVoucher> {
        val o = apiService
            .getTotalVoucher()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<TotalVoucher>() {
                override fun onNext(t: TotalVoucher) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Mirrors getTotalVoucher for the promo total, with no parameters and TotalPromo passed
     * through unchanged.
     */
    override fun getTotalPromo(callback: ApiLibextDataSource.Callback<TotalPromo>): DisposableObserver<TotalPromo> {
        val o = apiService
            .getTotalPromo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<TotalPromo>() {
                override fun onNext(t: TotalPromo) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Unpacks a PromoParam into six separate service arguments instead of sending the object as a
     * body.
     */
    override fun getListPromo(
        param: PromoParam,
        callback: ApiLibextDataSource.Callback<Promos>
    ): DisposableObserver<Promos> {
        // The arguments are positional, in the order limit, offset, productType, type, locationId,
        // packageId. Reordering them, or adding a field to PromoParam, requires a matching change
        // to the service signature, since nothing here checks names.
        val o = apiService
            .getListPromo(
                param.limit,
                param.offset,
                param.productType,
                param.type,
                param.locationId,
                param.packageId
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<Promos>() {
                override fun onNext(t: Promos) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Only promoCode leaves the PromoRequest, so any other fields the request carries are not sent
     * by this call.
     */
    override fun searchPromoByPromoCode(
        request: PromoRequest,
        callback: ApiLibextDataSource.Callback<PromoSearch>
    ): DisposableObserver<PromoSearch> {
        val o = apiService
            .searchPromoByPromoCode(request.promoCode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<PromoSearch>() {
                override fun onNext(t: PromoSearch) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }


    /**
     * Unlike the list and search calls, this sends the whole ValidateRequest object to the service
     * as a single argument.
     */
    override fun validatePromoOnTransaction(
        request: ValidateRequest,
        callback: ApiLibextDataSource.Callback<ValidatePromo>
    ): DisposableObserver<ValidatePromo> {
        val o = apiService
            .validatePromoOnTransaction(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<ValidatePromo>() {
                override fun onNext(t: ValidatePromo) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Passes the AutoAppliedRequest through whole. The result type AutoApliedPromo is spelled as
     * the model defines it.
     */
    override fun autoApplied(
        request: AutoAppliedRequest,
        callback: ApiLibextDataSource.Callback<AutoApliedPromo>
    ): DisposableObserver<AutoApliedPromo> {
        val o = apiService
            .autoApplied(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<AutoApliedPromo>() {
                override fun onNext(t: AutoApliedPromo) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Sends the MembershipRequest object whole and returns the Memberships result through the
     * callback.
     */
    override fun getMemberships(
        request: MembershipRequest,
        callback: ApiLibextDataSource.Callback<Memberships>
    ): DisposableObserver<Memberships> {
        val o = apiService
            .getMemberships(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<Memberships>() {
                override fun onNext(t: Memberships) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Passes id, the dummy flag and the order body to the service in that order. The result type,
     * OrderMembership, is the same one changePayment2w returns, so a caller can handle both with
     * one callback.
     */
    override fun orderSubscription2w(
        id: String,
        dummy: Boolean,
        request: Order2wRequest,
        callback: ApiLibextDataSource.Callback<OrderMembership>
    ): DisposableObserver<OrderMembership> {
        // The dummy flag goes to the service untouched. What it changes there is decided by the
        // service, not by this class.
        val o = apiService
            .orderSubscription2w(id, dummy, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<OrderMembership>() {
                override fun onNext(t: OrderMembership) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Takes the same arguments as orderSubscription2w, but routes them to a service call with a
     * different name.
     */
    override fun changePayment2w(
        id: String,
        dummy: Boolean,
        request: Order2wRequest,
        callback: ApiLibextDataSource.Callback<OrderMembership>
    ): DisposableObserver<OrderMembership> {
        // The service method called here is named differently from this override, so a search for
        // changePayment2w in the service will not find it.
        val o = apiService
            .changePaymentMotoPass(id, dummy, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<OrderMembership>() {
                override fun onNext(t: OrderMembership) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Has no id parameter, unlike the 2w version. The dummy flag and Order4WRequest are the only
     * inputs.
     */
    override fun changePayment4w(
        dummy: Boolean,
        request: Order4WRequest,
        callback: ApiLibextDataSource.Callback<OrderMembership4W>
    ): DisposableObserver<OrderMembership4W> {
        // Delegates to a differently named service call, the same way changePayment2w does. The
        // result type is OrderMembership4W, shared with orderSubscription4w.
        val o = apiService
            .changePaymentMobiPass(dummy, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<OrderMembership4W>() {
                override fun onNext(t: OrderMembership4W) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }


    /**
     * Sends the PayMembershipRequest whole. It returns MembershipsPay2W, the same type as payByVA
     * and payByVAwithPromo.
     */
    override fun paySubscription2w(
        request: PayMembershipRequest,
        callback: ApiLibextDataSource.Callback<MembershipsPay2W>
    ): DisposableObserver<MembershipsPay2W> {
        val o = apiService
            .paySubscription2w(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<MembershipsPay2W>() {
                override fun onNext(t: MembershipsPay2W) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Sends the request as is with no extra flag. Compare validateMembershipOnHome, which uses the
     * same request type but adds a fixed argument.
     */
    override fun validateMembershipOnTransaction(
        request: ValidateMembershipRequest,
        callback: ApiLibextDataSource.Callback<ValidateMembership>
    ): DisposableObserver<ValidateMembership> {
        val o = apiService
            .validateMembershipOnTransaction(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<ValidateMembership>() {
                override fun onNext(t: ValidateMembership) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Accepts the same ValidateMembershipRequest as the transaction check, but calls a separate
     * service method.
     */
    override fun validateMembershipOnHome(
        request: ValidateMembershipRequest,
        callback: ApiLibextDataSource.Callback<ValidateMembership>
    ): DisposableObserver<ValidateMembership> {
        // The leading true is a fixed argument that callers cannot change. Every home validation
        // from this class sends it.
        val o = apiService
            .validateMembershipOnHome(true, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<ValidateMembership>() {
                override fun onNext(t: ValidateMembership) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * The four-wheel counterpart of validateMembershipOnHome. It returns ValidateMembership4W
     * instead of ValidateMembership.
     */
    override fun validateMembership4wOnHome(
        request: ValidateMembershipRequest,
        callback: ApiLibextDataSource.Callback<ValidateMembership4W>
    ): DisposableObserver<ValidateMembership4W> {
        // Also sends a fixed true ahead of the request. Callers have no way to pass false.
        val o = apiService
            .validateMembership4wOnHome(true, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<ValidateMembership4W>() {
                override fun onNext(t: ValidateMembership4W) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Forwards the id string unchanged and returns LockeyHomepage.
     */
    override fun getLockeyUnswipeHomePage(
        id: String,
        callback: ApiLibextDataSource.Callback<LockeyHomepage>
    ): DisposableObserver<LockeyHomepage> {
        val o = apiService
            .getLockeyUnswipeHomePage(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<LockeyHomepage>() {
                override fun onNext(t: LockeyHomepage) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Sends the OrderList2wRequest as one object. The four-wheel list, getListOrderSubs4w, instead
     * unpacks its request into separate fields.
     */
    override fun getListOrderSubs2w(
        request: OrderList2wRequest,
        callback: ApiLibextDataSource.Callback<OrderTwoWs>
    ): DisposableObserver<OrderTwoWs> {
        val o = apiService
            .getListOrderSubs2w(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<OrderTwoWs>() {
                override fun onNext(t: OrderTwoWs) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Looks up a single two-wheel order by id. DetailOrderTwoW comes back unchanged.
     */
    override fun getDetailOrderSubs2w(
        id: String,
        callback: ApiLibextDataSource.Callback<DetailOrderTwoW>
    ): DisposableObserver<DetailOrderTwoW> {
        val o = apiService
            .getDetailOrderSubs2w(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<DetailOrderTwoW>() {
                override fun onNext(t: DetailOrderTwoW) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Takes a Membership4WRequest but sends four of its fields as separate arguments.
     */
    override fun getMemberships4W(
        request: Membership4WRequest,
        callback: ApiLibextDataSource.Callback<Membership4Ws>
    ): DisposableObserver<Membership4Ws> {
        // The order is limit, offset, search, dummy. It must match the service's positional
        // parameters.
        val o = apiService
            .getMemberships4W(request.limit, request.offset, request.search, request.dummy)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<Membership4Ws>() {
                override fun onNext(t: Membership4Ws) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Uses only limit and offset from the request. Any id the request carries is ignored here and
     * is used by getDetailMemberships4WMine instead.
     */
    override fun getMemberships4WMine(
        request: Membership4WMineRequest,
        callback: ApiLibextDataSource.Callback<Membership4WMines>
    ): DisposableObserver<Membership4WMines> {
        val o = apiService
            .getMemberships4WMine(request.limit, request.offset)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<Membership4WMines>() {
                override fun onNext(t: Membership4WMines) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Shares its request type and its Membership4WMines result type with getMemberships4WMine, but
     * adds the request's id as a third argument and calls a different service method.
     */
    override fun getDetailMemberships4WMine(
        request: Membership4WMineRequest,
        callback: ApiLibextDataSource.Callback<Membership4WMines>
    ): DisposableObserver<Membership4WMines> {
        // The id comes after paging, so the service gets limit, offset, id in that order.
        val o = apiService
            .getDetailMemberships4WMine(request.limit, request.offset, request.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<Membership4WMines>() {
                override fun onNext(t: Membership4WMines) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Sends the dummy flag and the OrderMembership4WRequest. The result type OrderMembership4W is
     * the same as changePayment4w.
     */
    override fun orderSubscription4w(
        dummy: Boolean,
        request: OrderMembership4WRequest,
        callback: ApiLibextDataSource.Callback<OrderMembership4W>
    ): DisposableObserver<OrderMembership4W> {
        val o = apiService
            .orderSubscription4w(dummy, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<OrderMembership4W>() {
                override fun onNext(t: OrderMembership4W) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * The four-wheel payment call. It sends the request whole and returns MembershipsPay4W, which
     * is also what payByVA4w and payByVA4wWithPromo return.
     */
    override fun paySubscription4w(
        request: PayMembership4WRequest,
        callback: ApiLibextDataSource.Callback<MembershipsPay4W>
    ): DisposableObserver<MembershipsPay4W> {
        val o = apiService
            .paySubscription4w(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<MembershipsPay4W>() {
                override fun onNext(t: MembershipsPay4W) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Unpacks OrderList4wRequest into separate arguments, unlike the two-wheel list that sends its
     * request object.
     */
    override fun getListOrderSubs4w(
        request: OrderList4wRequest,
        callback: ApiLibextDataSource.Callback<OrderFourWs>
    ): DisposableObserver<OrderFourWs> {
        // The positional order is limit, offset, type, search. This differs from getListLowkey's
        // order, so copying argument lists between these calls is error-prone.
        val o = apiService
            .getListOrderSubs4w(request.limit, request.offset, request.type, request.search)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<OrderFourWs>() {
                override fun onNext(t: OrderFourWs) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Fetches one four-wheel order by id and passes DetailOrderFourW through unchanged.
     */
    override fun getDetailOrderSubs4w(
        id: String,
        callback: ApiLibextDataSource.Callback<DetailOrderFourW>
    ): DisposableObserver<DetailOrderFourW> {
        val o = apiService
            .getDetailOrderSubs4w(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<DetailOrderFourW>() {
                override fun onNext(t: DetailOrderFourW) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Needs no input and returns the four-wheel package list.
     */
    override fun getPackages4w(
        callback: ApiLibextDataSource.Callback<PackageMembership4Ws>
    ): DisposableObserver<PackageMembership4Ws> {
        val o = apiService
            .getPackages4w()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<PackageMembership4Ws>() {
                override fun onNext(t: PackageMembership4Ws) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Reads five fields from LowkeyListParam, one of them the dummy flag. getItemsLowkey reads the
     * same param type but leaves dummy out.
     */
    override fun getListLowkey(
        param: LowkeyListParam,
        callback: ApiLibextDataSource.Callback<LockeysResponse>
    ): DisposableObserver<LockeysResponse> {
        // Here search comes first and offset comes before limit, in the order search, offset,
        // limit, location, dummy. Other list calls in this class put limit first.
        val o = apiService
            .getListLowkey(
                param.search,
                param.offset,
                param.limit,
                param.location,
                param.dummy
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<LockeysResponse>() {
                override fun onNext(t: LockeysResponse) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Uses only the limit from LowkeyLastOrderParam.
     */
    override fun getListLastOrderLowkey(
        param: LowkeyLastOrderParam,
        callback: ApiLibextDataSource.Callback<LastOrderResponse>
    ): DisposableObserver<LastOrderResponse> {
        // The limit is turned into text before sending, so a limit of 5 goes out as "5". The
        // service takes it as a string, not as a number.
        val o = apiService
            .getListLastOrderLowkey(param.limit.toString())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<LastOrderResponse>() {
                override fun onNext(t: LastOrderResponse) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Sends only locationId from LowkeyByPositionParam.
     */
    override fun getListByLocationLowkey(
        param: LowkeyByPositionParam,
        callback: ApiLibextDataSource.Callback<ListByLocationResponse>
    ): DisposableObserver<ListByLocationResponse> {
        // Any other field of the param is not used by this call.
        val o = apiService
            .getListByLocationLowkey(param.locationId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<ListByLocationResponse>() {
                override fun onNext(t: ListByLocationResponse) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Like the other dummy-flag calls, it passes the flag in front of the request body and returns
     * LowkeyReserveResponse.
     */
    override fun reserveLowkey(
        dummy: Boolean,
        request: LowkeyReserveRequest,
        callback: ApiLibextDataSource.Callback<LowkeyReserveResponse>
    ): DisposableObserver<LowkeyReserveResponse> {
        val o = apiService
            .reserveLowkey(dummy, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<LowkeyReserveResponse>() {
                override fun onNext(t: LowkeyReserveResponse) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * The first of two getOrderDetailLowkey overloads. This one takes a LowkeyOrderDetailParam,
     * sends only its id, and returns a single order detail.
     */
    override fun getOrderDetailLowkey(
        param: LowkeyOrderDetailParam,
        callback: ApiLibextDataSource.Callback<OrderDetailLowkeyResponse>
    ): DisposableObserver<OrderDetailLowkeyResponse> {
        val o = apiService
            .getOrderDetailLowkey(param.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<OrderDetailLowkeyResponse>() {
                override fun onNext(t: OrderDetailLowkeyResponse) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * The second overload shares the name but takes a LowkeyOrderListRequest and returns
     * OrderListLowkeyResponse. Kotlin picks the overload from the argument type, so passing the
     * wrong request object silently selects the other call.
     */
    override fun getOrderDetailLowkey(
        request: LowkeyOrderListRequest,
        callback: ApiLibextDataSource.Callback<OrderListLowkeyResponse>
    ): DisposableObserver<OrderListLowkeyResponse> {
        val o = apiService
            .getOrderDetailLowkey(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<OrderListLowkeyResponse>() {
                override fun onNext(t: OrderListLowkeyResponse) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Reuses LowkeyListParam with four of its fields. The dummy flag that getListLowkey sends is
     * not forwarded here.
     */
    override fun getItemsLowkey(
        param: LowkeyListParam,
        callback: ApiLibextDataSource.Callback<LockeyItemsResponse>
    ): DisposableObserver<LockeyItemsResponse> {
        // Sends search, offset, limit, location in the same order as getListLowkey, just without
        // the last argument.
        val o = apiService
            .getItemsLowkey(
                param.search,
                param.offset,
                param.limit,
                param.location
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<LockeyItemsResponse>() {
                override fun onNext(t: LockeyItemsResponse) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Sends the payment request for a reservation whole and returns PayLowkeyReserveResponse.
     */
    override fun payReserveLowkey(
        request: PayLowkeyReserveRequest,
        callback: ApiLibextDataSource.Callback<PayLowkeyReserveResponse>
    ): DisposableObserver<PayLowkeyReserveResponse> {
        val o = apiService
            .payReserveLowkey(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<PayLowkeyReserveResponse>() {
                override fun onNext(t: PayLowkeyReserveResponse) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Passes CancelLockeyRequest whole and forwards the service's CancelLockeyResponse.
     */
    override fun cancelLockey(
        request: CancelLockeyRequest,
        callback: ApiLibextDataSource.Callback<CancelLockeyResponse>
    ): DisposableObserver<CancelLockeyResponse> {
        val o = apiService
            .cancelLockey(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<CancelLockeyResponse>() {
                override fun onNext(t: CancelLockeyResponse) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Needs both an id and a location. They are passed in that order to the service.
     */
    override fun getDetailOrderLockey(
        id: String,
        location: String,
        callback: ApiLibextDataSource.Callback<DetailOrderLockey>
    ): DisposableObserver<DetailOrderLockey> {
        val o = apiService
            .getDetailOrderLockey(id, location)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<DetailOrderLockey>() {
                override fun onNext(t: DetailOrderLockey) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Sends OrderListLockeyRequest as one object and returns HistoryLockeys.
     */
    override fun getListOrderLockey(
        request: OrderListLockeyRequest,
        callback: ApiLibextDataSource.Callback<HistoryLockeys>
    ): DisposableObserver<HistoryLockeys> {
        val o = apiService
            .getListOrderLockey(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<HistoryLockeys>() {
                override fun onNext(t: HistoryLockeys) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Both transactionId and open are plain strings, passed through in that order with no checking
     * or conversion here.
     */
    override fun openLockey(
        transactionId: String,
        open: String,
        callback: ApiLibextDataSource.Callback<OpenLockeyResponse>
    ): DisposableObserver<OpenLockeyResponse> {
        val o = apiService
            .openLockey(transactionId, open)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<OpenLockeyResponse>() {
                override fun onNext(t: OpenLockeyResponse) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Takes only the transaction id and returns StatusLockey. Each call is a separate request, so
     * callers that want fresh status must call it again.
     */
    override fun statusLockey(
        transactionId: String,
        callback: ApiLibextDataSource.Callback<StatusLockey>
    ): DisposableObserver<StatusLockey> {
        val o = apiService
            .statusLockey(transactionId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<StatusLockey>() {
                override fun onNext(t: StatusLockey) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * The override name differs from the service method it calls.
     */
    override fun openLatLongLockey(
        token: String,
        callback: ApiLibextDataSource.Callback<LockeyLatLongResponse>
    ): DisposableObserver<LockeyLatLongResponse> {
        // Passes the token string unchanged. Unlike editVehicle and saveProfile, no "Bearer "
        // prefix is added here.
        val o = apiService
            .latLongLockey(token)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<LockeyLatLongResponse>() {
                override fun onNext(t: LockeyLatLongResponse) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Sends GetUnicCodeRequest whole. The spelling Unic is the model's own.
     */
    override fun getUnicCodeM4W(
        request: GetUnicCodeRequest,
        callback: ApiLibextDataSource.Callback<GetUnicCodeMembership4W>
    ): DisposableObserver<GetUnicCodeMembership4W> {
        val o = apiService
            .getUnicCodeM4W(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<GetUnicCodeMembership4W>() {
                override fun onNext(t: GetUnicCodeMembership4W) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Sends Activate4WRequest whole and returns ActivateMembership. updateActivate4w uses the same
     * request and result types but calls a different service method.
     */
    override fun activate4w(
        request: Activate4WRequest,
        callback: ApiLibextDataSource.Callback<ActivateMembership>
    ): DisposableObserver<ActivateMembership> {
        val o = apiService
            .activate4w(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<ActivateMembership>() {
                override fun onNext(t: ActivateMembership) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * The first method here to use ApiLibextService.getInternalService instead of the injected
     * apiService.
     */
    override fun validatePhoneNumber4w(
        request: ValidatePhoneNumberRequest,
        callback: ApiLibextDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Because it goes through getInternalService, this call does not touch the apiService
        // field. The URL chosen in init is not passed to it from this class.
        val o = ApiLibextService.getInternalService
            .validatePhoneNumber4w(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<Response>() {
                override fun onNext(t: Response) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * The only list method that takes its paging and filters as separate parameters instead of a
     * request object.
     */
    override fun getListLocationToUse4w(
        search: String,
        offset: Int,
        limit: Int,
        location: String,
        packageId: String,
        callback: ApiLibextDataSource.Callback<LocationList4W>
    ): DisposableObserver<LocationList4W> {
        // The five values go out in the order they are declared: search, offset, limit, location,
        // packageId.
        val o = apiService
            .getListLocationToUse4w(search, offset, limit, location, packageId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<LocationList4W>() {
                override fun onNext(t: LocationList4W) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Shares its request and result types with activate4w, so the caller picks create versus
     * update only by which method it calls.
     */
    override fun updateActivate4w(
        request: Activate4WRequest,
        callback: ApiLibextDataSource.Callback<ActivateMembership>
    ): DisposableObserver<ActivateMembership> {
        val o = apiService
            .updateActivate4w(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<ActivateMembership>() {
                override fun onNext(t: ActivateMembership) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Sends CheckVehicleRequest whole and returns the generic Response type.
     */
    override fun checkVehicle4w(
        request: CheckVehicleRequest,
        callback: ApiLibextDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        val o = apiService
            .checkVehicle4w(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<Response>() {
                override fun onNext(t: Response) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Takes parkingType and locationId as raw strings and forwards them in that order.
     */
    override fun validateMembership4WOnTransaction(
        parkingType: String,
        locationId: String,
        callback: ApiLibextDataSource.Callback<ValidateMembership4W>
    ): DisposableObserver<ValidateMembership4W> {
        val o = apiService
            .validateMembership4WOnTransaction(parkingType, locationId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<ValidateMembership4W>() {
                override fun onNext(t: ValidateMembership4W) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Looks up a promo by id and productType, passed through in that order.
     */
    override fun detailPromo(
        id: String,
        productType: String,
        callback: ApiLibextDataSource.Callback<DetailPromo>
    ): DisposableObserver<DetailPromo> {
        val o = apiService
            .detailPromo(id, productType)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<DetailPromo>() {
                override fun onNext(t: DetailPromo) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Returns the DetailMembership model for an id. detailSubscription2wNew queries with the same
     * id but expects MembershipNewSchema.
     */
    override fun detailSubscription2w(
        id: String,
        callback: ApiLibextDataSource.Callback<DetailMembership>
    ): DisposableObserver<DetailMembership> {
        val o = apiService
            .detailSubscription2w(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<DetailMembership>() {
                override fun onNext(t: DetailMembership) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Takes the same single id as detailSubscription2w but calls a separate service method and
     * returns the MembershipNewSchema type.
     */
    override fun detailSubscription2wNew(
        id: String,
        callback: ApiLibextDataSource.Callback<MembershipNewSchema>
    ): DisposableObserver<MembershipNewSchema> {
        val o = apiService
            .detailSubscription2wNew(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<MembershipNewSchema>() {
                override fun onNext(t: MembershipNewSchema) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * The four-wheel detail call. It forwards the id and returns DetailMembership4W.
     */
    override fun detailSubscription4w(
        id: String,
        callback: ApiLibextDataSource.Callback<DetailMembership4W>
    ): DisposableObserver<DetailMembership4W> {
        val o = apiService
            .detailSubscription4w(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<DetailMembership4W>() {
                override fun onNext(t: DetailMembership4W) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Sends only the promo id and returns ValidateLocation.
     */
    override fun validateLocation(
        idPromo: String,
        callback: ApiLibextDataSource.Callback<ValidateLocation>
    ): DisposableObserver<ValidateLocation> {
        val o = apiService
            .validateLocation(idPromo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<ValidateLocation>() {
                override fun onNext(t: ValidateLocation) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Starts a group of payment methods that all use getInternalService and InvoiceEwallet request
     * types.
     */
    override fun payByWallet(
        request: InvoiceEwalletRequest,
        callback: ApiLibextDataSource.Callback<StringResponse>
    ): DisposableObserver<StringResponse> {
        // This variant returns StringResponse, while the Ovo and Default variants taking the same
        // request type return Response.
        val o = ApiLibextService
            .getInternalService
            .getUrlWallet(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<StringResponse>() {
                override fun onNext(t: StringResponse) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Takes the same InvoiceEwalletRequest as payByWallet but calls getUrlWalletOvo and returns
     * the generic Response.
     */
    override fun payByWalletOvo(
        request: InvoiceEwalletRequest,
        callback: ApiLibextDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        val o = ApiLibextService
            .getInternalService
            .getUrlWalletOvo(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<Response>() {
                override fun onNext(t: Response) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Uses the same request type as the two previous methods and routes it to getUrlWalletDefault.
     */
    override fun payByWalletDefault(
        request: InvoiceEwalletRequest,
        callback: ApiLibextDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        val o = ApiLibextService
            .getInternalService
            .getUrlWalletDefault(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<Response>() {
                override fun onNext(t: Response) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * The promo form of payByWalletDefault. It needs InvoiceEwalletRequestWithPromo instead of
     * InvoiceEwalletRequest.
     */
    override fun payByWalletDefaultWithPromo(
        request: InvoiceEwalletRequestWithPromo,
        callback: ApiLibextDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        val o = ApiLibextService
            .getInternalService
            .getUrlWalletDefaultWithPromo(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<Response>() {
                override fun onNext(t: Response) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * The promo counterpart of payByWallet. It keeps the StringResponse result type, so a caller
     * can share a callback between the two.
     */
    override fun payByWalletWithPromo(
        request: InvoiceEwalletRequestWithPromo,
        callback: ApiLibextDataSource.Callback<StringResponse>
    ): DisposableObserver<StringResponse> {
        val o = ApiLibextService
            .getInternalService
            .getUrlWalletWithPromo(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<StringResponse>() {
                override fun onNext(t: StringResponse) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * The promo counterpart of payByWalletOvo. It returns Response.
     */
    override fun payByWalletWithPromoOvo(
        request: InvoiceEwalletRequestWithPromo,
        callback: ApiLibextDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        val o = ApiLibextService.getInternalService
            .getUrlWalletWithPromoOvo(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<Response>() {
                override fun onNext(t: Response) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Uses a wallet-style request but returns MembershipsPay2W, the same type paySubscription2w
     * returns.
     */
    override fun payByVA(
        request: InvoiceEwalletRequest,
        callback: ApiLibextDataSource.Callback<MembershipsPay2W>
    ): DisposableObserver<MembershipsPay2W> {
        val o = ApiLibextService
            .getInternalService
            .getUrlVa(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<MembershipsPay2W>() {
                override fun onNext(t: MembershipsPay2W) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * The promo variant of payByVA. It takes InvoiceEwalletRequestWithPromo and returns
     * MembershipsPay2W.
     */
    override fun payByVAwithPromo(
        request: InvoiceEwalletRequestWithPromo,
        callback: ApiLibextDataSource.Callback<MembershipsPay2W>
    ): DisposableObserver<MembershipsPay2W> {
        val o = ApiLibextService
            .getInternalService
            .getUrlVaPromo(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<MembershipsPay2W>() {
                override fun onNext(t: MembershipsPay2W) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * The four-wheel variant of payByVA. It returns MembershipsPay4W, shared with
     * paySubscription4w.
     */
    override fun payByVA4w(
        request: InvoiceEwalletRequest,
        callback: ApiLibextDataSource.Callback<MembershipsPay4W>
    ): DisposableObserver<MembershipsPay4W> {
        val o = ApiLibextService
            .getInternalService
            .getUrlVa4w(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<MembershipsPay4W>() {
                override fun onNext(t: MembershipsPay4W) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * The promo variant of payByVA4w, routed to getUrlVa4wWithPromo.
     */
    override fun payByVA4wWithPromo(
        request: InvoiceEwalletRequestWithPromo,
        callback: ApiLibextDataSource.Callback<MembershipsPay4W>
    ): DisposableObserver<MembershipsPay4W> {
        val o = ApiLibextService
            .getInternalService
            .getUrlVa4wWithPromo(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<MembershipsPay4W>() {
                override fun onNext(t: MembershipsPay4W) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Looks up by qrCode through the injected service. The result type, LockeysResponse, is the
     * same one getListLowkey returns.
     */
    override fun getDetailLockey(
        qrCode: String,
        callback: ApiLibextDataSource.Callback<LockeysResponse>
    ): DisposableObserver<LockeysResponse> {
        val o = apiService
            .getDetailLockey(qrCode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<LockeysResponse>() {
                override fun onNext(t: LockeysResponse) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * From here on, several calls subscribe on Schedulers.io() instead of a new thread.
     */
    override fun getVehicleByType(
        type: String,
        callback: ApiLibextDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Schedulers.io() reuses threads from a cached pool instead of creating one per call.
        // Results still arrive on the main thread because of observeOn.
        val o = ApiLibextService
            .getInternalService
            .getVehicleByType(type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableObserver<Response>() {
                override fun onNext(t: Response) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Takes no caller input. The service arguments come entirely from the literal below.
     */
    override fun initVehicleTypeC(callback: ApiLibextDataSource.Callback<Response>): DisposableObserver<Response> {
        // "in_ID" is a fixed literal, so every caller sends the same value and none can change it.
        val o = ApiLibextService
            .getInternalService
            .initVehicleTypeC("in_ID")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableObserver<Response>() {
                override fun onNext(t: Response) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * The only caller input is name, which follows the same fixed "in_ID" literal.
     */
    override fun initVehicleBrandTypeC(
        name: String,
        callback: ApiLibextDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // The argument order is the literal first, then name.
        val o = ApiLibextService
            .getInternalService
            .initVehicleBrandTypeC("in_ID", name)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableObserver<Response>() {
                override fun onNext(t: Response) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Mirrors initVehicleTypeC, calling a different service method with the same fixed literal.
     */
    override fun initVehicleTypeM(callback: ApiLibextDataSource.Callback<Response>): DisposableObserver<Response> {
        val o = ApiLibextService
            .getInternalService
            .initVehicleTypeM("in_ID")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableObserver<Response>() {
                override fun onNext(t: Response) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Builds the authorization value itself, so token must be the raw token without a prefix.
     */
    override fun editVehicle(
        token: String,
        vehicleUuid: String,
        editVehicleRequest: ConsumerVehicleReq,
        callback: ApiLibextDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // The string is concatenated directly, so token "abc" becomes "Bearer abc". A token that
        // already starts with "Bearer " would be sent as "Bearer Bearer abc".
        val o = ApiLibextService
            .getInternalService
            .editVehicle("Bearer " + token, vehicleUuid, editVehicleRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableObserver<Response>() {
                override fun onNext(t: Response) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Uses the io scheduler like the other vehicle calls.
     */
    override fun addVehicle(
        token: String,
        addVehicleRequest: AddVehicleRequest,
        callback: ApiLibextDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Only addVehicleRequest is passed to the service.
        val o = ApiLibextService
            .getInternalService
            .addVehicle(addVehicleRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableObserver<Response>() {
                override fun onNext(t: Response) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * The type string is forwarded unchanged, and the result comes back as
     * ResponsePhoneNumberAstraPay.
     */
    override fun getPhoneNumberAstraPay(
        type: String,
        callback: ApiLibextDataSource.Callback<ResponsePhoneNumberAstraPay>
    ): DisposableObserver<ResponsePhoneNumberAstraPay> {
        val o = ApiLibextService
            .getInternalService
            .getPhoneNumberAstraPay(type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<ResponsePhoneNumberAstraPay>() {
                override fun onNext(t: ResponsePhoneNumberAstraPay) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Takes no input and forwards the generic Response. It uses getInternalService on a new
     * thread.
     */
    override fun cancelDeleteAccount(
        callback: ApiLibextDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        val o = ApiLibextService
            .getInternalService
            .cancelDeleteAccount()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<Response>() {
                override fun onNext(t: Response) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Takes no input and returns ResponseRegisterAstraPay through the internal service.
     */
    override fun registerUrlAstraPay(
        callback: ApiLibextDataSource.Callback<ResponseRegisterAstraPay>
    ): DisposableObserver<ResponseRegisterAstraPay> {
        val o = ApiLibextService
            .getInternalService
            .registerUrlAstraPay()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<ResponseRegisterAstraPay>() {
                override fun onNext(t: ResponseRegisterAstraPay) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Sends RequestCheckBalance whole and returns ResponseCheckBalance.
     */
    override fun checkBalance(
        request: RequestCheckBalance,
        callback: ApiLibextDataSource.Callback<ResponseCheckBalance>
    ): DisposableObserver<ResponseCheckBalance> {
        val o = ApiLibextService
            .getInternalService
            .checkBalance(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(object : DisposableObserver<ResponseCheckBalance>() {
                override fun onNext(t: ResponseCheckBalance) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Adds the "Bearer " prefix to token the same way editVehicle does.
     */
    override fun saveProfile(
        token: String,
        userId: String,
        editProfileRequest: EditProfileRequest,
        callback: ApiLibextDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // The argument order is the prefixed token, the profile body, and then the fixed "in_ID"
        // literal.
        val o = ApiLibextService
            .getInternalService
            .saveProfile("Bearer " + token, editProfileRequest, "in_ID")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableObserver<Response>() {
                override fun onNext(t: Response) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }

    /**
     * Forwards status as a plain string through the internal service, on the io scheduler.
     */
    override fun putPaidCart(
        status: String,
        callback: ApiLibextDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        val o = ApiLibextService.getInternalService
            .putPaidCart(status)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableObserver<Response>() {
                override fun onNext(t: Response) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }


    /**
     * Takes no caller input. Every value sent comes from the literals below.
     */
    override fun getUserProfileListVehicle(
        callback: ApiLibextDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // All three arguments are fixed string literals, passed in this order. Any different
        // values would require changing this call.
        val o = ApiLibextService.getInternalService
            .getUserProfile(
                "in_ID",
                "100",
                "1"
            )
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableObserver<Response>() {
                // Unlike the other methods, observeOn and subscribeOn sit on one line here, but
                // the behaviour is the same: the subscription runs on io and the callback runs on
                // the main thread.
                override fun onNext(t: Response) { callback.onSuccess(t) }
                override fun onError(e: Throwable) { callback.onError(e) }
                override fun onComplete() {}
            })
        return o
    }
}
