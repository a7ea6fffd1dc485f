/*
 * Holds the package id and subscriber id for one code request.
 */
package com.ixvevio.libext.model.request

class GetUnicCodeRequest {
    var packageId: String = ""
    var subscriberId: String = ""
}
