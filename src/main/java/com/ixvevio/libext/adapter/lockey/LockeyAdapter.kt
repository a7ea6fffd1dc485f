/*
 * Shows the main list of lockey places as cards, each with an image, a promo label and price, open
 * status, hours, distance and a "new" badge. `initData` swaps in a new list. `onBindViewHolder`
 * fills the card and sets a click handler that passes the item to the optional listener. Places
 * whose status is "Buka" are drawn in colour with their hours and price visible. Any other status
 * turns the image grayscale and hides the hours and price.
 */
package com.ixvevio.libext.adapter.lockey

import android.annotation.SuppressLint
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.lockey.LockeysResult
import com.ixvevio.libext.utils.Helpers
import com.ixvevio.libext.utils.converMeterToKilometer
import com.ixvevio.libext.utils.convertToRp

/**
 * `listener` may be null; clicks then do nothing.
 */
class LockeyAdapter(
    private val listener: LowkeyAdapterListener?
) :
    RecyclerView.Adapter<LockeyAdapter.ViewHolder>() {

    private var mDataSet: ArrayList<LockeysResult> = ArrayList();

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lockey_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = mDataSet.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mDataSet[position])
        holder.itemView.setOnClickListener {
            // The lambda reads `mDataSet[position]` at click time, using the position captured
            // when the row was bound.
            listener?.onClickLowkeyAdapter(mDataSet[position])
        }
    }

    fun initData(promo:ArrayList<LockeysResult>) {
        mDataSet = promo
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val txtTitle = itemView.findViewById(R.id.txtTitle) as TextView
        private val diskonTxt = itemView.findViewById(R.id.diskonTxt) as TextView
        private val txtRealValue = itemView.findViewById(R.id.txtRealValue) as TextView
        private val txtPriceWithDiscont = itemView.findViewById(R.id.txtPriceWithDiscont) as TextView
        private val txtStatusOpen = itemView.findViewById(R.id.txtStatusOpen) as TextView
        private val txtTime = itemView.findViewById(R.id.txtTime) as TextView
        private val txtDistance = itemView.findViewById(R.id.txtDistance) as TextView
        private val txtDiskon = itemView.findViewById(R.id.tvDiskon) as TextView
        private val txtIsNew = itemView.findViewById(R.id.tvIsNew) as TextView
        private val imgData = itemView.findViewById(R.id.imgData) as ImageView
        private val baseListLockey = itemView.findViewById(R.id.baseListLockey) as LinearLayout
        private val lyPrice = itemView.findViewById(R.id.lyPrice) as LinearLayout
        private val ivClock = itemView.findViewById(R.id.ivClock) as ImageView
        private val lyPromoImage = itemView.findViewById(R.id.lyPromoImage) as LinearLayout
        private val lyDiskon = itemView.findViewById(R.id.lyDiskon) as LinearLayout
        private val lyLabelNew = itemView.findViewById(R.id.lyLabelNew) as CardView

        @SuppressLint("SetTextI18n")
        fun bind(data: LockeysResult) {
            txtTitle.text = data.name
            // An empty `promoCode` means no promo: the promo image and discount row are hidden and
            // only the original price shows. Setting `paintFlags` to 0 clears every paint flag a
            // recycled row may still carry.
            if(data.promoCode.isEmpty())
            {
                lyPromoImage.visibility = View.GONE
                txtRealValue.visibility = View.GONE
                txtRealValue.paintFlags = 0
                txtPriceWithDiscont.text = data.originalPrice.convertToRp()
                lyDiskon.visibility = View.GONE
            } else {
                diskonTxt.text = "Promo"
                lyPromoImage.visibility = View.VISIBLE
                diskonTxt.visibility = View.VISIBLE
                txtRealValue.visibility = View.GONE
                txtPriceWithDiscont.text = data.originalPrice.convertToRp()
                lyDiskon.visibility = View.VISIBLE
                // Divides the discount by 1000 to show it in thousands with a "k" suffix.
                txtDiskon.text = "Diskon s.d ${data.discount / 1000}k"
            }

            Helpers.checkIfInBetween(data.open, data.close)
            txtStatusOpen.text = data.status
            txtTime.text = "${data.open} - ${data.close} WIB"
            txtDistance.text = converMeterToKilometer(data.distance)
            // Only the first image is loaded, with Glide caching it on disk.
            if(data.image.size > 0) {
                Glide
                    .with( itemView.context  )
                    .load( data.image[0] )
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into( imgData  )
            } else {
                // Clearing cancels any Glide load still pending on this recycled view, so it
                // cannot overwrite the default drawable set next.
                Glide.with( itemView.context ).clear( imgData )
                imgData.setImageDrawable(itemView.resources.getDrawable(R.drawable.default_lockey))
            }
            // Only the exact status "Buka" gets the open styling; every other value, including
            // different letter case, goes to the grayscale branch.
            if (data.status == "Buka") {
                // Removes the grayscale filter a recycled closed row may have left on the image.
                imgData.colorFilter = null

                txtTitle.setTextColor(itemView.resources.getColor(R.color.colorcc000000))
                txtStatusOpen.setTextColor(itemView.resources.getColor(R.color.color0a7bc0))
                txtTime.setTextColor(itemView.resources.getColor(R.color.colorcc000000))
                txtPriceWithDiscont.setTextColor(itemView.resources.getColor(R.color.black))
                txtDistance.setTextColor(itemView.resources.getColor(R.color.colorcc000000))
                ivClock.setImageResource(R.drawable.ic_clock_active)
                txtTime.visibility = View.VISIBLE
                lyPrice.visibility = View.VISIBLE
            } else {
                // Closed places are shown in grayscale
                val matrix = ColorMatrix()
                // A saturation of 0 removes all colour, leaving the image in grey tones.
                matrix.setSaturation(0f)

                val filter = ColorMatrixColorFilter(matrix)
                imgData.colorFilter = filter

                ivClock.setImageResource(R.drawable.ic_small_clock)
                txtTime.visibility = View.GONE
                lyPrice.visibility = View.GONE
            }
            // The "Baru" badge appears only for new places and is hidden again otherwise, so
            // recycled rows do not keep it.
            if(data.isNew) {
                lyLabelNew.visibility = View.VISIBLE
                txtIsNew.text  = "Baru"
            } else {
                lyLabelNew.visibility = View.GONE
            }
        }

    }

    interface LowkeyAdapterListener {
        fun onClickLowkeyAdapter(item:LockeysResult)
    }
}
