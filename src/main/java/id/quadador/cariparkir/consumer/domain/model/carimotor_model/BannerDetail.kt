/*
 * Holds one banner entry that Gson parses: terms text, promo name and image, each empty by
 * default.
 */
package id.quadador.cariparkir.consumer.domain.model.carimotor_model

import com.google.gson.annotations.SerializedName

class BannerDetail {
    @SerializedName("tnc")
    var tnc = ""

    @SerializedName("promo_name")
    var promo_name = ""

    @SerializedName("banner_image")
    var banner_image = ""

}
