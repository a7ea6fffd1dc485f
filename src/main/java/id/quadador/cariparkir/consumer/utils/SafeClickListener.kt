/*
 * Wraps a click handler so that clicks arriving within defaultInterval milliseconds of the last
 * accepted click are ignored.
 */
package id.quadador.cariparkir.consumer.utils

import android.os.SystemClock
import android.view.View

class SafeClickListener(
    private var defaultInterval: Int = 1000,
    private val onSafeCLick: (View) -> Unit
) : View.OnClickListener {
    private var lastTimeClicked: Long = 0
    override fun onClick(v: View) {
        // Example with interval 1000: after a click accepted at 5000, a click at 5600 is dropped,
        // and one at 6000 passes. Dropped clicks leave the timer unchanged.
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeCLick(v)
    }

}
