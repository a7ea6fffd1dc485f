/*
 * Gson-mapped section pairing a nullable title with its Content list, both defaulting empty.
 */
package id.quadador.cariparkir.consumer.domain.model

import com.google.gson.annotations.SerializedName

data class HomeMenuModel(
        @SerializedName("content")
        val content: List<Content> = listOf(),
        @SerializedName("title")
        val title: String? = ""
)
