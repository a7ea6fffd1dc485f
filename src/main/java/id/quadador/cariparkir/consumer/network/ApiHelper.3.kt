package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.LogPostModel
import id.quadador.cariparkir.consumer.domain.model.ReferralCode
import id.quadador.cariparkir.consumer.domain.model.ResponseGraphQL
import id.quadador.cariparkir.consumer.domain.model.ahass_model.request.AddVehicleRequest
import id.quadador.cariparkir.consumer.domain.model.ahass_model.request.ConsumerVehicleReq
import id.quadador.cariparkir.consumer.domain.model.astraku.BaseRequestQL
import id.quadador.cariparkir.consumer.domain.model.request.BookmarkRequest
import id.quadador.cariparkir.consumer.domain.model.request.EarnAstrakuReq
import id.quadador.cariparkir.consumer.domain.model.request.InvoiceRequest
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.domain.model.response.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

// Wraps the app's network calls behind ApiDataSource. Each method sends its request on
// the shared service and subscribes an observer that delivers the result to the callback.
class ApiHelper private constructor(val apiService: ApiService) : ApiDataSource {

    /**
     * Each method returns the observer it subscribed. Disposing it drops the pending callback, and
     * keeping it is up to the caller.
     */
    override fun unBookmarkItem(
        token: String,
        bookmarkRequest: BookmarkRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // observeOn and subscribeOn can come in either order. subscribeOn still moves the request
        // onto the io pool, and observeOn still delivers results on the main thread, so callbacks
        // may touch views. The same pattern holds for every method below.
        return apiService.unBookmarkItem("Bearer $token", bookmarkRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                UnBookmarkItemObserver(callback)
            )
    }

    override fun getReferralCode(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.getReferralCode("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetReferralCodeObserver(callback)
            )
    }

    override fun getReferralHistory(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.getReferralHistory("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetReferralHistoryObserver(callback)
            )
    }

    override fun applyRef(token: String,ref: ReferralCode, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return apiService.applyRef("Bearer $token", ref)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                ApplyRefObserver(callback)
            )
    }

    /**
     * Sends no token. The GraphQL request body is the only input.
     */
    override fun queryAstraku(query: BaseRequestQL, callback: ApiDataSource.Callback<ResponseGraphQL>): DisposableObserver<ResponseGraphQL> {
        return apiService.queryAstraku(query)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                QueryAstrakuObserver(callback)
            )
    }

    /**
     * The parameter is named ref, but it carries an EarnAstrakuReq, not a ReferralCode.
     */
    override fun earnPointAstraku(token: String, ref: EarnAstrakuReq, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return apiService.earnAstraku("Bearer $token", ref)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                EarnPointAstrakuObserver(callback)
            )
    }

    /**
     * Same GraphQL style of request as queryAstraku, but this one is authenticated with the
     * caller's token.
     */
    override fun queryCustomerAstraku(token: String,query: BaseRequestQL, callback: ApiDataSource.Callback<ResponseGraphQL>): DisposableObserver<ResponseGraphQL> {
        return apiService.queryCustomerAstraku("Bearer $token",query)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                QueryCustomerAstrakuObserver(callback)
            )
    }

    /**
     * Sends no token. The log entry is posted as given and reported through a Result callback, not
     * a Response one.
     */
    override fun logging(
        logRequest: LogPostModel,
        callback: ApiDataSource.Callback<Result>
    ): DisposableObserver<Result> {
        return apiService.log(logRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                LoggingObserver(callback)
            )
    }

    /**
     * Sends no token, so this listing is requested without an Authorization value.
     */
    override fun getListWorkshop(
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.findWorkshop()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetListWorkshopObserver(callback)
            )
    }

    /**
     * Sends no token, like the workshop listing above.
     */
    override fun getListService(
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.getListService()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetListServiceObserver(callback)
            )
    }

    /**
     * Overload of getListWorkshop that sends a token and a position. Its results go to
     * GetListWorkshopObserver2, not to the observer used by the overload with no arguments.
     */
    override fun getListWorkshop(
        token: String,
        lat: Float,
        lng: Float,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.findWorkshop("Bearer $token",lat,lng)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetListWorkshopObserver2(callback)
            )
    }

    /**
     * Overload scoped by token and uuid. It reports through GetListServiceObserver2, kept apart
     * from the overload with no arguments.
     */
    override fun getListService(
        token: String,
        uuid: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        return apiService.getListService("Bearer $token",uuid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetListServiceObserver2(callback)
            )
    }

    override fun checkVoucher(
        token:String,
        voucher: String,
        promo: String,
        callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {

        // The scheme word is written in lower case here as "bearer", where most calls use
        // "Bearer". Both voucher calls send it this way.
        return apiService.checkVoucher("bearer $token",voucher,promo).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                CheckVoucherObserver(callback)
            )
    }
    override fun cancelVoucher(token: String, voucher: String,callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // Uses the same lower-case "bearer" prefix as checkVoucher.
        return apiService.cancelVoucher("bearer $token",voucher)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                CancelVoucherObserver(callback)
            )
    }
    override fun addVehicle(token: String,addVehicleRequest : AddVehicleRequest, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return apiService.addVehicle("Bearer $token",addVehicleRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                AddVehicleObserver(callback)
            )
    }

    override fun editVehicle(token: String,
        vehicleUuid : String, editVehicleRequest : ConsumerVehicleReq, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return apiService.editVehicle("Bearer $token",vehicleUuid,editVehicleRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                EditVehicleObserver(callback)
            )
    }

    override fun deleteVehicle(token: String, id: String,callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return apiService.deleteVehicle("Bearer $token",id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                DeleteVehicleObserver(callback)
            )
    }
    override fun getVehicle(token: String, qrCode: String,callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // Brand and the last argument are fixed to "Honda" and "M" for every call, so the caller
        // only picks the token and the QR code.
        return apiService.getVehicle("Bearer $token",qrCode,"Honda","M")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetVehicleObserver(callback)
            )

    }
    override fun getVehicleByType(token: String, type: String,callback: ApiDataSource.Callback<Response>): DisposableObserver<Response>   {
        // The token goes to the service exactly as given, with no "Bearer " prefix, unlike the
        // other authenticated calls here. The caller's string is the whole header value.
        return apiService.getVehicleByType(token,type).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetVehicleByTypeObserver(callback)
            )
    }
    override fun getBrandHonda(token: String,callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return apiService.getBrandHonda("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetBrandHondaObserver(callback)
            )
    }

    override fun getListTicket(token: String, qrCode: String,callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return apiService.getListTicket("Bearer $token",qrCode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetListTicketObserver(callback)
            )
    }

    override fun getListMerchantVA(token: String, channel: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return apiService.getListMerchantVA("Bearer $token",channel)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetListMerchantVAObserver(callback)
            )
    }

    /**
     * dummy is passed through to the service unchanged. This helper does not read or alter it.
     */
    override fun getListMerchant(token: String, dummy: Boolean, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return apiService.getListMerchant("Bearer $token",dummy)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetListMerchantObserver(callback)
            )
    }

    override fun getListMerchantCC(token: String, channel: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return apiService.getListMerchantCC("Bearer $token",channel)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetListMerchantCCObserver(callback)
            )
    }

    override fun getInvoiceVA(
        token: String, invoiceRequest: InvoiceRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // Fills in "VA" only when type is empty, so a caller that already chose a type keeps it.
        // The request object passed in is changed in place, and the caller sees the new type
        // afterwards.
        invoiceRequest.apply { if (type.isEmpty()) type = "VA" }
        return apiService.getInvoiceVA("Bearer $token",invoiceRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                GetInvoiceVAObserver(callback)
            )



    }



}
