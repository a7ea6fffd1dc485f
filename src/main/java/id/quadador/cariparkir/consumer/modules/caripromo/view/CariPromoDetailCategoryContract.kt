/*
 * Splits the category detail feature into requests, under View, and results, under Callback. They
 * cover highlights, product lists filtered by category, merchant, location or point of interest,
 * the point-of-interest list, the cart, and a search placeholder. Callback also carries its own
 * show and dismiss loading methods.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo

interface CariPromoDetailCategoryContract {
    interface View {
        fun getHighlights(categoryId: String)
        fun getListCariPromo(categoryId:String, location : String)
        fun getListCariPromoTerbaru(categoryId :String, merchantId: String, location :String, isNew:Boolean)
        fun getListCariPromoPoi(categoryId :String, merchantId: String, location :String, poiId:String)
        /**
         * Offset and limit page through the list.
         */
        fun getListPoi(search: String, offset: Int, limit: Int, location: String)
        fun addCartCariPromo(id: String?, request: RequestAddCartCariPromo)
        fun getListCartCariPromo()
        fun getPlaceholder(type: String)

    }

    interface Callback {
        /**
         * Highlights arrive as a product list here, not as the banner model the home contract
         * uses.
         */
        fun successGetHighlights(value: ListCariPromoProduct)
        fun failedGetHighlights(message: String?)
        fun succesGetListCariPromo(value : ListCariPromoProduct)
        fun succesGetListCariPromoTerbaru(value: ListCariPromoProduct)
        fun succesGetListCariPromoPoi(value: ListCariPromoProduct)
        /**
         * This is the only product-list failure method: the plain, Terbaru and Poi list requests
         * each have a separate success but no failure of their own.
         */
        fun failedGetListCariPromo(message: String?)
        fun succesAddCartCariPromo(result: String?)
        fun failedAddCartCariPromo(message: String?)
        fun succesGetListPoi(value: ListCariPromoPoi)
        fun failedgetListPoi(message: String?)
        fun succesGetListCartCariPromo(value: ListCartCariPromo)
        fun failedGetListCartCariPromo()
        /**
         * The placeholder request answers with a plain hint String rather than a model.
         */
        fun successGetPlaceholder (hint : String)
        fun failedGetPlaceholder (message: String?)
        fun showLoadingDetailCategory()
        fun dismissLoadingDetailCategory()

    }
}
