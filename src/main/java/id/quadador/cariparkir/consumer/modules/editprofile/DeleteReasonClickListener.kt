/*
 * Click listener that holds an EditText, a button, a radio button and a DialogReasonDeleteAcc. It
 * forwards them, together with the clicked view, to EditProfileActivity.onDeleteReasonClick, so
 * all the handling happens in the activity.
 */
package id.quadador.cariparkir.consumer.modules.editprofile

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatButton
import id.quadador.cariparkir.consumer.utils.dialog.DialogReasonDeleteAcc

class DeleteReasonClickListener (private var text :EditText,
                                 private var button : AppCompatButton,
                                 private var activity : EditProfileActivity,
                                 private var radioButton: RadioButton,
                                 private var acc: DialogReasonDeleteAcc) : View.OnClickListener {

    override fun onClick(view: View) {

        // The activity is both the receiver and an argument of the call.
        activity.onDeleteReasonClick(text, button, activity, radioButton, acc, view)

    }
}
