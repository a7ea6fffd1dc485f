/*
 * Shows the activity_forget_number_phone layout and makes its back icon run the normal back
 * navigation; the screen does nothing else.
 */
package id.quadador.cariparkir.consumer.modules.register

import android.widget.ImageView
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity

class ForgetPhoneActivity : BaseActivity() {

    override fun getActivityView(): Int {
        return R.layout.activity_forget_number_phone
    }

    override fun onBindView() {
        findViewById<ImageView>(R.id.icBackLost).setOnClickListener {
            onBackPressed()
        }
    }

}
