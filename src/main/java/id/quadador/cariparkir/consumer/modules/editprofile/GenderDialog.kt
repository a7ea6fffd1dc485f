/*
 * Dialog for choosing male or female. It marks the current choice from the "GENDER" shared
 * preference, saves a new choice there and sends a display label back to the host activity through
 * setGender. The host is captured in onAttach and cleared in onDetach. Each option has two
 * TextViews, one hidden at a time, and each click listener goes on whichever of the two is visible
 * once the stored gender has been applied.
 */
package id.quadador.cariparkir.consumer.modules.editprofile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.utils.savePref

class GenderDialog() : DialogFragment() {
    // Store a reference to the callback action
    private var mCallback: setGender? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host activity must implement setGender. A failed cast is rethrown as a
            // ClassCastException whose message names the activity.
            mCallback = activity as setGender?
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement TextClicked")
        }
    }

    override fun onDetach() {
        // Dropped on detach so the dialog keeps no reference to the activity.
        mCallback = null
        super.onDetach()
    }
    /**
     * Implemented by the host to receive the label of the chosen gender.
     */
    interface setGender {
        fun sendGender(text: String)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.dialog_choose_gender, container, false)
        val tvManBlack = root.findViewById<TextView>(R.id.tvManBlack)
        val tvWomanYellow = root.findViewById<TextView>(R.id.tvWomanYellow)
        val icDoneMan = root.findViewById<ImageView>(R.id.icDoneMan)
        val icDoneWoman = root.findViewById<ImageView>(R.id.icDoneWoman)
        val manOption = root.findViewById<TextView>(R.id.tvMan)
        val womanOption = root.findViewById<TextView>(R.id.tvWoman)
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)

        // A missing preference reads as "MALE", so only a stored "FEMALE" changes the initial
        // marks.
        val isUpdateGender = preferences.getString(
            "GENDER",
            "MALE")
        // Toggling all six views inverts each one's starting visibility from the layout. This
        // swaps which check icon and which label of each pair is shown.
        if (isUpdateGender == "FEMALE"){
            toggleVisibility(icDoneMan)
            toggleVisibility(icDoneWoman)
            toggleVisibility(tvManBlack)
            toggleVisibility(manOption)
            toggleVisibility(tvWomanYellow)
            toggleVisibility(womanOption)
        }

        // Binds to whichever male label is visible now, for example tvManBlack after the FEMALE
        // toggle hid manOption. Both branches save "MALE" and report "Laki-laki".
        if(manOption.visibility == View.GONE){
            tvManBlack.setOnClickListener {
                val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
                savePref(
                    preferences,
                    "GENDER",
                    "MALE")
                onDateSet("Laki-laki")
            }
        }else {
            manOption.setOnClickListener {
                val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
                savePref(
                    preferences,
                    "GENDER",
                    "MALE")
                onDateSet("Laki-laki")
            }
        }

        // The female pair is handled the same way. Both branches save "FEMALE" and report
        // "Perempuan".
        if(womanOption.visibility == View.GONE){
            tvWomanYellow.setOnClickListener {
                val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
                savePref(
                    preferences,
                    "GENDER",
                    "FEMALE")
                onDateSet("Perempuan")
            }
        }else{
            womanOption.setOnClickListener {
                val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
                savePref(
                    preferences,
                    "GENDER",
                    "FEMALE")
                onDateSet("Perempuan")
            }
        }

        return root
    }

    /**
     * Passes the label to the host, then closes the dialog. The !! throws if onDetach has already
     * cleared mCallback.
     */
    private fun onDateSet(gender: String) {
        mCallback!!.sendGender(gender)
        dismiss()
    }

    /**
     * Switches only between VISIBLE and GONE, so an INVISIBLE view becomes VISIBLE.
     */
    private fun toggleVisibility(view: View) {
        if (view.visibility == View.VISIBLE)
            view.visibility = View.GONE
        else
            view.visibility = View.VISIBLE
    }
}
