/*
 * Animates a snapshot of one view toward another. Each setter stores one value and returns this
 * for chaining. attachActivity, setTargetView and setDestView must all run before startAnimation,
 * which otherwise throws on an unset lateinit field. The copy moves and scales over moveDuration,
 * 1000 ms unless set.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * "Fly to cart": a copy of the target view moves from where it is onto the destination view
 * (the cart icon) while shrinking, then disappears and the listener hears the end.
 */
class CircleAnimationUtil {

    private lateinit var activity: Activity
    private lateinit var targetView: View
    private lateinit var destView: View
    private var moveDuration = 1000L
    private var listener: Animator.AnimatorListener? = null

    fun attachActivity(activity: Activity): CircleAnimationUtil = apply { this.activity = activity }

    fun setTargetView(view: View): CircleAnimationUtil = apply { targetView = view }

    fun setDestView(view: View): CircleAnimationUtil = apply { destView = view }

    fun setMoveDuration(duration: Int): CircleAnimationUtil = apply { moveDuration = duration.toLong() }

    fun setAnimationListener(listener: Animator.AnimatorListener): CircleAnimationUtil = apply { this.listener = listener }

    fun startAnimation() {
        // Bitmap.createBitmap rejects a zero size, so a view not yet laid out still gets a 1 by 1
        // bitmap.
        val width = targetView.width.coerceAtLeast(1)
        val height = targetView.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        targetView.draw(Canvas(bitmap))

        val decor = activity.window.decorView as ViewGroup
        val copy = ImageView(activity)
        copy.setImageBitmap(bitmap)
        decor.addView(copy, ViewGroup.LayoutParams(width, height))

        // The decor view fills the window, so window coordinates place the copy directly inside
        // it.
        val from = IntArray(2).also { targetView.getLocationInWindow(it) }
        val to = IntArray(2).also { destView.getLocationInWindow(it) }
        copy.x = from[0].toFloat()
        copy.y = from[1].toFloat()
        // X and Y move the unscaled top-left corner while scaling pivots on the centre, so the
        // shrunk copy ends centred on the destination: a 100-pixel target and a 48-pixel
        // destination at x 300 give endX = 300 + 24 - 50 = 274.
        val endX = to[0] + destView.width / 2f - width / 2f
        val endY = to[1] + destView.height / 2f - height / 2f

        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(copy, View.X, endX),
            ObjectAnimator.ofFloat(copy, View.Y, endY),
            ObjectAnimator.ofFloat(copy, View.SCALE_X, 1f, 0.1f),
            ObjectAnimator.ofFloat(copy, View.SCALE_Y, 1f, 0.1f)
        )
        set.duration = moveDuration
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Removing the copy at the end keeps repeated runs from leaving overlays behind.
                decor.removeView(copy)
            }
        })
        listener?.let { set.addListener(it) }
        set.start()
    }
}
