package id.quadador.cariparkir.consumer.modules.caripromo.model.request

/**
 * Body of the call that lists several CariPromo orders at once.
 */
class RequestGetOrdersCariPromo {
    /**
     * Both are 0 unless the caller sets them.
     */
    var limit: Int = 0
    var offset: Int = 0
}
