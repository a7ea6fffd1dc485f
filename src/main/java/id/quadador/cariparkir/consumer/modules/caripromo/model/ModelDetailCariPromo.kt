/*
 * Carries the full detail of one promo: merchant and category data, start and end dates kept as
 * strings, price fields, terms, a deep link and the merchant's locations. It implements
 * Serializable, so each nested object it holds, such as PoiMerchant, must be serializable too.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.io.Serializable
import java.util.ArrayList

class ModelDetailCariPromo : Serializable {

    var isWishlist: Boolean = false

    var id: String = ""

    var merchantId: String = ""

    var description: String = ""

    var end_date: String = ""

    var status: Boolean = false

    var highlight: Boolean = false

    var highlightt_image: String = ""

    var image: String = ""

    var name: String = ""

    var normal_price: Long = 0

    var min_quota: Int = 0

    var start_date: String = ""

    var user_benefit_type: String = ""

    var tnc: String = ""

    var merchantName: String = ""

    var merchantImage: String = ""

    var categoryId: String = ""

    var categoryImage: String = ""

    var categoryName: String = ""

    var statusPrice: Boolean = false

    var caripromo_price: Long = 0

    var user_benefit_price: Long = 0

    var categoryOrdinal: Int = 0

    var deep_link: String = ""

    var caripromo_source_id: String = ""

    /**
     * Starts as an empty list when no locations are assigned.
     */
    var poiMerchant: List<PoiMerchant> = ArrayList()

}
