/*
 * Inflates the promo payment detail layout and fills its terms text from a string resource parsed
 * as HTML, so tags in that string render as styling instead of appearing literally.
 */
package com.ixvevio.libext.ui.payment

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.ixvevio.libext.R

class DetailPaymentWithPromoViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.detail_payment_with_promo_kg_view, this)
        initData()
    }

    private fun initData() {
        findViewById<TextView>(R.id.term_and_condition).text =
            Html.fromHtml(resources.getString(R.string.term_and_condition))
    }
}
