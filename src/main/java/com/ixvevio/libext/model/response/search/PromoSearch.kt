/*
 * Search response extending Base; results holds one Promo, empty by default.
 */
package com.ixvevio.libext.model.response.search

import com.ixvevio.libext.model.response.base.Base
import com.ixvevio.libext.model.response.promo.Promo

class PromoSearch : Base() {
    var results: Promo = Promo()
}
