/*
 * Splits the campaign feature into requests, under View, and result handlers, under Callback.
 * Together they cover the product list by category, merchant and location, adding to the cart, and
 * the cart list.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo

interface CariPromoCampaignContract {
    interface View {
        fun getListCartCariPromo()
        fun getListCariPromo(categoryId:String, merchantId: String, location: String, isNew: Boolean)
        fun addCartCariPromo(id: String?, request: RequestAddCartCariPromo)
    }

    interface Callback {
        fun successGetListCariPromo(value: ListCariPromoProduct)
        fun failedGetListCariPromo(message: String?)
        fun succesAddCartCariPromo(result: String?)
        fun failedAddCartCariPromo(message: String?)
        fun succesGetListCartCariPromo(value: ListCartCariPromo)
        /**
         * The cart-list failure carries no message, unlike the other failures here.
         */
        fun failedGetListCartCariPromo()
    }


}
