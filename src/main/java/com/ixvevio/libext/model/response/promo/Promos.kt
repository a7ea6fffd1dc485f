/*
 * Response wrapper extending Base; toString appends its promo Result after Base's own string.
 */
package com.ixvevio.libext.model.response.promo

import com.ixvevio.libext.model.response.base.Base

class Promos: Base() {
    var results: Result = Result()

    override fun toString(): String {
        return super.toString() + "Promos(results=$results)"
    }
}
