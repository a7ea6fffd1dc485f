/*
 * Promo response wrapper built on Base, holding a Result that starts empty rather than null.
 */
package id.quadador.cariparkir.consumer.domain.model

import id.quadador.cariparkir.consumer.base.Base

class Promos(
): Base() {
    var results: Result = Result()

    override fun toString(): String {
        return super.toString() + "Promos(results=$results)"
    }
}
