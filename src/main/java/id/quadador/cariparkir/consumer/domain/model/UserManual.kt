package id.quadador.cariparkir.consumer.domain.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable so DetailUsersManual can receive it as an Intent extra; content is HTML.
 */
class UserManual : Serializable {
    /**
     * All fields may become null from an explicit JSON null despite the empty defaults.
     */
    @SerializedName("id")
    var id: String? = ""

    @SerializedName("title")
    var title: String? = ""

    @SerializedName("content")
    var content: String? = ""
}
