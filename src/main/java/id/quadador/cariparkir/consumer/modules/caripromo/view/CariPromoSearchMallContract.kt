/*
 * Declares a mall-search contract in which Presenter fetches the cart and the mall promo list and
 * View receives the results, each failure with a nullable message. View here does not extend
 * BaseView, and it has separate callbacks for first and expanded mall promo lists.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo

interface CariPromoSearchMallContract {
    interface View {
        fun succesGetListCartCariPromo(cariPromoListCart: ListCartCariPromo)
        fun failedGetListCartCariPromo(messageError: String?)
        fun succesGetListPromoJelajahMall(result : ListCariPromoProductMall)
        fun failedGetPromoJelajahMall(messageError: String?)
        fun succesGetListPromoJelajahMallExpanded(result : ListCariPromoProductMall)
        fun failedGetListPromoJelajahMallExpanded(errorMessage: String?)
    }

    interface Presenter {
        fun getListCartCariPromo()
        /**
         * Arguments follow search, offset, limit, categoryId, merchantId, location, mallId; the
         * filters are all Strings, so their positions are not type-checked.
         */
        fun getListPromoJelajahMall(search: String, offset: Int, limit : Int, categoryId: String, merchantId: String, location: String, mallId: String)
    }
}
