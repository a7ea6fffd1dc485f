/*
 * Mutable request holder whose nine string fields start empty and whose one Int field starts at
 * zero, plus a list of CaripromoIds.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model.request

import java.util.ArrayList

class AutoAppliedCariPromoRequest {
    var minimumAmount : Int = 0
    var transactionType : String = ""
    /**
     * Kept as a String, while minimumAmount is an Int.
     */
    var transactionAmount : String = ""
    var parkingCode : String = ""
    var reqCode : String = ""
    var brandType : String = ""
    var customerEmail : String = ""
    var packageId : String = ""
    var paymentMethodId : String = ""
    var orderCode : String = ""
    /**
     * Each element pairs a promo id with its own amount, and the list starts empty rather than
     * null.
     */
    var caripromoIds : ArrayList<CaripromoIds> = ArrayList()
}
