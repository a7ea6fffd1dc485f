/*
 * Holds one refresh token string, empty by default, with no explicit JSON key name.
 */
package id.quadador.cariparkir.consumer.domain.model

data class RefreshToken(
        var refreshToken: String = ""
)
