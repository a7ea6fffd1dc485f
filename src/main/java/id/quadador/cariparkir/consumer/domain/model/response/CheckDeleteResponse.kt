package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.SerializedName

/**
 * Reply of the deleted-account check; results.isDeleted decides a forced logout at start.
 */
class CheckDeleteResponse {
    /**
     * A reply without results keeps this default, so isDeleted reads false.
     */
    @SerializedName("results")
    var results = Results()

    class Results {
        @SerializedName("isDeleted")
        var isDeleted: Boolean = false
    }
}
