/*
 * Wraps the ID sent as info_id; the no-argument constructor leaves it null.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookmarkRequest {
    @SerializedName("info_id")
    @Expose
    private var infoId: String? = null

    constructor(infoId: String) {
        this.infoId = infoId
    }

    constructor()
}
