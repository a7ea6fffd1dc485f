/*
 * Voucher callbacks: one generates a voucher from ids, an expiry flag and a name; the other shows
 * an existing TicketActive.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

import id.quadador.cariparkir.consumer.modules.caripromo.model.TicketActive

interface RedeemVoucherListener {
    fun generateVoucherRedeem(id:String, productId:String, isClosingExpired:Boolean, productName:String)
    fun viewVoucherRedeem(data:TicketActive)
}
