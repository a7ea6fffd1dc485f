/*
 * Describes one payment invoice read from JSON through Gson key mappings. Being Serializable lets
 * it pass through Java object serialization. Amount is numeric while fee stays a string.
 */
package com.ixvevio.libext.model.response.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Invoice : Serializable {
    @field:SerializedName("amount")
    var amount = 0

    @field:SerializedName("uuid")
    var uuid = ""

    @field:SerializedName("expired")
    var expired = ""

    @field:SerializedName("status")
    var status = ""

    @field:SerializedName("va_number")
    var vaNumber = ""

    @field:SerializedName("type")
    var type = ""

    @field:SerializedName("transaction_code")
    var transactionCode = ""

    @field:SerializedName("order_id")
    var orderID = ""

    @field:SerializedName("fee")
    var fee = ""

    /**
     * This is the only field marked with Expose, so a Gson set to exclude fields without that
     * annotation would handle just this one.
     */
    @field:Expose
    @field:SerializedName("source")
    var source = ""

}
