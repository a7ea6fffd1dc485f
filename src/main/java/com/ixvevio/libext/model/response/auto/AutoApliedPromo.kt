package com.ixvevio.libext.model.response.auto

import com.ixvevio.libext.model.response.base.Base
import com.ixvevio.libext.model.response.promo.Promo

class AutoApliedPromo : Base() {
    /**
     * Defaults to an empty Promo, so a missing result still yields a non-null object.
     */
    var results = Promo()
}
