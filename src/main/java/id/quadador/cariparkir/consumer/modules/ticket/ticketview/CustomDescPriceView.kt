/*
 * Shows the price breakdown of a ticket, switching between a valet layout and a motorbike layout
 * and showing a promo or membership discount line when one applies. setHargaAwal fills every field
 * from a Ticket and records the price it shows. rawValueTotal exposes that number to callers.
 * Since every branch records the same price, rawValueTotal reads 0 until setHargaAwal has run and
 * ticket.price as a Long after that.
 */
package id.quadador.cariparkir.consumer.modules.ticket.ticketview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.utils.currencyFormatter

import kotlin.text.equals

class CustomDescPriceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Last total written to tvNumTotalPembayaran. It is always set from ticketObj.price, never
     * from a discounted amount.
     */
    private var rawValue : Long = 0L

    init {
        // The layout is inflated into this FrameLayout itself, which is why the findViewById calls
        // below can find its children directly.
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_detail_payment_ticket, this)
    }

    fun setHargaAwal(ticketObj: Ticket) {
        // Only vehicle type "C" gets the valet section. Every other value, including null or an
        // empty string, takes the motorbike branch.
        if (ticketObj.vehicleType == "C") {
            findViewById<LinearLayout>(R.id.valetTicket).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.motorTicket).visibility = View.GONE
            findViewById<TextView>(R.id.tvNumTotalPembayaran).text =
                "Rp ${currencyFormatter(ticketObj.price.toLong())}"
            rawValue = ticketObj.price.toLong()
        } else {
            findViewById<LinearLayout>(R.id.layoutExpandPrice1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.valetTicket).visibility = View.GONE
            findViewById<LinearLayout>(R.id.motorTicket).visibility = View.VISIBLE
            // The match ignores case. For example "GoPay" becomes "E-wallet Gopay", "MEMBERSHIP2W"
            // becomes "Motopass", and any other value is shown as it is.
            findViewById<TextView>(R.id.tvTextMetodePembayaran).text = when {
                ticketObj.paymentMethod.equals("gopay", true) -> "E-wallet Gopay"
                ticketObj.paymentMethod.equals("ovo", true) -> "E-wallet OVO"
                ticketObj.paymentMethod.equals("dana", true) -> "E-wallet Dana"
                (ticketObj.paymentMethod.equals("membership2w", true) ||
                        ticketObj.paymentMethod.equals("membership", true)) -> "Motopass"
                else -> ticketObj.paymentMethod
            }
            findViewById<RelativeLayout>(R.id.infoDateNumberPayment).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutExpandPrice).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvMotorPrice).text =
                "Rp ${currencyFormatter(ticketObj.price.toLong())}"
        }
        // This runs after either branch, so the total text and rawValue end up the same whatever
        // the vehicle type.
        findViewById<TextView>(R.id.tvNumTotalPembayaran).text =
            "Rp ${currencyFormatter(ticketObj.price.toLong())}"
        rawValue = ticketObj.price.toLong()
        // The promo container starts hidden. Only the promo-match loop or the membership branch
        // below shows it again.
        findViewById<LinearLayout>(R.id.promo2wContainer).visibility = View.GONE
        // A missing scan or a missing promo list both count as zero promos.
        val hasPromo = (ticketObj.scan?.arrCustomPromo?.size ?: 0) > 0
        if (hasPromo && !ticketObj.paymentMethod.equals("membership2w", true) && !ticketObj.paymentMethod.equals(
                "membership",
                true
            )
        ) {
            // scan!! is non-null inside this loop, because the list being walked came from scan.
            // Every matching promo writes the same scan.discount_price, so several matches give
            // the same display as one. For example, payment "OVO" matches a promo whose
            // payment_method is "ovo".
            for (promo in ticketObj.scan?.arrCustomPromo.orEmpty()) {
                if (promo.payment_method.equals(ticketObj.paymentMethod, true)) {
                    findViewById<TextView>(R.id.tvDiskon).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvDiskonPrice).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvDiskon).text = context.getString(R.string.text_promo_2w_diskon_potensi, currencyFormatter(ticketObj.scan!!.discount_price))
                    findViewById<TextView>(R.id.tvDiskonPrice).text = context.getString(R.string.text_ticket_diskon_placeholder, currencyFormatter(ticketObj.scan!!.discount_price))
                    findViewById<TextView>(R.id.tvNumTotalPembayaran).text =
                        "Rp ${currencyFormatter(ticketObj.price.toLong())}"
                    rawValue = ticketObj.price.toLong()
                    findViewById<LinearLayout>(R.id.promo2wContainer).visibility = View.VISIBLE
                }
            }
        } else {
            // Membership payments skip the promo list and show promo_value as the discount
            // instead.
            if (ticketObj.paymentMethod.equals("membership2w", true) || ticketObj.paymentMethod.equals(
                    "membership",
                    true
                )
            ) {
                findViewById<TextView>(R.id.tvDiskon).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDiskonPrice).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDiskon).text =
                    context.getString(R.string.text_promo_2w_membership)
                findViewById<TextView>(R.id.tvDiskonPrice).text =
                    context.getString(
                        R.string.text_ticket_diskon_placeholder,
                        currencyFormatter(ticketObj.promo_value)
                    )
                findViewById<TextView>(R.id.tvNumTotalPembayaran).text =
                    "Rp ${currencyFormatter(ticketObj.price.toLong())}"
                rawValue = ticketObj.price.toLong()
                findViewById<LinearLayout>(R.id.promo2wContainer).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvNumTotalPembayaran).text =
                    "Rp ${currencyFormatter(ticketObj.price.toLong())}"
                rawValue =  ticketObj.price.toLong()
                findViewById<LinearLayout>(R.id.promo2wContainer).visibility = View.GONE
            }
        }
    }

    /**
     * Read-only view of rawValue for callers that need the number rather than the formatted text.
     */
    val rawValueTotal get() = rawValue
}
