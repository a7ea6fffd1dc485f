/*
 * Collects product id strings in a list that starts empty rather than null.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model.request

import java.util.ArrayList

class RequestCheckReadStatus {
    var productIds: ArrayList<String> = ArrayList()
}
