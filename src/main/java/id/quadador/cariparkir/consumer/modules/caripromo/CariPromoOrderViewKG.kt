/*
 * A FrameLayout that inflates caripromo_order_kg_view into itself on construction; @JvmOverloads
 * supplies the constructor overloads that XML inflation calls.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import id.quadador.cariparkir.consumer.R

class CariPromoOrderViewKG @JvmOverloads constructor(context : Context,attrs: AttributeSet?=null,defStyleAttr:Int=0):FrameLayout(context,attrs,defStyleAttr){
    init {
        LayoutInflater.from(context).inflate(R.layout.caripromo_order_kg_view,this)
    }
}
