/*
 * Serializable holder for one day category string, listed in Promo.daysCategory.
 */
package com.ixvevio.libext.model.response.promo

import java.io.Serializable

class DaysCategory: Serializable {
    var dayCategory: String = ""
}
