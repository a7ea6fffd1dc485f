/*
 * Serializable promo record whose string fields default to empty, while the two date fields are
 * reformatted through convertDateStyleOne each time they are read.
 */
package com.ixvevio.libext.model.response.promo

import com.ixvevio.libext.model.response.service.Service
import com.ixvevio.libext.utils.convertDateStyleOne
import java.io.Serializable

class Promo: Serializable {
    var id: String? = ""
    var bannerUrl: String = ""
    var promoName: String = ""
    var readStatus: String = ""
    var promoCode: String = ""
    /**
     * Holds the raw text, and each read returns convertDateStyleOne of it; endDate works the same
     * way.
     */
    var startDate: String = ""
        get() = convertDateStyleOne(field)
    var endDate: String = ""
        get() = convertDateStyleOne(field)
    /**
     * The Service(0, "Semua") constructor sets only description and leaves name empty, so
     * description reads back "Semua".
     */
    var productType: Service = Service(0, "Semua") // type of service
    var termConditions: String = ""
    var aboutPromo: String = ""
    var usePromo: String = ""
    var partnerUrl: String = ""
    var promoType: String = ""
    var description: String = ""
    var location: String = ""
    var daysCategory = ArrayList<DaysCategory>()

    override fun toString(): String {
        return "Promo(id='$id', bannerUrl='$bannerUrl', promoName='$promoName', promoCode='$promoCode', startDate='$startDate', endDate='$endDate', productType=$productType, termConditions='$termConditions', aboutPromo='$aboutPromo', usePromo='$usePromo')"
    }
}
