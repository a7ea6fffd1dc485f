/*
 * Builds a booking body from the consumer QR code, parking location, booking time, vehicle type
 * and registration code. Every field is private with no accessor, so values can enter only through
 * the five-argument constructor.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookingRequest {
    @SerializedName("booking_time")
    @Expose
    private var bookingTime: Long? = null

    @SerializedName("qr_code_consumer")
    @Expose
    private var qrConsumer: String? = null

    @SerializedName("parking_location")
    @Expose
    private var qrParkingLoc: String? = null

    @SerializedName("vehicle_type")
    @Expose
    private var vehicleType: String? = null

    @SerializedName("reg_code")
    @Expose
    private var regCode: String? = null

    constructor(qrConsumer: String, qrParkingLoc: String, bookingTime: Long, vehicleType: String,regCode: String) {
        this.qrConsumer = qrConsumer
        this.qrParkingLoc = qrParkingLoc
        this.bookingTime = bookingTime
        this.vehicleType = vehicleType
        this.regCode = regCode
    }
    /**
     * Leaves every field null, so a body built this way carries no booking data.
     */
    constructor()
}
