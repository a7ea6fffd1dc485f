/*
 * Declares the UltraVoucher token contract: View takes token strings for generating a member token
 * and refreshing the UV token, and CallBack reports each request's success with a
 * UVGenerateTokenResponse or its failure with a message.
 */
package id.quadador.cariparkir.consumer.modules.ultravoucher.view

import id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse.UVGenerateTokenResponse

interface UltraVoucherContract {

    interface View {
        fun generateTokenMember(token: String)
        fun refreshTokenUV(token: String)
    }

    interface CallBack {
        fun succesgenerateTokenMember(value: UVGenerateTokenResponse)
        fun failedGenerateTokenMember(message: String)
        fun succesgenerateRefreshTokenUV(value: UVGenerateTokenResponse)
        fun failedGenerateRefreshTokenUV(message: String)
    }
}
