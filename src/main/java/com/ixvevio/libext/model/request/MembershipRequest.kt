/*
 * Holds search text and limit/offset paging values. Every parameter defaults to empty or zero,
 * giving a no-argument constructor.
 */
package com.ixvevio.libext.model.request

class MembershipRequest (
    var search: String = "",
    var limit: Int = 0,
    var offset: Int = 0,
    var dummy: String = ""
)
