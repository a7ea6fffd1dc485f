/*
 * Shows a horizontal, scrollable row of PositionLockey items and passes item taps on to an outside
 * listener. The adapter is built in a field initializer with this view as its callback, so it
 * already exists when init inflates the layout and attaches it.
 * setPostionLowkeyBottonViewKGListener supplies both the listener and the items, and taps that
 * arrive before it runs are dropped.
 */
package com.ixvevio.libext.ui.position_lowkey

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvevio.libext.R
import com.ixvevio.libext.adapter.lockey.PostionLockeyAdapter
import com.ixvevio.libext.model.response.lockey.PositionLockey

class PostionLowkeyBottonViewKG @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PostionLockeyAdapter.PostionLowkeyAdapterListener {

    private var lowkeys = arrayListOf<PositionLockey>()
    private var listener: PostionLowkeyBottonViewKGListener? = null
    private var adapter = PostionLockeyAdapter(this)

    init {
        LayoutInflater.from(context).inflate(R.layout.position_lowkey_botton_kg_view, this)
        initAdapter()
    }

    fun initAdapter(){
        val layoutManager: LinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        this.findViewById<RecyclerView>(R.id.recyclePositionLyt).layoutManager =layoutManager
        this.findViewById<RecyclerView>(R.id.recyclePositionLyt).adapter = adapter
    }

    /**
     * Marks the first item active before giving the list to the adapter. The same list object is
     * kept, so the caller's first element is changed too. An empty list is passed on with nothing
     * marked.
     */
    fun setPostionLowkeyBottonViewKGListener(listener: PostionLowkeyBottonViewKGListener,lowkeys:ArrayList<PositionLockey>){
        this.lowkeys = lowkeys
        if (this.lowkeys.size > 0){
            this.lowkeys.get(0).active = true
        }
        this.listener = listener
        adapter.initData(lowkeys)
    }

    override fun onClickItemPostionLowkeyAdapter(item: PositionLockey) {
        listener?.onClickItemPostionLowkeyBottonViewKG(item)
    }

    interface PostionLowkeyBottonViewKGListener {
        fun onClickItemPostionLowkeyBottonViewKG(item: PositionLockey)
    }
}
