/*
 * Holds a status, a message and trending search items, all freely settable.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.util.ArrayList

class ListTrendingSearch {

    var status: Int = 0

    var message: String = ""

    var results: List<ItemListTrendingSearch> = ArrayList()

}
