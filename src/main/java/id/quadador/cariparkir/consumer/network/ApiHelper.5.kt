package id.quadador.cariparkir.consumer.network

import com.ixvevio.libext.model.request.LowkeyReserveRequest
import com.ixvevio.libext.model.request.RequestCheckBalance
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.model.response.order.DetailOrderTwoW
import com.ixvevio.libext.network.ApiLibextDataSource
import id.quadador.cariparkir.consumer.domain.model.PromoParam
import id.quadador.cariparkir.consumer.domain.model.Promos
import id.quadador.cariparkir.consumer.domain.model.carimotor_model.SaveOrderMotorRequest
import id.quadador.cariparkir.consumer.domain.model.request.InvoiceRequest
import id.quadador.cariparkir.consumer.domain.model.request.RequestEditRating
import id.quadador.cariparkir.consumer.domain.model.request.RequestRating
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListNotificationCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.WishlistCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.ReadNotificationCariPromoRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * Implements ApiDataSource. Each method starts one network call and delivers its result through
 * the given callback on the Android main thread. Each returns the subscribed observer, so the
 * caller can dispose it to drop a result it no longer needs.
 */
class ApiHelper : ApiDataSource {

    override fun saveOrderMotoRequest(
        token: String,
        req: SaveOrderMotorRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // The token is passed as given, with no "Bearer " prefix added, unlike the other calls in
        // this class. This call also runs on Schedulers.io(), which reuses a cached thread pool,
        // rather than on Schedulers.newThread().
        return apiService.saveOrderMotoRequestV5(token, req)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(SaveOrderMotoRequestObserver(callback))
    }

    override fun sendInvoiceDefault(
        token: String,
        invoiceRequest: InvoiceRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Placing subscribeOn after observeOn still runs the request on the background scheduler,
        // because subscribeOn affects the source wherever it appears in the chain. observeOn only
        // moves the delivery of onNext, onError and onComplete to the main thread, which lets the
        // observer touch views. Schedulers.newThread() starts a fresh thread for each
        // subscription.
        return apiService.sendInvoiceDefault("Bearer $token", invoiceRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(SendInvoiceDefaultObserver(callback))
    }

    override fun getOrderCarimotor(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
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

    override fun giveRating(
        token: String,
        orderId: String,
        qrCode: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.giveRating("Bearer $token", RequestRating(orderId, qrCode))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GiveRatingObserver(callback))
    }

    override fun checkOkToGiveRating(
        token: String,
        qrCode: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Only the QR code matters for this check, so the order id field of RequestRating is sent
        // as an empty string.
        return apiService.checkOkToGiveRating("Bearer $token", RequestRating("", qrCode))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(CheckOkToGiveRatingObserver(callback))
    }

    override fun checkPromo(
        token: String,
        regCode: String,
        locationID: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.checkPromo("Bearer $token", regCode, locationID)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(CheckPromoObserver(callback))
    }

    override fun editRating(
        token: String,
        rating_id: String,
        rate_point: Int,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // The rating id and point are wrapped into a RequestEditRating body. rate_point is
        // forwarded unchecked, so any range rule is left to the server.
        return apiService.editRating(
            "Bearer $token",
            RequestEditRating(rating_id, rate_point)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(EditRatingObserver(callback))
    }

    /**
     * This call and the other order-detail, cancel and payment calls below go through
     * ApiService.getConioService instead of apiService. They therefore reach whatever endpoint
     * that service is configured for. Their callbacks use ApiLibextDataSource.Callback for the
     * shared library response types.
     */
    override fun getDetailOrderSubs4w(
        token: String,
        id: String,
        callback: ApiLibextDataSource.Callback<DetailOrderFourW>
    ): DisposableObserver<DetailOrderFourW> {
        return ApiService.getConioService.getDetailOrderSubs4w("Bearer $token", id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetDetailOrderSubs4wObserver(callback))
    }

    override fun getDetailOrderSubs2w(
        token: String,
        id: String,
        callback: ApiLibextDataSource.Callback<DetailOrderTwoW>
    ): DisposableObserver<DetailOrderTwoW> {
        return ApiService.getConioService.getDetailOrderSubs2w("Bearer $token", id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetDetailOrderSubs2wObserver(callback))
    }

    override fun getDetailOrderLockey(
        token: String,
        id: String,
        location: String,
        callback: ApiLibextDataSource.Callback<DetailOrderLockey>
    ): DisposableObserver<DetailOrderLockey> {
        // The location is sent along with the order id, so the same id can be queried per
        // location.
        return ApiService.getConioService.getDetailOrderLockey("Bearer $token", id, location)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetDetailOrderLockeyObserver(callback))
    }

    override fun cancelLockey(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return ApiService.getConioService.cancelLockey("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(CancelLockeyObserver(callback))
    }

    override fun cancelMotoPass(
        token: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return ApiService.getConioService.cancelMotoPass("Bearer $token", id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(CancelMotoPassObserver(callback))
    }

    override fun changePaymentLockey(
        token: String,
        dummy: Boolean,
        request: LowkeyReserveRequest,
        callback: ApiDataSource.Callback<LowkeyReserveResponse>
    ): DisposableObserver<LowkeyReserveResponse> {
        // The dummy flag is forwarded unchanged to the service as its own argument, next to the
        // request body.
        return ApiService.getConioService.changePaymentLockey("Bearer $token", dummy, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(ChangePaymentLockeyObserver(callback))
    }

    override fun getListPromo(
        token: String,
        param: PromoParam,
        callback: ApiDataSource.Callback<Promos>
    ): DisposableObserver<Promos> {
        // The PromoParam fields are sent in a fixed positional order: limit, offset, productType,
        // type. This order must match the parameter order of getListPromo on the service.
        return ApiService.getConioService.getListPromo("Bearer $token",
        param.limit,
        param.offset,
        param.productType,
        param.type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetListPromoObserver(callback))
    }

    override fun registerUrlAstraPay(
        token: String,
        callback: ApiDataSource.Callback<ResponseRegisterAstraPay>
    ): DisposableObserver<ResponseRegisterAstraPay> {
        return apiService.registerUrlAstraPay("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(RegisterUrlAstraPayObserver(callback))
    }

    override fun checkRegisterUrlAstraPay(
        token: String,
        callback: ApiDataSource.Callback<ResponseRegisterAstraPay>
    ): DisposableObserver<ResponseRegisterAstraPay> {
        // This issues the same registerUrlAstraPay request as registerUrlAstraPay above. Only the
        // observer differs, so the two callbacks can react differently to the same response type.
        return apiService.registerUrlAstraPay("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(CheckRegisterUrlAstraPayObserver(callback))
    }

    override fun checkBalance(
        token: String,
        request: RequestCheckBalance,
        callback: ApiDataSource.Callback<ResponseCheckBalance>
    ): DisposableObserver<ResponseCheckBalance> {
        // The balance request body is forwarded as built by the caller. No validation happens
        // here.
        return apiService.checkBalance("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(CheckBalanceObserver(callback))
    }

    override fun getUserManual(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // getUserManual maps to the service method getPanduanPenggunaan.
        return apiService.getPanduanPenggunaan("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetUserManualObserver(callback))
    }

    override fun getListCartCariPromo(
        token: String,
        callback: ApiDataSource.Callback<ListCartCariPromo>
    ): DisposableObserver<ListCartCariPromo> {
        return apiService.getCartCariPromo("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetListCartCariPromoObserver(callback))
    }

    override fun readNotificationCariPromo(
        token: String,
        requestReadNotif: ReadNotificationCariPromoRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.readNotificationCariPromo("Bearer $token", requestReadNotif)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(ReadNotificationCariPromoObserver(callback))
    }

    override fun getListNotificationCariPromo(
        token: String,
        limit: Int,
        offset: Int,
        callback: ApiDataSource.Callback<ListNotificationCariPromo>
    ): DisposableObserver<ListNotificationCariPromo> {
        // limit and offset page through the notification list. They are passed straight through,
        // so zero or negative values are sent to the server as they are.
        return apiService.getNotificationCariPromo("Bearer $token", limit, offset)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetListNotificationCariPromoObserver(callback))
    }

    override fun getWishlistCariPromo(
        token: String,
        callback: ApiDataSource.Callback<WishlistCariPromo>
    ): DisposableObserver<WishlistCariPromo> {
        return apiService.getWishlistCariPromo("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetWishlistCariPromoObserver(callback))
    }

}
