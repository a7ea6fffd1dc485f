/*
 * Shows a full-screen dialog with a year picker that runs from 1990 to the current year and sends
 * the chosen year to its host activity through setDate. A change listener tracks the picked value
 * in year, and it is sent only when OK is tapped. Both cancel buttons just dismiss the dialog.
 */
package id.quadador.cariparkir.consumer.modules.mygarage.addvehicle

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.utils.StringHelper

import java.util.Calendar

class DateDialogFragment : DialogFragment() {

    /**
     * The host activity must implement this interface, because onAttach casts the activity to it.
     */
    interface setDate {
        fun sendDate(text: String)
    }

    /**
     * Replaced with the current year in onCreate, so tapping OK without scrolling sends the
     * current year.
     */
    private var year: Int = 2020
    private var mCallback: setDate? = null
    private lateinit var calendar: Calendar

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement setDate makes the cast fail, and the
            // ClassCastException is rethrown with the activity in its message.
            mCallback = activity as setDate?
        } catch (e: ClassCastException) {
            throw ClassCastException("${activity!!} must implement TextClicked")
        }
    }

    override fun onDetach() {
        // Drops the reference so the detached activity is no longer reached from here.
        mCallback = null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_year_picker_mobipass, container, false)
        view.findViewById<TextView>(R.id.buttonBatal).setOnClickListener {
            this.dismiss()
        }

        view.findViewById<Button>(R.id.btnClose).setOnClickListener {
            this.dismiss()
        }

        view.findViewById<Button>(R.id.buttonOK).setOnClickListener {
            onDateSet(year)
        }

        // The upper bound and the starting value are both the current year, so no future year can
        // be picked.
        view.findViewById<NumberPicker>(R.id.yearPicker).apply {
            minValue = 1990
            maxValue = calendar.get(Calendar.YEAR)
            value = calendar.get(Calendar.YEAR)
            setOnValueChangedListener(onValueChangeListener)
        }

        return view
    }

    /**
     * The year is passed through StringHelper before reaching sendDate. mCallback!! requires the
     * fragment to still be attached.
     */
    private fun onDateSet(year: Int) {
        val date = StringHelper.getStringBuilderToString(year.toString())
        mCallback!!.sendDate(date)
        this.dismiss()
    }

    /**
     * Keeps year in step with the picker, so onDateSet sends the value shown on screen.
     */
    private var onValueChangeListener =
        NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
            year = picker.value
        }

}
