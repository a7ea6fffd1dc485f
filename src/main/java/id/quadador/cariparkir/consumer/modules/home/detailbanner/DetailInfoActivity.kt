/*
 * Shows an info banner read from the serialized "objBanner" extra. It fills the view with the
 * banner's start date, its image loaded by Glide with full disk caching, its title parsed from
 * HTML, and its description rendered as HTML in a WebView. The share button and the back button
 * work the same way as on the promo banner detail screen.
 */
package id.quadador.cariparkir.consumer.modules.home.detailbanner

import android.content.Intent
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.response.BannerResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DetailInfoActivity : BaseActivity() {
    override fun onBindView() {
        val bannerResponse = intent.getSerializableExtra("objBanner") as BannerResponse
        val startTime : Date = Date(bannerResponse.start)
        val format = SimpleDateFormat("dd MMMM yyyy", Locale("id"))
        // Only the start date is shown, as "dd MMMM yyyy" with Indonesian month names.
        findViewById<TextView>(R.id.dateBanner).text = "${format.format(startTime)}"
        setLightStatusBar()
        Glide.with(this)
                .load( bannerResponse.image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(findViewById<ImageView>(R.id.imgView))
        // Flag 0 is `HtmlCompat.FROM_HTML_MODE_LEGACY`, so tags in the title are rendered, not
        // shown as text.
        findViewById<TextView>(R.id.headerBanner).text = HtmlCompat.fromHtml(bannerResponse.title, 0)
        // With a null base URL, relative links and images in the description have no base to
        // resolve against.
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, bannerResponse.description, "text/html", "utf-8", null)

        findViewById<ImageButton>(R.id.shareButton).setOnClickListener {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // The deeplink is used when it is not an empty string; otherwise the fixed store link
            // goes on the third line.
            val share = "Info CariParkir" + "\n" + bannerResponse.title + "\n" + (if (bannerResponse.deeplink != "") bannerResponse.deeplink else "https://play.google.com/store/apps/details?id=id.quadador.cariparkir.consumer&hl=en")
            shareIntent.type = "text/plain"
            shareIntent.putExtra(
                    Intent.EXTRA_TEXT,share)
            startActivity(Intent.createChooser(shareIntent, "Share"))
        }

        findViewById<ImageView>(R.id.icBackReg).setOnClickListener { onBackPressed() }

    }



    override fun getActivityView(): Int {
        return R.layout.activity_detail_info;
    }

}
