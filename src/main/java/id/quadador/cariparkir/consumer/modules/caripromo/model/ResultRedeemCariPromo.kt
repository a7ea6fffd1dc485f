/*
 * Holds a redeem code together with the partner's name and contact links.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ResultRedeemCariPromo {
    var redeemCode: String = ""
    var partnerName: String = ""
    var web_link: String = ""
    var whatsapp: String = ""
}
