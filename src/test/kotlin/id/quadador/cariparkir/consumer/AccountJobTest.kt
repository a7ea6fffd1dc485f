package id.quadador.cariparkir.consumer

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import id.quadador.cariparkir.consumer.modules.login.LoginActivity
import id.quadador.cariparkir.consumer.modules.register.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.cariparkir.ApiServer

/** J3 register a new account (the rules of its screen), and the rules of the login screen. */
@RunWith(RobolectricTestRunner::class)
class AccountJobTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            AppRun.startServer()
        }
    }

    @Before
    fun freshServer() {
        ApiServer.reset()
    }

    /**
     * J3's rules on the register screen, opened with the extras the OTP step builds for an unknown
     * number (AlertLoginDialog). Signing up itself (the button) needs Firebase, which is not set up here.
     */
    @Test
    fun registerButtonWaitsForNameAndValidEmail() {
        val register = AppRun.launch(RegisterActivity::class.java, Intent(RuntimeEnvironment.getApplication(), RegisterActivity::class.java)
            .putExtra("phoneNumber", "6281299990000").putExtra("secret", "").putExtra("statusRegister", "phone"))
        val button = register.findViewById<View>(R.id.buttonDaftarSekarang)
        val email = register.findViewById<EditText>(R.id.etEmail)
        assertFalse(button.isEnabled)

        register.findViewById<EditText>(R.id.etNama).setText("Sari")
        email.setText("sari@mail")
        assertFalse(button.isEnabled)
        assertEquals("Email tidak sesuai", register.findViewById<TextView>(R.id.textCheck).text.toString())

        email.setText("sari@mail.example")
        assertTrue(button.isEnabled)
        assertEquals("", register.findViewById<TextView>(R.id.textCheck).text.toString())

        register.findViewById<EditText>(R.id.etNama).setText("")
        assertFalse(button.isEnabled)
        assertEquals("Nama tidak boleh kosong", register.findViewById<TextView>(R.id.nameCheck).text.toString())
    }

    @Test
    fun loginButtonFollowsThePhoneNumber() {
        val login = AppRun.launch(LoginActivity::class.java)
        val phone = login.findViewById<EditText>(R.id.etPhoneNumber)
        val button = login.findViewById<View>(R.id.btnMasuk)
        val error = login.findViewById<TextView>(R.id.tvPhoneError)
        assertFalse(button.isEnabled)

        phone.setText("812345")
        assertFalse(button.isEnabled)
        assertEquals("Nomor handphone tidak valid", error.text.toString())

        phone.setText("081234567890")
        assertTrue(button.isEnabled)
        assertEquals("", error.text.toString())
    }
}
