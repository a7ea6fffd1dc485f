/*
 * Wraps one paged POI response; here elements is a Long, while the mall list uses Int.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ListCariPromoPoi {
    var status: Long = 0
    var message: String = ""
    var current_page: String = ""
    var pages: Long = 0
    var elements: Long = 0
    var results = mutableListOf<ItemListCariPromoPoi>()

}
