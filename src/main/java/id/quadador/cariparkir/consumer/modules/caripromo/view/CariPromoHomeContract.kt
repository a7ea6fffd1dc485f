/*
 * Declares the promo home screen's requests in the lowercase view interface and their results in
 * callback. These cover categories, highlights, malls, several product lists, merchants, points of
 * interest, placeholders, notifications, wishlist and cart. Several requests share one failure
 * handler, so an implementer cannot always tell which request failed. callback also holds
 * showLoading and dismissLoading.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoBannerMain
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoCategories
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListMerchant
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListNotificationCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.MallList
import id.quadador.cariparkir.consumer.modules.caripromo.model.WishlistCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo

interface CariPromoHomeContract {

    interface view {
        /**
         * getCategories, getCategoriesCariPromoList and getCategoriesFromDeeplink each answer
         * through a separate success method, but all three fail through failedGetCategories.
         */
        fun getCategories()
        fun getHighlights()
        fun getCategoriesCariPromoList()
        fun getListMall()
        fun getListCariPromo(categoryId:String, location: String)
        fun getListCariPromoPOI(location :String, poiId: String)
        fun getListCariPromoTerbaru(categoryId :String, merchantId: String, location :String, isNew:Boolean)
        /**
         * limit and offset are Strings here, while the merchant and point-of-interest lists take
         * them as Ints.
         */
        fun getListCariPromoNews(limit :String, offset: String, location: String)
        fun getPlaceholder(type: String)
        fun getCategoriesFromDeeplink()
        fun addCartCariPromo(id: String?, request: RequestAddCartCariPromo)
        fun getNotificationListCariPromo()
        fun getListCartCariPromo()
        fun getWishlistCariPromo()
        /**
         * Offset and limit page through merchants.
         */
        fun getListMerchantCariPromo(search: String, offset: Int, limit: Int, location: String,categoryId: String)
        fun getListPoi(search: String, offset: Int, limit: Int, location: String)
        /**
         * Takes the same filters as getListCariPromoTerbaru plus a page number; its result goes to
         * successGetListCariPromoTerbaruNextPage, apart from the first page.
         */
        fun getListCariPromoTerbaruNextPage(categoryId :String, merchantId: String, location :String, isNew:Boolean, page : Int)
    }

    interface callback {
        /**
         * Takes a non-null message, unlike most failures here.
         */
        fun failedListMall(message: String)
        fun succesGetListMall(value: MallList)
        /**
         * Highlights come back as a banner model here, unlike the product list the detail-category
         * contract uses.
         */
        fun successGetHighlights(value: CariPromoBannerMain)
        fun failedGetHighlights(message: String?)
        fun successGetCategories(value: CariPromoCategories)
        fun successGetCategoriesDeeplink(value: CariPromoCategories)
        fun failedGetCategories(message: String?)
        fun successGetCategoriesList(value: CariPromoCategories)
        fun succesGetListCariPromo(value: ListCariPromoProduct)
        /**
         * This is the only product-list failure method: the plain, POI, Terbaru, next-page and
         * news lists have no failure of their own.
         */
        fun failedGetListCariPromo(message: String?)
        fun succesGetListCariPromoPOI(value: ListCariPromoProduct)
        fun succesGetListCariPromoTerbaru(value: ListCariPromoProduct)
        fun successGetListCariPromoTerbaruNextPage(value: ListCariPromoProduct)
        fun successGetListCariPromoNews(value: ListCariPromoProduct)
        fun successGetPlaceholder (hint : String)
        fun failedGetPlaceholder (message: String?)
        fun succesAddCartCariPromo(result: String)
        fun failedAddCartCariPromo(message: String?)
        fun showLoading()
        fun dismissLoading()
        fun failedGetListNotifCariPromo(message: String?)
        fun successGetListNotifCariPromo(value : ListNotificationCariPromo)
        fun succesGetListCartCariPromo(value: ListCartCariPromo)
        fun failedGetListCartCariPromo()
        fun successGetWishlistCariPromo(value: WishlistCariPromo)
        fun failedGetWishlistCariPromo(message: String?)
        /**
         * value may be null, so implementers must handle a missing merchant list.
         */
        fun succesGetListMerchantCariPromo(value: ListMerchant?)
        fun failedgetListMerchantCariPromo(message: String?)
        fun succesGetListPoi(value: ListCariPromoPoi)
        fun failedgetListPoi(message: String?)
    }
}
