/*
 * Wraps one paged mall search response: status, message, paging counters and the result list.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ListCariPromoMall {


    var status: Long = 0
    var message: String = ""
    var current_page: String = ""
    var pages: Long = 0
    var elements: Int = 0
    var results = mutableListOf<ItemSearchMall>()
}
