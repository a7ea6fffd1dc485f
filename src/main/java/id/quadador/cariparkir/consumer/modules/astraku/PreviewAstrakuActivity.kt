package id.quadador.cariparkir.consumer.modules.astraku

import android.app.Activity
import android.content.Intent
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.modules.astraku.otp.OtpAstrakuActivity

/**
 * Introduces Astraku points and links the account: OtpAstrakuActivity logs in with the user's
 * phone number and stores the Astraku tokens. A linked account returns RESULT_OK to the home
 * screen, which then reloads the points (request 717).
 */
class PreviewAstrakuActivity : BaseActivity() {

    override fun getActivityView(): Int = R.layout.activity_preview_astraku

    override fun onBindView() {
        findViewById<ImageView>(R.id.icBack).setOnClickListener { onBackPressed() }
        findViewById<AppCompatButton>(R.id.btnActivateAstraku).setOnClickListener {
            startActivityForResult(Intent(this, OtpAstrakuActivity::class.java), REQUEST_LINK)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as back or failure, keeps this screen open so the user can retry.
        if (requestCode == REQUEST_LINK && resultCode == Activity.RESULT_OK) {
            // Passes the link success up to the home screen, which reloads the points.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        /**
         * Differs from the home screen's 717, so the two results stay apart.
         */
        private const val REQUEST_LINK = 718
    }
}
