/*
 * Shows a promo entry that switches between a choose-promo button (btnPromoReal) and a chosen-code
 * row (btnPromoChose). Clicks are wired only when setPromoBottonKGListener runs, so taps do
 * nothing before then. Choosing or changing a promo calls the listener's promo callback. The clear
 * icon restores the choose button and notifies the listener. initPromo and notValidPromo both show
 * the code and differ only in the row's background.
 */
package com.ixvevio.libext.ui.payment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.promo.Promo

class PromoBottonViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface PayementViewKGListener{
        fun onClickPromoBotton()
        fun onClickClearPromoBotton()
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.promo_botton_kg_view, this)
    }

    private var listener : PayementViewKGListener ?=null

    /**
     * Must be called before clearPromo, which dereferences the listener with !! and throws if none
     * has been set.
     */
    fun setPromoBottonKGListener(listener : PayementViewKGListener){
        this.listener = listener
        initAction()
    }

    private fun initAction(){
        findViewById<LinearLayout>(R.id.btnPromoReal).setOnClickListener {
            listener!!.onClickPromoBotton()
        }
        findViewById<LinearLayout>(R.id.changePromo).setOnClickListener {
            listener!!.onClickPromoBotton()
        }
        findViewById<ImageView>(R.id.clearPromo).setOnClickListener {
            clearPromo()
        }
    }

    fun clearPromo(){
        findViewById<LinearLayout>(R.id.btnPromoReal).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.btnPromoChose).visibility = View.GONE
        listener!!.onClickClearPromoBotton()
    }

    /**
     * Hides both states and, unlike clearPromo, does not notify the listener. showPromoOutsideCC
     * brings back only the choose button and leaves the chosen row as it is.
     */
    fun clearPromoWithCC(){
        findViewById<LinearLayout>(R.id.btnPromoReal).visibility = View.GONE
        findViewById<LinearLayout>(R.id.btnPromoChose).visibility = View.GONE
    }

    fun showPromoOutsideCC(){
        findViewById<LinearLayout>(R.id.btnPromoReal).visibility = View.VISIBLE
    }

    /**
     * A null promo sets null text, which a TextView shows as empty, and the chosen row is still
     * displayed.
     */
    fun initPromo(promo : Promo?){
        findViewById<TextView>(R.id.codePromo).text = promo?.promoCode
        findViewById<LinearLayout>(R.id.changePromo).setBackgroundResource(R.drawable.bg_choosed_promo_2021)
        findViewById<LinearLayout>(R.id.btnPromoReal).visibility = View.GONE
        findViewById<LinearLayout>(R.id.btnPromoChose).visibility = View.VISIBLE
    }

    fun notValidPromo(promo : Promo?){
        findViewById<TextView>(R.id.codePromo).text = promo?.promoCode
        findViewById<LinearLayout>(R.id.changePromo).setBackgroundResource(R.drawable.bg_choosed_promo_2021_invalid)
        findViewById<LinearLayout>(R.id.btnPromoReal).visibility = View.GONE
        findViewById<LinearLayout>(R.id.btnPromoChose).visibility = View.VISIBLE
    }

}
