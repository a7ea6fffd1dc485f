/*
 * Carries a balance and a product as strings, both empty by default.
 */
package com.ixvevio.libext.model.response

class ResultResponseCheckBalance {
    var balance = ""
    var product = ""
}
