/*
 * Acts as a three-way radio group for the payment type. Each row tap turns every icon off, lights
 * the tapped row's icon, stores the row's type string in source and notifies the listener if one
 * is set. source reads CASH before any tap, but which icon is lit at the start comes from the
 * layout.
 */
package com.ixvevio.libext.ui.payment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.ixvevio.libext.R

class PaymentViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface PayementViewKGListener{
        fun onClickPayment(type : String)
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.payment_kg_view, this)
        initAction()
    }

    /**
     * Kotlin runs these initializers after the init block above, because initializers run in
     * declaration order. That causes no trouble here, since init only registers click handlers,
     * and those read listener and source later.
     */
    private var listener : PayementViewKGListener ?=null
    var source = "CASH"

    fun setPayementViewKGListener(listener : PayementViewKGListener){
        this.listener = listener
    }

    private fun initAction(){
        findViewById<LinearLayout>(R.id.btn1).setOnClickListener {
            setDefaultBtnIcon()
            findViewById<ImageView>(R.id.img1).setImageResource(R.drawable.radio_button_on_copy_2)
            source = "CASH"
            listener?.onClickPayment("CASH")
        }
        findViewById<LinearLayout>(R.id.btn2).setOnClickListener {
            setDefaultBtnIcon()
            findViewById<ImageView>(R.id.img2).setImageResource(R.drawable.radio_button_on_copy_2)
            source = "CREDITorDEBIT"
            listener?.onClickPayment("CREDITorDEBIT")
        }
        findViewById<LinearLayout>(R.id.btn3).setOnClickListener {
            setDefaultBtnIcon()
            findViewById<ImageView>(R.id.img3).setImageResource(R.drawable.radio_button_on_copy_2)
            source = "VIRTUALACCOUNT"
            listener?.onClickPayment("VIRTUALACCOUNT")
        }
    }

    /**
     * Resets all three icons so that only the row set right after this call shows as on.
     */
    private fun setDefaultBtnIcon(){
        findViewById<ImageView>(R.id.img1).setImageResource(R.drawable.radio_button_off)
        findViewById<ImageView>(R.id.img2).setImageResource(R.drawable.radio_button_off)
        findViewById<ImageView>(R.id.img3).setImageResource(R.drawable.radio_button_off)
    }

}
