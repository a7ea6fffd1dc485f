/*
 * Wraps a list of payment products with a numeric status and a message.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ResultListPaymentProduct {
    var status:Long = 0
    var message: String = ""
    var results: ArrayList<ItemListPaymentProduct> = ArrayList()
}
