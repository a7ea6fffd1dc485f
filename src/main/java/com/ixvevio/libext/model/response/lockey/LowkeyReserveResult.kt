/*
 * Serializable result of a lowkey reservation, read by Gson, holding the transaction, a nested
 * LockeyDetail, merchant list, image, check-in time and booking code; every field starts empty, so
 * a missing key leaves a usable default.
 */
package com.ixvevio.libext.model.response.lockey

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LowkeyReserveResult : Serializable {
    @SerializedName("transaction_id")
    var transactionId = ""

    @SerializedName("lockey")
    var lockeyDetail = LockeyDetail()

    @SerializedName("merchant")
    var merchant = ArrayList<LowkeyReserveMerchant>()

    @SerializedName("image")
    var image = ""

    @SerializedName("checkin_time")
    var checkInTime = ""

    @SerializedName("booking_code")
    var bookingCode = ""
}
