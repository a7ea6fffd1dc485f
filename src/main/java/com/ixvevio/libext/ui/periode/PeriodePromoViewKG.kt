/*
 * Shows a promo period and a service name as two labels; PeriodeViewKG fills it with an already
 * joined range string and decides whether it is visible.
 */
package com.ixvevio.libext.ui.periode

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.ixvevio.libext.R

class PeriodePromoViewKG @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.periode_promo_kg_view, this)

    }

    /**
     * Writes both strings into the labels exactly as given, with no formatting, so callers must
     * join the range themselves.
     */
    fun initData( periode: String,service:String){
        this.findViewById<TextView>(R.id.txtPeriode).text = periode
        this.findViewById<TextView>(R.id.txtService).text = service
    }

}
