/*
 * Holds the DeleteAccSurvey under results; null when the reply has none.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.SerializedName

class ResponseDelAccAddSurvey {
    @SerializedName("results")
    var results: DeleteAccSurvey? = null
}
