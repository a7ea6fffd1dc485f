package id.quadador.cariparkir.consumer.modules.caripromo.model

class ItemDetailCariPromo {
    var statusPayment: String = ""
    var orderId: String = ""
    var transactionId: String = ""
    var voucherValue: String = ""
    /**
     * Unlike voucherValue and totalPayment, which are strings, this is an Int and defaults to 0.
     */
    var voucherDiscountValue: Int = 0
    var totalPayment: String = ""
    var totalVoucher: Int = 0
    var expiredTime: String = ""
    var createdTime: String = ""
    var paymentMethod: String = ""
    /**
     * The list is a val, so the reference never changes; rows are added to or cleared from this
     * same instance.
     */
    val products: ArrayList<ItemProducts> = ArrayList()
}

/** Per-line rows under [ItemDetailCariPromo.products]. */
class ItemProducts {
    var products_serial_no: Int = 0
    var price: Int = 0
    var total_price: Int = 0
    var quantity: Int = 0
    var product_id: String = ""
    var productCaripromoId: String = ""
    var product_name: String = ""
    var product_image: String = ""
    var item_order_product_label: String = ""
}
