/*
 * Year picker shown as a full-screen dialog. It offers 1990 through the current year, starting on
 * the current year. Each scroll stores the chosen value in year. OK formats that value through
 * StringHelper and hands it to the hosting activity's sendDate before dismissing. The host
 * activity must implement setDate, which onAttach checks before the dialog can be used.
 */
package com.ixvevio.libext.activity.membership.membership4W.activate.utils

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.ixvevio.libext.utils.StringHelper
import java.util.Calendar

/**
 * Full-screen dialog that lets the user pick a year and reports it to the hosting activity.
 */
class DateDialogFragment() : DialogFragment() {
    interface setDate{
        fun sendDate(text: String)
    }
    private lateinit var calendar: Calendar
    private var year = 2020
    private var mCallback: setDate? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Fails early with a clearer message when the host activity does not implement
            // setDate.
            mCallback = activity as setDate?
        }catch (e: ClassCastException){
            throw ClassCastException(activity!!.toString() + " must implement TextClicked")
        }
    }
    override fun onDetach() {
        // Dropping the reference stops a detached dialog from holding on to the activity.
        mCallback = null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        calendar = Calendar.getInstance()
        // Starts on the current year, matching the picker's initial value, so pressing OK without
        // scrolling reports it.
        year = calendar[Calendar.YEAR]
        // Must be called in onCreate, before the dialog is built, for the style to take effect.
        setStyle(STYLE_NO_FRAME, com.ixvevio.libext.R.style.FullScreenDialog)
    }

    override fun onCreateView(

        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(com.ixvevio.libext.R.layout.fragment_year_picker_mobipass, container, false)
        (view.findViewById<View>(com.ixvevio.libext.R.id.buttonBatal) as TextView).setOnClickListener { v: View? -> dismiss()}
        (view.findViewById<View>(com.ixvevio.libext.R.id.btnClose) as Button).setOnClickListener {  dismiss() }
        (view.findViewById<View>(com.ixvevio.libext.R.id.buttonOK) as Button).setOnClickListener { onDateSet(year) }
        (view.findViewById<View>(com.ixvevio.libext.R.id.yearPicker) as NumberPicker).let {
            it.setMinValue(1990)
            // The current year is the upper bound, so future years cannot be chosen; in 2024 the
            // range is 1990–2024.
            it.setMaxValue(calendar.get(Calendar.YEAR))
            it.setValue(calendar.get(Calendar.YEAR))
            it.setOnValueChangedListener(onValueChangeListener)
        }
        return view
    }

    fun onDateSet(year: Int) {
        val dateString = StringHelper.getStringBuilderToString(year.toString())
        mCallback!!.sendDate(dateString)
        dismiss()
    }

    private val onValueChangeListener =
        NumberPicker.OnValueChangeListener { picker, oldVal, newVal ->
            year = picker.value
        }
}
