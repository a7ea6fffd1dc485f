package id.quadador.cariparkir.consumer.modules.booking.paymentmethod

/**
 * Promo part of a parking invoice, built from the chosen Promo (zero discounts and an empty code
 * without one).
 */
class PromoInvoiceRequest(
    val discountPercentage: Int?,
    val discountValue: Int?,
    val promoCode: String?
)
