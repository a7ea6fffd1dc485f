/*
 * Both this class and ItemRequestAddTransactionOrder are Serializable, so a list of items
 * serializes with it.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model.request

import java.io.Serializable
import java.util.ArrayList

class RequestAddTransactionOrder : Serializable {
    var products: ArrayList<ItemRequestAddTransactionOrder> = ArrayList()
}
