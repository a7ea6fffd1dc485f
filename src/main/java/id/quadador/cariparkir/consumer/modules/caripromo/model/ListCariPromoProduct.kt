/*
 * Wraps one paged product response; current_page is a String while pages is a Long.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ListCariPromoProduct {
    var status: Long = 0
    var message: String = ""
    var current_page: String = ""
    var pages: Long = 0
    var elements: Int = 0
    /**
     * Starts empty and non-null.
     */
    var results: MutableList<ItemProductCariPromo> = mutableListOf()

}
