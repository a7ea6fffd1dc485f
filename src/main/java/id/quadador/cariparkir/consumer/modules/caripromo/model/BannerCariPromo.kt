/*
 * Describes one banner through text fields for identity, image, category, deep link, description
 * and several dates, plus a boolean status.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.io.Serializable

class BannerCariPromo : Serializable {
    var status: Boolean = false
        /**
         * The setter is private and the class has no methods, so Kotlin code outside it can only
         * read status, which stays false.
         */
        private set
    val id: String = ""
    val name: String = ""
    val image: String = ""
    val category: String = ""
    val deep_link: String = ""
    val description: String = ""
    val start_date: String = ""
    val end_date: String = ""
    val created_date: String = ""
    val periode_start_date: String = ""
    val periode_end_date: String = ""
}
