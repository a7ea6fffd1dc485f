/*
 * Declares the search screen's contract: Presenter methods start lookups, and View methods receive
 * the results. The lookups cover promo lists, mall and merchant lists, recent, hint and trending
 * searches, cart contents and read status. Most requests pair with a success callback and a failed
 * callback, and every failure here takes a nullable message. List queries page through offset and
 * limit alongside search text and category, merchant, mall and location filters, all passed as
 * Strings. Only interfaces are declared, so call order and shared state live in the
 * implementations.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListMerchant
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTrendingSearch
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestCheckReadStatus

import java.util.ArrayList

interface CariPromoSearchContract {
    /**
     * Extends BaseView, so implementers also supply BaseView's members.
     */
    interface View : BaseView {
        fun succesGetListCariPromoTerbaru(result: ListCariPromoProduct)
        fun failedGetListCariPromoTerbaru(messageError: String?)
        fun succesGetListCariPromo(result: ListCariPromoProduct)
        fun failedGetListCariPromo(messageError: String?)
        /**
         * Expanded results have their own callbacks, separate from the first-page ones, so a view
         * can tell which request a list answers.
         */
        fun succesGetListCariPromoExpanded(result: ListCariPromoProduct)
        fun failedGetListCariPromoExpanded(messageError: String?)
        /**
         * Add-to-cart success carries only a String, not a cart model, so the cart list itself
         * arrives only via succesGetListCartCariPromo.
         */
        fun succesAddCartCariPromo(result : String)
        fun failedAddCartCariPromo(errorMessage: String?)
        fun succesGetListCartCariPromo(cariPromoListCart: ListCartCariPromo)
        fun failedGetListCartCariPromo(messageError: String?)
        fun succesGetRecentCariPromoPoi(value: ListCariPromoPoi)
        fun failedgetRecentCariPromoPoi(errorMessage: String?)
        /**
         * java.util.ArrayList is the same class as Kotlin's ArrayList alias, so a
         * kotlin.collections ArrayList<String> can be passed directly.
         */
        fun succesGetRecentCariPromoMerchant(value: ArrayList<String>)
        fun failedgetRecentCariPromoMerchant(errorMessage: String?)
        fun succesGetListCariPromoPoi(value: ListCariPromoPoi)
        fun failedgetListCariPromoPoi(errorMessage: String?)
        fun succesGetHintSearchCariPromo(value: String)
        fun failedGetHintSearchCariPromo(messageError: String?)
        fun succesSaveRecentSearchCariPromo(value : String)
        fun failedSaveRecentSearchCariPromo(messageError: String?)

        fun succesGetListMerchantJelajahMall(listMallMerchant : ListCariPromoMall)
        fun failedgetListMerchantJelajahMall(errorMessage: String?)
        fun succesGetListPromoJelajahMall(result : ListCariPromoProductMall)
        fun failedGetPromoJelajahMall(messageError: String?)
        fun succesGetListPromoJelajahMallExpanded(result : ListCariPromoProductMall)
        fun failedGetListPromoJelajahMallExpanded(errorMessage: String?)
        fun successGetTrendingSearchCariPromo(value: ListTrendingSearch)
        fun failedGetTrendingSearchCariPromo(messageError: String?)

        fun failedCheckReadStatus(messageError: String?)
        /**
         * Success carries no payload; only the failure side reports a message.
         */
        fun successCheckReadStatus()


        fun failedgetListMerchantCariPromo(messageError: String?)
        fun succesGetListMerchantCariPromo(listMerchant: ListMerchant)
    }

    interface Presenter {
        /**
         * Unlike the other list queries, this one takes limit before offset and takes both as
         * Strings. For example, limit 10 and offset 0 are passed as ("10", "0", location), whereas
         * getListCariPromo takes (search, 0, 10, ...).
         */
        fun getListCariPromoTerbaru(limit: String, offset: String, location: String)
        /**
         * The order is search, offset, limit, then category, merchant and location.
         * getListCariPromoExpanded shares it exactly, so only the method name distinguishes the
         * two.
         */
        fun getListCariPromo(search: String, offset: Int, limit : Int, categoryId: String, merchantId: String, location: String)
        fun getListCariPromoExpanded(search: String, offset: Int, limit : Int, categoryId: String, merchantId: String, location: String)
        /**
         * The item id is passed separately from the request body.
         */
        fun addCartCariPromo(id: String, cariPromoBody : RequestAddCartCariPromo)
        fun getListCartCariPromo()
        /**
         * Recent searches are split across two methods, each also narrowed by a type string whose
         * allowed values the contract does not fix.
         */
        fun getRecentSearchCariPromo(type: String)
        fun getRecentSearchCariPromoMerchant(type: String)
        fun getListCariPromoPoi(search: String, offset: Int, limit : Int, location: String)
        fun getHintSearchCariPromo(type : String)
        fun saveRecentSearchCariPromo(name: String, type: String)
        /**
         * Mall merchant lists put location before categoryId, while the mall promo lists below put
         * categoryId first. Because all are Strings, a swapped position still compiles.
         */
        fun getListMerchantJelajahMall(search: String, offset: Int, limit : Int, location: String, categoryId: String, mallId: String)
        fun getListPromoJelajahMall(search: String, offset: Int, limit : Int, categoryId: String, merchantId: String, location: String, mallId: String)
        fun getListJelajahMallPromoExpand(search: String, offset: Int, limit : Int, categoryId: String, merchantId: String, location: String, mallId: String)
        fun getTrendingSearchCariPromo()
        /**
         * Product ids travel wrapped in a request object; the outcome is only success or a failure
         * message.
         */
        fun checkReadStatus(producIds: RequestCheckReadStatus)
        /**
         * Same order as getListMerchantJelajahMall without mallId: location comes before
         * categoryId.
         */
        fun getListMerchantCariPromo(search: String, offset: Int, limit : Int, location: String, categoryId: String)
    }
}
