/*
 * Declares the promo detail feature. Presenter asks for an item's detail, wishlist add and read, a
 * related product list, a search hint, add-to-cart, the cart list and a user manual. View, a
 * BaseView, receives the outcomes; successes carry models or message Strings and failures a
 * nullable message.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.domain.model.UserManual
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromoItem
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.WishlistCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.AddWishlistCariPromoRequest
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo

interface CariPromoDetailContract {
    interface View : BaseView {
        fun succesGetDetailCariPromo(value: DetailCariPromoItem)
        fun succesAddWishlist(message: String)
        fun failedGetDetailCariPromo(message: String?)
        fun failedAddWishlist(message: String?)
        fun successGetWishlistCariPromo(value: WishlistCariPromo)
        fun failedGetWishlistCariPromo(message: String?)
        fun succesGetListCariPromo(value: ListCariPromoProduct)
        fun failedGetListCariPromo(message: String?)
        fun succesAddCartCariPromo(message: String)
        fun failedAddCartCariPromo(message: String?)
        fun succesGetHintSearchCariPromo(value: String)
        fun failedGetHintSearchCariPromo(message: String?)
        fun succesGetListCartCariPromo(value: ListCartCariPromo)
        /**
         * Here the cart-list failure does carry a message, unlike in the campaign, detail-category
         * and home contracts.
         */
        fun failedGetListCartCariPromo(message: String?)
        /**
         * The user manual has a success method only, so View offers no hook for that request
         * failing.
         */
        fun successGetUserManual(userManuals: List<UserManual>)
    }

    interface Presenter {
        fun getDetailCariPromo(id: String)
        fun addWishlistCariPromo(requestAddWishlist: AddWishlistCariPromoRequest)
        fun getWishlistCariPromo()
        fun getListCariPromo(categoryId: String, location: String)
        fun getHintSearchCariPromo(type : String)
        /**
         * id is non-null in this contract, unlike the nullable id in the campaign, detail-category
         * and home contracts.
         */
        fun addCartCariPromo(id: String, request: RequestAddCartCariPromo)
        fun getListCartCariPromo()
        fun getUserManual()
    }
}
