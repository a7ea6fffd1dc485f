/*
 * Lists bookmarked promo items one page at a time, with the activity acting as the view that the
 * presenter calls back. The field `page` holds the number of the next page to request. When `page`
 * is 0, `showData` replaces the list and builds a new adapter; later pages are appended to the
 * same list. `failedGetData` shows the not-found layout when the first page fails, and otherwise
 * sets `lastPage`. Pull-to-refresh resets `page` and `lastPage`, then requests page 0 again.
 */
package id.quadador.cariparkir.consumer.modules.home.bookmarknews

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.NewsPromo as BookmarkPromo
import id.quadador.cariparkir.consumer.domain.model.adapter.BookmarkAdapter
import id.quadador.cariparkir.consumer.modules.news.BookmarkContract
import id.quadador.cariparkir.consumer.modules.news.BookmarkPresenter
import id.quadador.cariparkir.consumer.network.ApiHelper

class BookmarkActivity : BaseActivity(), BookmarkContract.View {
    private lateinit var adapter:BookmarkAdapter
    private var isLoading = false
    /**
     * Set only when a fetch after the first page fails, and cleared again by `requestBookmark`.
     */
    private var lastPage = false
    /**
     * Goes up by one after each delivered page, so after the first page it is 1.
     */
    var page = 0
    /**
     * The adapter is built over this same list object, so appending here and notifying the adapter
     * updates the rows.
     */
    private var listBookmark = ArrayList<BookmarkPromo>()
    val presenter = BookmarkPresenter(this, ApiHelper.getInstance(this))
    override fun onBindView() {

        // Before the new request, the list is shown again and the not-found layout is hidden,
        // undoing what a failed first page did.
        findViewById<SwipeRefreshLayout>(R.id.refreshBookmark).setOnRefreshListener {
            findViewById<RecyclerView>(R.id.rvBookmark).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_not_found_bookmark).visibility = View.GONE
            requestBookmark()
        }
        findViewById<ImageView>(R.id.ic_back_bookmark).setOnClickListener { finish() }
        // On first bind the fields are still at their defaults, so this always asks for page 0.
        if (page == 0 && !isLoading && !lastPage) {
            presenter.getBookmark(page)
        }

    }
    fun requestBookmark(){
        page = 0
        lastPage = false
        presenter.getBookmark(page)
        // The spinner is cleared as soon as the request is issued, not when data arrives.
        findViewById<SwipeRefreshLayout>(R.id.refreshBookmark).isRefreshing = false
    }
    override fun showData(bookmars: ArrayList<BookmarkPromo>) {
        if (page==0){
            listBookmark = bookmars
            adapter = BookmarkAdapter(this,listBookmark)
            findViewById<RecyclerView>(R.id.rvBookmark).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvBookmark).adapter = adapter
            findViewById<RecyclerView>(R.id.rvBookmark).layoutManager = LinearLayoutManager(this)
            // When the first page is empty, `layoutNull` is shown in place of the list.
            if (bookmars.isEmpty()){
                findViewById<RecyclerView>(R.id.rvBookmark).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutNull).visibility = View.VISIBLE
            }
        }else{
            listBookmark.addAll(bookmars)
            adapter.notifyDataSetChanged()
        }
        page++
        dismissLoading()
    }

    override  fun resultBookmark(results: String){
        adapter.notifyDataSetChanged()
    }

    override fun addData(bookmars: ArrayList<BookmarkPromo>) {
        page++
        listBookmark.addAll(bookmars)

    }

    override fun failedGetData() {
        // Only a failure on the first page changes the layout.
        if (page == 0){
            findViewById<RecyclerView>(R.id.rvBookmark).visibility = View.GONE
            findViewById<View>(R.id.layout_not_found_bookmark).visibility = View.VISIBLE
            findViewById<TextView>(R.id.cb_text).visibility = View.GONE
        }
        else{
            lastPage = true
        }
    }


    override fun getActivityView(): Int {
        return R.layout.fragment_bookmark
    }

}
