/*
 * Holds one list of strings under voucher_id, which starts empty.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ErrorMessageRedeemCariPromo {
    var voucher_id: ArrayList<String> = arrayListOf()
}
