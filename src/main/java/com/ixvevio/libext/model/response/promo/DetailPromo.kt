/*
 * Response wrapper extending Base whose results field carries a single Promo.
 */
package com.ixvevio.libext.model.response.promo

import com.ixvevio.libext.model.response.base.Base

class DetailPromo: Base() {
    var results: Promo = Promo()
}
