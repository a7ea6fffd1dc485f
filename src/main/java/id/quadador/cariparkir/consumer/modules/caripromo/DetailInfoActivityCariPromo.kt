/*
 * Shows the details of one promo banner that arrives in the launching intent: its start date,
 * image, HTML-styled title and HTML description, along with share and back buttons. onBindView
 * reads the banner once, and every view and click handler draws from that single object.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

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
import id.quadador.cariparkir.consumer.modules.caripromo.model.BannerCariPromo

class DetailInfoActivityCariPromo : BaseActivity() {
    override fun onBindView() {
        // The banner must arrive as a Serializable extra under this key, and the cast assumes it
        // is a BannerCariPromo.
        val objBanner = intent.getSerializableExtra("objBanner") as BannerCariPromo
        findViewById<TextView>(R.id.dateBanner).text = objBanner.start_date
        setLightStatusBar()
        Glide.with(this).load(objBanner.image).diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(findViewById<ImageView>(R.id.imgView))
        // fromHtml turns markup in the name into styled text, so tags show as formatting rather
        // than as literal characters.
        findViewById<TextView>(R.id.headerBanner).text = HtmlCompat.fromHtml(
            objBanner.name,
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        val mimeType = "text/html"
        val encoding = "utf-8"
        // The description is loaded as UTF-8 HTML with a null base URL, so relative links inside
        // it have no base to resolve against.
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
            null,
            objBanner.description,
            mimeType,
            encoding,
            null
        )
        findViewById<ImageButton>(R.id.shareButton).setOnClickListener {
            // The shared text is a header line, then the banner name on its own line, then a link.
            var sAux: String? = "Info CariParkir\n"
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            sAux = "${sAux}${objBanner.name}\n"
            // Fall back to the store page when the banner has no deep link
            sAux =
                if (objBanner.deep_link == "") sAux.plus("https://play.google.com/store/apps/details?id=id.quadador.cariparkir.consumer&hl=en") else sAux.plus(objBanner.deep_link)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, sAux)
            // createChooser makes the system show the app picker every time, instead of reusing a
            // default app.
            startActivity(Intent.createChooser(intent, "Share"))
        }
        findViewById<ImageView>(R.id.icBackReg).setOnClickListener { onBackPressed() }
    }

    /**
     * The view ids looked up in onBindView must exist in this layout.
     */
    override fun getActivityView(): Int = R.layout.activity_detail_info
}
