/*
 * Inflates a fixed layout shown when a promo search finds nothing. It takes no data, and initData,
 * called once from init, has an empty body.
 */
package com.ixvevio.libext.ui.promo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.ixvevio.libext.R

class EmptyPromoSearchViewKG @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.empty_promo_search_kg_view, this)
        initData()
    }


    fun initData(){
    }

}
