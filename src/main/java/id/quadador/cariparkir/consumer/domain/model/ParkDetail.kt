/*
 * Holds one parking place decoded by Gson from the JSON keys named in each @SerializedName, and
 * lets the Maps clustering utility place it on a map through ClusterItem. Its coordinates live in
 * a single comma-joined latLon string, which getPosition and positionLatLon split each time they
 * are read, so latLon must be set before either is used. Derived values such as operationalHour
 * and parkingLocation are computed from other fields on every read and are not stored. The
 * companion turns nearby results into ParkingDetail objects, not ParkDetail ones.
 */
package id.quadador.cariparkir.consumer.domain.model

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.maps.android.clustering.ClusterItem

import id.quadador.cariparkir.consumer.domain.model.response.ParkingNearby

import java.io.Serializable

class ParkDetail: Serializable,
    ClusterItem {

    @SerializedName("id")
    var id: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("contact_person_name")
    var contactPersonName: String? = null
    @SerializedName("contact_person_phone")
    var contactPersonPhone: String? = null
    @SerializedName("operational_day")
    var operationalDay: List<String>? = ArrayList()
    @SerializedName("operational_day_name")
    var operationalDayNames: List<String>? = null
    @SerializedName("address")
    var address: String? = null
    @SerializedName("lat_lot")
    var latLon: String? = ""

    /**
     * Joins open and close with a dash, so "08:00" and "22:00" give "08:00-22:00"; if either is
     * null the text is "Close".
     */
    val operationalHour: String
        get() = if (open != null && close != null) {
            "$open-$close"
        } else {
            "Close"
        }
    @SerializedName("open")
    var open: String? = null
    @SerializedName("close")
    var close: String? = null
    @SerializedName("parking_type_list")
    var parkingTypes: List<ParkingType> = ArrayList()

    @Expose
    @SerializedName(value = "image_list", alternate = ["imageList"])
    var imageList: List<String> = ArrayList()

    @SerializedName("type")
    var type: String = ""

    @SerializedName("product_info")
    var arrayProduct: ArrayList<ParkingInfo> = arrayListOf()

    val parkingLocation : String? get() = qrcode

    @SerializedName("ratings")
    var ratings: String? = ""
    @SerializedName("facilities_name")
    var facilityList: List<String>? = null
    @SerializedName("qrcode")
    var qrcode: String? = null
    @SerializedName("distance")
    var radius: String? = null
    @SerializedName("valet_price")
    var valetPrice: Int? = null
    @SerializedName("status")
    var status:String? = null

    @SerializedName("is_promo_2w")
    var isPromo2w: Boolean? = null

    @SerializedName("promo_tnc")
    var promo2wTnc: String? = null

    @SerializedName("promo_value")
    var promo2wDiscountValue: String? = null

    @Expose
    @SerializedName("reservation")
    var isEnableReservation: Boolean = false

    @SerializedName("max_booking_time")
    var maxBookingTime: Int = 0

    /**
     * Unlike getPosition, this keeps the parts as strings, and a value with no comma yields a
     * one-element list.
     */
    val positionLatLon: List<String>
        get() = this.latLon!!.split(",")

    /**
     * Fields not listed here, such as imageList, arrayProduct, ratings, facilityList and
     * valetPrice, keep the values from their property initializers.
     */
    constructor(
        id: String,
        name: String,
        contactPersonName: String,
        contactPersonPhone: String,
        operationalDay:List<String>,
        operationalDayNames:List<String>,
        address:String,
        latLon: String,
        open: String,
        close: String,
        parkingTypes: List<ParkingType>,
        type:String,
        isEnableReservation: Boolean,
        maxBookingTime: Int,
        qrcode: String,
        radius: String,
        status:String,
        isPromo2w: Boolean,
        promo2wTnc: String,
        promo2wDiscountValue: String
    ){
        this.id = id
        this.name = name
        this.contactPersonName = contactPersonName
        this.contactPersonPhone = contactPersonPhone
        this.operationalDay = operationalDay
        this.operationalDayNames = operationalDayNames
        this.address = address
        this.latLon = latLon
        this.open = open
        this.close = close
        this.parkingTypes = parkingTypes
        this.type = type
        this.isEnableReservation = isEnableReservation
        this.maxBookingTime = maxBookingTime
        this.qrcode = qrcode
        this.radius = radius
        this.status = status
        this.isPromo2w = isPromo2w
        this.promo2wTnc = promo2wTnc
        this.promo2wDiscountValue = promo2wDiscountValue
    }

    /**
     * Gson can call this no-arg constructor, so keys missing from the JSON keep these empty
     * defaults instead of becoming null.
     */
    constructor(){
        latLon = ""
        parkingTypes = ArrayList()
        imageList = ArrayList()
        type = ""
        arrayProduct = ArrayList()
        ratings = ""
    }


    /**
     * Expects latLon as "latitude,longitude", so "-6.2,106.8" becomes LatLng(-6.2, 106.8); a null
     * latLon, or a part that is missing or not a number, throws.
     */
    override fun getPosition(): LatLng {
        val separator = latLon!!.split(",")
        return LatLng(java.lang.Double.parseDouble(separator[0]),java.lang.Double.parseDouble(separator[1]))
    }

    fun toLatLngFormat() :String? = latLon

    /**
     * Title and snippet both show the name, and both throw if it is null.
     */
    override fun getTitle(): String = name!!


    override fun getSnippet(): String = name!!

    companion object {
        /**
         * Builds one ParkingDetail per nearby result in input order and copies only the name; an
         * empty input gives an empty list.
         */
        fun createParkingList(parkingNearby: List<ParkingNearby>):ArrayList<ParkingDetail> {
            val list = ArrayList<ParkingDetail>()
            for (p in parkingNearby) {
                val parkingDetail = ParkingDetail()
                parkingDetail.name = p.getName()
                list.add(parkingDetail)
            }
            return list
        }
    }
}
