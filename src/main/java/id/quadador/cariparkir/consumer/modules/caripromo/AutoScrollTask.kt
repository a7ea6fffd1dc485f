/*
 * Each timer tick posts the update runnable through the handler, so it runs on the handler's
 * thread, not here.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import android.os.Handler
import java.util.TimerTask

class AutoScrollTask(private  val handler : Handler , private val update : Runnable ) :
    TimerTask() {
    override fun run() {
        handler.post(update);
    }
}
