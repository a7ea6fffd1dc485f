package id.quadador.cariparkir.consumer.network

import com.ixvevio.libext.model.request.InvoiceEwalletRequestWithPromo
import id.quadador.cariparkir.consumer.domain.model.PromoParam
import id.quadador.cariparkir.consumer.domain.model.request.InvoiceRequest
import id.quadador.cariparkir.consumer.domain.model.response.CustomerServiceResponse
import id.quadador.cariparkir.consumer.domain.model.response.MudikResponse
import id.quadador.cariparkir.consumer.domain.model.response.Response
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * Each method starts its request as soon as it is called and returns the subscribed observer, so
 * the caller can dispose it to drop the result. Results reach the callback on the Android main
 * thread.
 */
class ApiHelper : ApiDataSource {

    override fun cancelTransaction(
        token: String,
        idTransaction: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // subscribeOn takes effect wherever it sits in the chain, so the network call runs on the
        // io scheduler. observeOn moves only the emissions to the main thread, so the callback can
        // touch the UI.
        return apiService.cancelTransaction("bearer $token", idTransaction)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(CancelTransactionObserver(callback))
    }

    override fun sendInvoiceCash(
        token: String,
        invoiceRequest: InvoiceRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // This fills in the type only when the caller left it empty, and it writes into the
        // caller's own request object. A non-empty type is sent unchanged.
        if (invoiceRequest.type.isEmpty())
            invoiceRequest.type = "CASH"
        return apiService.sendInvoiceCash("Bearer $token", invoiceRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(SendInvoiceCashObserver(callback))
    }

    override fun getUrlCC(
        token: String,
        request: InvoiceRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // The same defaulting rule applies here, with "CC". It also changes the request object
        // that was passed in.
        if (request.type.isEmpty())
            request.type = "CC"
        return apiService.getUrlCC(
            "Bearer $token",
            request
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(UrlCcObserver(callback))
    }

    override fun getLatestVa(
        token: String,
        code: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.getLatestVa(
            "Bearer $token",
            code
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(LatestVaObserver(callback))
    }

    override fun getUpdateStatus(
        token: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.getStatusPayment(
            "Bearer $token",
            id
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(UpdateStatusObserver(callback))
    }

    override fun getTicketFromCode(
        token: String,
        tx_code: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.getTicketFromCode(
            "Bearer $token",
            tx_code
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(TicketFromCodeObserver(callback))
    }

    override fun getDetailTicketMobiPay(
        token: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return ApiService.getConioService.getTicketDetailMobiPay(
            "Bearer $token",
            id
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(DetailTicketMobiPayObserver(callback))
    }

    override fun cancelTransBooking(
        token: String,
        code: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.cancelTransBooking(
            "Bearer $token",
            code,
            id
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(CancelTransBookingObserver(callback))
    }

    override fun getPromoTnC(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.getPromoTnC(
            "Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(PromoTnCObserver(callback))
    }

    override fun getCustomerService(
        token: String,
        callback: ApiDataSource.Callback<CustomerServiceResponse>
    ): DisposableObserver<CustomerServiceResponse> {
        return apiService.getCustomerService(
            "Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(CustomerServiceObserver(callback))
    }

    override fun getPromo2wValidity(
        token: String,
        secureId: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.getPromo2wValidity(
            "Bearer $token", secureId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(Promo2wValidityObserver(callback))
    }

    override fun getUrlGopay(
        token: String,
        request: InvoiceRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.getUrlGopay(
            "Bearer $token",
            request
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(UrlGopayObserver(callback))
    }

    fun getUrlEwallet(
        token: String,
        request: InvoiceRequest,
        type: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // The type argument is used twice: it goes to the service as its own parameter, and it
        // fills request.type only when that is empty. If request.type is already set to a
        // different value, both values are sent as they are.
        if (request.type.isEmpty())
            request.type = type
        return apiService.getUrlWallet(
            "Bearer $token",
            type,
            request
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(UrlEwalletObserver(callback))
    }

    fun getUrlEwalletWithPromo(
        token: String,
        request: InvoiceEwalletRequestWithPromo,
        type: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // This follows the same rule as getUrlEwallet: request.type is filled from type only when
        // empty, and type is always passed separately.
        if (request.type.isEmpty())
            request.type = type
        return apiService.getUrlWalletWithPromo(
            "Bearer $token",
            type,
            request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(UrlEwalletWithPromoObserver(callback))
    }

    override fun getPromoBanner(
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // The banner, conio and mudik calls use separate service instances held on ApiService, not
        // apiService. None of them sends a token.
        return ApiService.getBannerJson.getBannerPromo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(PromoBannerObserver(callback))
    }

    override fun getPromoBannerCarmot(
        query: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return ApiService.getBannerJson.getBannerPromoQuery(
            query)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(PromoBannerCarmotObserver(callback))
    }

    fun zipPromoAndNews(
        token: String,
        callback: ApiDataSource.Callback<List<Response>>
    ): DisposableObserver<List<Response>> {
        PromoParam()
        val promoMarah = ApiService.getBannerJson.getBannerPromo()
        // This token goes to getNews exactly as given.
        val  news = apiService.getNews(token)
        // Pair banner promo and news; a failing source contributes an empty Response
        val connect = Observable.zip(promoMarah
            .observeOn(Schedulers.io())
            .onErrorReturn {
                Response()
            },news.observeOn(Schedulers.io())
            .onErrorReturn{
                Response()
            },
            BiFunction <Response, Response, List<Response>> { t1, t2 ->
                ArrayList<Response>().apply {
                    add(t1)
                    add(t2)
                }
            })

        // The inner observeOn(io) calls only move each source's emissions to io before the zip.
        // Delivery to the callback still happens on the main thread here.
        return connect
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(ZipPromoAndNewsObserver(callback))
    }

    override fun getMudikJson(
        callback: ApiDataSource.Callback<MudikResponse>
    ): DisposableObserver<MudikResponse> {
        return ApiService.getMudikApiService.getMudikJson()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(MudikJsonObserver(callback))
    }

    override fun getListCariMotor(
        queryMap: Map<String, String>,
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.getListCariMotor("Bearer $token",queryMap)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(ListCariMotorObserver(callback))
    }

    override fun getListRegion(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.getListRegion("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(ListRegionObserver(callback))
    }

    override fun getListRegionProduct(
        token: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.getListRegionProduct("Bearer $token", id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(ListRegionProductObserver(callback))
    }

    override fun getDetailCariMotor(
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.getDetailCariMotor()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(DetailCariMotorObserver(callback))
    }

    override fun getTncPromoCarmot(
        token: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.getTncPromoCarmot("Bearer $token",id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(TncPromoCarmotObserver(callback))
    }

    override fun getDetailProductCariMotor(
        uuid: String,
        region : String,
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Unlike the other authorized calls, this token is passed on without a "Bearer " prefix,
        // and it comes first in the argument order.
        return apiService.getDetailProductCariMotor(token,uuid,region)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(DetailProductCariMotorObserver(callback))
    }

}
