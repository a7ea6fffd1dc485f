/*
 * Posts the update runnable to the handler's thread each time the timer fires.
 */
package id.quadador.cariparkir.consumer.modules.home.newhome

import android.os.Handler
import java.util.TimerTask

class AutoScrollTask(private val handler: Handler, private val update: Runnable): TimerTask() {
    override fun run() {
        handler.post(update)
    }
}
