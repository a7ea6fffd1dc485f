/*
 * One order's details as the server returns them: payment, location, schedule, merchant, text
 * content and status. Gson fills every field as a String, and each defaults to empty.
 */
package com.ixvevio.libext.model.response.lockey

import com.google.gson.annotations.SerializedName

class ResutltDetailOrderLockey {

    @SerializedName("id")
    var id = ""

    @SerializedName("order_id")
    var orderId = ""

    /**
     * Amounts such as price, normal_price, discount and parking_price arrive as strings, so any
     * arithmetic must parse them first and handle the empty default.
     */
    @SerializedName("price")
    var price = ""

    /**
     * Read from payment_expired_time, a different key from payment_expired, which fills
     * paymentExpired further down.
     */
    @SerializedName("payment_expired_time")
    var expiredTime = ""

    @SerializedName("va_image")
    var vaImage = ""

    @SerializedName("va_number")
    var vaNumber = ""

    @SerializedName("redirect_url")
    var redirectUrl = ""

    @SerializedName("payment_method")
    var paymentMethod = ""

    /**
     * The coordinates are strings here, unlike the Double pair in Results.
     */
    @SerializedName("lat")
    var lat = ""

    @SerializedName("lot")
    var lot = ""

    @SerializedName("floor")
    var floor = ""

    @SerializedName("lockey_position")
    var lockeyPosition = ""

    @SerializedName("checkin_time")
    var checkInTime = ""

    @SerializedName("title")
    var title = ""

    @SerializedName("merchant_name")
    var merchantName = ""

    /**
     * The image key fills merchantImage, while thumbnail_image fills thumbnail.
     */
    @SerializedName("image")
    var merchantImage = ""

    @SerializedName("status_desc")
    var statusDesc = ""

    @SerializedName("order_date")
    var orderDate = ""

    @SerializedName("address")
    var address = ""

    @SerializedName("normal_price")
    var normalPrice = ""

    @SerializedName("tnc")
    var tnc = ""

    @SerializedName("howtouse")
    var howToUse = ""

    @SerializedName("unlock_time")
    var unlockTime = ""

    @SerializedName("expired")
    var expired = ""

    @SerializedName("start")
    var start = ""

    @SerializedName("end")
    var end = ""

    @SerializedName("payment_expired")
    var paymentExpired = ""

    @SerializedName("order_status")
    var orderStatus = ""

    @SerializedName("promo_code")
    var promoCode = ""

    @SerializedName("thumbnail_image")
    var thumbnail = ""

    @SerializedName("discount")
    var discount = ""

    /**
     * Read as text, like every other field, not as a boolean.
     */
    @SerializedName("open")
    var open = ""

    @SerializedName("location_id")
    var locationId = ""

    @SerializedName("location_name")
    var locationName = ""

    @SerializedName("lockey_id")
    var lockeyId = ""

    @SerializedName("parking_price")
    var parkingPrice = ""
}
