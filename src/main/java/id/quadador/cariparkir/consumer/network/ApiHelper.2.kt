package id.quadador.cariparkir.consumer.network

import id.quadador.cariparkir.consumer.domain.model.realmlist.VehicleBrand
import id.quadador.cariparkir.consumer.domain.model.request.BookmarkRequest
import id.quadador.cariparkir.consumer.domain.model.request.DeviceIdRequest
import id.quadador.cariparkir.consumer.domain.model.request.EditProfileRequest
import id.quadador.cariparkir.consumer.domain.model.request.TransactionRequest
import id.quadador.cariparkir.consumer.domain.model.request.UserProfileRequest
import id.quadador.cariparkir.consumer.domain.model.response.CheckResponse
import id.quadador.cariparkir.consumer.domain.model.response.CheckVersionResponse
import id.quadador.cariparkir.consumer.domain.model.response.InitDataResponse
import id.quadador.cariparkir.consumer.domain.model.response.InitDealsResponse
import id.quadador.cariparkir.consumer.domain.model.response.InitParkingLocationResponse
import id.quadador.cariparkir.consumer.domain.model.response.InitVehiclesResponse
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.domain.model.response.ResultList
import id.quadador.cariparkir.consumer.domain.model.response.TncResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

// Wraps each ApiService request, running it on the io scheduler and delivering
// results to the callback on the main thread.
class ApiHelper : ApiDataSource {

    companion object {
        /**
         * This locale tag is passed as the language argument on most calls. The terms, version
         * check, email check, sign-up, init data, deals, parking location and news calls send
         * none.
         */
        const val API_HEADER_LANG__ID = "in_ID"
    }

    override fun setDeviceId(token: String, deviceId: DeviceIdRequest, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // observeOn fixes where the callback runs, the main thread, while subscribeOn fixes where
        // the request runs, io. Because subscribeOn applies to the source wherever it sits in the
        // chain, the order of these two calls does not change the threads used. The same pattern
        // is repeated in every method below.
        return getApiService().setDeviceId("Bearer $token",deviceId, API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(SetDeviceIdObserver(callback)) as DisposableObserver<Response>
    }

    /**
     * userId is accepted to satisfy the interface but is not sent; only the token and the request
     * body reach the service.
     */
    override fun saveProfile(token: String, userId: String, editProfileRequest: EditProfileRequest, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return getApiService().saveProfile("Bearer $token",editProfileRequest, API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(SaveProfileObserver(callback)) as DisposableObserver<Response>
    }

    /**
     * No token is sent, so this call can run before the user has signed in.
     */
    override fun tncApiCall(callback: ApiDataSource.Callback<TncResponse>):DisposableObserver<TncResponse> {
        return getApiService().tncApiCall().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(TncApiCallObserver(callback)) as DisposableObserver<TncResponse>
    }

    /**
     * Like the terms call, this sends no token or language, so it can run before sign-in.
     */
    override fun checkVersionCall(callback: ApiDataSource.Callback<CheckVersionResponse>): DisposableObserver<CheckVersionResponse> {
        return getApiService().checkVersionCall()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(CheckVersionCallObserver(callback)) as DisposableObserver<CheckVersionResponse>
    }

    /**
     * Both the email and the firebase UUID are passed through unchanged; any checking of them is
     * left to the server.
     */
    override fun apiCheckEmailCall(email: String, firebaseUUid:String, callback: ApiDataSource.Callback<CheckResponse>): DisposableObserver<CheckResponse> {
        return getApiService().apiCheckEmailCall(email,firebaseUUid).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(ApiCheckEmailCallObserver(callback)) as DisposableObserver<CheckResponse>
    }

    override fun apiCheckEmailIsRegisteredFacebook(email: String, facebookUUID:String, firebaseUUID: String, callback: ApiDataSource.Callback<CheckResponse>): DisposableObserver<CheckResponse> {
        return getApiService().apiCheckEmailIsRegisteredFacebook(email,facebookUUID,firebaseUUID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(ApiCheckEmailIsRegisteredFacebookObserver(callback)) as DisposableObserver<CheckResponse>
    }

    override fun apiCheckEmailIsRegisteredGoogle(email: String, googleUUID:String, firebaseUUID: String, callback: ApiDataSource.Callback<CheckResponse>): DisposableObserver<CheckResponse> {
        return getApiService().apiCheckEmailIsRegisteredGoogle(email,googleUUID,firebaseUUID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(ApiCheckEmailIsRegisteredGoogleObserver(callback)) as DisposableObserver<CheckResponse>
    }

    /**
     * Sign-up sends only the profile body, with no token or language argument.
     */
    override fun signUp(userProfile: UserProfileRequest, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return getApiService().signUp(userProfile).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(SignUpObserver(callback)) as DisposableObserver<Response>
    }

    override fun getNearbyParking(token: String, location: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The token goes out without the "Bearer " prefix that setDeviceId, saveProfile and
        // checkIn add, so callers pass whatever form this endpoint expects; adding the prefix here
        // would change the header actually sent.
        return getApiService().getParkingNearby(token, location, API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(GetNearbyParkingObserver(callback)) as DisposableObserver<Response>
    }

    override fun getNearbyParkingCategory(token: String, location: String, type:String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return getApiService().getParkingNearbyCategory(token, location, API_HEADER_LANG__ID, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(GetNearbyParkingCategoryObserver(callback)) as DisposableObserver<Response>
    }

    /**
     * The method name says "blocked" while the service call is checkEnableUser. The raw token is
     * passed without the "Bearer " prefix.
     */
    override fun checkBlockedUser(token: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return getApiService().checkEnableUser(token).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(CheckBlockedUserObserver(callback)) as DisposableObserver<Response>
    }

    override fun initData(callback: ApiDataSource.Callback<InitDataResponse>): DisposableObserver<InitDataResponse> {
        return getApiService().initData().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(InitDataObserver(callback)) as DisposableObserver<InitDataResponse>
    }

    override fun initVehicleBrands(callback: ApiDataSource.Callback<InitVehiclesResponse<List<VehicleBrand>>>): DisposableObserver<InitVehiclesResponse<List<VehicleBrand>>> {
        return getApiService().initVehicleBrands(API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(InitVehicleBrandsObserver(callback)) as DisposableObserver<InitVehiclesResponse<List<VehicleBrand>>>
    }

    override fun initVehicleTypeC(callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return getApiService().initVehicleTypeC(API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(InitVehicleTypeCObserver(callback)) as DisposableObserver<Response>
    }

    override fun initVehicleTypeM(callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return getApiService().initVehicleTypeM(API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(InitVehicleTypeMObserver(callback)) as DisposableObserver<Response>
    }

    override fun initDeals(callback: ApiDataSource.Callback<InitDealsResponse>): DisposableObserver<InitDealsResponse> {
        return getApiService().initDeals().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(InitDealsObserver(callback)) as DisposableObserver<InitDealsResponse>
    }

    override fun initParkingLocation(callback: ApiDataSource.Callback<InitParkingLocationResponse>): DisposableObserver<InitParkingLocationResponse> {
        return getApiService().initParkingLocation().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(InitParkingLocationObserver(callback)) as DisposableObserver<InitParkingLocationResponse>
    }

    /**
     * The token, parking id and qrCode are passed on unchanged. The language argument sits third
     * in the service's parameter order, ahead of qrCode.
     */
    override fun getDetailParking(token: String, idParking: String, qrCode: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return getApiService().getParking(token, idParking, API_HEADER_LANG__ID, qrCode).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(GetDetailParkingObserver(callback)) as DisposableObserver<Response>
    }

    /**
     * Unlike getDetailParking, this sends no token, only the parking id and the language argument.
     */
    override fun getDetailParkingQr(idParking: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return getApiService().getParkingQr(idParking, API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(GetDetailParkingQrObserver(callback)) as DisposableObserver<Response>
    }

    /**
     * page and size are passed through without checks, so their ranges are whatever the service
     * accepts. The token is sent without the "Bearer " prefix.
     */
    override fun search(token: String, name: String, page: Int, size: Int, latlong: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return getApiService().search(token, name, page, size, latlong, API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(SearchObserver(callback)) as DisposableObserver<Response>
    }

    override fun getTransactionHistory(token: String, callback: ApiDataSource.Callback<ResultList>): DisposableObserver<ResultList> {
        // The first page is always requested: page 0 with 20 items. Callers cannot page further
        // through this overload, so histories longer than 20 entries are cut to the first 20.
        return getApiService().getTransactionHistory("Bearer $token",0,20, API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(GetTransactionHistoryObserver(callback)) as DisposableObserver<ResultList>
    }

    /**
     * This overload is not part of ApiDataSource, so it can only be reached through an ApiHelper
     * reference. It adds a type filter to the same fixed page 0 of 20 items and reports through
     * its own observer class.
     */
    fun getTransactionHistory(token: String, type: String, callback: ApiDataSource.Callback<ResultList>): DisposableObserver<ResultList> {
        return getApiService().getTransactionHistory("Bearer $token", 0, 20, type, API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(GetTransactionHistoryTypeObserver(callback)) as DisposableObserver<ResultList>
    }

    override fun checkIn(token: String, transaction: TransactionRequest, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        return getApiService().checkIn("Bearer $token" ,transaction, API_HEADER_LANG__ID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(CheckInObserver(callback)) as DisposableObserver<Response>
    }

    override fun getNews(token:String, page: Int, limit: Int, bookmark: Boolean, category: String, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // All paging and filter arguments go to getNewsWithPage unchanged, and no language
        // argument is sent.
        return getApiService().getNewsWithPage("Bearer $token",page,limit,bookmark,category)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(GetNewsObserver(callback)) as DisposableObserver<Response>
    }

    override fun getCategoryNews(token:String, page: Int, limit: Int, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The trailing 1 is sent on every call and callers cannot change it; only the page and
        // limit vary.
        return getApiService().getCategoryNews("Bearer $token",page, limit, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(GetCategoryNewsObserver(callback)) as DisposableObserver<Response>
    }

    override fun bookmarkItem(token:String, bookmarkRequest: BookmarkRequest, callback: ApiDataSource.Callback<Response>): DisposableObserver<Response> {
        // The bookmark request body is sent with the prefixed token and no language argument.
        return getApiService().bookmarkItem("Bearer $token",bookmarkRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(BookmarkItemObserver(callback)) as DisposableObserver<Response>
    }

}
