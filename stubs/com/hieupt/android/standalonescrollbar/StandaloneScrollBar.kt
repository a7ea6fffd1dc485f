// Stand-in for standalonescrollbar (com.hieupt.android.standalonescrollbar), not the library: a
// bar that draws the scroll position of the RecyclerView it is attached to. It runs along its
// longer side: horizontal when it is wider than tall, vertical otherwise.
package com.hieupt.android.standalonescrollbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class StandaloneScrollBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    internal var recyclerView: RecyclerView? = null

    /**
     * The attributes reach only View, so none of the library's styling attributes are read, and
     * the track and thumb colours are fixed.
     */
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(40, 0, 0, 0) }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(140, 0, 0, 0) }
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        val list = recyclerView ?: return
        val horizontal = width >= height
        val range = if (horizontal) list.computeHorizontalScrollRange() else list.computeVerticalScrollRange()
        val extent = if (horizontal) list.computeHorizontalScrollExtent() else list.computeVerticalScrollExtent()
        val offset = if (horizontal) list.computeHorizontalScrollOffset() else list.computeVerticalScrollOffset()
        val corner = minOf(width, height) / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, corner, corner, trackPaint)
        if (range <= extent) return
        val length = if (horizontal) width else height
        val thumbLength = length * extent / range.toFloat()
        val thumbStart = (length - thumbLength) * offset / (range - extent).toFloat()
        if (horizontal) rect.set(thumbStart, 0f, thumbStart + thumbLength, height.toFloat())
        else rect.set(0f, thumbStart, width.toFloat(), thumbStart + thumbLength)
        canvas.drawRoundRect(rect, corner, corner, thumbPaint)
    }
}

fun StandaloneScrollBar.attachTo(recyclerView: RecyclerView) {
    this.recyclerView = recyclerView
    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            invalidate()
        }
    })
    invalidate()
}
