/*
 * GraphQL reply holding untyped data, which defaults to an empty string, and a list of
 * ErrorGraphQL entries that is empty when there are none.
 */
package id.quadador.cariparkir.consumer.domain.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ResponseGraphQL(
        @SerializedName("data")
        val data: Any = "",
        @SerializedName("errors")
        val errors: ArrayList<ErrorGraphQL> = arrayListOf()
)
