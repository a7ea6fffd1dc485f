/*
 * Wraps results with status, message and paging counts; current_page is a String while pages is a
 * Long.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class CariPromoBannerMain {
    var elements: Int = 0
    var results : Results = Results()
    var status : Long = 0
    var message : String = ""
    var current_page : String = ""
    var pages : Long = 0
}
