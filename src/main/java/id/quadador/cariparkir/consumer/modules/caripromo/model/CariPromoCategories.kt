/*
 * Holds a status, a message and a list of categories, all empty by default.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class CariPromoCategories {
    var status : Long = 0
    private set
    val message : String = ""
    val results : ArrayList<ItemCategory> = arrayListOf()
}
