/*
 * Splits cart entries into current products and expired vouchers; both lists start empty.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ResultCartCariPromo {
    var product: List<ProductCartCariPromo> = ArrayList()
    var expiredVoucher: List<ProductCartCariPromo> = ArrayList()
}
