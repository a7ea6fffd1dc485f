/*
 * Picks either the promo period row or the voucher period row inside one layout and fills only
 * that one. initData hides both child rows first and then shows exactly one, so repeated calls
 * never leave both rows visible.
 */
package com.ixvevio.libext.ui.periode

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.ixvevio.libext.R

class PeriodeViewKG @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.periode_kg_view, this)

    }

    fun initData(type:String, startDate: String, endDate: String,service:String){
        this.findViewById<PeriodePromoViewKG>(R.id.promo).visibility= View.GONE
        this.findViewById<PeriodeVoucherViewKG>(R.id.voucher).visibility= View.GONE
        // The comparison is exact and case-sensitive: only "PROMO" selects the promo row, and any
        // other value, such as "promo", goes to the voucher row.
        if (type.equals("PROMO")){
            // A start of "A" and an end of "B" become "A - B".
            this.findViewById<PeriodePromoViewKG>(R.id.promo).initData(startDate+" - "+endDate,service)
            this.findViewById<PeriodePromoViewKG>(R.id.promo).visibility= View.VISIBLE
        }else{
            this.findViewById<PeriodeVoucherViewKG>(R.id.voucher).initData(startDate+" - "+endDate,service)
            this.findViewById<PeriodeVoucherViewKG>(R.id.voucher).visibility= View.VISIBLE
        }
    }

}
