/*
 * Response wrapper extending Base whose results holds the promo count.
 */
package com.ixvevio.libext.model.response.total_promo

import com.ixvevio.libext.model.response.base.Base

class TotalPromo : Base() {
    var results: Result = Result()
}
