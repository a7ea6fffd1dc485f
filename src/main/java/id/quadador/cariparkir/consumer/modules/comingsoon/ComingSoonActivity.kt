/*
 * Shows a static coming-soon layout whose only behaviour is the back icon, which calls
 * onBackPressed to leave the screen.
 */
package id.quadador.cariparkir.consumer.modules.comingsoon

import android.widget.ImageView
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity

class ComingSoonActivity : BaseActivity() {
    override fun getActivityView(): Int {
        return R.layout.activity_coming_soon
    }

    override fun onBindView() {
        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            onBackPressed()
        }
    }
}
