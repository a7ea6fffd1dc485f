/*
 * Groups a title, choice and reason as plain strings, with no JSON annotations.
 */
package id.quadador.cariparkir.consumer.domain.model.request

class FieldRequestDelAccount {
    var title:String = ""
    var choice:String = ""
    var reason:String = ""
}
