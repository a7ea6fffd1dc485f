/*
 * Shows one promo's redemption screen built from intent extras. onBindView reads the redeem URL,
 * WhatsApp link, web link, code and name into fields and forces the redeem URL onto https. It then
 * picks a button layout and draws the code as a QR image. The click handlers set up afterwards
 * read those same fields when tapped, and send the user to WhatsApp, a browser or the clipboard.
 * The layout and QR steps read the fields, so onBindView must fill them first.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import java.io.IOException
import java.util.regex.Matcher
import java.util.regex.Pattern

class CariPromoDirectMerchantActivity : BaseActivity() {
    /**
     * onBindView overwrites each field with getStringExtra, which yields null when an extra is
     * absent, so these empty-string defaults do not survive.
     */
    private var urlRedeem: String? = ""
    private var linkWa: String? = ""
    private var linkWeb: String? = ""
    private var redeemCode: String? = ""
    private var promoName: String? = ""
    override fun getActivityView(): Int = R.layout.activity_cari_promo_direct_merchant
    override fun onBindView() {
        urlRedeem = getIntent().getStringExtra("urlRedeem")
        linkWa = getIntent().getStringExtra("link_wa")
        linkWeb = getIntent().getStringExtra("link_web")
        redeemCode = getIntent().getStringExtra("redeemCode")
        promoName = getIntent().getStringExtra("promoName")
        urlRedeem =
            if (urlRedeem?.contains("http://") == true
            ) urlRedeem?.let { replace(it, target = "http://", replacement = "https://") }
            else if (urlRedeem?.contains("https://") == true) urlRedeem
            else "https://$urlRedeem"

        // Both calls read the fields assigned above; generateReedemQR may also close the screen
        // when the code is empty.
        initDirectMerchantDisplay()
        generateReedemQR()

        val imgCopy = findViewById<ImageView>(R.id.copy)
        val back = findViewById<ImageView>(R.id.back)
        val btnToWebsiteSingle = findViewById<AppCompatButton>(R.id.btnToWebsiteSingle)
        val btnToWaSingle = findViewById<AppCompatButton>(R.id.btnToWaSingle)
        val btnToWa = findViewById<AppCompatButton>(R.id.btnToWa)
        val btnToWebsite = findViewById<AppCompatButton>(R.id.btnToWebsite)
        imgCopy.setOnClickListener(View.OnClickListener { copyTextToClipboard() })
        back.setOnClickListener(View.OnClickListener { onBackPressed() })
        // Both website buttons open urlRedeem, not linkWeb; linkWeb only decides which buttons are
        // visible.
        btnToWebsiteSingle.setOnClickListener(View.OnClickListener { openBrowser(urlRedeem) })
        btnToWaSingle.setOnClickListener(View.OnClickListener { sendWhatsapp(linkWa) })
        btnToWa.setOnClickListener(View.OnClickListener { sendWhatsapp(linkWa) })
        btnToWebsite.setOnClickListener(View.OnClickListener { openBrowser(urlRedeem) })
    }

    /**
     * Opens the WhatsApp link through a view intent when some app accepts plain-text sharing;
     * otherwise it sends the user to the WhatsApp store listing.
     */
    private fun sendWhatsapp(linkWa: String?) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, linkWa)
        sendIntent.type = "text/plain"
        // The check only asks whether any app handles plain-text sharing. The link itself is then
        // opened as a view intent, and a failure there shows a message instead.
        if (sendIntent.resolveActivity(packageManager) != null) {
            //not null
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linkWa ?: "")))
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, "Please install WhatsApp", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "Please install WhatsApp", Toast.LENGTH_SHORT).show()
            val appPackageName = "com.whatsapp"
            // The market: scheme needs a store app; without one, the catch opens the same listing
            // as a web page instead.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appPackageName")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                    )
                )
            }
        }
    }

    private fun openBrowser(linkWeb: String?) {
        try {
            // Targets Chrome's launcher activity explicitly, with the URL as data; if that
            // component is not installed, the catch falls back to a plain view intent so the
            // system picks a handler.
            val pName = "com.android.chrome"
            val intent = Intent(Intent.ACTION_MAIN)
            intent.component = ComponentName.unflattenFromString(
                pName + "/com.android.chrome.Main"
            )
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.data = Uri.parse(linkWeb.toString())
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linkWeb)))
        }
    }

    private fun initDirectMerchantDisplay() {
        val title = findViewById<TextView>(R.id.textTitle)
        title.text = promoName
        // If both links are non-empty, the paired container l1 is shown; if only the WhatsApp link
        // is, the single WhatsApp button is shown; in any other case, including both empty, the
        // single website button is shown.
        if ((linkWa != "") && (linkWeb != "")) {
            findViewById<View>(R.id.l1).visibility = View.VISIBLE
            findViewById<View>(R.id.btnToWaSingle).visibility = View.GONE
            findViewById<View>(R.id.btnToWebsiteSingle).visibility = View.GONE
        } else if (linkWa != "") {
            findViewById<View>(R.id.btnToWaSingle).visibility = View.VISIBLE
            findViewById<View>(R.id.btnToWebsiteSingle).visibility = View.GONE
            findViewById<View>(R.id.l1).visibility = View.GONE
        } else {
            findViewById<View>(R.id.btnToWebsiteSingle).visibility = View.VISIBLE
            findViewById<View>(R.id.btnToWaSingle).visibility = View.GONE
            findViewById<View>(R.id.l1).visibility = View.GONE
        }
    }

    private fun copyTextToClipboard() {
        // Copies what the code TextView shows, which generateReedemQR set from redeemCode.
        val copyText = findViewById<TextView>(R.id.tetxtValueReedem).text
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("text", copyText.toString())
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, "Berhasil di salin", Toast.LENGTH_LONG).show()
    }

    private fun generateReedemQR() {
        val redemptionCode = redeemCode
        findViewById<TextView>(R.id.tetxtValueReedem).text =
            redeemCode
        try {
            val writer = QRCodeWriter()
            // An empty code shows a short notice (duration 0 is Toast.LENGTH_SHORT) and leaves the
            // screen instead of encoding.
            if (redemptionCode == "") {
                Toast.makeText(applicationContext, "Kode Redeem sedang di proses", 0).show()
                onBackPressed()
            } else {
                val bitMatrix =
                    writer.encode(redemptionCode, BarcodeFormat.QR_CODE, 1000, 1000)
                // The size is read back from the matrix rather than assumed to be the requested
                // 1000 by 1000.
                val width = bitMatrix.width
                val height = bitMatrix.height
                // ARGB_4444 keeps an alpha channel, so unset modules stay transparent and the
                // background shows through; the loop sets each of the width-by-height pixels one
                // at a time.
                val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
                for (x in 0 until width) {
                    for (y in 0 until height) {
                        bmp.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.TRANSPARENT)
                    }
                }
                val imageView = findViewById<ImageView>(R.id.imageView26)
                imageView.setImageBitmap(bmp)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * LITERAL makes the target match as plain text, and quoteReplacement stops $ or \ in the
     * replacement from acting as group references, so replace("a.b.c", ".", "-") returns "a-b-c",
     * where a regex dot would have matched every character.
     */
    fun replace(str: String, target: String, replacement: String): String {
        return Pattern.compile(target, Pattern.LITERAL).matcher(str).replaceAll(
            Matcher.quoteReplacement(
                replacement
            )
        )
    }
}
