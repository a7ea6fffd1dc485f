/*
 * Shows the consumer's vehicles as a selectable list whose first row is a tile that opens
 * AddVehicleActivity. That tile takes the place of mValues[0], which is counted but never bound,
 * so vehicle rows run from index 1. selectedPosition starts at 1, or at positionNoPlat when that
 * is nonzero, and marks the "Default" row. Binding vehicle rows and tapping them both report a
 * vehicle to ItemListener, while a tap redraws only the previously selected row through
 * notifyItemChanged.
 */
package com.ixvevio.libext.activity.membership.membership4W.activate.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvevio.libext.R
import com.ixvevio.libext.activity.membership.membership4W.activate.AddVehicleActivity
import com.ixvevio.libext.model.response.membership.request.ConsumerVehicleListAhass

/**
 * positionNoPlat is an index into mValues, and 0 means no preset, which leaves the first vehicle
 * row selected.
 */
class SelectVehicleAdapter(
    var mContext: Context,
    var mValues: ArrayList<ConsumerVehicleListAhass>,
    private var mListener: ItemListener? = null,
    var positionNoPlat: Int,

    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val FIRST_TYPE = 1
    /**
     * Index into mValues of the "Default" row; 1 is the first vehicle row because index 0 is the
     * add tile.
     */
    private var selectedPosition: Int = 1
    private var currentPosition: Int = 1
    /**
     * Lets only the first ViewHolder created apply positionNoPlat, so holders created later don't
     * undo a selection changed by tapping.
     */
    private var presetApplied: Boolean = false


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == FIRST_TYPE) {
            val v = LayoutInflater.from(mContext).inflate(R.layout.item_last_add_vehicle, parent, false)
            LastViewHolder(v)
        } else {
            val v = LayoutInflater.from(mContext).inflate(R.layout.item_select_vehicle, parent, false)
            ViewHolder(v)
        }
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    override fun getItemViewType(position: Int): Int {
        var viewtype = 0
        if (position == 0) {
            viewtype = FIRST_TYPE
        }
        return viewtype
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position != 0) {
            holder as ViewHolder
            val item = mValues[position]
            holder.setData(item)

            // Every vehicle row bind reports a vehicle: while selectedPosition is 1 it reports
            // mValues[1], and with positionNoPlat = 3 and selectedPosition = 3 it reports
            // mValues[3]. If positionNoPlat is 0 and a tap moved the selection to 2, binds report
            // nothing.
            if (selectedPosition == 1) {
                mListener!!.onItemClick(mValues[1])
            } else if (positionNoPlat != 0 && selectedPosition != 1) {
                mListener!!.onItemClick(mValues[selectedPosition])
            }

            if (position == selectedPosition) {
                holder.tvPilihKendaraan.text = "Default"
                holder.imageViewStar.setImageResource(R.drawable.star_24_px_activation)
                holder.mainLayout.setBackgroundResource(R.drawable.bg_black_thick_corner)
            } else {
                holder.tvPilihKendaraan.text = "Pilih"
                holder.imageViewStar.setImageResource(R.drawable.star_border_white_24_px)
                holder.mainLayout.setBackgroundResource(R.drawable.bg_transparent_thick_corner)
            }

            // The tapped row is restyled here directly, and only the old row is redrawn;
            // layoutPosition gives the row's current place, while position is the one captured at
            // bind time.
            holder.itemView.setOnClickListener {
                currentPosition = holder.layoutPosition
                if (selectedPosition != currentPosition) {
                    val i = selectedPosition
                    selectedPosition = currentPosition
                    notifyItemChanged(i)

                    holder.tvPilihKendaraan.text = "Default"
                    holder.imageViewStar.setImageResource(R.drawable.star_24_px_activation)
                    holder.mainLayout.setBackgroundResource(R.drawable.bg_black_thick_corner)
                    holder.itemView.isSelected = true
                }
                // Runs even when the tapped row was already selected, so the listener hears every
                // tap.
                mListener!!.onItemClick(mValues[position])

            }
            currentPosition = position
        } else {
            holder as LastViewHolder
        }
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var textViewBrandName: TextView = v.findViewById(R.id.tvBrandName)
        var textView: TextView = v.findViewById(R.id.tvPlat)
        private var textViewCar: TextView = v.findViewById(R.id.tvCarName)
        var imageView: ImageView = v.findViewById(R.id.ivVehicle)
        lateinit var item: ConsumerVehicleListAhass
        /**
         * Refers to the adapter's own list, not a copy.
         */
        var mDataSet: List<ConsumerVehicleListAhass>? = mValues
        var mainLayout: LinearLayout = v.findViewById(R.id.mainLayout)
        var tvPilihKendaraan: TextView = v.findViewById(R.id.tvPilihVehicle)
        var imageViewStar: ImageView = v.findViewById(R.id.iv_star)


        /**
         * The first vehicle holder sets selectedPosition to positionNoPlat; later holders leave
         * the current selection as it is.
         */
        init {

            if (positionNoPlat != 0 && !presetApplied){
                selectedPosition = positionNoPlat
                presetApplied = true
            }

        }

        /**
         * The lateinit item can only be read after this has run once.
         */
        fun setData(item: ConsumerVehicleListAhass) {

            textViewBrandName.text = item.brand_name
            textView.text = item.reg_code
            textViewCar.text = item.brand_type

            this.item = item
        }
    }


    inner class LastViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        init {
            // Opens AddVehicleActivity with editMode false, using the view's own context.
            v.setOnClickListener {
                val intent = Intent(v.context, AddVehicleActivity::class.java)
                intent.putExtra("editMode", false)
                v.context.startActivity(intent)
            }
        }
    }


    interface ItemListener {
        fun onItemClick(item: ConsumerVehicleListAhass)
    }
}
