package id.quadador.cariparkir.consumer.modules.invitefriend

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.preference.PreferenceManager

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity

/**
 * Invites a friend with the user's referral code, which ReferralActivity stored under the
 * R.string.REFERRAL_CODE key. The invitation goes to WhatsApp, or to any app that takes text when
 * WhatsApp is not installed.
 */
class InviteFriendActivity : BaseActivity() {

    override fun getActivityView(): Int = R.layout.activity_invite_friend

    override fun onBindView() {
        // A missing code gives an empty string, and the invitation text then carries no code.
        val code = PreferenceManager.getDefaultSharedPreferences(this)
            .getString(getString(R.string.REFERRAL_CODE), "") ?: ""
        findViewById<TextView>(R.id.tvReferralCode).text = code
        findViewById<ImageView>(R.id.icBack).setOnClickListener { onBackPressed() }

        findViewById<AppCompatButton>(R.id.btnInviteWa).setOnClickListener {
            val share = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Yuk pakai CariParkir! Masukkan kode referral $code saat mendaftar.")
            // A copy of the share intent limited to WhatsApp. resolveActivity returns null when no
            // WhatsApp activity accepts it, and the chooser is shown instead.
            val whatsApp = Intent(share).setPackage("com.whatsapp")
            startActivity(if (whatsApp.resolveActivity(packageManager) != null) whatsApp
                else Intent.createChooser(share, "Undang teman"))
        }
    }
}
