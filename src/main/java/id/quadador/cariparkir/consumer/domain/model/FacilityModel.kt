/*
 * Pairs a label text with an Int drawable reference; both can be reassigned.
 */
package id.quadador.cariparkir.consumer.domain.model

class FacilityModel (
    var text: String,
    var drawable: Int
)
