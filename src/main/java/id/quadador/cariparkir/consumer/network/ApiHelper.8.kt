package id.quadador.cariparkir.consumer.network

import android.annotation.SuppressLint
import android.content.Context
import com.ixvevio.libext.model.request.InvoiceEwalletRequestWithPromo
import com.ixvevio.libext.model.request.MembershipRequest
import com.ixvevio.libext.model.response.membership.Membership4WMines
import com.ixvevio.libext.model.response.membership.Memberships
import com.ixvevio.libext.model.response.validate.ValidatePromo
import id.quadador.cariparkir.consumer.domain.model.caripromo.DefaultEticket
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.domain.model.response.ResponseCheckEticketsActive
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketActive
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketExpired
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketUsed
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketWaiting
import id.quadador.cariparkir.consumer.modules.caripromo.model.MallList
import id.quadador.cariparkir.consumer.modules.caripromo.model.RedeemCariPromoResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestCheckReadStatus
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestRedeemVoucher
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.ValidateRequestCariPromo
import id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse.UVGenerateTokenResponse
import id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse.UVRegisterResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * Singleton that adapts each ApiDataSource call to an Rx chain: the request runs on a fresh thread
 * from Schedulers.newThread() and results are delivered on the Android main thread to an observer
 * that wraps the caller's callback. Every method returns the subscribed DisposableObserver so the
 * caller can dispose it and stop callbacks after its screen is gone.
 */
class ApiHelper private constructor(context: Context) : ApiDataSource {

    companion object {

        /**
         * The stored instance keeps whatever Context came with the first call, so the lint warning
         * about a static Context field is suppressed here.
         */
        @SuppressLint("StaticFieldLeak")
        private var apiHelper: ApiHelper? = null

        /**
         * Synchronized so two threads racing on the first call cannot each build an instance; only
         * one ApiHelper is ever created.
         */
        @Synchronized
        fun getInstance(context: Context): ApiHelper {
            // The context argument is used only on the first call; later calls return the existing
            // instance and ignore the context they pass.
            if (apiHelper == null) {
                apiHelper = ApiHelper(context)
            }
            // The cast cannot fail, because the field was set just above whenever it was null.
            return apiHelper as ApiHelper
        }
    }

    /**
     * Each method builds the Authorization header by prefixing the raw token with "Bearer ". An
     * empty token still yields "Bearer " and is sent as is, since nothing here checks it.
     */
    override fun validatePromoOnTransactionCariPromo(token: String, request: ValidateRequestCariPromo, callback: ApiDataSource.Callback<ValidatePromo>): DisposableObserver<ValidatePromo> {
        // The observeOn and subscribeOn order makes no difference: subscribeOn picks the thread
        // the request starts on wherever it sits in the chain, and observeOn moves only the events
        // below it to the main thread.
        return ApiService.getConioService.validatePromoOnTransactionCariPromo(
                "Bearer " + token, request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(ValidatePromoOnTransactionCariPromoObserver(callback))
    }

    /**
     * limit and offset go to the service unchanged, so the server decides how out-of-range or
     * negative values are handled.
     */
    override fun getMemberships4WMine(token: String, limit: Int, offset: Int, callback: ApiDataSource.Callback<Membership4WMines>): DisposableObserver<Membership4WMines> {
        return ApiService.getConioService.getMemberships4WMine(
                "Bearer " + token, limit, offset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GetMemberships4WMineObserver(callback))
    }

    override fun getMemberships(token: String, request: MembershipRequest, callback: ApiDataSource.Callback<Memberships>): DisposableObserver<Memberships> {
        return ApiService.getConioService.getMemberships(
                "Bearer " + token, request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GetMembershipsObserver(callback))
    }

// <editor-fold desc="SectionCariPromo">
    override fun checkEticketsActive(token: String, callback: ApiDataSource.Callback<ResponseCheckEticketsActive>): DisposableObserver<ResponseCheckEticketsActive> {
        // The first three calls and this one go through ApiService.getConioService, while the rest
        // use getApiService(); switching a call between them changes which service client handles
        // the request.
        return ApiService.getConioService
                .checkEticketsActive(
                        "Bearer " + token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(CheckEticketsActiveObserver(callback))
    }

    /**
     * This call pays with the wallet and carries promo data. A new Observable is built on every
     * call, so calling it twice sends two requests.
     */
    override fun payByWalletDefaultWithPromo(token: String, request: InvoiceEwalletRequestWithPromo, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return getApiService()
                .getUrlWalletDefaultWithPromo(
                        "Bearer " + token,
                        request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(PayByWalletDefaultWithPromoObserver(callback))
    }

    override fun getETicketWaitingCariPromo(token: String, type: String, search: String, callback: ApiDataSource.Callback<ListTicketWaiting>): DisposableObserver<ListTicketWaiting> {
        return getApiService()
                .getListTicketWaiting("Bearer " + token, type, search)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GetETicketWaitingCariPromoObserver(callback))
    }

    /**
     * The callback type here is ListTicketUsed while the request is getListTicketActive, and the
     * used-ticket call below uses ListTicketActive. The callers' type parameters must follow these
     * signatures as written.
     */
    override fun getETicketActiveCariPromo(token: String, type: String, search: String, location: String, callback: ApiDataSource.Callback<ListTicketUsed>): DisposableObserver<ListTicketUsed> {
        return getApiService()
                .getListTicketActive("Bearer " + token, type, search, location)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GetETicketActiveCariPromoObserver(callback))
    }

    override fun getETicketUsedCariPromo(token: String, type: String, search: String, callback: ApiDataSource.Callback<ListTicketActive>): DisposableObserver<ListTicketActive> {
        return getApiService()
                .getListTicketUsed("Bearer " + token, type, search)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GetETicketUsedCariPromoObserver(callback))
    }

    override fun getETicketExpiredCariPromo(token: String, type: String, search: String, callback: ApiDataSource.Callback<ListTicketExpired>): DisposableObserver<ListTicketExpired> {
        return getApiService()
                .getListTicketExpired("Bearer " + token, type, search)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GetETicketExpiredCariPromoObserver(callback))
    }

    override fun redeemVoucherCariPromo(token: String, request: RequestRedeemVoucher, callback: ApiDataSource.Callback<RedeemCariPromoResponse>): DisposableObserver<RedeemCariPromoResponse> {
        return getApiService().redeemVoucherCariPromo("Bearer " + token, request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(RedeemVoucherCariPromoObserver(callback))
    }

    /**
     * limit and offset are Strings here, unlike the Int pair in getMemberships4WMine, so callers
     * must turn numbers into text before calling.
     */
    override fun getListNewCariPromo(token: String, limit: String, offset: String, location: String, callback: ApiDataSource.Callback<ListCariPromoProduct>): DisposableObserver<ListCariPromoProduct> =
            getApiService().getListNewCariPromo("Bearer " + token, limit, offset, location)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GetListNewCariPromoObserver(callback))


    override fun checkReadStatusCariPromoNew(token: String, productIds: RequestCheckReadStatus, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> =
        getApiService().checkReadStatusNewCariPromo("Bearer " + token, productIds)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(CheckReadStatusCariPromoNewObserver(callback))


    override fun getDefaultEticket(token: String, callback: ApiDataSource.Callback<DefaultEticket>): DisposableObserver<DefaultEticket> =
        getApiService().getEticketDefaultCariPromo("Bearer " + token)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetDefaultEticketObserver(callback))

    override fun getListMall(token: String, callback: ApiDataSource.Callback<MallList>): DisposableObserver<MallList> {
        return getApiService().getListMall(
            "Bearer " + token)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetListMallObserver(callback))
    }

    /**
     * offset is an Int while limit is a String in both mall searches. The arguments are passed on
     * in the same order the service method expects.
     */
    override fun searchJelajahMall(token: String, search: String, offset: Int, limit: String, categoryId: String, location: String, mallId: String, callback: ApiDataSource.Callback<ListCariPromoMall>): DisposableObserver<ListCariPromoMall> =
            getApiService().searchJelajahMall("Bearer " + token, search, offset, limit, categoryId, location, mallId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(SearchJelajahMallObserver(callback))

    override fun getListProductJelajahMall(token: String, search: String, offset: Int, limit: String, categoryId: String, location: String, mallId: String, callback: ApiDataSource.Callback<ListCariPromoProductMall>): DisposableObserver<ListCariPromoProductMall> =
            getApiService().getListProductJelajahMall("Bearer " + token, search, offset, limit, categoryId, location, mallId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GetListProductJelajahMallObserver(callback))

// </editor-fold>

// <editor-fold desc="Ultravoucher">
    override fun createMemberUV(token: String, callback: ApiDataSource.Callback<UVRegisterResponse>): DisposableObserver<UVRegisterResponse> {
        // The Ultravoucher calls pass the token without the "Bearer " prefix, unlike every call
        // above. The caller must supply the token in whatever form those endpoints expect.
        return getApiService()
                .createMemberUV(token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(CreateMemberUVObserver(callback))
    }


    /**
     * The response type is shared with refreshTokenUV, so the same handling of
     * UVGenerateTokenResponse works for both.
     */
    override fun generateTokenMemeberUV(token: String, callback: ApiDataSource.Callback<UVGenerateTokenResponse>): DisposableObserver<UVGenerateTokenResponse> {
        return getApiService()
                .generateTokenMemeberUV(token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GenerateTokenMemeberUVObserver(callback))
    }

    override fun refreshTokenUV(token: String, callback: ApiDataSource.Callback<UVGenerateTokenResponse>): DisposableObserver<UVGenerateTokenResponse> {
        return getApiService()
                .refreshTokenUV(token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(RefreshTokenUVObserver(callback))
    }

// </editor-fold>
}
