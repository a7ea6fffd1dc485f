/*
 * Describes one banner as Gson reads it, with text fields that default to empty strings. It is
 * Serializable, so Java serialization can carry an instance whole.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BannerResponse : Serializable {
    @SerializedName("id")
    val id = ""

    @SerializedName("title")
    val title = ""

    @SerializedName("description")
    val description = ""

    @SerializedName("image")
    val image = ""

    @SerializedName("tnc")
    val tnc = ""

    @SerializedName("how_to_get")
    val howToGet = ""

    @SerializedName("notes")
    val note = ""

    @SerializedName("link")
    val link = ""

    @SerializedName("deeplink")
    val deeplink = ""

    @SerializedName("type")
    val type = ""

    @SerializedName("category")
    val category = ""

    /**
     * start and end are Long values that only Gson or this class can set. The periode strings
     * below hold their own start and end dates as text.
     */
    @SerializedName("start_date")
    var start: Long = 0
        private set

    @SerializedName("end_date")
    var end: Long = 0
        private set

    @SerializedName("periode_start_date")
    val periode_start_date = ""

    @SerializedName("periode_end_date")
    val periode_end_date = ""

}
