/*
 * Promo list payload holding promo and voucher counters plus two promo lists.
 */
package com.ixvevio.libext.model.response.promo

class Result {
    /**
     * These counters are set independently of the lists; nothing here derives them from list
     * sizes.
     */
    var totalPromo: Int = 0
    var totalMyVoucher: Int = 0
    var totalNewPromo: Int = 0
    var totalNewMyVoucher: Int = 0
    var promoNotAvailable = ArrayList<Promo>()
    var data = ArrayList<Promo>()

    override fun toString(): String {
        return "Result(totalPromo=$totalPromo, totalMyVoucher=$totalMyVoucher, totalNewPromo=$totalNewPromo, totalNewMyVoucher=$totalNewMyVoucher, data=$data, promoNotAvailable=$promoNotAvailable)"
    }
}
