/*
 * Mutable holder of a single id string, which is empty by default.
 */
package com.ixvevio.libext.model.param

class LowkeyOrderDetailParam {
    var id: String = ""
}
