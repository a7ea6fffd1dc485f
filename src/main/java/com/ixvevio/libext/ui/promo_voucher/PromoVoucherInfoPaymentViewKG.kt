/*
 * Shows a payment summary for one price: a base price row, an optional discount row, an optional
 * promo row and the amount to pay, all formatted with convertToRp. setPrice records the base
 * price. setDiskon, setValidatePromo and the two membership setters then recompute the payable
 * amount from that price and the stored discount, so setPrice has to run first. Each setter
 * overwrites the payable amount left by the previous call instead of stacking with it, and
 * getTotalPayment returns whatever the last call stored. The three fields are the only state;
 * everything else is written straight into the inflated layout.
 */
package com.ixvevio.libext.ui.promo_voucher

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.membership.MembershipAvailable
import com.ixvevio.libext.model.response.membership.MembershipAvailable4W
import com.ixvevio.libext.model.response.validate.ValidatePromo
import com.ixvevio.libext.utils.convertToRp

class PromoVoucherInfoPaymentViewKG @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Last discount passed to setDiskon, kept so that clearing a promo or membership later can
     * rebuild the discount row and subtract it again.
     */
    private var totalDiskon : Long = 0
    /**
     * Base price from setPrice; every discount, promo and membership calculation starts from this
     * value.
     */
    private var totalPrice : Long = 0
    /**
     * Amount returned by getTotalPayment, rewritten by every public setter; it stays 0 until
     * setPrice runs.
     */
    private var paymentValue : Long = 0

    /**
     * Inflates the layout into this frame so that every findViewById below resolves against it.
     */
    init {
        android.view.LayoutInflater.from(context)
            .inflate(R.layout.promo__voucher_info_payment_kg_view, this)
    }

    /**
     * Sets the base price and resets the payable amount to it, ignoring any discount stored
     * earlier, so setDiskon has to be called again afterwards to reapply one.
     */
    fun setPrice(desc: String, value: Long){
        findViewById<android.widget.TextView>(R.id.tvValetPriceDesc).text = desc
        findViewById<android.widget.TextView>(R.id.tvPriceValet).text = convertToRp(value)
        totalPrice = value
        paymentValue = value

        setTotalPayment(value)
    }

    /**
     * Stores the discount and shows its row only when the value is above zero, but the value is
     * subtracted either way. For example, price 50000 and discount 10000 give a payable amount of
     * 40000.
     */
    fun setDiskon(desc: String, value: Long){
        totalDiskon = value
        if (value > 0){
            findViewById<android.widget.LinearLayout>(R.id.diskon).visibility = android.view.View.VISIBLE
            findViewById<android.widget.TextView>(R.id.diskonDesc).text = desc
            findViewById<android.widget.TextView>(R.id.amountDiskon).text = "- " + convertToRp(value)
        }else{
            findViewById<android.widget.LinearLayout>(R.id.diskon).visibility = android.view.View.GONE
        }

        setTotalPromo(0)

        paymentValue = totalPrice - totalDiskon

        setTotalPayment(paymentValue)
    }

    /**
     * Applies a validated promo response, or with null reverts to the price minus the stored
     * discount. A non-null promo hides the discount row, and the total shown becomes the
     * response's totalAmount rather than a value computed here.
     */
    fun setValidatePromo(validate : ValidatePromo?){
        if (validate != null){
            findViewById<android.widget.LinearLayout>(R.id.promo).visibility =
                android.view.View.VISIBLE

            setTotalPromo(validate.results.totalPromo.toLong())
            setTotalPayment(validate.results.totalAmount.toLong())

            findViewById<android.widget.LinearLayout>(R.id.diskon).visibility = android.view.View.GONE

            paymentValue = validate.results.totalAmount.toLong()


            // promoType picks the label: PERCENTAGE puts percentageValue in the label, CASHBACK
            // uses a fixed label, and any other type uses a plain discount label. In every case
            // totalPromo is shown as a deduction.
            if (validate.results.promoType == "PERCENTAGE"){
                findViewById<android.widget.TextView>(R.id.promoDesc).text = "Diskon(" + validate.results.percentageValue + "%)"
                findViewById<android.widget.TextView>(R.id.amountPromo).text = "- " + convertToRp(validate.results.totalPromo.toLong())
            }else if(validate.results.promoType == "CASHBACK"){
                findViewById<android.widget.TextView>(R.id.promoDesc).text = "Cashback"
                findViewById<android.widget.TextView>(R.id.amountPromo).text = "- " + convertToRp(validate.results.totalPromo.toLong())

                setTotalPromo(validate.results.totalPromo.toLong())
                setTotalPayment(validate.results.totalAmount.toLong())
                findViewById<android.widget.LinearLayout>(R.id.diskon).visibility = android.view.View.GONE

                // For a cashback the stored payable amount goes back to the full base price, so
                // getTotalPayment returns totalPrice while the on-screen total still shows
                // totalAmount from the response.
                paymentValue = totalPrice
            }else{
                findViewById<android.widget.TextView>(R.id.promoDesc).text = "Diskon"
                findViewById<android.widget.TextView>(R.id.amountPromo).text = "- " + convertToRp(validate.results.totalPromo.toLong())
            }

        }else{
            // Without a promo, the discount row is rebuilt from totalDiskon, so it only appears if
            // setDiskon stored a positive value; with price 50000 and discount 10000 the total
            // returns to 40000.
            findViewById<android.widget.LinearLayout>(R.id.promo).visibility =
                android.view.View.GONE

            findViewById<android.widget.LinearLayout>(R.id.diskon).visibility = android.view.View.VISIBLE

            if (totalDiskon > 0){
                findViewById<android.widget.LinearLayout>(R.id.diskon).visibility = android.view.View.VISIBLE
                findViewById<android.widget.TextView>(R.id.amountDiskon).text = "- " + convertToRp(totalDiskon)
            }else{
                findViewById<android.widget.LinearLayout>(R.id.diskon).visibility = android.view.View.GONE
            }

            setTotalPromo(0)

            paymentValue = totalPrice - totalDiskon

            setTotalPayment(paymentValue)
        }
    }

    /**
     * The first non-null argument wins. A membership covers the whole base price, shown as a
     * deduction equal to totalPrice, and the payable amount becomes 0. With both arguments null
     * the view falls back to the price minus the stored discount, as setValidatePromo does with
     * null.
     */
    fun setMembershipAvailable(membershipAvailable : MembershipAvailable?, membershipAvailable4w: MembershipAvailable4W?){
        if (membershipAvailable != null){
            findViewById<android.widget.LinearLayout>(R.id.promo).visibility = android.view.View.VISIBLE

            findViewById<android.widget.TextView>(R.id.promoDesc).text = "Membership"
            findViewById<android.widget.TextView>(R.id.amountPromo).text = "- " + convertToRp(totalPrice)

            setTotalPromo(totalPrice)
            setTotalPayment(0)

            findViewById<android.widget.LinearLayout>(R.id.diskon).visibility = android.view.View.GONE

            paymentValue = 0
        }else if (membershipAvailable4w != null){
            findViewById<android.widget.LinearLayout>(R.id.promo).visibility = android.view.View.VISIBLE

            // This branch differs from the regular membership branch only in its label.
            findViewById<android.widget.TextView>(R.id.promoDesc).text = "Membership4w"
            findViewById<android.widget.TextView>(R.id.amountPromo).text = "- " + convertToRp(totalPrice)

            setTotalPromo(totalPrice)
            setTotalPayment(0)

            findViewById<android.widget.LinearLayout>(R.id.diskon).visibility = android.view.View.GONE

            paymentValue = 0
        }else{
            findViewById<android.widget.LinearLayout>(R.id.promo).visibility = android.view.View.GONE
            findViewById<android.widget.LinearLayout>(R.id.diskon).visibility = android.view.View.VISIBLE

            if (totalDiskon > 0) {
                findViewById<android.widget.LinearLayout>(R.id.diskon).visibility = android.view.View.VISIBLE
                findViewById<android.widget.TextView>(R.id.amountDiskon).text = "- " + convertToRp(totalDiskon)
            } else {
                findViewById<android.widget.LinearLayout>(R.id.diskon).visibility = android.view.View.GONE
            }

            setTotalPromo(0)

            paymentValue = totalPrice - totalDiskon

            setTotalPayment(paymentValue)
        }
    }

    /**
     * Single-argument form for the 4W membership alone, with the same zero-payment and fallback
     * rules, but it uses the same label as the regular membership.
     */
    fun setMembershipAvailable4w(membershipAvailable: MembershipAvailable4W?){
        if (membershipAvailable != null){
            findViewById<android.widget.LinearLayout>(R.id.promo).visibility = android.view.View.VISIBLE

            findViewById<android.widget.TextView>(R.id.promoDesc).text = "Membership"
            findViewById<android.widget.TextView>(R.id.amountPromo).text = "- " + convertToRp(totalPrice)

            setTotalPromo(totalPrice)
            setTotalPayment(0)

            findViewById<android.widget.LinearLayout>(R.id.diskon).visibility = android.view.View.GONE

            paymentValue = 0
        }else{
            findViewById<android.widget.LinearLayout>(R.id.promo).visibility = android.view.View.GONE
            findViewById<android.widget.LinearLayout>(R.id.diskon).visibility = android.view.View.VISIBLE

            if (totalDiskon > 0) {
                findViewById<android.widget.LinearLayout>(R.id.diskon).visibility = android.view.View.VISIBLE
                findViewById<android.widget.TextView>(R.id.amountDiskon).text = "- " + convertToRp(totalDiskon)
            } else {
                findViewById<android.widget.LinearLayout>(R.id.diskon).visibility = android.view.View.GONE
            }

            setTotalPromo(0)

            paymentValue = totalPrice - totalDiskon

            setTotalPayment(paymentValue)
        }
    }

    /**
     * Updates only the visible total; each caller keeps paymentValue in step itself.
     */
    private fun setTotalPayment(value: Long){
        findViewById<android.widget.TextView>(R.id.total_payment).text = convertToRp(value)
    }

    private fun setTotalPromo(value: Long){
    }

    /**
     * Formats the stored payable amount rather than reading the label, so it reflects the last
     * setter call, including the cashback case.
     */
    fun getTotalPayment(): String{
        return convertToRp(paymentValue)
    }

}
