/*
 * Reads an init-data reply whose results hold a list of type and modified pairs. Four getters each
 * return the modified text found at a fixed position in that list.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class InitDataResponse {
    @Expose
    @SerializedName("messages")
    private var messages: String? = null

    @Expose
    @SerializedName("results")
    var results: Result? = null
    /**
     * Each getter reads a fixed index from 0 to 3 and never checks the type field. results and
     * values must be non-null and hold at least four entries, or the call throws.
     */
    fun getModifiedVehicles(): String {
        return results?.values!![0].modified
    }

    fun getModifiedParkingLocation(): String {
        return results?.values!![1].modified
    }

    fun getModifiedDeals(): String {
        return results?.values!![2].modified
    }

    fun getModifiedUserProfile(): String {
        return results?.values!![3].modified
    }

    class Result {
        @SerializedName("values")
        @Expose
        var values: ArrayList<Values>? = null

        class Values {
            @Expose
            @SerializedName("type")
            var type: String = ""

            @Expose
            @SerializedName("modified")
            var modified: String = ""
        }
    }
}
