/*
 * Voucher counterpart of the promo period row, with its own layout, showing a period string and a
 * service name; PeriodeViewKG fills it whenever the type is not "PROMO".
 */
package com.ixvevio.libext.ui.periode

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.ixvevio.libext.R

class PeriodeVoucherViewKG @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.periode_voucher_kg_view, this)

    }
    /**
     * Sets both labels exactly as given, so the caller supplies the joined range.
     */
    fun initData( periode: String,service:String){
        this.findViewById<TextView>(R.id.txtPeriode).text = periode
        this.findViewById<TextView>(R.id.txtService).text = service
    }
}
