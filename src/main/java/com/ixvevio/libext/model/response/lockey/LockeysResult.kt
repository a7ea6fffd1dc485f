/*
 * Serializable summary of one lockey location: images, pricing and promos, coordinates, opening
 * hours and days, and usage text. Each field has a default, so a new instance holds only empty
 * strings, empty lists, zeros and false.
 */
package com.ixvevio.libext.model.response.lockey

import java.io.Serializable

class LockeysResult : Serializable {
    var image: ArrayList<String> = arrayListOf()
    var imageLockey: ArrayList<String> = arrayListOf()
    var name: String = ""
    var promoCode: String = ""
    var status: String = ""
    var open: String = ""
    var close: String = ""
    var price: Int = 0
    var discount: Int = 0
    var totalPromo: String = ""
    var promos: ArrayList<PromosLockey> = arrayListOf()
    /**
     * promosShow is kept apart from promos, although both hold PromosLockey entries.
     */
    var promosShow: ArrayList<PromosLockey> = arrayListOf()
    var distance: Int = 0
    var lat: Double = 0.0
    var lon: Double = 0.0
    var discountDesc: String = ""
    var city: String = ""
    var type: String = ""
    var locationId: String = ""
    var originalPrice: Int = 0
    var id: String = ""
    var tnc: String = ""
    var howToUse: String = ""
    /**
     * operationalDay and operationalDayName are separate lists, and nothing here keeps their
     * lengths equal.
     */
    var operationalDay : ArrayList<String> = arrayListOf()
    var operationalDayName : ArrayList<String> = arrayListOf()
    var isNew : Boolean = false
}
