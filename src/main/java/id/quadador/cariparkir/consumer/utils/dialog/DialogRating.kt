/*
 * Shows a dialog where the user rates the parking named on the given ticket with one to five whole
 * stars. It does not close on an outside touch. The rating bar listener keeps currentRating and
 * the Indonesian description label in step, but only for changes the user makes. Both close
 * controls simply dismiss the dialog.
 */
package id.quadador.cariparkir.consumer.utils.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.Ticket

import kotlinx.android.synthetic.main.dialog_rating.*

class DialogRating(context: Context, val ticket: Ticket): Dialog(context) {

    // Last whole-star value the user picked; starts at 5 to match the bar's initial rating.
    var currentRating = 5

    init {
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_rating)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        parkingName.text = ticket.parkingName

        rating_bar.stepSize = 1f // to enable rating in the discrete steps

        rating_bar.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            if (fromUser) {
                // stepSize 1 keeps rating whole, so for example 4f becomes 4 here.
                currentRating = rating.toInt()

                if (rating == 1f) {
                    rating_desc.text = "Sangat Buruk"
                } else if (rating == 2f) {
                    rating_desc.text = "Buruk"
                } else if (rating == 3f) {
                    rating_desc.text = "Cukup Baik"
                } else if (rating == 4f) {
                    rating_desc.text = "Baik"
                } else if (rating == 5f) {
                    rating_desc.text = "Sempurna"
                }
            }
        }

        // This is set in code, so fromUser is false and the listener leaves currentRating and
        // rating_desc untouched.
        rating_bar.rating = 5f

        icClose.setOnClickListener {
            dismiss()
        }

        btnRefresh.setOnClickListener {
            dismiss()
        }
    }

}
