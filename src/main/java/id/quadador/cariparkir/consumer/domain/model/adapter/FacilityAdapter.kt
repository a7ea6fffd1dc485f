/*
 * Binds a list of FacilityModel entries to rows showing each entry's text and an image that Glide
 * loads from its drawable field. onBindViewHolder passes the item at the position to the holder's
 * setData, which does all the view work.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.FacilityModel

class FacilityAdapter(var mContext: Context,
                      private var mValues: ArrayList<FacilityModel>) : RecyclerView.Adapter<FacilityAdapter.ViewHolder>() {

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var item: FacilityModel? = null
        var textView: TextView = v.findViewById(R.id.textView)
        var imageView: ImageView = v.findViewById<View>(R.id.imageView) as ImageView

        fun setData(item: FacilityModel) {
            this.item = item
            textView.text = item.text
            // Glide.with takes the image view's own context. override(600, 400) decodes the image
            // at 600 by 400 pixels. centerCrop then scales it to fill the view and crops whatever
            // extends past the edges.
            Glide.with(imageView.context)
                .load(item.drawable)
                .override(600, 400)
                .centerCrop()
                .into(imageView)
        }

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.content_facility, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(Vholder: ViewHolder, position: Int) {
        Vholder.setData(mValues[position])
    }

    override fun getItemCount(): Int {
        return mValues.size
    }
}
