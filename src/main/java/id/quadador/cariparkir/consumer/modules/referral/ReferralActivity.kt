/*
 * Shows the user's referral code and lets them copy it, open the invite screen, view their
 * referral history, or open the referral terms. onBindView wires every click handler, builds the
 * terms link and then starts observing ReferralViewModel, which fetches the code. The fetched code
 * is displayed and also saved to the default shared preferences. The copy and invite taps each log
 * an analytics event carrying the same four profile fields, read from the default Realm, before
 * acting. Server errors are shown only for codes 500 and 408.
 */
package id.quadador.cariparkir.consumer.modules.referral

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.preference.PreferenceManager

import com.appsflyer.AppsFlyerLib

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.modules.ahass.onboard.SyaratKetentuanActivity
import id.quadador.cariparkir.consumer.modules.invitefriend.InviteFriendActivity
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.copyToClipBoard
import id.quadador.cariparkir.consumer.utils.savePref

import io.realm.Realm

import kotlinx.android.synthetic.main.activity_referral.*

class ReferralActivity : BaseActivity() {

    private lateinit var viewModel: ReferralViewModel

    override fun getActivityView(): Int {
        return R.layout.activity_referral
    }

    override fun onBindView() {
        // When offline, the connection-lost view is shown, but binding continues and the fetch is
        // still issued.
        if (!isInternetConnected()) {
            showConnLost()
        }

        viewModel = ViewModelProviders.of(this).get(ReferralViewModel::class.java)

        tv_desc_ref.text = ""

        copy_to_clipboard.setOnClickListener {

            // The event payload holds the stored profile's id, phone, username (sent as email) and
            // full name, the same shape the invite handler builds below.
            val af = HashMap<String, Any?>()
            val realm = Realm.getDefaultInstance()
            val user = UserProfileRepository(realm).userProfile
            af["user_id"] = user.id
            af["phone_number"] = user.phone
            af["email"] = user.username
            af["name_customer"] = user.fullName
            AppsFlyerLib.getInstance().trackEvent(this, "undang_copy", af)

            // Copies whatever tv_referral currently shows, which is the fetched code only after
            // the referral observer has set it.
            copyToClipBoard(this, tv_referral.text.toString())
            layout_success_copy.visibility = View.VISIBLE
        }

        materialButton.setOnClickListener {

            val af = HashMap<String, Any?>()
            val realm = Realm.getDefaultInstance()
            val user = UserProfileRepository(realm).userProfile
            af["user_id"] = user.id
            af["phone_number"] = user.phone
            af["email"] = user.username
            af["name_customer"] = user.fullName
            AppsFlyerLib.getInstance().trackEvent(this, "undang_wa", af)

            startActivity(Intent(this, InviteFriendActivity::class.java))
        }

        imageButton.setOnClickListener {
            onBackPressed()
        }

        see_referral_history.setOnClickListener {
            startActivity(Intent(this, ReferralAwardeeActivity::class.java))
            // The slide_bottom entrance pairs with the exit animation that ReferralAwardeeActivity
            // plays in onBackPressed.
            overridePendingTransition(R.anim.slide_bottom, R.anim.stay)
        }

        initTnc()

        observeViewModel()
    }

    private fun observeViewModel() {
        // The fetch starts before the observers attach. LiveData keeps the last posted value and
        // delivers it once observed, so an early result is not lost.
        viewModel.fetchReferral()
        viewModel.loading.observe(this, Observer {
            it?.let { show ->
                if (show) showLoading() else dismissLoading()
            }

        })
        viewModel.referral.observe(this, Observer {
            it?.let {
                tv_referral.text = it

                // The code is kept in the app-wide default preferences, under the key held in the
                // REFERRAL_CODE string resource.
                val preferences = PreferenceManager.getDefaultSharedPreferences(Application.instance)
                val key = getString(R.string.REFERRAL_CODE)
                preferences.savePref(key, it)

            }
        })

        viewModel.errorReporter.observe(this, Observer {
            // Only 500 and 408 produce a dialog, so the 400 and other HTTP codes the view model
            // can post are ignored here.
            if (it.code == 500) {
                showProblemServer()
            } else if (it.code == 408) {
                showTimeoutRequest()
            }
        })
    }

    // Makes the terms phrase in the description clickable and underlined
    private fun initTnc() {

        val tncClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@ReferralActivity, SyaratKetentuanActivity::class.java)
                intent.putExtra("url", "https://files.example/terms/pmt_terms_and_conditions.html")

                startActivity(intent)
            }

            // Replacing the default draw state drops ClickableSpan's own link colour and
            // underline, which is why an UnderlineSpan is added separately below.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@ReferralActivity, R.color.sunflower)
            }
        }

        val text = "syarat & ketentuan kode referral."
        // The SpannableString is interpolated into a plain String, so no spans carry over; only
        // its text and length are used.
        val string = SpannableString(text)

        val textHeader = "Bagikan kode referral kamu dan nikmati keuntungan menggunakan CariParkir! Ketahui $string"

        val spannableHeader = Spannable.Factory.getInstance().newSpannable(textHeader)
        // The span starts at the first "syarat" in the header. Because the phrase is appended
        // last, start + 33 (the phrase length) equals the header length, so the clickable range
        // runs to the end, period included. An earlier "syarat" in the header would shift the
        // range.
        spannableHeader.setSpan(tncClick, textHeader.indexOf("syarat"),
                textHeader.indexOf("syarat") + string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableHeader.setSpan(UnderlineSpan(), textHeader.indexOf("syarat"),
                textHeader.indexOf("syarat") + string.length, 0)

        tv_desc_ref.text = spannableHeader
        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan.
        tv_desc_ref.movementMethod = LinkMovementMethod.getInstance()
    }
}
