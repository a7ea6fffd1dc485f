/*
 * Mutable query holder whose defaults are offset 0, limit 20 and empty strings.
 */
package com.ixvevio.libext.model.param

class LowkeyListParam {
    var offset: Int = 0
    var search: String = ""
    var limit: Int = 20
    var location: String = ""
    var dummy: String = ""
}
