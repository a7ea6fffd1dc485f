/*
 * Wraps a cart response that holds a single ResultCartCariPromo object rather than a paged list.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ListCartCariPromo {
    var status: Long = 0
    var message: String = ""
    var results: ResultCartCariPromo = ResultCartCariPromo()
    var totalExpiredVoucher: Int = 0
    var total_price: String = ""

}
