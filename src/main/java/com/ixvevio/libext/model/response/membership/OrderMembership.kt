/*
 * Base response whose results hold one order as a ResultOrder.
 */
package com.ixvevio.libext.model.response.membership

import com.ixvevio.libext.model.response.base.Base

class OrderMembership : Base() {
    var results: ResultOrder = ResultOrder()
}
