/*
 * Header card that shows a ticket's parking name, vehicle brand and type, plate and check-in time.
 * The layout is inflated at construction, and setData fills it in. Each text field prefers the
 * camelCase property and falls back to the snake_case one when the camelCase value is empty.
 */
package id.quadador.cariparkir.consumer.ui.paymentmethod

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.utils.TimeHelper

class HeaderInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * A null ticket leaves whatever was shown before.
     */
    fun setData(ticket: Ticket?) {
        if (ticket != null) {
            findViewById<TextView>(R.id.parkingName).text = ticket.parkingName
            // Only an exact "" triggers the fallback. For example, brandName "" with brand_name
            // "Toyota" and brandType "Avanza" gives "Toyota Avanza". A null chosen value prints as
            // "null".
            findViewById<TextView>(R.id.model).text =
                (if (ticket.brandName != "") ticket.brandName else ticket.brand_name).toString() + " " + ticket.brandType
            findViewById<TextView>(R.id.plate_number).text =
                if (ticket.regCode != "") ticket.regCode else ticket.reg_code
            // The pattern uses a 24-hour clock, so 14:30 shows as 14:30.
            findViewById<TextView>(R.id.date).text =
                TimeHelper.getDateFormated("dd MMMM yyyy, HH:mm", ticket.checkIn)

            // The image is a fixed drawable, not ticket data, drawn with a 10-pixel corner radius.
            Glide.with(this).load(ContextCompat.getDrawable(context, R.drawable.group_31)).transform(RoundedCorners(10)).into(findViewById<ImageView>(R.id.iv_info))

        }
    }

    init {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.ui_header_info, this)
    }
}
