/*
 * Serializable pair of a promotion id and its transaction amount, held as a whole number.
 */
package com.ixvevio.libext.model.request

import java.io.Serializable

class CaripromoId : Serializable{
    var caripromoTransactionAmount: Int = 0
    var caripromoId: String = ""
}
