/*
 * Maps a terms response: a message plus a nested Result with usage, cancellation and terms texts,
 * an id, a save time, a description and a version.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TncResponse {
    @SerializedName("message")
    val message: String? = null
    @SerializedName("results")
    val results = Result()

    class Result : Serializable {
        @SerializedName("how_to_use")
        var how_to_use: String? = null

        @SerializedName("cancellation")
        var cancellation: String? = null

        // id, timeSave, description and version are vals, so only deserialization can fill them.
        @SerializedName("id")
        val id: String? = null

        @SerializedName("time_save")
        val timeSave: Long = 0

        @SerializedName("description")
        val description = ""

        @SerializedName("tnc")
        var tnc: String? = null

        @SerializedName("version")
        val version: Int? = null
    }
}
