package id.quadador.cariparkir.consumer.modules.caripromo.model.request

import java.io.Serializable
import java.util.ArrayList

/**
 * Holds the same promo fields as AutoAppliedCariPromoRequest plus promoId, and is Serializable so
 * it can be passed as one value.
 */
class ValidateRequestCariPromo : Serializable {
    var promoId: String = ""
    var transactionType: String = ""
    var transactionAmount: String = ""
    var customerEmail: String = ""
    var packageId: String = ""
    var paymentMethodId: String = ""
    var minimumAmount: Int = 0
    var orderCode: String = ""
    var parkingCode: String = ""
    var reqCode: String = ""
    var brandType: String = ""
    /**
     * Elements are CaripromoIds, which is Serializable too, so a non-empty list serializes with
     * the request.
     */
    var caripromoIds: ArrayList<CaripromoIds> = ArrayList()
}
