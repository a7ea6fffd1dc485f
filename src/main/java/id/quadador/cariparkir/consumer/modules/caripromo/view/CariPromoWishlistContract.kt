/*
 * Declares the wishlist contract: Presenter fetches the wishlist, adds an item to the cart and
 * deletes a wishlist entry by id. View, which extends BaseView, receives each outcome on a success
 * or failed callback, and failures take nullable messages.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.modules.caripromo.model.WishlistCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo

interface CariPromoWishlistContract {

    interface View : BaseView {
        fun successGetWishlistCariPromo(result: WishlistCariPromo)
        fun failedGetWishlistCariPromo(errorMessage: String?)
        fun succesAddCartCariPromo(messageSuccess: String)
        fun failedAddCartCariPromo(errorMessage: String?)
        /**
         * Delete success may carry a null message, unlike add-to-cart success.
         */
        fun successDeleteWishlist(messageSuccess: String?)
        fun failedDeleteWishlist(errorMessage: String?)
    }

    interface Presenter {
        fun getWishlistCariPromo()
        fun addCartCariPromo(id: String, cariPromoBody : RequestAddCartCariPromo)
        fun deleteWishlistCariPromo(id: String)
    }
}
