/*
 * Declares a nearby-promo contract in which the interface named View carries the requests: listing
 * promos, adding to cart and fetching the cart. Callback receives their outcomes, and neither
 * interface extends BaseView.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo

interface CariPromoSekitarmuContract {

    interface View {
        /**
         * isNew is the only selector flag, and there are no offset or limit parameters, unlike the
         * search contract.
         */
        fun getListCariPromo(categoryId: String, merchantId: String, location: String, isNew: Boolean)
        fun addCartCariPromo(id: String, cariPromoBody : RequestAddCartCariPromo)
        fun getListCartCariPromo()
    }

    interface Callback {
        fun successGetListCariPromo(result: ListCariPromoProduct)
        fun failedGetListCariPromo(errorMessage: String?)
        /**
         * Add-to-cart success may carry a null String here, and failedGetListCartCariPromo takes
         * no message at all.
         */
        fun succesAddCartCariPromo(result : String?)
        fun failedAddCartCariPromo(errorMessage: String?)
        fun succesGetListCartCariPromo(cariPromoListCart: ListCartCariPromo)
        fun failedGetListCartCariPromo()
    }
}
