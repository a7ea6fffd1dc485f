// Stand-in for RangeSeekBar (com.jaygoo.widget), not the library: a track with two thumbs that
// the user drags; the listener hears each start, move and stop, and setValue.
package com.jaygoo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * The attributes reach only View. The library's mode, range and styling attributes from layout XML
 * are not read here, so the bar always starts at 0 to 100 with its two thumbs at the ends.
 */
class RangeSeekBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var min = 0f
    private var max = 100f
    private var leftFraction = 0f
    private var rightFraction = 1f
    private var draggingLeft = true
    private var listener: OnRangeChangedListener? = null

    private val density = resources.displayMetrics.density
    private val thumbRadius = 10 * density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.LTGRAY
        strokeWidth = 3 * density
    }
    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(10, 123, 192)
        strokeWidth = 3 * density
    }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val thumbBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.GRAY
        strokeWidth = density
    }

    fun setOnRangeChangedListener(listener: OnRangeChangedListener) {
        this.listener = listener
    }

    /** The thumbs keep their places along the track; their values follow the new range. */
    fun setRange(min: Float, max: Float) {
        this.min = min
        this.max = max
        invalidate()
    }

    fun setValue(leftValue: Float, rightValue: Float) {
        leftFraction = fractionOf(leftValue)
        rightFraction = fractionOf(rightValue).coerceAtLeast(leftFraction)
        invalidate()
        listener?.onRangeChanged(this, valueOf(leftFraction), valueOf(rightFraction), false)
    }

    private fun fractionOf(value: Float) = if (max > min) ((value - min) / (max - min)).coerceIn(0f, 1f) else 0f

    private fun valueOf(fraction: Float) = min + fraction * (max - min)

    private val trackStart get() = paddingLeft + thumbRadius

    private val trackLength get() = width - paddingLeft - paddingRight - 2 * thumbRadius

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (2 * thumbRadius + 2 * density).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val y = (paddingTop + height - paddingBottom) / 2f
        val leftX = trackStart + leftFraction * trackLength
        val rightX = trackStart + rightFraction * trackLength
        canvas.drawLine(trackStart, y, trackStart + trackLength, y, trackPaint)
        canvas.drawLine(leftX, y, rightX, y, rangePaint)
        for (x in floatArrayOf(leftX, rightX)) {
            canvas.drawCircle(x, y, thumbRadius, thumbPaint)
            canvas.drawCircle(x, y, thumbRadius, thumbBorderPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val fraction = if (trackLength > 0) ((event.x - trackStart) / trackLength).coerceIn(0f, 1f) else 0f
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                draggingLeft = if (leftFraction == rightFraction) fraction < leftFraction
                else abs(fraction - leftFraction) < abs(fraction - rightFraction)
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStartTrackingTouch(this, draggingLeft)
                moveThumb(fraction)
            }
            MotionEvent.ACTION_MOVE -> moveThumb(fraction)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onStopTrackingTouch(this, draggingLeft)
        }
        return true
    }

    private fun moveThumb(fraction: Float) {
        if (draggingLeft) leftFraction = fraction.coerceAtMost(rightFraction)
        else rightFraction = fraction.coerceAtLeast(leftFraction)
        invalidate()
        listener?.onRangeChanged(this, valueOf(leftFraction), valueOf(rightFraction), true)
    }
}
