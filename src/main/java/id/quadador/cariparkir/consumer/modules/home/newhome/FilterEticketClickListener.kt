/*
 * Click listener that hands each click, with the dialog, references and fragment it captured, to
 * the top-level filterEticketClick function.
 */
package id.quadador.cariparkir.consumer.modules.home.newhome

import android.view.View
import kotlin.jvm.internal.Ref

class FilterEticketClickListener(
    private val mobil: DialogFilterEticketMobil,
    private val objectRef: Ref.ObjectRef<*>,
    private val intRef: Ref.IntRef,
    private val objectRef2: Ref.ObjectRef<*>,
    private val fragment: TransactionFragment
): View.OnClickListener {
    override fun onClick(view: View) {
        filterEticketClick(mobil, objectRef, intRef, objectRef2, fragment, view)
    }
}
