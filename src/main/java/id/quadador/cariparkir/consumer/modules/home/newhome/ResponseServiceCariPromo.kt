package id.quadador.cariparkir.consumer.modules.home.newhome

/**
 * CariPromo e-voucher service data; Data.type is "prebook" or "booknow".
 */
class ResponseServiceCariPromo {
    class Data {
        /**
         * Stays empty when the response has no type, so it then matches neither expected value.
         */
        var type: String = ""
    }
}
