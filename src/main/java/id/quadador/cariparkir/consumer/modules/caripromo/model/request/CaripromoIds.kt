package id.quadador.cariparkir.consumer.modules.caripromo.model.request

import java.io.Serializable

/**
 * Pairs one promo id with the amount it applies to; the amount defaults to 0. Serializable, so a
 * ValidateRequestCariPromo holding it serializes whole.
 */
class CaripromoIds : Serializable {
    var caripromoId: String = ""
    var caripromoTransactionAmount: Int = 0
}
