package id.quadador.cariparkir.consumer.modules.setting

import android.widget.ImageView
import android.widget.TextView

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity

/**
 * About screen, opened from the settings: what the app is and its installed version.
 */
class AboutActivity : BaseActivity() {

    override fun getActivityView(): Int = R.layout.activity_about

    override fun onBindView() {
        findViewById<ImageView>(R.id.icBack).setOnClickListener { onBackPressed() }
        // versionName comes from the installed package. A null value would print as "Versi null".
        findViewById<TextView>(R.id.tvAppVersion).text =
            "Versi " + packageManager.getPackageInfo(packageName, 0).versionName
    }
}
