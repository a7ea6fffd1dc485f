/*
 * Shows a modal summary of one parking stay: the check-in time, an optional check-out time and the
 * vehicle name. All fields are filled once in the constructor, and both buttons simply close the
 * dialog without reporting which one was pressed.
 */
package id.quadador.cariparkir.consumer.domain.model

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.utils.TimeHelper

class CheckInOutDialog(
    mActivity: Activity,
    checkInTime: Long,
    checkOutTime: Long,
    vehicleName: String
) :
    Dialog(mActivity, ), View.OnClickListener {


    private val bookTime: TextView
    private val tvVehicleName: TextView

    private val okButton: AppCompatButton
    private val cancelButton: AppCompatButton

    init {
        setContentView(R.layout.dialog_checkout)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        bookTime = findViewById(R.id.bookTime)
        tvVehicleName = findViewById(R.id.vehicleName)
        okButton = findViewById(R.id.btnRegisterNumber)
        okButton.setOnClickListener(this)
        cancelButton = findViewById(R.id.cancel_button)
        cancelButton.setOnClickListener(this)
        val dateAwal = TimeHelper.getDateFormated("d MMMM yyyy, HH:mm",checkInTime)
        // A check-out of 0 shows only the start. Otherwise the end is appended as time of day
        // only, giving the form "d MMMM yyyy, HH:mm - HH:mm".
        if (checkOutTime == 0L){
            bookTime.text = dateAwal
        } else {
            val dateAkhir = TimeHelper.getDateFormated("HH:mm",checkOutTime)
            bookTime.text ="$dateAwal - $dateAkhir"
        }

        tvVehicleName.text = vehicleName
    }

    /**
     * Clicks from either button end here and dismiss the dialog, since v is never checked.
     */
    override fun onClick(v: View) {
        dismiss()
    }
}
