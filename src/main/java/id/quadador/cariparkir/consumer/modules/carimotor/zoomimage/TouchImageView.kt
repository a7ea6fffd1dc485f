/*
 * Keeps its own Matrix as the image transform. fitCenter resets it so the whole drawable fits the
 * view, centred. The scale listener multiplies it around the fingers' focus point, and
 * onTouchEvent shifts it on one-finger drags. scale counts zoom relative to that fitted size, so 1
 * means fitted; it decides whether panning is allowed and resets whenever the drawable or the view
 * size changes.
 */
package id.quadador.cariparkir.consumer.modules.carimotor.zoomimage

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector

import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view of the full-screen gallery: pinch to zoom (1x to 4x) and drag to pan.
 */
class TouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    /**
     * Applied through imageMatrix after every change; it only takes effect because scaleType is
     * MATRIX.
     */
    private val drawMatrix = Matrix()
    /**
     * Last touch point, used as the origin of the next drag step.
     */
    private val last = PointF()
    private var scale = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The requested total is clamped and then turned back into a step. At scale 3.5 with
            // scaleFactor 1.5, the total 5.25 clamps to 4, so the step is 4 / 3.5 ≈ 1.14 and scale
            // ends at 4.
            val factor = (scale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE) / scale
            scale *= factor
            drawMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            imageMatrix = drawMatrix
            return true
        }
    })

    init {
        // Without the MATRIX scale type the view would ignore imageMatrix.
        scaleType = ScaleType.MATRIX
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        fitCenter()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitCenter()
    }

    /**
     * Starts every image fitted and centred at 1x.
     */
    private fun fitCenter() {
        val image = drawable ?: return
        // Before layout the size is zero, so it returns here; onSizeChanged calls it again once
        // the size is known.
        if (width == 0 || height == 0 || image.intrinsicWidth <= 0 || image.intrinsicHeight <= 0) return
        // The smaller ratio makes the whole image fit. A 1080×1920 view with a 540×540 image gives
        // min(2, 3.56) = 2, and the translation (0, 420) centres the resulting 1080×1080 image.
        val fit = minOf(width.toFloat() / image.intrinsicWidth, height.toFloat() / image.intrinsicHeight)
        drawMatrix.setScale(fit, fit)
        drawMatrix.postTranslate((width - image.intrinsicWidth * fit) / 2, (height - image.intrinsicHeight * fit) / 2)
        scale = 1f
        imageMatrix = drawMatrix
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees every event first, so isInProgress is current for the move handling
        // below.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> last.set(event.x, event.y)
            MotionEvent.ACTION_MOVE -> {
                // Panning happens only while zoomed past the fitted size and not during a pinch.
                if (!scaleDetector.isInProgress && scale > MIN_SCALE) {
                    drawMatrix.postTranslate(event.x - last.x, event.y - last.y)
                    imageMatrix = drawMatrix
                }
                // last is updated on every move, so the next step is measured from here even when
                // no pan happened.
                last.set(event.x, event.y)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // When a finger lifts, last moves to a remaining finger so the next move does not
                // jump: index 1 is used if index 0 lifted, otherwise index 0.
                val keep = if (event.actionIndex == 0) 1 else 0
                last.set(event.getX(keep), event.getY(keep))
            }
        }
        // Returning true keeps this view receiving the whole gesture.
        return true
    }

    companion object {
        private const val MIN_SCALE = 1f
        private const val MAX_SCALE = 4f
    }
}
