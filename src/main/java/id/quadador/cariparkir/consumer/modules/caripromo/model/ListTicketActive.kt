/*
 * Holds a status code, a message and the list of active tickets.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.util.ArrayList

class ListTicketActive {

    var status: Long = 0
        private set
    val message: String = ""
    val results: List<TicketActive> = ArrayList()

}
