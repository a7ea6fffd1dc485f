/*
 * Enables the login button only while the typed number passes isPhoneValid, and shows an error
 * line for invalid input that is not empty. A tap hides the keyboard and sends the number to
 * OtpActivity under "PHONE_NUMBER", with 62 in front and without leading zeros.
 */
package id.quadador.cariparkir.consumer.modules.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.modules.otp.OtpActivity
import id.quadador.cariparkir.consumer.utils.changePage

/**
 * Phone number entry. The number is typed after the fixed "+62" prefix; a leading 0 is dropped.
 * OtpActivity then requests the OTP and decides between login and registration.
 */
class LoginActivity : BaseActivity() {

    override fun getActivityView(): Int = R.layout.activity_login

    override fun onBindView() {
        if (!isInternetConnected()) {
            showConnLost()
        }

        val etPhoneNumber = findViewById<EditText>(R.id.etPhoneNumber)
        val btnMasuk = findViewById<AppCompatButton>(R.id.btnMasuk)
        // Starts disabled because the watcher only runs after the first edit.
        btnMasuk.isEnabled = false

        etPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val valid = isPhoneValid(s.toString())
                btnMasuk.isEnabled = valid
                // The error stays blank for an empty field, so clearing the input shows no
                // warning.
                findViewById<TextView>(R.id.tvPhoneError).text =
                    if (valid || s.isNullOrEmpty()) "" else "Nomor handphone tidak valid"
            }
        })

        btnMasuk.setOnClickListener {
            dismissKeyboard()
            val bundle = Bundle().apply {
                // trimStart drops every leading zero, not just one: "0812345678901" becomes
                // "812345678901" and is sent as "62812345678901".
                putString("PHONE_NUMBER", "62" + etPhoneNumber.text.toString().trimStart('0'))
            }
            changePage(OtpActivity::class.java, bundle, false)
        }
    }

    /**
     * 9 to 13 digits after the prefix, counted without a leading 0.
     */
    private fun isPhoneValid(phone: String): Boolean {
        val number = phone.trimStart('0')
        // Example: "08123456789" trims to 10 digits and passes. "0812345" trims to 7 digits and
        // fails. "000" trims to nothing and fails on length.
        return number.all { it.isDigit() } && number.length in 9..13
    }
}
