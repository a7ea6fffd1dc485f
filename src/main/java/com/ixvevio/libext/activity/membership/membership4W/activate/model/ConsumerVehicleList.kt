/*
 * Gson model for a consumer vehicle, with enums whose string forms are the vehicle-type codes sent
 * to the server.
 */
package com.ixvevio.libext.activity.membership.membership4W.activate.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ConsumerVehicleList{
    /**
     * Sets every string field to empty, matching the property initializers, so the result is the
     * same as an all-default instance.
     */
    constructor()
    {
        this.id =""
        this.vehicleId = ""
        this.vehicleType =""
        this.regCode =""
        this.version =""
        this.brandName =""
        this.brandType =""
        this.source_brand = ""
    }
    /**
     * Sets only type and registration code; every other field keeps its initializer default (empty
     * string, false or 0).
     */
    constructor(vehicleType : String, regCode : String)
    {
        this.vehicleType = vehicleType
        this.regCode = regCode
    }
    @Expose
    @SerializedName(value = "id", alternate = ["uuId"])
    var id : String =""
    @Expose
    @SerializedName(value = "vehicle_id")
    var vehicleId : String =""
    @Expose
    @SerializedName(value = "vehicle_type")
    var vehicleType : String =""
    @Expose
    @SerializedName(value = "reg_code")
    var regCode : String =""
    @Expose
    @SerializedName(value = "version")
    var version : String =""
    @Expose
    @SerializedName(value = "brand_name")
    var brandName : String =""
    @Expose
    @SerializedName(value = "brand_type")
    var brandType : String =""
    @Expose
    @SerializedName(value = "is_default")
    var isDefault : Boolean = false
    @Expose
    @SerializedName(value = "vehicle_year")
    var vehicleYear : Int = 0
    @SerializedName(value = "source_brand")
    var source_brand : String =""
    enum class VehicleType(private val vehicleType: String) {
        Motor("M"),
        Mobil("C"),;

        /**
         * Returns the code, so "$type" or concatenation yields "M" or "C" rather than the constant
         * name.
         */
        override fun toString(): String {
            return vehicleType
        }
        companion object{
            /**
             * Kept outside the constants, so values() never yields "A".
             */
            const val typeAll = "A"
        }
    }
    enum class VehicleTypeForBookingPlace(private val vehicleType: String) {
        Motor("M"),
        Mobil("C");

        override fun toString(): String {
            return vehicleType
        }
    }
}
