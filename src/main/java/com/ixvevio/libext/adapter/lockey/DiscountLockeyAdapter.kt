/*
 * Shows a list of promos in a RecyclerView, one row per PromosLockey with its promoName, and
 * reports taps on a row to an optional listener. The host fills the list through initData, which
 * replaces the data set and redraws every row.
 */
package com.ixvevio.libext.adapter.lockey

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.lockey.PromosLockey

class DiscountLockeyAdapter(private val listener: DiscountAdapterListener?) : RecyclerView.Adapter<DiscountLockeyAdapter.ViewHolder>() {

    private var mDataSet: ArrayList<PromosLockey> = arrayListOf()
    private var lokasi: String = ""

    /**
     * Receives the promo behind a tapped row; when the adapter is built with a null listener, taps
     * are ignored.
     */
    interface DiscountAdapterListener {
        fun onClickLowkeyAdapter(item: PromosLockey)
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        private var txtTitle: TextView = view.findViewById<View>(R.id.tvDiskon) as TextView
        fun bind(data: PromosLockey) {
            txtTitle.text = data.promoName
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.discount_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder?.bind(mDataSet[position])
        // The listener is set again on every bind, so a recycled row reports the promo at its
        // current position and not the one it showed before.
        holder?.itemView!!.setOnClickListener {
            listener?.onClickLowkeyAdapter(mDataSet[position])
        }
    }

    override fun getItemCount(): Int {
        return mDataSet.size
    }

    fun initData(promo: ArrayList<PromosLockey>, lokasi: String) {
        this.mDataSet = promo
        this.lokasi = lokasi
        notifyDataSetChanged()
    }
}
