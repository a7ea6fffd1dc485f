/*
 * Holds a status code, a message and the list of expired tickets.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.util.ArrayList

class ListTicketExpired {

    var status: Long = 0
        private set
    val message: String = ""
    val results: List<TicketExpired> = ArrayList()

}
