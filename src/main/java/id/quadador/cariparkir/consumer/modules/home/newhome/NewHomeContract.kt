/*
 * Sets out the two-way contract for the home screen: view lists the requests the screen can make,
 * and callback lists the results and loading hooks that come back. The requests cover unswiped
 * lockey tickets, the delete-account survey check, promo lists and cart, banners and logout.
 * Results come mostly as success and failure pairs.
 */
package id.quadador.cariparkir.consumer.modules.home.newhome

import com.ixvevio.libext.model.response.membership.Ticket
import com.ixvevio.libext.model.response.membership.ValidateMembership
import com.ixvevio.libext.model.response.membership.ValidateMembership4W
import id.quadador.cariparkir.consumer.domain.model.NewsPromo
import id.quadador.cariparkir.consumer.domain.model.request.LogoutRequest
import id.quadador.cariparkir.consumer.domain.model.response.BannerResponse
import id.quadador.cariparkir.consumer.domain.model.response.CheckDeleteSurveyResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import java.util.ArrayList

interface NewHomeContract {
    /**
     * Failure methods carry a nullable message, except the two membership validation failures,
     * which carry none; loading is shown and dismissed through showLoading and dismissLoading.
     */
    interface callback {
        fun successGetLockeyUnswipe(data: ArrayList<Ticket>)
        fun failedGetLockeyUnswipe(message: String?)
        fun successCheckDeleteAccountSurvey(value: CheckDeleteSurveyResponse)
        fun failedCheckDeleteSurvey(message: String?)
        fun failedGetValidateMembership()
        fun failedGetValidateMembership4w()
        fun showLoading()
        fun dismissLoading()
        fun failedGetListCariPromo(message: String?)
        fun succesGetListCariPromo(value: ListCariPromoProduct)
        fun succesGetListCariPromoPOI(value: ListCariPromoProduct)
        fun succesAddCartCariPromo(result: String?)
        fun failedAddCartCariPromo(message: String?)
        fun bannerNewsResult(jsonNews: ArrayList<NewsPromo>)
        fun bannerJsonResult(json: ArrayList<BannerResponse>)
        fun successLogOut(result: Any?)
        fun validateMembership(value: ValidateMembership)
        fun validateMembership4w(value: ValidateMembership4W)
        fun drawAstrakuBalance(balance: Int)
    }

    /**
     * Each request returns nothing, so a caller gets nothing back from the call itself.
     */
    interface view {
        fun getLockeyUnswipeHomepage()
        fun checkDeletedAccountSurvey()
        fun getListCariPromo(categoryId: String, location: String)
        fun getListCariPromoPOI(location: String, poiId: String)
        /**
         * Only the cart id may be null; every other request argument here is a non-null value.
         */
        fun addCartCariPromo(id: String?, request: RequestAddCartCariPromo)
        fun getBannerJson()
        fun logoutUser(request: LogoutRequest)
    }

}
