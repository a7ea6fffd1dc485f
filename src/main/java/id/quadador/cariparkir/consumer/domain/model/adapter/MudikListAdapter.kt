/*
 * Lists places in a RecyclerView. Each row shows the place's name, an hours label, the address
 * followed by a tappable link that opens a map at the place's coordinates, a thumbnail, and the
 * distance in whole kilometres from the position given at construction. Every field is read from
 * places[position] in onBindViewHolder, and search replaces the list. Tapping a row hands the
 * place and its displayed distance text to the ItemListener.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.response.Place
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

class MudikListAdapter(
    var places: List<Place>?,
    val mListener: ItemListener?,
    private val currentPosition: LatLng
) : RecyclerView.Adapter<MudikListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.element_list_mudik, parent, false)
        return ViewHolder(inflate)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The span keeps the position it was bound with. On a tap it builds a maps URL from that
        // place's latitude and longitude and starts whatever activity handles ACTION_VIEW for it.
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val uri = Uri.parse(
                    "http://maps.google.com/maps?q=loc:${places?.get(position)?.latitude},${
                        places?.get(
                            position
                        )?.longitude
                    }"
                )
                val mapIntent = Intent(Intent.ACTION_VIEW, uri)
                holder.itemView.context.startActivity(mapIntent)
            }

            // Overriding without calling super drops the default link styling, so the text is
            // drawn in greenSuccess and its underline comes only from the separate UnderlineSpan
            // below.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(holder.itemView.context, R.color.greenSuccess)
            }
        }
        val strTo = SpannableString("Lihat lokasi di maps")
        val normalText = places?.get(position)?.address.toString()
        val finalText = "$normalText.\n" + strTo
        val sbiTo: Spannable = Spannable.Factory.getInstance().newSpannable(finalText)
        // For an address "Jl. A", finalText is "Jl. A.\nLihat lokasi di maps", so startIndex is 7
        // and endIndex is 7 + 20 = 27, and the spans cover only the link phrase.
        val startIndex = finalText.indexOf("Lihat")
        val endIndex: Int = startIndex + strTo.length
        sbiTo.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sbiTo.setSpan(UnderlineSpan(), startIndex, endIndex, 0)

        holder.nameWorkshop.text = places?.get(position)?.name
        val openTimeHours = places?.get(position)?.openHour
        val openTimeMins = places?.get(position)?.closeHour
        holder.openTime.text = "Buka 24 jam ($openTimeHours-$openTimeMins)"
        holder.adressWorkshop.text = sbiTo
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan; without it the
        // span is drawn but never fires.
        holder.adressWorkshop.movementMethod = LinkMovementMethod.getInstance()

        val locCurr = Location("My Location").also {
            it.latitude = currentPosition.latitude
            it.longitude = currentPosition.longitude
        }
        val locPlace = Location("Bale Santai").also {
            // A missing place or coordinate falls back to 0.0, and the distance is still computed
            // to that point.
            it.latitude = places?.get(position)?.latitude ?: 0.0
            it.longitude = places?.get(position)?.longitude ?: 0.0
        }

        // Only the current position is tested: if its latitude or longitude is exactly 0.0, a dash
        // is shown instead of a distance.
        if (locCurr.latitude != 0.0 && locCurr.longitude != 0.0) {
            holder.radiusWorkshop.text =
                distanceInKiloMeter(
                    locCurr.latitude,
                    locCurr.longitude,
                    locPlace.latitude,
                    locPlace.longitude
                ).toString() + " KM"

        } else {
            holder.radiusWorkshop.text =
                "- KM"
        }

        val circularProgressDrawable = CircularProgressDrawable(holder.itemView.context)
        circularProgressDrawable.strokeWidth = 5f
        circularProgressDrawable.centerRadius = 30f
        circularProgressDrawable.start()

        Glide.with(holder.itemView.context)
            .load(places?.get(position)?.thumbnail)
            .placeholder(circularProgressDrawable)
            .into(holder.imageWorkshop)

        // Passes the tapped place, or an empty Place() when places is null, together with the
        // distance text exactly as displayed, such as "111 KM" or "- KM".
        holder.itemView.setOnClickListener {
            mListener!!.onItemClick(
                places?.get(position) ?: Place(),
                holder.radiusWorkshop.text.toString()
            )
        }
    }

    override fun getItemCount(): Int {
        return places?.size ?: 0
    }

    /**
     * Replaces the whole list and forces a full rebind with no diffing, so every visible row is
     * redrawn.
     */
    fun search(places: List<Place>?) {
        this.places = places
        notifyDataSetChanged()
    }


    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var nameWorkshop: TextView = itemView.findViewById(R.id.workshopName)
        var adressWorkshop: TextView = itemView.findViewById(R.id.adressWorkshop)
        var openTime: TextView = itemView.findViewById(R.id.openTime)
        var radiusWorkshop: TextView = itemView.findViewById(R.id.radiusWorkshop)
        var imageWorkshop: ImageView = itemView.findViewById<View>(R.id.ivWorkshop) as ImageView
    }

    interface ItemListener {
        fun onItemClick(place: Place, jarak: String)
    }

    /**
     * Haversine great-circle distance on a sphere of radius 6371 km, rounded to the nearest
     * kilometre. For two points one degree of latitude apart on the same meridian, dLat is about
     * 0.017453 rad, a is about 7.615e-5 and c is about 0.017453, so 6371 × c is about 111.19,
     * returned as 111.
     */
    private fun distanceInKiloMeter(
        startLat: Double,
        startLng: Double,
        endLat: Double,
        endLng: Double
    ): Int {
        val earthRadius = 6371.0 //kilometers
        val dLat = (startLat - endLat) * Math.PI / 180
        val dLng = (startLng - endLng) * Math.PI / 180
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(startLat * Math.PI / 180) * cos(Math.PI * endLat / 180) *
                sin(dLng / 2) * sin(dLng / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return (earthRadius * c).roundToInt()
    }
}
