/*
 * Id, booking code and status text, read by Gson.
 */
package com.ixvevio.libext.model.response.lockey

import com.google.gson.annotations.SerializedName

class Status {

    @SerializedName("id")
    var id = ""

    @SerializedName("booking_code")
    var bookingCode = ""

    /**
     * The custom accessors only pass the backing field through, so it behaves like a plain var.
     */
    @SerializedName("status")
    var status = ""
        get() = field
        set(status) {
            field = status
        }
}
