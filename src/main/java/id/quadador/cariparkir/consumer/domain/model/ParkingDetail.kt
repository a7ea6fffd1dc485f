/*
 * Holds one parking place decoded by Gson from JSON in a shape that differs from ParkDetail. Here
 * operationalDay is one string, type is a list, and the promo keys and value type differ.
 * Coordinates come from the nested loc object rather than from the latLon string. Every field
 * starts at an empty or zero default through the no-arg primary constructor, which the long
 * constructor runs before it assigns its arguments. As a ClusterItem it gives map clustering its
 * position, and its name serves as both title and snippet.
 */
package id.quadador.cariparkir.consumer.domain.model

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.maps.android.clustering.ClusterItem

import id.quadador.cariparkir.consumer.domain.model.response.ParkingNearby

/**
 * The empty primary constructor lets Gson and createParkingList build an instance with every
 * property at its initializer value.
 */
class ParkingDetail(): java.io.Serializable, ClusterItem {

    @SerializedName("id")
    var id: String? = ""
    @SerializedName("name")
    var name: String? = ""
    @SerializedName("contact_person_name")
    var contactPersonName: String? = ""
    @SerializedName("contact_person_phone")
    var contactPersonPhone: String? = ""
    @SerializedName("operational_day")
    var operationalDay: String? = ""
    @SerializedName("operational_day_name")
    var operationalDayNames: List<String>? = ArrayList()
    @SerializedName("address")
    var address: String? = ""
    @SerializedName("lat_lot")
    var latLon: String? = ""
    @SerializedName("facilities")
    var facilities: String? = ""

    /**
     * Because open and close default to "" rather than null, an object built without those keys
     * reads "-" here; "Close" appears only when one of them is explicitly null.
     */
    val operationalHour: String
        get() = if (open != null && close != null) {
            "$open-$close"
        } else {
            "Close"
        }

    @SerializedName("open")
    var open: String? = ""
    @SerializedName("close")
    var close: String? = ""
    @SerializedName("parking_type_list")
    var parkingTypes: List<ParkingType> = ArrayList()

    /**
     * Read from "image_list" or "imageList", and written as "image_list".
     */
    @Expose
    @SerializedName(value = "image_list", alternate = ["imageList"])
    var imageList: List<String> = ArrayList()

    @SerializedName("type")
    var type: ArrayList<String>? = ArrayList()

    // Reads always return the QR code; the stored value is only written.
    var parkingLocation : String? = ""
        get() = qrcode

    @SerializedName("ratings")
    var ratings: String? = ""
    @SerializedName("qrcode")
    var qrcode: String? = ""
    @SerializedName("distance")
    var radius: String? = ""
    @SerializedName("valet_price")
    var valetPrice: Int? = 0
    @SerializedName("status")
    var status:String? = ""
    @SerializedName("location")
    var loc : Loc? = Loc()

    @SerializedName("is_promo_2w")
    var isPromo2w: Boolean? = null

    @SerializedName("promo_2w_tnc")
    var promo2wTnc: String? = null

    /**
     * Unlike in ParkDetail, this discount is decoded as an Int, under its own key.
     */
    @SerializedName("promo_2w_discount_value")
    var promo2wDiscountValue: Int? = null

    @Expose
    @SerializedName("reservation")
    var isEnableReservation: Boolean = false

    @SerializedName("max_booking_time")
    var maxBookingTime: Int = 0

    /**
     * Delegates to the primary constructor first, so any field this constructor does not assign
     * keeps its default.
     */
    constructor(
        id: String,
        name: String,
        contactPersonName: String,
        contactPersonPhone: String,
        operationalDay:String,
        operationalDayNames:List<String>,
        imageUrl:String,
        address:String,
        latLon: String,
        facilities: String,
        open: String,
        close: String,
        parkingTypes: List<ParkingType>,
        isPromo2w: Boolean,
        promo2wTnC: String,
        promo2wDiscountValue: Int,
        type:ArrayList<String>,
        isEnableReservation: Boolean,
        maxBookingTime: Int,
        qrcode: String,
        radius: String,
        status:String
    ): this(){
        this.id = id
        this.name = name
        this.contactPersonName = contactPersonName
        this.contactPersonPhone = contactPersonPhone
        this.operationalDay = operationalDay
        this.operationalDayNames = operationalDayNames
        this.address = address
        this.latLon = latLon
        this.facilities = facilities
        this.open = open
        this.close = close
        this.parkingTypes = parkingTypes
        this.isPromo2w = isPromo2w
        this.promo2wDiscountValue = promo2wDiscountValue
        this.type = type
        this.isEnableReservation = isEnableReservation
        this.maxBookingTime = maxBookingTime
        this.qrcode = qrcode
        this.radius = radius
        this.status = status
    }
    /**
     * Returns the raw latLon text; getPosition here ignores it and reads loc instead.
     */
    fun toLatLngFormat() :String? = latLon


    /**
     * Throws if loc, or either of its coordinates, is null.
     */
    override fun getPosition(): LatLng {
        return LatLng(loc!!.latitude!!,
            loc!!.longitude!!
        )
    }


    override fun getTitle(): String = name!!


    override fun getSnippet(): String = name!!

    companion object {
        /**
         * As in ParkDetail, only the name of each nearby result is copied, and the input order is
         * kept.
         */
        fun createParkingList(parkingNearby: List<ParkingNearby>):ArrayList<ParkingDetail> {
            val list:ArrayList<ParkingDetail> = arrayListOf()
            for (p in parkingNearby) {
                val parkingDetail = ParkingDetail()
                parkingDetail.name = p.getName()
                list.add(parkingDetail)
            }
            return list
        }
    }
}
