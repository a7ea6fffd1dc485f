/*
 * Modal confirmation dialog with two modes, picked by the fragment tag. With the tag
 * "confirmation_change" it asks whether to change the payment method. With any other tag it asks
 * about cancelling a parking booking. Each button sends a fixed string ("OkChange", "OkCancel" or
 * "No") to the hosting activity through ConfirmationDialog.setConfirmation and then dismisses
 * itself. The host activity must implement that interface, or onAttach throws.
 */
package id.quadador.cariparkir.consumer.modules.ticket.ticketview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.ConfirmationDialog

class DialogCancelBooking : DialogFragment() {
    /**
     * Set from the host activity in onAttach and cleared in onDetach. Calls between those two
     * points rely on it being non-null.
     */
    private var mCallback: ConfirmationDialog.setConfirmation? = null
    private var mCallbackTS: ConfirmationDialog.setTimeStamp? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A nullable cast still throws ClassCastException when a non-null activity lacks the
            // interface. The catch rethrows it with the activity name added.
            mCallback = activity as ConfirmationDialog.setConfirmation?
        } catch (e: ClassCastException) {
            throw ClassCastException(requireActivity().toString() + " must implement TextClicked")
        }
        // The timestamp callback is looked up only for the "confirmation_datetime" tag, so
        // mCallbackTS stays null for every other tag.
        if (tag == "confirmation_datetime") {
            try {
                mCallbackTS = activity as ConfirmationDialog.setTimeStamp?
            } catch (e: ClassCastException) {
                throw ClassCastException(requireActivity().toString() + " must implement TextClicked")
            }
        }
    }
    override fun onDetach() {

        mCallback = null
        super.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.dialog_cancel_booking_new, container, false)
        // The transparent background lets the layout's own shape show through. The no-title
        // feature is requested here because the dialog's content has not been set yet at this
        // point.
        if (dialog != null && dialog!!.window != null) {

            val window = dialog!!.window
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val window1 = dialog!!.window
            window1?.requestFeature(Window.FEATURE_NO_TITLE)

        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Change mode rewrites the image and texts and swaps the button roles, so btnTidak becomes
        // the confirm button.
        if (tag == "confirmation_change") {
            requireView().findViewById<ImageView>(R.id.imageView)
                .setImageResource(R.drawable.asset_41)
            requireView().findViewById<TextView>(R.id.tvTitleDialogCancel).text = "Ubah Cara Bayar?"
            requireView().findViewById<TextView>(R.id.tvTextDialogCancel).text = "Saat ini kamu dapat mengubah metode pembayaran parkir sesuai dengan keinginanmu."
            requireView().findViewById<TextView>(R.id.tvCancelBooking).text = "Tidak"
            requireView().findViewById<AppCompatButton>(R.id.btnTidak).text = "Ya, Ganti Saja"
        } else {
            requireView().findViewById<ImageView>(R.id.imageView)
                .setImageResource(R.drawable.batal_parkir)
        }
        // Result table: in change mode btnTidak sends "OkChange" and tvCancelBooking sends "No".
        // Otherwise btnTidak sends "No" and tvCancelBooking sends "OkCancel". btnClose always
        // sends "No".
        requireView().apply {
            findViewById<AppCompatButton>(R.id.btnTidak)
                .setOnClickListener {
                    if (this@DialogCancelBooking.tag == "confirmation_change") {
                        onConfirmationSet("OkChange")
                    } else {
                        onConfirmationSet("No")
                    }
                }
            findViewById<TextView>(R.id.tvCancelBooking)
                .setOnClickListener {
                    if (this@DialogCancelBooking.tag == "confirmation_change") {
                        onConfirmationSet("No")
                    } else {
                        onConfirmationSet("OkCancel")
                    }
                }
            findViewById<ImageView>(R.id.btnClose).setOnClickListener {
                onConfirmationSet("No")
            }
        }
    }

    /**
     * The result is sent before dismiss(), so the host receives it while the dialog is still
     * attached and mCallback is still set.
     */
    private fun onConfirmationSet(text: String) {
        mCallback!!.sendConfirmation(text)
        dismiss()
    }

    /**
     * mCallbackTS!! throws unless the dialog was shown with the "confirmation_datetime" tag, since
     * that is the only case in which onAttach sets it.
     */
    private fun onTimeStampSet(timeStamp: Long) {
        mCallbackTS!!.sendTimeStamp(timeStamp)
        dismiss()
    }

    interface setConfirmation {
        fun sendConfirmation(input: String?)
    }

    interface setTimeStamp {
        fun sendTimeStamp(input: Long)
    }
}
