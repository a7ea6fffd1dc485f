package id.quadador.cariparkir.consumer.modules.scanner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import me.dm7.barcodescanner.core.ViewFinderView

class CustomScanner(context: Context) : ViewFinderView(context) {
    private val paint = Paint()
    private var scannerAlpha: Int = 0
    private val SCANNER_ALPHA = intArrayOf(0, 64, 128, 192, 255, 192, 128, 64)
    private val POINT_SIZE = 10
    private val ANIMATION_DELAY = 20L

    /**
     * cntr is the laser's pixel offset from the frame's vertical centre, and goingup holds the
     * current sweep direction.
     */
    private var cntr: Int = 0
    private var goingup: Boolean = false
    init {
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        setSquareViewFinder(true)
        setBorderColor(Color.parseColor("#FFA500"))
        setLaserColor(Color.parseColor("#FFA500"))

    }

    override fun drawLaser(canvas: Canvas?) {
        paint.alpha = SCANNER_ALPHA[scannerAlpha]
        scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.size

        // Example: with a frame top of 100 and height 400, the line sits at 300 + cntr.
        var scanerhight = framingRect.top + ((framingRect.height() / 2).toInt()) + cntr

        // The line moves down until cntr reaches top minus five border lengths. With top 300 and
        // border 40 that limit is 100, so the sweep covers ±100 around the centre; the range
        // follows framingRect.top, not the frame height.
        if (cntr < framingRect.top - mBorderLineLength - mBorderLineLength - mBorderLineLength - mBorderLineLength - mBorderLineLength && !goingup)
        {
            canvas?.drawRect((framingRect.left + 2).toFloat(), (scanerhight - 1).toFloat(), (framingRect.right - 1).toFloat(), (scanerhight + 2).toFloat(), mLaserPaint)
            cntr += 4
        }
        if (cntr >= framingRect.top - mBorderLineLength - mBorderLineLength - mBorderLineLength - mBorderLineLength - mBorderLineLength && !goingup) {
            goingup = true
        }

        // Mirrors the downward bound: the line moves up until cntr falls to the negated limit,
        // -100 in the example.
        if (cntr > -framingRect.top + mBorderLineLength + mBorderLineLength + mBorderLineLength + mBorderLineLength + mBorderLineLength && goingup) {
            canvas?.drawRect((framingRect.left + 2).toFloat(), (scanerhight - 1).toFloat(), (framingRect.right - 1).toFloat(), (scanerhight + 2).toFloat(), mLaserPaint)
            cntr -= 4
        }

        if (cntr <= -framingRect.top + mBorderLineLength + mBorderLineLength + mBorderLineLength + mBorderLineLength + mBorderLineLength && goingup) {
            goingup = false
        }

        // Invalidates only the frame padded by POINT_SIZE, not the whole view.
        postInvalidateDelayed(ANIMATION_DELAY,
                framingRect.left - POINT_SIZE,
                framingRect.top - POINT_SIZE,
                framingRect.right + POINT_SIZE,
                framingRect.bottom + POINT_SIZE)
    }
}
