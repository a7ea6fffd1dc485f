/*
 * Holds one transaction result as a Realm row that Gson fills from JSON keys, with a second
 * constructor for building it from known values.
 */
package id.quadador.cariparkir.consumer.domain.model.realmlist

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.RealmClass

@RealmClass
open class TransactionResult: RealmObject {

   /**
    * Property initializers run before this body, so priceHour ends at 0 rather than null and stays
    * 0 when the JSON omits "pricehour".
    */
   constructor() {
       priceHour = 0
   }

    constructor(
        id: String,
        version: Int?,
        code: String,
        address: String,
        name: String,
        checkIn: Long
    ) {
        priceHour = 0
        this.id = id
        this.version = version
        this.code = code
        this.address = address
        this.name = name
        this.checkIn = checkIn
    }

    /**
     * These lateinit fields stay unset on a no-arg instance until Gson or a caller assigns them,
     * and reading one earlier throws.
     */
    @Expose @SerializedName("id")
    lateinit var id : String

    @Expose @SerializedName("version")
    var version : Int? = null

    @Expose @SerializedName("code")
    lateinit var code : String

    @Expose @SerializedName("address")
    lateinit var address : String

    @Expose @SerializedName("name")
    lateinit var name : String

    @Expose @SerializedName("pricehour")
    var priceHour : Int? = null

    @Expose @SerializedName("check_in")
    var checkIn : Long = 0
}
