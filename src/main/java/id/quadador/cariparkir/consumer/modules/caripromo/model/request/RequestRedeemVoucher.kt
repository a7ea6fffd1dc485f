/*
 * Pairs a product id with a transaction id, and both default to empty strings.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model.request

class RequestRedeemVoucher {
    var productId: String = ""
    var transactionId: String = ""
}
