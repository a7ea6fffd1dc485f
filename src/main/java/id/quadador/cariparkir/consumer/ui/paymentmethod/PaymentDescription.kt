/*
 * Shows a parking payment breakdown: the base price, an optional discount row, an optional promo
 * or membership row, the total due, and the parking name and address. Call setPrice first, because
 * setDiskon, both membership setters and the no-promo path of setValidatePromo all work from
 * totalPrice. Each setter rewrites the on-screen total and also assigns totalPayment, which the
 * two getters return, so the last setter called decides the amount read back. Views are looked up
 * by id on each call, in the layout inflated in init.
 */
package id.quadador.cariparkir.consumer.ui.paymentmethod

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.ixvevio.libext.model.response.membership.MembershipAvailable
import com.ixvevio.libext.model.response.membership.MembershipAvailable4W
import com.ixvevio.libext.model.response.validate.ValidatePromo
import com.ixvevio.libext.utils.convertToRp

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.Ticket

class PaymentDescription @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Discount amount from the last setDiskon call; it is kept when a promo or membership is
     * cleared, so the discount row and the reduced total come back.
     */
    private var totalDiskon: Long = 0
    /**
     * Amount handed back by the getters; each public setter except setAdress assigns it.
     */
    private var totalPayment: Long = 0L
    private var totalPrice: Long = 0
    init {
        // Inflating with this view as the root lets every findViewById below find the layout's ids
        // directly on this view.
        LayoutInflater.from(context).inflate(R.layout.layout_price_merge, this)
    }

    fun setPrice(desc: String, value: Long) {
        findViewById<TextView>(R.id.tvValetPriceDesc).text = desc
        findViewById<TextView>(R.id.tvPriceValet).text = convertToRp(value)

        // Resets the total to the full price without subtracting an earlier discount, so setDiskon
        // should run after this. For example, setPrice(20000) then setDiskon(5000) gives 15000,
        // while the reverse order leaves 20000 showing.
        totalPrice = value
        totalPayment = totalPrice
        setTotalPayment(totalPrice )
    }

    fun setDiskon(desc: String,value: Long) {
        totalDiskon = value
        if (totalDiskon >0) {
            findViewById<LinearLayout>(R.id.diskon).visibility = View.VISIBLE
            findViewById<TextView>(R.id.diskonDesc).text = desc
            findViewById<TextView>(R.id.amountDiskon).text = "- "+convertToRp(totalDiskon)
        } else {
            findViewById<LinearLayout>(R.id.diskon).visibility = View.GONE
        }
        setTotalPromo(0)
        // For example, a price of 20000 with a discount of 5000 gives 15000, stored and shown.
        totalPayment = totalPrice - totalDiskon
        setTotalPayment(totalPayment)
    }

    /**
     * A non-null result takes the total from the server's totalAmount instead of computing it
     * here; null removes the promo and rebuilds the price-minus-discount total.
     */
    fun setValidatePromo(validate :ValidatePromo?){
        if (validate!=null) {
            findViewById<LinearLayout>(R.id.promo).visibility = View.VISIBLE
            setTotalPromo(validate.results.totalPromo.toLong())
            setTotalPayment(validate.results.totalAmount.toLong())
            // The local discount row is hidden because the server total replaces it.
            findViewById<LinearLayout>(R.id.diskon).visibility = View.GONE
            totalPayment = validate.results.totalAmount.toLong()
            // promoType is compared as an exact string; any other value falls through to the plain
            // "Diskon" branch.
            if (validate.results.promoType == "PERCENTAGE") {
                findViewById<TextView>(R.id.promoDesc).setTextColor(Color.parseColor("#ff596d"))
                findViewById<TextView>(R.id.amountPromo).setTextColor(Color.parseColor("#ff596d"))
                findViewById<TextView>(R.id.promoDesc).text = "Diskon(${validate.results.promoCode})"
                findViewById<TextView>(R.id.amountPromo).text = "- "+convertToRp(validate.results.totalPromo.toLong())
                totalPayment = validate.results.totalAmount.toLong()

            }else if (validate.results.promoType == "CASHBACK") {
                findViewById<TextView>(R.id.promoDesc).text = "Cashback"
                findViewById<TextView>(R.id.amountPromo).text = "- "+convertToRp(validate.results.totalPromo.toLong())
                setTotalPromo(validate.results.totalPromo.toLong())
                setTotalPayment(validate.results.totalAmount.toLong())
                findViewById<LinearLayout>(R.id.diskon).visibility = View.GONE
                totalPayment = totalPrice
            }else {
                // This branch sets no colour, so the promo texts keep whichever colour was last
                // applied to them.
                findViewById<TextView>(R.id.promoDesc).text = "Diskon"
                findViewById<TextView>(R.id.amountPromo).text = "- "+convertToRp(validate.results.totalPromo.toLong())
            }

        }
        else {
            findViewById<LinearLayout>(R.id.promo).visibility = View.GONE
            findViewById<LinearLayout>(R.id.diskon).visibility = View.VISIBLE
            // Same rule as setDiskon, reusing the stored totalDiskon.
            if (totalDiskon >0) {
                findViewById<LinearLayout>(R.id.diskon).visibility = View.VISIBLE
                findViewById<TextView>(R.id.amountDiskon).text = "- "+convertToRp(totalDiskon)
            } else {
                findViewById<LinearLayout>(R.id.diskon).visibility = View.GONE
            }
            setTotalPromo(0)
            totalPayment = totalPrice - totalDiskon
            setTotalPayment(totalPayment)

        }
    }

    /**
     * The first non-null argument wins; a membership covers the full price, so the promo row shows
     * minus totalPrice and the total becomes 0. The colours at the top are applied even when both
     * arguments are null.
     */
    fun setMembershipAvailable(membershipAvailable: MembershipAvailable?,membershipAvailable4W :MembershipAvailable4W?){
        findViewById<TextView>(R.id.promoDesc).setTextColor(Color.parseColor("#f5a623"))
        findViewById<TextView>(R.id.amountPromo).setTextColor(Color.parseColor("#f5a623"))
        if (membershipAvailable!=null) {
            findViewById<LinearLayout>(R.id.promo).visibility = View.VISIBLE

            findViewById<TextView>(R.id.promoDesc).text = "Membership"
            // Uses totalPrice as it stands now, so without an earlier setPrice this shows 0.
            findViewById<TextView>(R.id.amountPromo).text =
                "- " + convertToRp(totalPrice)
            setTotalPromo(totalPrice)
            setTotalPayment(0)
            findViewById<LinearLayout>(R.id.diskon).visibility = View.GONE
            totalPayment =0
            }else if(membershipAvailable4W!=null){
                findViewById<LinearLayout>(R.id.promo).visibility = View.VISIBLE

                findViewById<TextView>(R.id.promoDesc).text = "Membership4w"
                findViewById<TextView>(R.id.amountPromo).text =
                    "- " + convertToRp(totalPrice)
                setTotalPromo(totalPrice)
                setTotalPayment(0)
                findViewById<LinearLayout>(R.id.diskon).visibility = View.GONE
                totalPayment =0
        }
        else {
            findViewById<LinearLayout>(R.id.promo).visibility = View.GONE
            findViewById<LinearLayout>(R.id.diskon).visibility = View.VISIBLE
            if (totalDiskon >0) {
                findViewById<LinearLayout>(R.id.diskon).visibility = View.VISIBLE
                findViewById<TextView>(R.id.amountDiskon).text = "- "+convertToRp(totalDiskon)
            } else {
                findViewById<LinearLayout>(R.id.diskon).visibility = View.GONE
            }
            setTotalPromo(0)
            totalPayment = totalPrice - totalDiskon
            setTotalPayment(totalPayment)

        }
    }

    /**
     * Same flow as the single-membership branch of setMembershipAvailable, with the "Membership"
     * label, and it does not change the text colours.
     */
    fun setMembershipAvailable4w(membershipAvailable: MembershipAvailable4W?){
        if (membershipAvailable!=null) {
            findViewById<LinearLayout>(R.id.promo).visibility = View.VISIBLE

            findViewById<TextView>(R.id.promoDesc).text = "Membership"
            findViewById<TextView>(R.id.amountPromo).text =
                "- " + convertToRp(totalPrice)
            setTotalPromo(totalPrice)
            setTotalPayment(0)
            findViewById<LinearLayout>(R.id.diskon).visibility = View.GONE
            totalPayment =0
        }
        else {
            findViewById<LinearLayout>(R.id.promo).visibility = View.GONE
            findViewById<LinearLayout>(R.id.diskon).visibility = View.VISIBLE
            if (totalDiskon >0) {
                findViewById<LinearLayout>(R.id.diskon).visibility = View.VISIBLE
                findViewById<TextView>(R.id.amountDiskon).text = "- "+convertToRp(totalDiskon)
            } else {
                findViewById<LinearLayout>(R.id.diskon).visibility = View.GONE
            }
            setTotalPromo(0)
            totalPayment = totalPrice - totalDiskon
            setTotalPayment(totalPayment)

        }
    }

    /**
     * Updates only the displayed text; callers assign totalPayment themselves.
     */
    private fun setTotalPayment(value: Long) {
        findViewById<TextView>(R.id.total_payment).text = convertToRp(value)
    }

    private fun setTotalPromo(value: Long) {
    }

    /**
     * Formatted with convertToRp; getRawTotalPayment returns the same value as an unformatted
     * Long.
     */
    fun getTotalPayment(): String {
        return convertToRp(totalPayment)
    }
    fun getRawTotalPayment(): Long {
       return totalPayment
    }

    /**
     * Copies the ticket's parking name and address into their text views; it does not affect any
     * total.
     */
    fun setAdress(ticket: Ticket) {
        findViewById<TextView>(R.id.parking_name).text =
            ticket.parkingName
        findViewById<TextView>(R.id.adress).text =
            ticket.address
    }
}
