/*
 * Wraps one paged merchant response; both pages and elements are Long.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ListMerchant {
    var status: Long = 0
    var message: String = ""
    var current_page: String = ""
    var pages: Long = 0
    var elements: Long = 0
    var results = mutableListOf<ItemMerchant>()

}
