package id.quadador.cariparkir.consumer.network

import com.ixvevio.libext.model.request.AutoAppliedRequest
import com.ixvevio.libext.model.request.InvoiceEwalletRequest
import com.ixvevio.libext.model.request.InvoiceEwalletRequestWithPromo
import com.ixvevio.libext.model.request.ValidateRequest
import com.ixvevio.libext.model.response.StringResponse
import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import com.ixvevio.libext.model.response.validate.ValidatePromo
import id.quadador.cariparkir.consumer.App
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.model.AddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoPayVa
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoTransOrderMulti
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoTransOrderSingle
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTrendingSearch
import id.quadador.cariparkir.consumer.modules.caripromo.model.ReedemGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.ResultListPaymentProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.TransactionOrderByOrderIdResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.AutoAppliedCariPromoRequest
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.ChangePaymentCariPromoRequest
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestGetOrdersCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestListProductPayment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

// The CariPromo, wallet, VA and promo API calls. Each one adds the bearer token,
// runs the request on a new thread and observes on the main thread.
class ApiHelper(val apiService: ApiService) : ApiDataSource {
    override fun saveRecentSearchCariPromo(
        token: String,
        search: String,
        type: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // The token is passed in bare and the "Bearer " prefix is added here, so callers must not
        // add it themselves. The returned observer is already subscribed; dispose it when the
        // caller goes away, or the callback can still fire afterwards. subscribeOn applies to the
        // whole chain wherever it sits, so the request runs on a new thread while onNext and
        // onError run on the main thread.
        return apiService.saveRecentSearchCariPromo("Bearer $token", search, type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<Response>() {
                // Only a status of exactly 200 counts as success. Any other value, including other
                // 2xx codes, goes to onError with the server's own message.
                override fun onNext(t: Response) {
                    if (t != null){
                        when {
                            t.status == 200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        // A null body gets a separate message from a transport failure, so the two
                        // cases can be told apart on screen.
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                // Nothing is done on completion. The callback hears from onNext or onError only,
                // so one result produces exactly one callback.
                override fun onComplete() {

                }

                // The Throwable is dropped and the caller receives only a generic localized
                // message, so network, parsing and HTTP errors all look the same to it.
                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }

    /**
     * Same flow as saveRecentSearchCariPromo: success on status 200, the server message otherwise,
     * and a generic message on failure.
     */
    override fun getRecentSearchCariPromoPoi(
        token: String,
        type: String,
        callback: ApiDataSource.Callback<ListCariPromoPoi>
    ): DisposableObserver<ListCariPromoPoi> {
        return apiService.getRecentSearchCariPromo("Bearer $token", type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<ListCariPromoPoi>() {
                override fun onNext(t: ListCariPromoPoi) {
                    if (t != null){
                        when {
                            t.status == 200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }

    /**
     * The token is passed by name here. Otherwise the flow matches the other calls.
     */
    override fun getTrendingSearchCariPromo(
        token: String,
        callback: ApiDataSource.Callback<ListTrendingSearch>
    ): DisposableObserver<ListTrendingSearch> {
        return apiService.getTrendingSearchCariPromo(token = "Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<ListTrendingSearch>() {
                override fun onNext(t: ListTrendingSearch) {
                    if (t != null){
                        when (t.status) {
                            200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }

    /**
     * The result is typed as the plain Response, so callers get only the status and message fields
     * that Response declares.
     */
    override fun getRecentSearchCariPromoMerchant(
        token: String,
        type: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.getRecentSearchCariPromoMerchant("Bearer $token", type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<Response>() {
                override fun onNext(t: Response) {
                    if (t != null){
                        when (t.status) {
                            200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }

    /**
     * Creates the order. The AddTransactionOrder result is also the type that changeOrderCariPromo
     * returns.
     */
    override fun addTransactionOrderCariPromo(
        token: String,
        request: RequestAddTransactionOrder,
        callback: ApiDataSource.Callback<AddTransactionOrder>
    ): DisposableObserver<AddTransactionOrder> {
        return apiService.addTransactionOrderCariPromo("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<AddTransactionOrder>() {
                override fun onNext(t: AddTransactionOrder) {
                    if (t != null){
                        when (t.status) {
                            200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }

    /**
     * transactionId picks the existing order whose payment is changed. The result comes back as
     * AddTransactionOrder, the same type as for a new order.
     */
    override fun changeOrderCariPromo(
        token: String,
        transactionId: String,
        request: ChangePaymentCariPromoRequest,
        callback: ApiDataSource.Callback<AddTransactionOrder>
    ): DisposableObserver<AddTransactionOrder> {
        return apiService.changeOrderCariPromo("Bearer $token", transactionId, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<AddTransactionOrder>() {
                override fun onNext(t: AddTransactionOrder) {
                    if (t != null){
                        when (t.status) {
                            200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }

    /**
     * Fetches one order by transactionId. getCariPromoTransOrderMulti does the same for the set
     * described by a request body.
     */
    override fun getCariPromoTransOrderSingle(
        token: String,
        transactionId: String,
        callback: ApiDataSource.Callback<CariPromoTransOrderSingle>
    ): DisposableObserver<CariPromoTransOrderSingle> {
        return apiService.getCariPromoTransOrderSingle("Bearer $token", transactionId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<CariPromoTransOrderSingle>() {
                override fun onNext(t: CariPromoTransOrderSingle) {
                    if (t != null){
                        when (t.status) {
                            200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }

    override fun getCariPromoTransOrderMulti(
        token: String,
        requestGetOrdersCariPromo: RequestGetOrdersCariPromo,
        callback: ApiDataSource.Callback<CariPromoTransOrderMulti>
    ): DisposableObserver<CariPromoTransOrderMulti> {
        return apiService.getCariPromoTransOrderMulti("Bearer $token", requestGetOrdersCariPromo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<CariPromoTransOrderMulti>() {
                override fun onNext(t: CariPromoTransOrderMulti) {
                    if (t != null){
                        when (t.status) {
                            200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }

    /**
     * This call goes through the static ApiService.getGilaDiskonService and not the injected
     * apiService, so replacing apiService does not reroute it.
     */
    override fun reedemGilaDiskon(
        token: String,
        request: RequestGilaDiskon,
        callback: ApiDataSource.Callback<ReedemGilaDiskon>
    ): DisposableObserver<ReedemGilaDiskon> {
        // Errors are mapped the same way as in the other calls even though the service differs.
        return ApiService.getGilaDiskonService.redeemGilaDiskon("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<ReedemGilaDiskon>() {
                override fun onNext(t: ReedemGilaDiskon) {
                    if (t != null){
                        when (t.status) {
                            200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }

    override fun getListProductPaymentCariPromo(
        token: String,
        request: RequestListProductPayment,
        callback: ApiDataSource.Callback<ResultListPaymentProduct>
    ): DisposableObserver<ResultListPaymentProduct> {
        return apiService.getListProductPayment("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<ResultListPaymentProduct>() {
                override fun onNext(t: ResultListPaymentProduct) {
                    if (t != null){
                        when (t.status) {
                            200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }

    /**
     * status is forwarded as given to putPaidCart. It is separate from the response's numeric
     * status checked below.
     */
    override fun putPaidCart(
        token: String,
        status: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.putPaidCart("Bearer $token", status)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<Response>() {
                override fun onNext(t: Response) {
                    if (t != null){
                        when (t.status) {
                            200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }

    /**
     * id names the payment to cancel. A non-200 reply passes on the server's message without
     * retrying.
     */
    override fun cancelPaymentCariPromo(
        token: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.cancelPaymentCariPromo("Bearer $token", id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<Response>() {
                override fun onNext(t: Response) {
                    if (t != null){
                        when (t.status) {
                            200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }

    /**
     * Looks up a transaction by orderId instead of by transactionId.
     */
    override fun getTransactionOrderByOrderId(
        token: String,
        orderId: String,
        callback: ApiDataSource.Callback<TransactionOrderByOrderIdResponse>
    ): DisposableObserver<TransactionOrderByOrderIdResponse> {
        return apiService.getTransactionByOrderId("Bearer $token", orderId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<TransactionOrderByOrderIdResponse>() {
                override fun onNext(t: TransactionOrderByOrderIdResponse) {
                    if (t != null){
                        when (t.status) {
                            200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }

    /**
     * Asks for a wallet payment URL, which comes back inside a StringResponse.
     */
    override fun payByWallet(
        token: String,
        request: InvoiceEwalletRequest,
        callback: ApiDataSource.Callback<StringResponse>
    ): DisposableObserver<StringResponse> {
        return apiService.getUrlWalletNew("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<StringResponse>() {
                override fun onNext(t: StringResponse) {
                    if (t != null){
                        when (t.status) {
                            200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }

    /**
     * Same as payByWallet, but the request carries promo data and goes to the WithPromo endpoint.
     */
    override fun payByWalletWithPromo(
        token: String,
        request: InvoiceEwalletRequestWithPromo,
        callback: ApiDataSource.Callback<StringResponse>
    ): DisposableObserver<StringResponse> {
        return apiService.getUrlWalletNewWithPromo("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<StringResponse>() {
                override fun onNext(t: StringResponse) {
                    if (t != null){
                        when (t.status) {
                            200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }

    /**
     * Takes the same InvoiceEwalletRequest as the wallet call but goes to the VA endpoint and
     * returns CariPromoPayVa.
     */
    override fun payByVaCariPromo(
        token: String,
        request: InvoiceEwalletRequest,
        callback: ApiDataSource.Callback<CariPromoPayVa>
    ): DisposableObserver<CariPromoPayVa> {
        return apiService.getUrlVa("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<CariPromoPayVa>() {
                override fun onNext(t: CariPromoPayVa) {
                    if (t != null){
                        when (t.status) {
                            200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }

    /**
     * The VA call with promo data; it pairs with payByWalletWithPromo.
     */
    override fun payByVaCariPromoWithPromo(
        token: String,
        request: InvoiceEwalletRequestWithPromo,
        callback: ApiDataSource.Callback<CariPromoPayVa>
    ): DisposableObserver<CariPromoPayVa> {
        return apiService.getUrlVaWithPromo("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<CariPromoPayVa>() {
                override fun onNext(t: CariPromoPayVa) {
                    if (t != null){
                        when (t.status) {
                            200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }

    /**
     * Both id and location are passed through to the e-ticket detail request.
     */
    override fun getDetailEticketCariPromo(
        token: String,
        id: String,
        location: String,
        callback: ApiDataSource.Callback<DetailCariPromo>
    ): DisposableObserver<DetailCariPromo> {
        return apiService.getDetailEticketCariPromo("Bearer $token", id, location)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<DetailCariPromo>() {
                override fun onNext(t: DetailCariPromo) {
                    if (t != null){
                        when (t.status) {
                            200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }

    /**
     * Goes through the injected apiService with an AutoAppliedRequest. autoAppliedCariPromo below
     * returns the same AutoApliedPromo type but uses a different request and service.
     */
    override fun autoApplied(
        token: String,
        request: AutoAppliedRequest,
        callback: ApiDataSource.Callback<AutoApliedPromo>
    ): DisposableObserver<AutoApliedPromo> {
        return apiService.autoApplied("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<AutoApliedPromo>() {
                override fun onNext(t: AutoApliedPromo) {
                    if (t != null){
                        when (t.status) {
                            200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }

    /**
     * Uses the static ApiService.getConioService instead of the injected apiService, so it reaches
     * a different service object than autoApplied.
     */
    override fun autoAppliedCariPromo(
        token: String,
        request: AutoAppliedCariPromoRequest,
        callback: ApiDataSource.Callback<AutoApliedPromo>
    ): DisposableObserver<AutoApliedPromo> {
        return ApiService.getConioService.autoAppliedCariPromo("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<AutoApliedPromo>() {
                override fun onNext(t: AutoApliedPromo) {
                    if (t != null){
                        when (t.status) {
                            200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }

    /**
     * Validates a promo against a transaction. As everywhere in this class, only status 200
     * reaches onSuccess.
     */
    override fun validatePromoOnTransaction(token: String, request: ValidateRequest, callback: ApiDataSource.Callback<ValidatePromo>): DisposableObserver<ValidatePromo> {
        return apiService.validatePromoOnTransaction("Bearer $token", request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribeWith(object : DisposableObserver<ValidatePromo>() {
                override fun onNext(t: ValidatePromo) {
                    if (t != null){
                        when (t.status) {
                            200 -> {
                                callback.onSuccess(t)
                            }
                            else -> {
                                callback.onError(t.message)
                            }
                        }
                    } else {
                        callback.onError(App.context.getString(R.string.error_current_for_null))
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    callback.onError(App.context.getString(R.string.error_current))
                }

            })
    }
}
