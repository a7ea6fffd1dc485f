/*
 * Has the same envelope as the single-order holder, but its results are a list that starts empty.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class CariPromoTransOrderMulti {
    var status: Long = 0
    var message: String = ""
    var results: ArrayList<ItemCariPromoOrder> = arrayListOf()
}
