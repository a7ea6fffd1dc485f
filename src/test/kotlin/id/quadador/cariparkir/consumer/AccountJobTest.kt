/*
 * Robolectric tests that drive the real login, OTP and register screens against ApiServer, seeding
 * accounts and reading sent OTPs and stored accounts from it. Most tests start from LoginActivity
 * through AppRun, which launches screens, returns the next started activity and polls conditions;
 * enterOtp chains the common first steps. Rotation tests use Robolectric activity controllers
 * directly, so they can recreate the screen and check that dialog fragments come back from their
 * arguments. Field checks set text and then read the button's enabled state and the error labels
 * right away.
 */
package id.quadador.cariparkir.consumer

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.login.LoginActivity
import id.quadador.cariparkir.consumer.modules.otp.DialogBlockedOtp
import id.quadador.cariparkir.consumer.modules.otp.OtpActivity
import id.quadador.cariparkir.consumer.modules.register.RegisterActivity
import id.quadador.cariparkir.consumer.utils.dialog.BottomSheetDefaultDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.cariparkir.ApiServer
import java.time.Duration

/** Register a new account and the rules of its screen; the rules of the login and OTP screens. */
@RunWith(RobolectricTestRunner::class)
class AccountJobTest : AppTest() {

    /** The login screen, this number typed, then on the OTP screen the code [code] gives (from the one the server sent). */
    private fun enterOtp(number: String, code: (String) -> String): AppCompatActivity {
        val login = AppRun.launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.etPhoneNumber).setText(number)
        login.findViewById<View>(R.id.btnMasuk).performClick()
        val otp = AppRun.next(login) as AppCompatActivity
        // The test waits until ApiServer has recorded a code for this number before reading it.
        AppRun.waitUntil { ApiServer.lastOtp(number) != null }
        otp.findViewById<EditText>(R.id.etotpCodeView).setText(code(ApiServer.lastOtp(number)!!))
        val next = otp.findViewById<View>(R.id.btnNext)
        AppRun.waitUntil { next.isEnabled }
        next.performClick()
        return otp
    }

    @Test
    fun wrongOtpKeepsTheUserOnTheOtpScreen() {
        ApiServer.seedUser("6281234567890", "Budi", "budi@mail.example")
        // The lambda always types a code unlike the sent one: "111111" if the server sent
        // "000000", otherwise "000000".
        val otp = enterOtp("81234567890") { sent -> if (sent == "000000") "111111" else "000000" }
        assertTrue(AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "Kode OTP yang kamu masukkan salah" })
        // A wrong code must neither start another screen nor store a TOKEN preference.
        assertEquals(null, shadowOf(otp).nextStartedActivity)
        assertFalse(PreferenceManager.getDefaultSharedPreferences(otp).contains("TOKEN"))
    }

    /** Login on a phone that Google has not given its FCM token yet (first start, or offline). */
    @Test
    fun loginBeforeTheFcmTokenLandsOnHome() {
        ApiServer.seedUser("6281234567890", "Budi", "budi@mail.example")
        AppRun.fcmToken = null
        assertTrue(AppRun.next(enterOtp("81234567890") { it }) is NewHomeActivity)
    }

    /** An unknown number passes the OTP, is offered sign-up, and the new account lands on home. */
    @Test
    fun newNumberRegistersAndLandsOnHome() = register()

    /** Sign-up on a phone that Google has not given its FCM token yet. */
    @Test
    fun registerBeforeTheFcmTokenLandsOnHome() {
        AppRun.fcmToken = null
        register()
    }

    private fun register() {
        // This number is not seeded, so after the OTP the screen offers sign-up in the sheet
        // tagged "BottomSheetDialog".
        val otp = enterOtp("81299990000") { it }
        var offer: BottomSheetDialogFragment? = null
        // The sheet is looked up on each poll and counted only once its view exists, since its
        // button is needed next.
        assertTrue(AppRun.waitUntil { offer = otp.supportFragmentManager.findFragmentByTag("BottomSheetDialog") as? BottomSheetDialogFragment; offer?.view != null })
        offer!!.requireView().findViewById<View>(R.id.btnDaftar).performClick()

        // The register button in that sheet starts RegisterActivity with the number, secret and
        // login type.
        val register = AppRun.next(otp)
        assertTrue(register is RegisterActivity)
        register.findViewById<EditText>(R.id.etNama).setText("Sari")
        register.findViewById<EditText>(R.id.etEmail).setText("sari@mail.example")
        register.findViewById<View>(R.id.buttonDaftarSekarang).performClick()
        val home = AppRun.next(register)
        assertTrue(home is NewHomeActivity)
        assertTrue(AppRun.texts(home).toString(), AppRun.waitUntil { AppRun.texts(home).contains("Sari") })
        // The account is stored under the typed digits with 62 in front, the same form the seeded
        // accounts use.
        assertEquals("sari@mail.example", ApiServer.store.account("6281299990000")!!.email)
    }

    /** The rules of the register screen, opened with the extras the OTP step builds for an unknown number. */
    @Test
    fun registerButtonWaitsForNameAndValidEmail() {
        // The extras match what the sign-up sheet passes, so the screen starts as it would after
        // an OTP.
        val register = AppRun.launch(RegisterActivity::class.java, Intent(RuntimeEnvironment.getApplication(), RegisterActivity::class.java)
            .putExtra("phoneNumber", "6281299990000").putExtra("secret", "").putExtra("statusRegister", "phone"))
        val button = register.findViewById<View>(R.id.buttonDaftarSekarang)
        val email = register.findViewById<EditText>(R.id.etEmail)
        assertFalse(button.isEnabled)

        register.findViewById<EditText>(R.id.etNama).setText("Sari")
        // An address with no dot after the @ is refused, and the button stays off even with a
        // name.
        email.setText("sari@mail")
        assertFalse(button.isEnabled)
        assertEquals("Email tidak sesuai", register.findViewById<TextView>(R.id.textCheck).text.toString())

        email.setText("sari@mail.example")
        assertTrue(button.isEnabled)
        assertEquals("", register.findViewById<TextView>(R.id.textCheck).text.toString())

        // Clearing the name disables the button again even with a valid address, and shows the
        // name error.
        register.findViewById<EditText>(R.id.etNama).setText("")
        assertFalse(button.isEnabled)
        assertEquals("Nama tidak boleh kosong", register.findViewById<TextView>(R.id.nameCheck).text.toString())
    }

    @Test
    fun registerRefusesAnEmailAlreadyInUse() {
        ApiServer.seedUser("6281234567890", "Budi", "budi@mail.example")
        val register = AppRun.launch(RegisterActivity::class.java, Intent(RuntimeEnvironment.getApplication(), RegisterActivity::class.java)
            .putExtra("phoneNumber", "6281299990000").putExtra("secret", "").putExtra("statusRegister", "phone"))
        register.findViewById<EditText>(R.id.etNama).setText("Sari")
        // This is the seeded account's address, so the server refuses it and creates no account
        // for the new number.
        register.findViewById<EditText>(R.id.etEmail).setText("budi@mail.example")
        register.findViewById<View>(R.id.buttonDaftarSekarang).performClick()
        val check = register.findViewById<TextView>(R.id.textCheck)
        assertTrue(AppRun.waitUntil { check.text.toString() == "E-mail sudah terdaftar" })
        assertEquals(null, ApiServer.store.account("6281299990000"))
    }

    /**
     * The blocked-OTP dialog and the blocked-account sheet (shown here on the login screen) come back after a rotation with
     * their text and the sheet's icon, and their button closes them.
     */
    @Test
    fun theBlockedNoticesOutliveARotation() {
        // Each entry is a fragment tag, a way to show the notice on the login screen, and a text
        // that must be visible after the rotation.
        val notices = listOf<Triple<String, (LoginActivity) -> Unit, String>>(
            Triple("DialogBlockedOtp", { DialogBlockedOtp("45").show(it.supportFragmentManager, "DialogBlockedOtp") },
                "Kamu terlalu sering meminta kode OTP. Silakan coba lagi dalam 45 detik."),
            Triple("BottomSheetDialog", { BottomSheetDefaultDialog(it, ContextCompat.getDrawable(it, R.drawable.ic_blocked_account_alert)!!,
                "Akun Terblokir!", "Silahkan daftarkan akun baru.", "Mengerti").show(it.supportFragmentManager, "BottomSheetDialog") }, "Akun Terblokir!"))
        for ((tag, show, text) in notices) {
            val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
            show(screen.get())
            // The condition is never true, so this only waits out its limit, giving the show
            // transaction time to add the fragment before the rotation.
            AppRun.waitUntil(1) { false }
            // recreate destroys the activity and builds a new one, so the fragment must be rebuilt
            // from its arguments.
            screen.recreate()
            val notice = screen.get().supportFragmentManager.findFragmentByTag(tag) as DialogFragment
            assertTrue(AppRun.texts(notice.requireView()).toString(), AppRun.texts(notice.requireView()).contains(text))
            (notice.requireView().findViewById<View>(R.id.imgDefault) as ImageView?)?.let { assertTrue(it.drawable.intrinsicWidth > 0) }
            // The same label is tapped in both notices, and each must then be gone from the
            // fragment manager.
            AppRun.tap(screen.get(), "Mengerti", notice.requireView())
            assertTrue(AppRun.waitUntil { screen.get().supportFragmentManager.findFragmentByTag(tag) == null })
        }
    }

    /** The OTP screen, counting down to its resend link with the blocked-OTP dialog shown, outlives a rotation with the dialog. */
    @Test
    fun theOtpScreenOutlivesARotation() {
        val login = AppRun.launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.etPhoneNumber).setText("81234567890")
        login.findViewById<View>(R.id.btnMasuk).performClick()
        // Built from the intent the login screen started rather than through AppRun, so the test
        // holds the controller it needs to recreate the screen.
        val otp = Robolectric.buildActivity(OtpActivity::class.java, shadowOf(login).nextStartedActivity).setup()
        DialogBlockedOtp("45").show(otp.get().supportFragmentManager, "DialogBlockedOtp")
        otp.recreate()
        // Runs three seconds of the main looper after the rotation, so the countdown keeps ticking
        // while the dialog must stay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(otp.get().supportFragmentManager.findFragmentByTag("DialogBlockedOtp") != null)
    }

    @Test
    fun loginButtonFollowsThePhoneNumber() {
        val login = AppRun.launch(LoginActivity::class.java)
        val phone = login.findViewById<EditText>(R.id.etPhoneNumber)
        val button = login.findViewById<View>(R.id.btnMasuk)
        val error = login.findViewById<TextView>(R.id.tvPhoneError)
        assertFalse(button.isEnabled)

        // Six digits are too few: the button stays off and the error text shows.
        phone.setText("812345")
        assertFalse(button.isEnabled)
        assertEquals("Nomor handphone tidak valid", error.text.toString())

        // A number with a leading 0 is accepted and clears the error.
        phone.setText("081234567890")
        assertTrue(button.isEnabled)
        assertEquals("", error.text.toString())
    }
}
