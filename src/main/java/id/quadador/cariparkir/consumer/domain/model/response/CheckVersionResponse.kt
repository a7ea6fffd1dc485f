/*
 * Holds a version-check reply: a status code, a messages text and an optional Result. That Result
 * names the lowest allowed version and lists excluded versions, all as strings.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class CheckVersionResponse {
    @Expose
    @SerializedName("messages")
    var messages: String = ""

    @Expose
    @SerializedName("status")
    var status: Int = 0

    @Expose
    @SerializedName("results")
    var results: Result? = null

    class Result {
        @Expose
        @SerializedName("min_allowed_version")
        var minVersion: String = ""

        @Expose
        @SerializedName("excluded_versions")
        var excludeVersion: ArrayList<String> = arrayListOf()
    }

}
