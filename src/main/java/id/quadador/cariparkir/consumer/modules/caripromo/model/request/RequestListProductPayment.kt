/*
 * Pairs a product id string with a transaction id, and both stay empty until assigned.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model.request

class RequestListProductPayment {
    var productsId: String = ""
    var transactionId: String = ""
}
