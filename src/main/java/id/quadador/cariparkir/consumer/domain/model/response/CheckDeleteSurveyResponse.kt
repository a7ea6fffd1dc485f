/*
 * results starts as an empty ResultCheckDeleteSurvey, which is kept when the reply omits the key.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.SerializedName

class CheckDeleteSurveyResponse {
    @SerializedName("results")
    var results = ResultCheckDeleteSurvey()
}
