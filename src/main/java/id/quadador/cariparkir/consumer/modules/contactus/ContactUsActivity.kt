/*
 * Fills the contact screen with the care phone, WhatsApp number, email and wording from LibextSDK,
 * and wires three rows to outside apps. Numbers are split into dashed groups for display. The
 * WhatsApp row strips the dashes again, turns a leading 0 into +62 and opens a wa.me link, or
 * sends the user to the WhatsApp store page when the app is absent.
 */
package id.quadador.cariparkir.consumer.modules.contactus

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.ixvevio.libext.LibextSDK
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity

class ContactUsActivity : BaseActivity() {
    override fun getActivityView(): Int {
        return R.layout.activity_contact_us
    }

    override fun onBindView() {
        // The offline notice is shown, but binding carries on, so every field and listener is
        // still set up.
        if(!isInternetConnected()) {
            showConnLost()
        }

        findViewById<ImageView>(R.id.icBackLost).setOnClickListener {
            onBackPressed()
        }

        // Groups the care number as 1-3-rest, e.g. "0123456789" becomes "0-123-456789"; the number
        // needs at least four characters.
        val numberCs = LibextSDK.getInstance().phoneCare
        val destCode = numberCs.substring(0,1)
        val destCode2 = numberCs.substring(1,4)
        val destCode3 = numberCs.substring(4,numberCs.length)
        val newNumberCs = "${destCode}-${destCode2}-${destCode3}"

        findViewById<TextView>(R.id.tvNomorCustomer).text = newNumberCs

        var numberWaCs = LibextSDK.getInstance().whatsAppCare
        // Swaps the first three characters for 0 when "+62" appears, so "+628123456789" becomes
        // "08123456789".
        if (numberWaCs.contains("+62")) numberWaCs = numberWaCs.replaceRange(0,3,"0")

        // Groups 4-4-rest, e.g. "08123456789" becomes "0812-3456-789"; needs at least eight
        // characters.
        val destCodeWa = numberWaCs.substring(0,4)
        val destCodeWa2 = numberWaCs.substring(4,8)
        val destCodeWa3 = numberWaCs.substring(8,numberWaCs.length)
        val newNumberWaCs = "${destCodeWa}-${destCodeWa2}-${destCodeWa3}"

        findViewById<TextView>(R.id.tvWaNomorCustomer).text = newNumberWaCs
        findViewById<TextView>(R.id.emailCustomer).text = LibextSDK.getInstance().emailCare

        findViewById<TextView>(R.id.dayTimePhoneWording).text = LibextSDK.getInstance().phone_wording
        findViewById<TextView>(R.id.dayTimeWhatsAppWording).text = LibextSDK.getInstance().whatsapp_wording

        findViewById<RelativeLayout>(R.id.call_contact_us).setOnClickListener {
            callPhone()
        }

        findViewById<RelativeLayout>(R.id.mail_contact_us).setOnClickListener {
            openMail()
        }

        findViewById<RelativeLayout>(R.id.whatsapp_contact_us).setOnClickListener {
            onClickWhatsApp(newNumberWaCs.replace("-",""))
        }

    }

    // call phone
    private fun callPhone() {
        // ACTION_DIAL only opens the dialer with the raw, undashed care number filled in, and the
        // user still places the call.
        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:${LibextSDK.getInstance().phoneCare}")
        }
        startActivity(intent)
    }

    //open email
    private fun openMail() {
        val toMail = LibextSDK.getInstance().emailCare
        val subject = "Hubungi CariParkir"

        val to = Uri.parse("mailto:$toMail")
        // A mailto URI with ACTION_VIEW lets a mail app handle it, with the subject passed as an
        // extra.
        val intent = Intent(Intent.ACTION_VIEW, to)

        intent.putExtra(Intent.EXTRA_SUBJECT, subject)

        startActivity(intent)
    }

    //on WhatsApp click
    private fun onClickWhatsApp(numberWa : String) {

        val pm = packageManager
        try {
            val waIntent = Intent(Intent.ACTION_VIEW)
            val packageName = "com.whatsapp"
            // Throws NameNotFoundException when the WhatsApp package is absent, which jumps to the
            // install branch before any link is built.
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA)
            var text = ""

            var destEnd = numberWa[0].toString()
            // With the dashes already removed, a local number starting with 0 becomes
            // international, e.g. "08123456789" becomes "+628123456789"; otherwise the SDK value
            // is used as is.
            val destNumber = if(destEnd == "0"){
                numberWa.replaceRange(0,1,"+62")
            }else{
                LibextSDK.getInstance().whatsAppCare
            }

            packageManager?.getPackageInfo(packageName, PackageManager.GET_META_DATA)

            text = "CS"
            // Creating Url by passing wa.me base api and concatenating phone number and message
            waIntent.data = Uri.parse("https://wa.me/$destNumber?text=$text")
            startActivity(waIntent)

        } catch (e: PackageManager.NameNotFoundException) {
            val toast = Toast.makeText(this, "Please install WhatsApp", Toast.LENGTH_SHORT)
            toast.show()

            try {
                // Tries the store app first; if nothing handles market links, the web store page
                // opens instead.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp")))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp")))
            }
        }
    }
}
