package id.quadador.cariparkir.consumer.modules.caripromo.model.request

/**
 * Pairs one promo id with the amount it applies to; the amount defaults to 0.
 */
class CaripromoIds {
    var caripromoId: String = ""
    var caripromoTransactionAmount: Int = 0
}
