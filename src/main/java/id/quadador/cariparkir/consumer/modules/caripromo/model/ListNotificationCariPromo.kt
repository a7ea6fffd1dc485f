/*
 * Wraps one paged notification response; unlike the other lists here, its status and paging fields
 * are all Int.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ListNotificationCariPromo {
    var status: Int = 0
    var message: String = ""
    var current_page: Int = 0
    var pages: Int = 0
    var elements: Int = 0
    var results: ArrayList<ItemNotificationCariPromo> = arrayListOf()

}
