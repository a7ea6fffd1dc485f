/*
 * Shows a list of promo vouchers in a RecyclerView, with a shimmer skeleton that can stand in for
 * the list while data loads. The view is the adapter's click listener and passes each click on to
 * the outer listener. setVoucherViewKGListener stores that listener and hands the vouchers to the
 * adapter. loadingSkeleton and dismissSkeleton switch between the list and the skeleton.
 */
package com.ixvevio.libext.ui.voucher

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvevio.libext.R
import com.ixvevio.libext.adapter.promo.VoucherAdapter
import com.ixvevio.libext.adapter.promo.VoucherAdapterListener
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.ui.loading.LoadingSkeleton2ViewKG

import kotlinx.android.synthetic.main.voucher_kg_view.view.*

class VoucherViewKG @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), VoucherAdapterListener {

    private var listener: VoucherViewKGListener? = null
    // Property initialisers run before the init block, so the adapter already exists when
    // initAdapter attaches it; clicks come back to this view.
    private var adapter = VoucherAdapter(this)

    init {
        // Inflating with this view as the root adds the layout's children here, and the synthetic
        // lookups in initAdapter need them to exist first.
        LayoutInflater.from(context).inflate(R.layout.voucher_kg_view, this)
        initAdapter()
    }

    fun initAdapter() {
        var rvLayoutManager = LinearLayoutManager(getContext())

        myVoucher.layoutManager = rvLayoutManager
        myVoucher.adapter = adapter
    }

    interface VoucherViewKGListener {
        fun onClickVoucher(voucher: Promo)
        fun onClickUseVoucher(voucher: Promo)
    }

    // Clicks made before this call are dropped, because listener is still null.
    fun setVoucherViewKGListener(listener : VoucherViewKGListener, vouchers: ArrayList<Promo>) {
        this.listener = listener
        adapter.initData(vouchers)
    }

    override fun onClickVoucher(voucher: Promo) {
        listener?.onClickVoucher(voucher)
    }

    override fun onClickUseVoucher(voucher: Promo) {
        listener?.onClickUseVoucher(voucher)
    }

    fun loadingSkeleton() {
        myVoucher.visibility = View.GONE
        loadingSkeleton.visibility = View.VISIBLE
        loadingSkeleton.startShimmerAnimation()
    }

    fun dismissSkeleton() {
        myVoucher.visibility = View.VISIBLE
        loadingSkeleton.visibility = View.GONE
        loadingSkeleton.stopShimmerAnimation()
    }

    fun visibilityList(visibility : Int) {
        baseLayout.visibility = visibility
    }
}
