/*
 * Gson-mapped news category; a missing name key keeps the empty default.
 */
package id.quadador.cariparkir.consumer.domain.model

import com.google.gson.annotations.SerializedName

class CategoryNewsPromo {
    @SerializedName("name")
    var name: String? = ""
}
