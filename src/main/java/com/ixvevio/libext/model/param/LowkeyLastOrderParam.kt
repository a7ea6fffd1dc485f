/*
 * Mutable holder of a single limit value, which defaults to 5.
 */
package com.ixvevio.libext.model.param

class LowkeyLastOrderParam {
    var limit: Int = 5
}
