/*
 * Holds paging and search values for a list request, defaulting to a limit of 100 from offset 0
 * with no search text.
 */
package com.ixvevio.libext.model.request

class OrderList2wRequest {
    var limit = 100
    var offset = 0
    var search = ""

    constructor()

    constructor(search: String, limit: Int, offset: Int) {
        this.search = search
        this.limit = limit
        this.offset = offset
    }
}
