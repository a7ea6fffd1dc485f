package id.quadador.cariparkir.consumer.modules.caripromo.model

/**
 * Reply of the voucher redeem call; results holds the redeem code and the partner's links.
 */
class RedeemCariPromoResponse {
    /**
     * Read only through the getters; both are null when missing from the reply.
     */
    private val message: String? = null
    private val results: ResultRedeemCariPromo? = null

    fun getMessage(): String? = message

    fun getResults(): ResultRedeemCariPromo? = results
}
