/*
 * Bottom sheet that keeps its three strings in the fragment arguments and acts on them only when a
 * button is tapped. The constructor that fills the arguments delegates to the no-argument one,
 * which the framework uses when it recreates the fragment. The getters read the Bundle again on
 * each access, so the values survive that. Each button dismisses the sheet before starting the
 * next screen.
 */
package id.quadador.cariparkir.consumer.modules.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.register.RegisterActivity

/**
 * Bottom sheet telling the user the number is not registered yet. With a phone number it opens
 * RegisterActivity with the number, secret and login type; with an empty number (shown from the
 * register screen itself) it only closes. The second choice goes back to the login screen.
 */
class AlertLoginDialog() : BottomSheetDialogFragment() {

    /**
     * requireActivity throws if the sheet is not attached; it is read only inside click handlers.
     */
    private val mActivity: Activity get() = requireActivity()
    /**
     * A missing key reads as an empty string, which the register button treats as no number.
     */
    private val phoneNumber: String get() = requireArguments().getString("phoneNumber", "")
    private val secret: String get() = requireArguments().getString("secret", "")
    private val statusRegister: String get() = requireArguments().getString("statusRegister", "")

    constructor(mActivity: Activity, phoneNumber: String, secret: String, statusRegister: String) : this() {
        arguments = Bundle().apply {
            putString("phoneNumber", phoneNumber)
            putString("secret", secret)
            putString("statusRegister", statusRegister)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottomsheet_alert_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<AppCompatButton>(R.id.btnDaftar).setOnClickListener {
            dismiss()
            if (phoneNumber.isNotEmpty()) {
                // Finishing the host after starting RegisterActivity keeps the back button from
                // returning to it.
                val intent = Intent(mActivity, RegisterActivity::class.java)
                intent.putExtra("phoneNumber", phoneNumber)
                intent.putExtra("secret", secret)
                intent.putExtra("statusRegister", statusRegister)
                mActivity.startActivity(intent)
                mActivity.finish()
            }
        }

        view.findViewById<TextView>(R.id.tvLoginOther).setOnClickListener {
            dismiss()
            val intent = Intent(mActivity, LoginActivity::class.java)
            // CLEAR_TASK with NEW_TASK empties the current task, so LoginActivity becomes its only
            // screen.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            mActivity.startActivity(intent)
        }
    }
}
