/*
 * Wraps one paged mall product response with the same paging fields as the product list.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ListCariPromoProductMall {
    var status: Long = 0
    var message: String = ""
    var current_page: String = ""
    var pages: Long = 0
    var elements: Int = 0
    var results: MutableList<ItemProductMall> = mutableListOf()

}
