/*
 * Voucher count response extending Base, reusing the total_promo Result count holder.
 */
package com.ixvevio.libext.model.response.total_voucher

import com.ixvevio.libext.model.response.base.Base
import com.ixvevio.libext.model.response.total_promo.Result

class TotalVoucher : Base() {
    var results: Result = Result()
}
