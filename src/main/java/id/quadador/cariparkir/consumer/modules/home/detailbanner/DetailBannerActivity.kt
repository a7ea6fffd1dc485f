/*
 * Shows one promo banner, passed in as the serialized extra "objBanner". It shows the banner's
 * image, description, note, HTML terms, how-to text and date range. Two sections expand and
 * collapse, and the flags `isInfoTermOpen` and `isInfoPromo` record whether each is open. The
 * terms section starts open. Expanding a section and pressing the action button each send an
 * analytics event built from the stored user profile and the banner title. The action button then
 * chooses where to go from the banner's type. The share button sends the banner title and a link
 * as plain text.
 */
package id.quadador.cariparkir.consumer.modules.home.detailbanner

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.response.BannerResponse
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.link.WebLinkActivity
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.CustomHtmlTextView
import id.quadador.cariparkir.consumer.utils.Helpers
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class DetailBannerActivity : BaseActivity(){
    /**
     * Both flags are read and flipped by the two section buttons; terms is forced to true during
     * bind.
     */
    private var isInfoTermOpen = false
    private var isInfoPromo = false
    override fun onBindView() {
        // The lost-connection notice is shown, but binding still goes on.
        if (!isInternetConnected()) {
            showConnLost()
        }
        // If the extra is missing or of another type, this cast throws before any view is filled.
        val bannerResponse = intent.getSerializableExtra("objBanner") as BannerResponse
        findViewById<TextView>(R.id.descBanner).text = bannerResponse.description
        setLightStatusBar()
        Glide.with(this)
                .load( bannerResponse.image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(findViewById<ImageView>(R.id.imgView))
        findViewById<ImageView>(R.id.icBackReg).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.notePromo).text = Helpers.fromHtml(bannerResponse.note)
        findViewById<CustomHtmlTextView>(R.id.tvExpandTerm).setHtml(bannerResponse.tnc)
        findViewById<CustomHtmlTextView>(R.id.tvExpandPromo).setHtml(bannerResponse.howToGet)
        // Because terms starts open, the first tap on its button collapses the section and sends
        // no event.
        isInfoTermOpen = true

        findViewById<LinearLayout>(R.id.layoutExpandTerm).visibility  = View.VISIBLE
        findViewById<ImageView>(R.id.expandMoreTerm).visibility  = View.GONE
        findViewById<ImageView>(R.id.expandLessTerm).visibility  = View.VISIBLE

        val startTime : Date = Date(bannerResponse.start)
        val endTime : Date = Date(bannerResponse.end)

        // The Indonesian locale gives Indonesian month names. The start date has no year and the
        // end date does, so the text reads as "dd MMMM - dd MMMM yyyy".
        val format = SimpleDateFormat("dd MMMM yyyy", Locale("id"))
        val format2 = SimpleDateFormat("dd MMMM", Locale("id"))
        findViewById<TextView>(R.id.timePromo).text = "${format2.format(startTime.time)} - ${format.format(endTime.time)}"

        findViewById<ImageButton>(R.id.shareButton).setOnClickListener {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // The text has three lines: a heading, the banner title, and then the banner's
            // deeplink if it is not an empty string, or otherwise a fixed store link.
            val share = "Info CariParkir" + "\n" + bannerResponse.title + "\n" + (if (bannerResponse.deeplink != "") bannerResponse.deeplink else "https://play.google.com/store/apps/details?id=id.quadador.cariparkir.consumer&hl=en")
            shareIntent.type = "text/plain"
            shareIntent.putExtra(
                    Intent.EXTRA_TEXT,share)
            // The chooser lets the user pick the app that receives the shared text.
            startActivity(Intent.createChooser(shareIntent, "Share"))
        }



        findViewById<RelativeLayout>(R.id.btnInfoTerm).setOnClickListener {
            // An event is sent only when the section is being expanded; collapsing sends nothing.
            if (!isInfoTermOpen){
                val eventValue: MutableMap<String, Any?> = HashMap()
                // The profile comes from the default Realm instance, and `!!` throws if that
                // instance is null.
                var realmHelper = UserProfileRepository(Realm.getDefaultInstance()!!)
                var userProfile = realmHelper.getUserProfile()
                eventValue["user_id"] = userProfile.id
                eventValue["phone_number"] = userProfile.phone
                eventValue["email"] = userProfile.username
                eventValue["name_customer"] = userProfile.fullName
                eventValue["banner_title"] = bannerResponse.title
                // The event name tells the terms section apart from the how-to section, which
                // sends "banner_carapenggunaan".
                AppsFlyerLib.getInstance().trackEvent(this, "banner_s&k", eventValue)
                isInfoTermOpen = true

                findViewById<LinearLayout>(R.id.layoutExpandTerm).visibility  = View.VISIBLE
                findViewById<ImageView>(R.id.expandMoreTerm).visibility  = View.GONE
                findViewById<ImageView>(R.id.expandLessTerm).visibility  = View.VISIBLE

            }else{
                isInfoTermOpen = false
                findViewById<LinearLayout>(R.id.layoutExpandTerm).visibility  = View.GONE
                findViewById<ImageView>(R.id.expandMoreTerm).visibility  = View.VISIBLE
                findViewById<ImageView>(R.id.expandLessTerm).visibility  = View.GONE

            }
        }

        findViewById<RelativeLayout>(R.id.btnInfoPromo).setOnClickListener {
            // Follows the same pattern as the terms section, but this flag starts false, so the
            // first tap expands it and sends the event.
            if (!isInfoPromo){
                val eventValue: MutableMap<String, Any?> = HashMap()
                var realmHelper = UserProfileRepository(Realm.getDefaultInstance()!!)
                var userProfile = realmHelper.getUserProfile()
                eventValue["user_id"] = userProfile.id
                eventValue["phone_number"] = userProfile.phone
                eventValue["email"] = userProfile.username
                eventValue["name_customer"] = userProfile.fullName
                eventValue["banner_title"] = bannerResponse.title
                AppsFlyerLib.getInstance().trackEvent(this, "banner_carapenggunaan", eventValue)
                isInfoPromo = true

                findViewById<LinearLayout>(R.id.layoutExpandPromo).visibility  = View.VISIBLE
                findViewById<ImageView>(R.id.expandMorePromo).visibility  = View.GONE
                findViewById<ImageView>(R.id.expandLessPromo).visibility  = View.VISIBLE
            }else{
                isInfoPromo = false
                findViewById<LinearLayout>(R.id.layoutExpandPromo).visibility  = View.GONE
                findViewById<ImageView>(R.id.expandMorePromo).visibility  = View.VISIBLE
                findViewById<ImageView>(R.id.expandLessPromo).visibility  = View.GONE
            }
        }

        findViewById<AppCompatButton>(R.id.buttonCekSekarang).setOnClickListener {
            // "banner_proses" is sent on every tap, before the type is checked.
            val eventValue: MutableMap<String, Any?> = HashMap()
            var realmHelper = UserProfileRepository(Realm.getDefaultInstance()!!)
            var userProfile = realmHelper.getUserProfile()
            eventValue["user_id"] = userProfile.id
            eventValue["phone_number"] = userProfile.phone
            eventValue["email"] = userProfile.username
            eventValue["name_customer"] = userProfile.fullName
            eventValue["banner_title"] = bannerResponse.title
            AppsFlyerLib.getInstance().trackEvent(this, "banner_proses", eventValue)
            // Type matching ignores case. "cp" opens the home screen, "mb" opens a web view at a
            // fixed link, and "deeplink" opens a web view at the banner's own deeplink. Any other
            // type only logs the event.
            if (bannerResponse.type.equals("cp", ignoreCase = true)){
                startActivity(Intent( this, NewHomeActivity::class.java))
            }
            else if (bannerResponse.type.equals("mb", ignoreCase = true)){
                val intent = Intent( this, WebLinkActivity::class.java)
                val link = "https://news.example/#/view-news?id=ac224d13-dd72-40e5-9b53-db3df9cc69xa"
                intent.putExtra("LINK", link)
                startActivity(intent)
                // For "mb" a second event is sent, reusing the same map, after the web view is
                // started.
                AppsFlyerLib.getInstance().trackEvent(this, "mobersih_pesan", eventValue)
            }
            else if (bannerResponse.type.equals("deeplink", ignoreCase = true)){
                val intent = Intent( this, WebLinkActivity::class.java)
                val link = bannerResponse.deeplink
                intent.putExtra("LINK", link)
                startActivity(intent)
            }
        }

    }


    // Escapes ampersands and wraps the fragment in a minimal HTML document with adjusted styling.
    private fun stripHtml(html: String): String {
        var text = ""
        text = html

        // For example, "a & b" becomes "a &amp; b". The style text is widened with a black color
        // and a margin only where it matches the exact Poppins 12px string.
        text = "<html>\n" +
                "<body>\n" +
                text.replace("&", "&amp;").replace("font-family: 'Poppins'; font-size : 12px;", "font-family: 'Poppins'; font-size : 12px; color : black; margin : 10px;") + "\n" +
                "</body>\n" +
                "</html>"

        return text
    }

    /**
     * This and `showLoading` are overridden with empty bodies, so loading calls do nothing in this
     * activity.
     */
    override fun dismissLoading() {
    }

    override fun showLoading() {
    }

    override fun getActivityView(): Int {
        return R.layout.activity_detail_banner;
    }

    override fun onDestroy() {
        super.onDestroy()
        // This undoes the `setLightStatusBar` call made in `onBindView`.
        clearLightStatusBar()
    }

}
