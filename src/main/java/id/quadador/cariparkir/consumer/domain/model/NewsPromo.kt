/*
 * Models a news or promotion item that Gson reads from JSON and that is passed around as a
 * Parcelable. The parcel constructor and writeToParcel move the same seventeen values in one fixed
 * order, and both must keep that order. getVehicleType turns the item's type tag into a vehicle
 * code.
 */
package id.quadador.cariparkir.consumer.domain.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import id.quadador.cariparkir.consumer.domain.model.realmlist.ConsumerVehicleList
import id.quadador.cariparkir.consumer.utils.PreferenceKey

class NewsPromo() : Parcelable {

    @Expose
    @SerializedName("bookmark")
    var bookmark: Boolean = false

    @SerializedName("id")
    var id: String? = null

    @SerializedName("version")
    var version: Int? = null

    @SerializedName("code")
    var code: String? = null

    @SerializedName("category_id")
    var category_id: String = ""

    @Expose
    @SerializedName("title")
    var title: String = ""

    @Expose
    @SerializedName("link")
    var link: String = ""

    @Expose
    @SerializedName("description")
    var description: String = ""

    @Expose
    @SerializedName("image")
    var image: String? = null

    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("point")
    var point: Int? = null

    @Expose
    @SerializedName("promo")
    var promo: String? = null

    @Expose
    @SerializedName("start_date")
    var startDate: Long = 0

    @Expose
    @SerializedName("end_date")
    var endDate: Long = 0

    @Expose
    @SerializedName("discount_parking")
    var discountParking: Int? = null

    @Expose
    @SerializedName("free_parking")
    var freeParking: Boolean? = null

    @Expose
    @SerializedName("url")
    var url: String? = null

    /**
     * Unknown and null tags fall into the else branch, so type = null gives "A", the same as the
     * all-vehicle tag. The car-only and motor-only tags give the toString of Mobil and Motor.
     */
    fun getVehicleType() = when(type){
        PreferenceKey.TAG_ALL_VEHICLE_TYPE -> "A"
        PreferenceKey.TAG_CAR_ONLY -> ConsumerVehicleList.VehicleType.Mobil.toString()
        PreferenceKey.TAG_MOTOR_ONLY -> ConsumerVehicleList.VehicleType.Motor.toString()
        else -> "A"
    }

    /**
     * Reads must follow writeToParcel exactly, so a new field has to be added at the same position
     * in both. Non-null String fields go through toString(), so a null read becomes the text
     * "null". Nullable numbers and the Boolean go through readValue and a safe cast, which keeps
     * them null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        version = parcel.readValue(Int::class.java.classLoader) as? Int
        code = parcel.readString()
        category_id = parcel.readString().toString()
        title = parcel.readString().toString()
        description = parcel.readString().toString()
        image = parcel.readString()
        type = parcel.readString()
        point = parcel.readValue(Int::class.java.classLoader) as? Int
        promo = parcel.readString()
        startDate = parcel.readLong()
        endDate = parcel.readLong()
        discountParking = parcel.readValue(Int::class.java.classLoader) as? Int
        freeParking = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        url = parcel.readString()
        link = parcel.readString().toString()
        bookmark = parcel.readByte() != 0.toByte()
    }

    /**
     * writeValue stores a type marker with each nullable value, so a null comes back as null;
     * bookmark is written as a single byte, 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeValue(version)
        parcel.writeString(code)
        parcel.writeString(category_id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(image)
        parcel.writeString(type)
        parcel.writeValue(point)
        parcel.writeString(promo)
        parcel.writeLong(startDate)
        parcel.writeLong(endDate)
        parcel.writeValue(discountParking)
        parcel.writeValue(freeParking)
        parcel.writeString(url)
        parcel.writeString(link)
        parcel.writeByte(if (bookmark) 1 else 0)
    }

    /**
     * Zero, because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit a static CREATOR field, which the Parcelable
     * framework looks up to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<NewsPromo> {
        override fun createFromParcel(parcel: Parcel): NewsPromo {
            return NewsPromo(parcel)
        }

        override fun newArray(size: Int): Array<NewsPromo?> {
            return arrayOfNulls(size)
        }
    }

}
