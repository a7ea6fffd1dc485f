/*
 * Adds a CancelLockeyResult in results to Base's status and message; the class is Serializable.
 */
package com.ixvevio.libext.model.response.lockey

import com.ixvevio.libext.model.response.base.Base
import java.io.Serializable

class CancelLockeyResponse : Base(), Serializable {
    var results = CancelLockeyResult()
}
