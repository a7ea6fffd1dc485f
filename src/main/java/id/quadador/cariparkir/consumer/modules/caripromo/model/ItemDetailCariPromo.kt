/*
 * Holds a promo order's payment detail, with every field defaulting to an empty string or zero.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ItemDetailCariPromo {
    var statusPayment: String = ""
    var orderId: String = ""
    var transactionId: String = ""
    var voucherValue: String = ""
    var voucherDiscountValue: Int = 0
    var totalPayment: String = ""
    var totalVoucher: Int = 0
    var expiredTime: String = ""
    var createdTime: String = ""
    var paymentMethod: String = ""
    /**
     * The products reference cannot be reassigned, but the list itself stays mutable, so items are
     * added to it in place.
     */
    val products: ArrayList<ItemProducts> = ArrayList()
}
