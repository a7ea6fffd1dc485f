package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.request.RequestDelAccAddSurvey
import id.quadador.cariparkir.consumer.domain.model.response.CheckDeleteSurveyResponse
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.domain.model.response.ResponseDelAccAddSurvey
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoBannerMain
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoCategories
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromoItem
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListMerchant
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.AddWishlistCariPromoRequest
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * Each override wraps one apiService call in the same Rx chain: the request runs on a fresh
 * thread, results are delivered on the Android main thread, and the returned DisposableObserver
 * lets the caller cancel the request by disposing it, for example when the screen goes away.
 */
class ApiHelper : ApiDataSource {

    override fun deleteWishlistCariPromo(
        token: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        // The token is sent raw by callers and prefixed with "Bearer " here, so callers must not
        // add the prefix themselves or the header would read "Bearer Bearer ...".
        val observer = apiService.deleteWishlistCariPromo("Bearer $token",id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(DeleteWishlistCariPromoObserver(callback))
        return observer
    }

    override fun addWishlistCariPromo(
        token: String,
        requestAddWishlist: AddWishlistCariPromoRequest,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        val observer = apiService.addWishlistCariPromo("Bearer $token",requestAddWishlist)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(AddWishlistCariPromoObserver(callback))
        return observer
    }

    override fun getListCariPromo(
        token: String,
        search: String,
        offset:Int,
        limit:Int,
        categoryId: String,
        merchantId: String,
        location: String,
        isNew: Boolean,
        poiId: String,
        callback: ApiDataSource.Callback<ListCariPromoProduct>
    ): DisposableObserver<ListCariPromoProduct> {
        // Arguments are passed positionally, so their order must match the apiService signature
        // exactly; search, categoryId, merchantId and poiId are all Strings, and swapping any two
        // would still compile.
        val observer = apiService.getListCariPromo("Bearer $token",search,offset,limit,categoryId,merchantId,location,isNew,poiId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetListCariPromoObserver(callback))
        return observer
    }

    override fun getListCariPromoHighlight(
        token: String,
        offset: Int,
        limit: Int,
        categoryId: String,
        callback: ApiDataSource.Callback<ListCariPromoProduct>
    ): DisposableObserver<ListCariPromoProduct> {
        val observer = apiService.getListCariPromoHighlight("Bearer $token",offset,limit,categoryId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetListCariPromoHighlightObserver(callback))
        return observer
    }

    override fun checkDeletedAccountSurvey(token: String, callback: ApiDataSource.Callback<CheckDeleteSurveyResponse>): DisposableObserver<CheckDeleteSurveyResponse> {
        val observer = apiService.checkDeletedAccountSurvey( "Bearer $token")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(CheckDeletedAccountSurveyObserver(callback))
        return observer
    }

    override fun deleteAccountAddSurvey(token: String, request: RequestDelAccAddSurvey, callback: ApiDataSource.Callback<ResponseDelAccAddSurvey>): DisposableObserver<ResponseDelAccAddSurvey> {
        val observer = apiService.deleteAccountAddSurvey( "Bearer $token", request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(DeleteAccountAddSurveyObserver(callback))
        return observer
    }

    /**
     * The email is sent alongside the token, so the server receives both for a permanent delete.
     */
    override fun deleteAccountPermanent(token: String,  email: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        val observer = apiService.deleteAccountPermanent( "Bearer $token", email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(DeleteAccountPermanentObserver(callback))
        return observer
    }

    /**
     * Takes only the token; unlike deleteAccountPermanent, no email is sent.
     */
    override fun deleteAccountPermanent30DaysMode(token: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        val observer = apiService.deleteAccountPermanent30DaysMode( "Bearer $token")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(DeleteAccountPermanent30DaysModeObserver(callback))
        return observer
    }

    override fun deleteAccountCancelSurvey(token: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        val observer = apiService.deleteAccountCancelSurvey( "Bearer $token")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(DeleteAccountCancelSurveyObserver(callback))
        return observer
    }

    /**
     * isBanner is passed on as a String rather than a Boolean, unlike isNew in getListCariPromo.
     */
    override fun getListCariPromoBanner(
        token: String,
        offset: Int,
        limit: Int,
        categoryId: String,
        isBanner: String,
        callback: ApiDataSource.Callback<CariPromoBannerMain>
    ): DisposableObserver<CariPromoBannerMain> {
        val observer = apiService.getListCariPromoBanner("Bearer $token",offset,limit,categoryId,isBanner)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetListCariPromoBannerObserver(callback))
        return observer
    }

    override fun getDetailCariPromo(
        token: String,
        id: String,
        callback: ApiDataSource.Callback<DetailCariPromoItem>
    ): DisposableObserver<DetailCariPromoItem> {
        val observer = apiService.getDetailCariPromo("Bearer $token",id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetDetailCariPromoObserver(callback))
        return observer
    }

    override fun getCategoriesCariPromo(
        token: String,
        callback: ApiDataSource.Callback<CariPromoCategories>
    ): DisposableObserver<CariPromoCategories> {
        // Categories are requested with offset 0 and limit 100, so only the first 100 categories
        // can ever reach this callback.
        val observer = apiService.getCategoriesCariPromo("Bearer $token",0,100)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetCategoriesCariPromoObserver(callback))
        return observer
    }

    override fun getCategoriesCariPromoList(
        token: String,
        callback: ApiDataSource.Callback<CariPromoCategories>
    ): DisposableObserver<CariPromoCategories> {
        // The list variant uses offset 0 and limit 1000, so screens needing more categories than
        // getCategoriesCariPromo returns should use this call.
        val observer = apiService.getCategoriesCariPromoList("Bearer $token",0,1000)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetCategoriesCariPromoListObserver(callback))
        return observer
    }

    /**
     * addCartCariPromo and editCartCariPromo share the RequestAddCartCariPromo body and the same
     * id-plus-request argument order, differing only in the service call and observer used.
     */
    override fun addCartCariPromo(
        token: String,
        id: String,
        request: RequestAddCartCariPromo,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        val observer = apiService.addCartCariPromo("Bearer $token",id, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(AddCartCariPromoObserver (callback))
        return observer
    }

    override fun editCartCariPromo(
        token: String,
        id: String,
        request: RequestAddCartCariPromo,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        val observer = apiService.editCartCariPromo("Bearer $token",id,request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(EditCartCariPromoObserver (callback))
        return observer
    }

    override fun deleteCartCariPromo(
        token: String,
        id: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        val observer = apiService.deleteCartCariPromo("Bearer $token",id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(DeleteCartCariPromoObserver (callback))
        return observer
    }

    /**
     * No id is sent, so this call restores whatever the server last recorded as deleted for this
     * token.
     */
    override fun undoDeleteCartCariPromo(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        val observer = apiService.undoDeleteCartCariPromo("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(UndoDeleteCartCariPromoObserver (callback))
        return observer
    }

    override fun deleteAllCartCariPromo(
        token: String,
        callback: ApiDataSource.Callback<Response>
    ): DisposableObserver<Response> {
        val observer = apiService.deleteAllCartCariPromo("Bearer $token")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(DeleteAllCartCariPromoObserver (callback))
        return observer
    }

    /**
     * The Kotlin name differs from the apiService method it calls, getPlaceholderSearch.
     */
    override fun getPlaceholder(token: String, type: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        val observer = apiService.getPlaceholderSearch("Bearer $token",type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetPlaceholderObserver (callback))
        return observer
    }

    override fun getHintSearchCariPromo(token: String, type: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        val observer = apiService.getHintSearchCariPromo("Bearer $token",type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribeWith(GetHintSearchCariPromoObserver (callback))
        return observer
    }

    /**
     * The service method is named getListPoiCariPromo, with the word order reversed from this
     * override.
     */
    override fun getListCariPromoPoi(
            token: String,
            search: String,
            offset: Int,
            limit: Int,
            location: String,
            callback: ApiDataSource.Callback<ListCariPromoPoi>): DisposableObserver<ListCariPromoPoi> {
        val observer = apiService.getListPoiCariPromo("Bearer $token",search,offset,limit,location)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GetListCariPromoPoiObserver(callback))
        return observer
    }

    /**
     * The service call receives location before categoryId, matching the order of the parameters
     * here.
     */
    override fun getListMerchantCariPromo(token: String, search: String, offset: Int, limit: Int, location: String, categoryId: String, callback: ApiDataSource.Callback<ListMerchant>): DisposableObserver<ListMerchant> {
        val observer = apiService.getListMerchantCariPromo("Bearer $token",search,offset,limit,location,categoryId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribeWith(GetListMerchantCariPromoObserver(callback))
        return observer
    }

}
