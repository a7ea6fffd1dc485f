/*
 * Date-picker dialog for a birth date that hands the chosen date to its host activity through
 * setDate. onAttach binds the activity as the callback and onDetach clears it. onCreateView sets
 * the picker's maximum to the same day seventeen years back. OK passes the picker's values to
 * onDateSet, which formats the date, sends it and closes the dialog.
 */
package id.quadador.cariparkir.consumer.modules.addinfo

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.utils.StringHelper
import id.quadador.cariparkir.consumer.utils.TimeHelper

import java.util.Calendar

class DialogFragment : androidx.fragment.app.DialogFragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Set only between onAttach and onDetach, and null outside that window.
     */
    private var mCallback: setDate? = null

    private var dayOfMonth: Int = 0
    private var month: Int = 0
    private var year: Int = 0

    interface setDate {
        fun sendBornDate(text: String)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A null activity casts to null, while an activity that does not implement setDate
            // throws and is rethrown below with a clearer message.
            mCallback = this.activity as setDate?
        } catch (e: ClassCastException) {
            throw ClassCastException(this.requireActivity().toString() + " must implement TextClicked")
        }

    }

    override fun onDetach() {
        mCallback = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        val view = inflater.inflate(R.layout.fragment_date_picker, container, false)
        // Both cancel controls close the dialog without sending a date.
        view.findViewById<TextView>(R.id.buttonBatal).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.btnClose).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.buttonOK).setOnClickListener {
            // Reads the picker directly from the fragment's root view, which must already exist or
            // requireView throws.
            val datePicker: DatePicker = requireView().findViewById(R.id.datePicker)
            onDateSet(datePicker,datePicker.year,datePicker.month,datePicker.dayOfMonth)
        }

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        // Subtracting 17 from the current year sets the latest allowed birth date.
        year = calendar.get(Calendar.YEAR) - 17
        // Calendar months are 0-based, so +1 makes the "yyyy MM dd" string use 1-based months; on
        // day 5 of March in year Y, the string is "Y-17 3 5".
        month = calendar.get(Calendar.MONTH) + 1
        dayOfMonth = calendar.get(Calendar.DATE)

        val date = "$year $month $dayOfMonth"
        val time = TimeHelper.getDate(date, "yyyy MM dd")

        val datePicker: DatePicker = view.findViewById(R.id.datePicker)
        // maxDate takes epoch milliseconds, so the parsed value bounds the selectable range.
        datePicker.maxDate = time
        // The change listener copies every change into the fields, but the OK button reads the
        // picker itself.
        datePicker.init(year, month, dayOfMonth) { _, year, monthOfYear, dayOfMonth ->
            this.dayOfMonth = dayOfMonth
            this.month = monthOfYear
            this.year = year
        }
        return view
    }

    /**
     * DatePicker months are 0-based, hence month+1; day 7 with month index 0 in year Y gives "7 :
     * 1 : Y", which is reparsed and rewritten in the "dd MMMM yyyy" pattern.
     */
    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
        val date = TimeHelper.getDateFormated("d : M : yyyy", "dd MMMM yyyy", StringHelper.getStringBuilderToString(
                day.toString(), " : ", (month+1).toString(), " : ", year.toString()))

        // Throws if this runs after onDetach has cleared the callback.
        mCallback!!.sendBornDate(date)
        dismiss()
    }
}
