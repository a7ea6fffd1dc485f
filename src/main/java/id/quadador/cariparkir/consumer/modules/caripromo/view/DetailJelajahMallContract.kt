/*
 * Declares the mall detail contract. The interface named View carries the requests: categories,
 * first and next product pages, add-to-cart, cart fetch and onDestroy. CallBack receives their
 * results, and neither interface extends BaseView.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoCategories
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo

interface DetailJelajahMallContract {
    interface View {
        fun getCategories()
        /**
         * The first page is addressed by an Int offset, with limit as a String.
         */
        fun getListProductMall(search: String, offset: Int, limit : String, categoryId: String, location: String, mallId: String)
        /**
         * Next pages use a page number instead of an offset and allow a null categoryId, for
         * example page 2 with categoryId null.
         */
        fun getListProductMallNextPage(search: String, page: Int, limit : String, categoryId: String?, location: String, mallId: String)
        /**
         * The item id may be null here.
         */
        fun addCartCariPromo(id: String?, cariPromoBody : RequestAddCartCariPromo)
        fun getListCartCariPromo()
        fun onDestroy()
    }

    interface CallBack {
        fun successGetCategories(result: CariPromoCategories)
        fun failedGetCategories(errorMessage: String?)
        fun succesGetListProductMall(result : ListCariPromoProductMall)
        /**
         * This failure message is non-null, while category failures take a nullable message and
         * cart failures take none.
         */
        fun failedListProductMall(messageError: String)
        fun succesGetListProductMallNextPage(result : ListCariPromoProductMall)
        fun succesAddCartCariPromo(result : String?)
        fun failedAddCartCariPromo(errorMessage: String?)
        fun succesGetListCartCariPromo(cariPromoListCart: ListCartCariPromo)
        fun failedGetListCartCariPromo()

    }
}
