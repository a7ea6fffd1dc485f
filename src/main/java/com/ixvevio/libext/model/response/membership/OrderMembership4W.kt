/*
 * Base response whose results hold one order as a ResultOrder4W.
 */
package com.ixvevio.libext.model.response.membership

import com.ixvevio.libext.model.response.base.Base

class OrderMembership4W : Base() {
    var results: ResultOrder4W = ResultOrder4W()
}
