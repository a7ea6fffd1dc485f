/*
 * Holds small, medium and large image strings, each empty by default.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.io.Serializable

class ImageCariPromo : Serializable {
    var small : String =""
    var medium : String =""
    var large : String =""
}
