/*
 * Promo selector view built from promo_botton_kg_view. It switches between an empty panel
 * (btnPromoReal) and a chosen-promo panel (btnPromoChose). initPromo and notValidPromo both show
 * the chosen panel and differ only in background. Clicks are forwarded to a listener, but the
 * click handlers are attached only inside setPromoButtonKGListener. That method must therefore run
 * after inflation, and until it runs, taps do nothing.
 */
package id.quadador.cariparkir.consumer.ui.payment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvevio.libext.model.response.promo.Promo
import id.quadador.cariparkir.consumer.R

class PromoButtonViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Stays null until setPromoButtonKGListener is called; the click handlers that dereference it
     * are installed only at that point.
     */
    private var listener: PayementViewKGListener? = null

    interface PayementViewKGListener {
        fun onClickPromoBotton()
        fun onClickClearPromoBotton()
    }

    /**
     * Calling this again replaces the listener and re-attaches all three click handlers.
     */
    fun setPromoButtonKGListener(listener: PayementViewKGListener) {
        this.listener = listener
        initAction()
    }

    private fun initAction() {
        findViewById<LinearLayout>(R.id.btnPromoReal).setOnClickListener { view: View? ->
            listener!!.onClickPromoBotton()
        }
        // Tapping the chosen panel to change the promo fires the same callback as picking one for
        // the first time.
        findViewById<LinearLayout>(R.id.changePromo).setOnClickListener { view: View? -> listener!!.onClickPromoBotton() }
        // Clearing switches the visible panel back and calls the listener's clear callback; the
        // code text stays.
        findViewById<ImageView>(R.id.clearPromo).setOnClickListener { view: View? ->
            clearPromo()
            listener!!.onClickClearPromoBotton()
        }
    }

    /**
     * Leaves the changePromo background as it was, so a later initPromo or notValidPromo has to
     * set it again.
     */
    private fun clearPromo() {
        findViewById<LinearLayout>(R.id.btnPromoReal).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.btnPromoChose).visibility = GONE
    }

    /**
     * A null promo sets null text, which displays as empty.
     */
    fun initPromo(promo: Promo?) {
        findViewById<TextView>(R.id.codePromo).text = promo?.promoCode
        findViewById<LinearLayout>(R.id.changePromo).setBackgroundResource(R.drawable.bg_choosed_promo_2021)
        findViewById<LinearLayout>(R.id.btnPromoReal).visibility = GONE
        findViewById<LinearLayout>(R.id.btnPromoChose).visibility = VISIBLE
    }

    fun notValidPromo(promo: Promo?) {
        findViewById<TextView>(R.id.codePromo).text = promo?.promoCode
        findViewById<LinearLayout>(R.id.changePromo).setBackgroundResource(R.drawable.bg_choosed_promo_2021_invalid)
        findViewById<LinearLayout>(R.id.btnPromoReal).visibility = GONE
        findViewById<LinearLayout>(R.id.btnPromoChose).visibility = VISIBLE
    }

    /**
     * Inflation happens at construction, so findViewById in the other methods finds the layout's
     * children.
     */
    init {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.promo_botton_kg_view, this)
    }
}
