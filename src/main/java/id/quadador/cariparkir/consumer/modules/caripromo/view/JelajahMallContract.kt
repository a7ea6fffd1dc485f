/*
 * Declares the mall browsing contract. The interface named View carries requests for categories,
 * the mall list, first and next product pages, add-to-cart, cart fetch and onDestroy. CallBack
 * receives their results. The product and cart signatures repeat DetailJelajahMallContract's, with
 * the mall list added.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoCategories
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.MallList
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo

interface JelajahMallContract {
    interface View {
        fun getCategories()
        /**
         * The mall list request takes no arguments, and succesGetListMall receives a MallList.
         */
        fun getListMall()
        /**
         * Offset is an Int and limit a String, for example (search, 0, "10", categoryId, location,
         * mallId).
         */
        fun getListProductMall(search: String, offset: Int, limit : String, categoryId: String, location: String, mallId: String)
        /**
         * The next page takes a page number rather than an offset, and categoryId may be null.
         */
        fun getListProductMallNextPage(search: String, page: Int, limit : String, categoryId: String?, location: String, mallId: String)
        fun addCartCariPromo(id: String?, cariPromoBody : RequestAddCartCariPromo)
        fun getListCartCariPromo()
        fun onDestroy()
    }

    interface CallBack {
        fun successGetCategories(result: CariPromoCategories)
        fun failedGetCategories(errorMessage: String?)
        fun succesGetListMall(result : MallList)
        /**
         * Mall and product list failures pass a non-null message. Category and add-to-cart
         * failures pass a nullable one, and cart failure passes none.
         */
        fun failedListMall(messageError: String)
        fun succesGetListProductMall(result : ListCariPromoProductMall)
        fun failedListProductMall(messageError: String)
        fun succesGetListProductMallNextPage(result : ListCariPromoProductMall)
        fun succesAddCartCariPromo(result : String?)
        fun failedAddCartCariPromo(errorMessage: String?)
        fun succesGetListCartCariPromo(cariPromoListCart: ListCartCariPromo)
        fun failedGetListCartCariPromo()
    }
}
