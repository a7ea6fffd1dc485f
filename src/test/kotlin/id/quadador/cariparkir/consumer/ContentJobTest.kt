/*
 * Drives the app's informational screens under Robolectric. Each test launches an activity through
 * AppRun, clicks its views, and checks three things: the activity that starts next, the texts
 * shown, and the URL or HTML an embedded WebView loaded. Some tests set shared state before
 * launching: the LibextSDK singleton's contact fields, a user seeded into ApiServer, or a token in
 * the default SharedPreferences. The two local helpers serve every test, one reading a TabLayout's
 * current tab title and the other locating the first WebView in a fragment's or window's view
 * tree.
 */
package id.quadador.cariparkir.consumer

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.ixvevio.libext.LibextSDK
import id.quadador.cariparkir.consumer.modules.contactus.ContactUsActivity
import id.quadador.cariparkir.consumer.modules.faq.FaqImproveActivity
import id.quadador.cariparkir.consumer.modules.home.DetailUsersManual
import id.quadador.cariparkir.consumer.modules.home.GuideActivity
import id.quadador.cariparkir.consumer.modules.setting.AboutActivity
import id.quadador.cariparkir.consumer.modules.setting.SettingActivity
import id.quadador.cariparkir.consumer.modules.termcondition.PolicyFragment
import id.quadador.cariparkir.consumer.modules.termcondition.TnCFragment
import id.quadador.cariparkir.consumer.modules.termcondition.TncPolicyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.cariparkir.ApiServer

/** Terms and privacy, FAQ, contact, user manual, settings and about. */
@RunWith(RobolectricTestRunner::class)
class ContentJobTest : AppTest() {

    /**
     * Reads the title of the tab at selectedTabPosition. The !! fails the test if no tab exists
     * there, for example when the position is -1 because nothing is selected.
     */
    private fun selectedTab(activity: Activity, id: Int): String {
        val tabs = activity.findViewById<TabLayout>(id)
        return tabs.getTabAt(tabs.selectedTabPosition)!!.text.toString()
    }

    /**
     * Depth-first search that returns the first WebView in child order. Children are walked
     * through a lazy sequence, so the search stops at the first match; null means the subtree
     * holds no WebView.
     */
    private fun findWeb(view: View): WebView? = when (view) {
        is WebView -> view
        is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findWeb(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun settingsOpenTermsPrivacyAndAbout() {
        val setting = AppRun.launch(SettingActivity::class.java)

        // Both the terms entry and the privacy entry start TncPolicyActivity, so the preselected
        // tab is what tells them apart.
        setting.findViewById<View>(R.id.viewTnC).performClick()
        val terms = AppRun.next(setting)
        assertTrue(terms is TncPolicyActivity)
        assertEquals("Syarat & Ketentuan", selectedTab(terms, R.id.tabSyaratKebijakan))
        // The WebView lives inside the TnCFragment's view, so the fragment is found by type rather
        // than by its position in the fragment list.
        val tncPage = (terms as AppCompatActivity).supportFragmentManager.fragments.first { it is TnCFragment }
        assertEquals("https://files.example/docs/terms_and_condition.html", shadowOf(findWeb(tncPage.requireView())!!).lastLoadedUrl)

        setting.findViewById<View>(R.id.viewPrivacy).performClick()
        val privacy = AppRun.next(setting)
        assertEquals("Kebijakan Privasi", selectedTab(privacy, R.id.tabSyaratKebijakan))
        val policyPage = (privacy as AppCompatActivity).supportFragmentManager.fragments.first { it is PolicyFragment }
        assertEquals("https://files.example/docs/privacy_policy.html", shadowOf(findWeb(policyPage.requireView())!!).lastLoadedUrl)

        setting.findViewById<View>(R.id.viewAbout).performClick()
        val about = AppRun.next(setting)
        assertTrue(about is AboutActivity)
        // The full texts list is passed as the failure message, so a mismatch prints everything
        // the screen displayed.
        assertTrue(AppRun.texts(about).toString(), AppRun.texts(about).contains("Versi 1.0"))
    }

    @Test
    fun faqShowsTopicTabsWithTheirPages() {
        // The extra show = 1 makes the FAQ open on the second topic. The selected-tab check and
        // the getItem(1) lookup below both depend on it.
        val faq = AppRun.launch(FaqImproveActivity::class.java, Intent().putExtra("show", 1))
        val shown = AppRun.texts(faq)
        for (tab in listOf("Bantuan", "General", "Reguler Parking Motor", "Motopass", "LOCKEY", "CariPromo")) {
            assertTrue(shown.toString(), shown.contains(tab))
        }
        assertEquals("Reguler Parking Motor", selectedTab(faq, R.id.tabs))
        // getItem(1) takes the page at index 1, matching the preselected tab. Its view must
        // already exist for requireView to succeed.
        val page = (faq.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(1)
        // The expected URL is built from the consumer.faqUrl system property. If the property is
        // unset, the nullable plus yields the text null followed by /#/faq.
        assertEquals(System.getProperty("consumer.faqUrl") + "/#/faq", shadowOf(findWeb(page.requireView())!!).lastLoadedUrl)
    }

    @Test
    fun contactUsDialsMailsAndOpensWhatsApp() {
        // The contact data as home stores it from the customer-service call.
        LibextSDK.getInstance().phoneCare = "0211500000"
        LibextSDK.getInstance().whatsAppCare = "+6281100000000"
        LibextSDK.getInstance().emailCare = "cs@parking-app.example"
        LibextSDK.getInstance().phone_wording = "Telepon 021-1500000"
        // Registering a package with that name in the shadow package manager makes the chat app
        // appear installed to the contact screen.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        val contact = AppRun.launch(ContactUsActivity::class.java)
        val shown = AppRun.texts(contact)
        // Numbers appear regrouped rather than as stored. For example, 0211500000 is displayed as
        // 0-211-500000 and +6281100000000 as 0811-0000-0000, so the assertion checks the displayed
        // forms.
        assertTrue(shown.toString(), shown.containsAll(listOf("0-211-500000", "0811-0000-0000", "cs@parking-app.example", "Telepon 021-1500000")))

        contact.findViewById<View>(R.id.call_contact_us).performClick()
        // nextStartedActivity pops queued intents in launch order. Reading it once after each
        // click keeps every read paired with its own button.
        val dial = shadowOf(contact).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial intent carries the raw stored phoneCare value, not the regrouped text shown on
        // screen.
        assertEquals("tel:0211500000", dial.dataString)

        contact.findViewById<View>(R.id.mail_contact_us).performClick()
        val mail = shadowOf(contact).nextStartedActivity
        assertEquals("mailto:cs@parking-app.example", mail.dataString)
        assertEquals("Hubungi CariParkir", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        contact.findViewById<View>(R.id.whatsapp_contact_us).performClick()
        // The chat link embeds the stored number verbatim, plus sign included, followed by a fixed
        // text parameter.
        assertEquals("https://wa.me/+6281100000000?text=CS", shadowOf(contact).nextStartedActivity.dataString)
    }

    @Test
    fun userManualListOpensTheChosenManual() {
        // seedUser returns the token for the seeded user. Saving it under TOKEN in the default
        // preferences gives GuideActivity a session for its list request, which the no-session
        // test below shows is needed.
        val token = ApiServer.seedUser("6281234567890", "Budi", "budi@mail.example")
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("TOKEN", token).commit()
        val guide = AppRun.launch(GuideActivity::class.java)
        val list = guide.findViewById<RecyclerView>(R.id.rvUserManual)
        // waitUntil reports whether the condition came true, so the assertion fails if the three
        // manual entries never arrive.
        assertTrue(AppRun.waitUntil { (list.adapter?.itemCount ?: 0) == 3 })
        // A RecyclerView has no child rows until it is measured and laid out. An exact 1000 by
        // 3000 pixel area binds all three rows before their texts are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
        assertEquals(listOf("Cara parkir", "Cara bayar", "Cara pakai voucher"), AppRun.texts(list))

        // Child 1 is the second row, Cara bayar, so the detail screen must show that title.
        list.getChildAt(1).performClick()
        val detail = AppRun.next(guide)
        assertTrue(detail is DetailUsersManual)
        assertTrue(AppRun.texts(detail).toString(), AppRun.texts(detail).contains("Cara bayar"))
        // The manual body is loaded as HTML data rather than from a URL, so
        // lastLoadDataWithBaseURL is checked instead of lastLoadedUrl.
        assertEquals("Pilih metode pembayaran", shadowOf(findWeb(detail.window.decorView)!!).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun userManualWithoutSessionStaysEmptyAndSaysSo() {
        // No token is stored in this test, so the guide requests its list without a session.
        val guide = AppRun.launch(GuideActivity::class.java)
        assertTrue(AppRun.waitUntil { ShadowToast.getLatestToast() != null })
        // A null adapter shows the list was never populated at all, as opposed to populated with
        // zero items.
        assertEquals(null, guide.findViewById<RecyclerView>(R.id.rvUserManual).adapter)
    }
}
