package id.quadador.cariparkir.consumer.modules.caripromo.model.request

/**
 * Body of the add-to-cart call.
 */
class RequestAddCartCariPromo {
    /**
     * The default is 0; CariPromoFragment sets 1 before every send.
     */
    var quantity: Int = 0
    var note: String = ""
}
