/*
 * A shimmer-animated loading placeholder built from loading_skeleton_2_kg_view, which callers
 * toggle between a visible animating state and a hidden stopped state.
 */
package com.ixvevio.libext.ui.loading

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.ixvevio.libext.R

class LoadingSkeleton2ViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.loading_skeleton_2_kg_view, this)
        // The animation runs from construction, so no startShimmerAnimation call is needed for the
        // first display.
        findViewById<ShimmerFrameLayout>(R.id.parentShimmerLayout).startShimmerAnimation()
    }

    /**
     * Restarts the shimmer and makes the view visible again after stopShimmerAnimation has hidden
     * it.
     */
    fun startShimmerAnimation(){
        findViewById<ShimmerFrameLayout>(R.id.parentShimmerLayout).startShimmerAnimation()
        visibility = VISIBLE
    }

    fun stopShimmerAnimation(){
        findViewById<ShimmerFrameLayout>(R.id.parentShimmerLayout).stopShimmerAnimation()
        visibility = GONE
    }
    
}
