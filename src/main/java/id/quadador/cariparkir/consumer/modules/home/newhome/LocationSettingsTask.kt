/*
 * Timer task that shows the location settings request, then cancels its own timer so later runs
 * stop.
 */
package id.quadador.cariparkir.consumer.modules.home.newhome

import java.util.Timer
import java.util.TimerTask

class LocationSettingsTask(private val fragment: TransactionFragment, private val timer: Timer): TimerTask() {
    override fun run() {
        fragment.displayLocationSettingsRequest(fragment.requireActivity())
        timer.cancel()
    }
}
