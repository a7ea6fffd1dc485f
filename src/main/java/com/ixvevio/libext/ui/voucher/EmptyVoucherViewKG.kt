/*
 * Inflates the empty-voucher layout into itself on construction and then calls initData, which has
 * no body, so the view shows only what the layout defines.
 */
package com.ixvevio.libext.ui.voucher

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.ixvevio.libext.R

class EmptyVoucherViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.empty_voucher_kg_view, this, true)
        initData()
    }

    fun initData() {
    }
}
