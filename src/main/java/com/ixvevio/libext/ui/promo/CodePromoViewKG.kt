/*
 * Shows a promo code with a copy button that reports the code to a listener. A code that is not
 * available gets a greyed-out background on both views, white button text and a disabled button.
 */
package com.ixvevio.libext.ui.promo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixvevio.libext.R

class CodePromoViewKG @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.code_promo_kg_view, this)

    }

    fun initData(code: String,listener:CodePromoViewKGListener,isAvailable:Boolean){
        if (!isAvailable){
            this.findViewById<TextView>(R.id.txt_code).setBackgroundResource(R.drawable.bg_code_view_grayed_out)
            this.findViewById<TextView>(R.id.btnCopy).setBackgroundResource(R.drawable.bg_code_view_grayed_out)
            this.findViewById<TextView>(R.id.btnCopy).setTextColor(ContextCompat.getColor(context,
                R.color.white
            ))
            // Android delivers no click callbacks to a disabled view, so the listener set below
            // fires only for available codes.
            this.findViewById<TextView>(R.id.btnCopy).setEnabled(false)
        }
        this.findViewById<TextView>(R.id.txt_code).text = code
        // The lambda captures the code and listener from this call, and calling initData again
        // replaces it.
        this.findViewById<TextView>(R.id.btnCopy).setOnClickListener {
            listener.onCopyCodePromo(code)
        }
    }

    interface CodePromoViewKGListener {
        fun onCopyCodePromo(code: String)
    }
}
