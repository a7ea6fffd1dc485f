/*
 * A horizontal, scrollable bar of service entries that always starts with a fixed entry of id 0,
 * which is marked active. Construction inflates the layout and shows just that entry.
 * setServiceBottonKGListener then rebuilds the list with the caller's services, stores the
 * listener and hides the loading skeleton. Taps come back from ServiceAdapter through
 * onClickService and are passed on to the stored listener.
 */
package com.ixvevio.libext.ui.service

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.R
import com.ixvevio.libext.adapter.promo.ServiceAdapter
import com.ixvevio.libext.adapter.promo.ServiceAdapterListener
import com.ixvevio.libext.model.response.service.Service
import com.ixvevio.libext.ui.loading.LoadingSkeleton3ViewKG

class ServiceBottonViewKG @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ServiceAdapterListener {

    /**
     * Stays null until setServiceBottonKGListener runs, so taps before then are dropped by the
     * safe call in onClickService.
     */
    private var listener: ServiceBottonViewKGListener? = null

    private var services: ArrayList<Service> = ArrayList()
    /**
     * The adapter is handed this view as its ServiceAdapterListener, which is how taps reach
     * onClickService.
     */
    private var adapter = ServiceAdapter(this)

    init {
        LayoutInflater.from(context).inflate(R.layout.service_botton_kg_view, this, true)
        initAdapter()
    }

    /**
     * Runs from init, so the bar shows the single id-0 entry before any data arrives.
     */
    fun initAdapter() {
        val layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.myservices).layoutManager = layoutManager
        // The "all" entry always comes first and starts out active
        val service = Service(0, "Semua")
        service.isActive = true
        services.add(service)
        findViewById<RecyclerView>(R.id.myservices).adapter = adapter
        adapter.initData(services)
    }

    fun setServiceBottonKGListener(listener: ServiceBottonViewKGListener, services: ArrayList<Service>) {
        // The list is rebuilt on every call so the id-0 entry appears exactly once, at index 0.
        // Input items with id 0 are skipped so it is not duplicated: input ids [0, 3, 5] give
        // [id-0 entry, 3, 5].
        this.services = ArrayList()
        val service = Service(0, "Semua")
        service.isActive = true
        this.services.add(service)
        for (item in services) {
            if (item != null && item.id != 0) {
                this.services.add(item)
            }
        }
        this.listener = listener
        adapter.initData(this.services)
        // Showing data also hides the skeleton, so loadingSkeleton needs no separate undo call.
        dismissSkeleton()
    }

    fun setDefaultService() {
        // Index 0 is always the id-0 entry built above, so this returns the selection to it.
        adapter.setActivePositionService(0)
        findViewById<RecyclerView>(R.id.myservices).smoothScrollToPosition(0)
    }

    override fun onClickService(service: Service) {
        this.listener?.onClickService(service)
    }

    fun loadingSkeleton() {
        findViewById<RecyclerView>(R.id.myservices).visibility = View.GONE
        findViewById<LoadingSkeleton3ViewKG>(R.id.loadingSkeleton).visibility = View.VISIBLE
        findViewById<LoadingSkeleton3ViewKG>(R.id.loadingSkeleton).startShimmerAnimation()
    }

    fun dismissSkeleton() {
        findViewById<RecyclerView>(R.id.myservices).visibility = View.VISIBLE
        findViewById<LoadingSkeleton3ViewKG>(R.id.loadingSkeleton).visibility = View.GONE
        findViewById<LoadingSkeleton3ViewKG>(R.id.loadingSkeleton).stopShimmerAnimation()
    }

    interface ServiceBottonViewKGListener {
        fun onClickService(service: Service)
    }
}
