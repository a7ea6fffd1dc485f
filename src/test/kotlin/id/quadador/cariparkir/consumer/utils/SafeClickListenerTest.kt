/*
 * Checks with Robolectric, whose main looper clock only moves when idled by hand, that
 * SafeClickListener runs its action for a first tap, drops a second tap 500 ms later and runs
 * again for a third tap 600 ms after that.
 */
package id.quadador.cariparkir.consumer.utils

import android.view.View
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** A double tap on a button runs its action once; a later tap runs it again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SafeClickListenerTest {

    @Test
    fun tapsWithinTheIntervalAreDropped() {
        var runs = 0
        val button = View(RuntimeEnvironment.getApplication())
        button.setOnClickListener(SafeClickListener { runs++ })
        // Advances the clock 5 seconds before any tap, so the first tap comes well after the
        // clock's start.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)

        button.performClick()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        button.performClick()
        assertEquals(1, runs)

        // This puts the third tap 1100 ms after the first and 600 ms after the dropped second.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        button.performClick()
        assertEquals(2, runs)
    }
}
