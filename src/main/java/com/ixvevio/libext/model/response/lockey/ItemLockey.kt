/*
 * One unit with an active flag, a numeric price, ids, position text and a nested StatusItemLockey.
 */
package com.ixvevio.libext.model.response.lockey

class ItemLockey {
        var active: Boolean = false
        var price: Double = 0.0
        var id: String = ""
        var lockeyStatus: StatusItemLockey = StatusItemLockey()
        var msisdn: String = ""
        var position: String = ""
        var locationId: String = ""
}
