/*
 * Holds search text, limit and offset paging values and an id. Every parameter has a default, so a
 * no-argument constructor exists.
 */
package com.ixvevio.libext.model.request

class Membership4WMineRequest (
    var search: String = "",
    var limit: Int = 0,
    var offset: Int = 0,
    var id: String = ""
)
