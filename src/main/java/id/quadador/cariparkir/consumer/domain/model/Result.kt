/*
 * Holds promo counts and lists; only the new-item counts and the data list are public, and the
 * other fields show up only through toString.
 */
package id.quadador.cariparkir.consumer.domain.model

import com.ixvevio.libext.model.response.promo.Promo

import java.util.ArrayList

class Result(
) {
    private var totalPromo: Int = 0
    private var totalMyVoucher: Int = 0
    var totalNewPromo: Int = 0
    var totalNewMyVoucher: Int = 0
    /**
     * Public promo list that starts as an empty list, not null.
     */
    var data: ArrayList<Promo> = ArrayList()
    private var promoNotAvailable: ArrayList<Promo> = ArrayList()


    override fun toString(): String {
        return "Result(totalPromo=$totalPromo, totalMyVoucher=$totalMyVoucher, totalNewPromo=$totalNewPromo, totalNewMyVoucher=$totalNewMyVoucher, data=$data, promoNotAvailable=$promoNotAvailable)"
    }

}
