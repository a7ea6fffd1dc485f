package id.quadador.cariparkir.consumer.modules.search

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Fires onLoadMore once per page. It stays locked until the adapter reports more items than at the
 * last unlock, or until the list shrinks to a new non-empty first page.
 */
abstract class EndlessRecyclerOnScrollListener : RecyclerView.OnScrollListener() {
    private var mPreviousTotal = 0
    /**
     * Starts locked, so nothing loads until the first page has arrived and raised the item count
     * above zero.
     */
    private var mLoading = true


    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val visibleItemCount = recyclerView.childCount
        val totalItemCount = recyclerView.layoutManager!!.itemCount
        val mLay = recyclerView.layoutManager
        val firstVisibleItem = (mLay as LinearLayoutManager).findFirstVisibleItemPosition()
        if (totalItemCount < mPreviousTotal) {
            mPreviousTotal = totalItemCount
            mLoading = totalItemCount == 0
        }
        if (mLoading) {
            // If a load adds no items, the count never grows and the listener stays locked for
            // good.
            if (totalItemCount > mPreviousTotal) {
                mLoading = false
                mPreviousTotal = totalItemCount
            }
        }

        // Request the next page when the end of the list is within 5 items
        if (!mLoading && totalItemCount - visibleItemCount <= firstVisibleItem + 5 && firstVisibleItem>0) {
            onLoadMore()
            mLoading = true
        }
    }

    abstract fun onLoadMore()
}
