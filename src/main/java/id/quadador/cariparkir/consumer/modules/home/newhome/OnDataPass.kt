/*
 * Receives promo and voucher counts plus deleted-account days from a sender.
 */
package id.quadador.cariparkir.consumer.modules.home.newhome

interface OnDataPass {
    fun onDataPass(countPromo: Int, countVoucher: Int, deletedAccountDays: Int)
}
