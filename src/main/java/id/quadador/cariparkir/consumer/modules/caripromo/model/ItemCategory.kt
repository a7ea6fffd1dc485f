/*
 * Describes one category. order has a private setter, while active can be changed by any caller.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ItemCategory {
    val id : String = ""
    val name : String = ""
    val image : String = ""
    var order : Long = 0
        private set
    var active  : Boolean = false
}
