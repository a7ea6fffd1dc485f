/*
 * Serializable pair of a transaction id and a lockey id, both defaulting to empty strings.
 */
package com.ixvevio.libext.model.request

import java.io.Serializable

class CancelLockeyRequest : Serializable{
    var transactionId: String = ""
    var lockeyId: String = ""
}
