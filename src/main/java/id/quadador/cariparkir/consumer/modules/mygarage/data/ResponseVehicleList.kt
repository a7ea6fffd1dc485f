/*
 * Gson envelope for the paged profile reply: status code, message and nested Results.
 */
package id.quadador.cariparkir.consumer.modules.mygarage.data

import com.google.gson.annotations.SerializedName

data class ResponseVehicleList(
    @SerializedName("status")
    val status: Long,
    @SerializedName("message")
    val message: String,
    @SerializedName("results")
    val results: Results
)
