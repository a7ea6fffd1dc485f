/*
 * Balance check request holding one product string, empty by default.
 */
package com.ixvevio.libext.model.request

class RequestCheckBalance {
    var product: String = ""
}
