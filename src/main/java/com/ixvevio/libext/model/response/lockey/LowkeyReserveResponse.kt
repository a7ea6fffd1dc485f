/*
 * Base response, also Serializable, wrapping one LowkeyReserveResult that starts as a new
 * instance.
 */
package com.ixvevio.libext.model.response.lockey

import com.ixvevio.libext.model.response.base.Base

import java.io.Serializable

class LowkeyReserveResponse: Base(), Serializable {

    var results: LowkeyReserveResult = LowkeyReserveResult()


}
