/*
 * Dialog that states how long the user must wait before asking for another OTP, with one button
 * that closes it. The wait is stored in the fragment arguments, so the text is rebuilt the same
 * way after the dialog is recreated.
 */
package id.quadador.cariparkir.consumer.modules.otp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment

import id.quadador.cariparkir.consumer.R

/**
 * Shown when OTP requests are blocked; retryAfter is the wait in seconds sent by the server.
 */
class DialogBlockedOtp() : DialogFragment() {

    private val retryAfter: String get() = requireArguments().getString("retryAfter", "")

    constructor(retryAfter: String) : this() {
        arguments = Bundle().apply { putString("retryAfter", retryAfter) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Clears the window background so only the inflated layout's own background is visible.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.dialog_blocked_otp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With retryAfter "45" this reads "... coba lagi dalam 45 detik."
        view.findViewById<TextView>(R.id.tvDescBlockedOtp).text =
            "Kamu terlalu sering meminta kode OTP. Silakan coba lagi dalam $retryAfter detik."
        view.findViewById<AppCompatButton>(R.id.btnOk).setOnClickListener {
            dismiss()
        }
    }
}
