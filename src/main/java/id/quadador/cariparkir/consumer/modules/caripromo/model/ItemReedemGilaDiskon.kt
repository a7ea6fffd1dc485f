/*
 * Holds one redeemed voucher record as mutable string fields, each starting empty.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ItemReedemGilaDiskon {
    var partner_user_id: String = ""
    var partner_id: String = ""
    var voucher_id: String = ""
    var voucher_code_id: String = ""
    var external_voucher_code: String = ""
    var used_date: String = ""
    var status: String = ""
    var created_at: String = ""
    var id: String = ""
    var voucher_name: String = ""
    var guest_id: String = ""
    /**
     * This flag is a String, unlike the Boolean flags used elsewhere in this package.
     */
    var is_used: String = ""

}
