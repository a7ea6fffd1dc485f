/*
 * Bundles a status code and message with one order result and a merchant list, each starting at
 * zero or empty.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.io.Serializable

class AddTransactionOrder : Serializable {

    var status: Long = 0
    private set
    val message: String = ""
    val results: ItemAddTransactionOrder = ItemAddTransactionOrder()
    val merchantList: ArrayList<MerchantCariPromo> = arrayListOf()

}
