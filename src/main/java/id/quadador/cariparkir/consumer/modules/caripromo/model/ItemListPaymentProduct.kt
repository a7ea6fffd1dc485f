/*
 * Holds one product row for payment, with prices as strings, a merchant name, a price flag and a
 * quantity starting at zero.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ItemListPaymentProduct {
    var id: String = ""
    var promoName:String=""
    var image: String = ""
    var normal_price: String = ""
    var caripromo_price: String = ""
    var user_benefit_type: String = ""
    var user_benefit_price: String = ""
    var merchantName:String=""
    var statusPrice:Boolean=false
    var quantity:Int=0
}
