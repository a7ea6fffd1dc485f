/*
 * Shows a confirmation sheet anchored to the bottom of a full-screen, dimmed window and reports
 * the user's choice to the host. onAttach casts the host context to setConfirmation and onDetach
 * clears it, so the callback is set only between those two calls. The close icon and the cancel
 * button only dismiss the sheet. The confirm button sends the fixed text "OkPay" through the
 * callback and then dismisses.
 */
package id.quadador.cariparkir.consumer.domain.model

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import id.quadador.cariparkir.consumer.R

class ConfirmationDialogNew() : DialogFragment() {

    /**
     * Host captured in onAttach; it is null before attach and after detach.
     */
    private var mCallback: setConfirmation? = null

    // Container Activity must implement this interface
    interface setConfirmation {
        fun sendConfirmation(text:String)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement setConfirmation fails this cast, and the rethrow
            // makes attaching fail immediately with the host's description.
            mCallback = context as setConfirmation
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement TextClicked")
        }

    }
    override fun onDetach() {
        mCallback = null  // avoid leaking the host
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.activity_dialog_confirmation_payment, container, false)

        // Window styling runs only when the fragment is shown as a dialog that already has a
        // window; otherwise the view is inflated unstyled.
        if (dialog != null ){

            if (dialog!!.window != null) {
                dialog!!.setCanceledOnTouchOutside(false)
                dialog!!.window?.setBackgroundDrawableResource(R.color.transparentBlack40)
                dialog!!.window?.setGravity(Gravity.BOTTOM)
                // The window fills the screen, so the translucent background dims everything behind
                // the sheet.
                dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
        }

        val btnRefresh: TextView  = view.findViewById(R.id.btnRefresh)
        val btnBatal: TextView  = view.findViewById(R.id.btnBatal)
        val icClose: ImageView  = view.findViewById(R.id.icClose)
        val tvTextDialog: TextView  = view.findViewById(R.id.tvTextDialog)

        tvTextDialog.text = "Dana akan langsung terpotong saat pembayaran selesai dan tidak berlaku pengembalian."

        icClose.setOnClickListener {
            dismiss()
        }

        btnBatal.setOnClickListener {
            dismiss()
        }

        // Only this button reports back to the host; closing by the icon or cancel tells the host
        // nothing.
        btnRefresh.setOnClickListener {
            onConfirmationSet("OkPay")
        }

        return view
    }

    private fun onConfirmationSet(text:String) {
        // Depends on onAttach having set mCallback, which holds while the sheet is attached and
        // its button can be tapped.
        mCallback!!.sendConfirmation(text)
        dismiss()
    }

    override fun getTheme(): Int = R.style.DialogTheme

}
