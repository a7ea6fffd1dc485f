/*
 * When the task fires, it shows the fragment's location settings request, then cancels the timer
 * so it schedules nothing more.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import java.util.Timer
import java.util.TimerTask

class LocationSettingsTask (
    private val fragment : CariPromoFragment,
    private val timer : Timer) :  TimerTask() {
    override fun run(){
        fragment.displayLocationSettingsRequest(fragment.requireActivity())
        timer.cancel()
    }
}
